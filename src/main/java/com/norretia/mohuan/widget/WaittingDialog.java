/*
 * Dialog that shows a spinning image above a caption given at construction; the rotation animation
 * starts in the constructor and again on every show, and stops on dismiss. Touches outside the
 * dialog do not cancel it.
 */
package com.norretia.mohuan.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.norretia.mohuan.R;

public class WaittingDialog extends Dialog {

    private View layout;
    private ImageView dialogImg;
    private Context context;
    private Animation rotateAnimation;

    /**
     * Theme 0 lets Dialog fall back to the default dialog theme of the context.
     */
    public WaittingDialog(Context context,String mString) {
        this(context, 0,mString);
    }

    public WaittingDialog(Context context, int theme,String mString) {
        super(context, theme);
        this.context=context;
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        setCanceledOnTouchOutside(false);
        layout = inflater.inflate(R.layout.dialog_custom, null);
        addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        dialogImg= (ImageView) layout.findViewById(R.id.dialogImg);
        dialogImg.setImageResource(R.drawable.bg_wait);
        rotateAnimation= AnimationUtils.loadAnimation(context, R.anim.bg_rotate);
        dialogImg.startAnimation(rotateAnimation);
        TextView dialogTxt = (TextView) layout.findViewById(R.id.dialogTxt);
        dialogTxt.setText(mString);
        setContentView(layout);
    }

    @Override
    public void show() {
        super.show();
        // Reloads the animation only if the field is null; otherwise the same Animation instance
        // is restarted from its beginning.
        if(rotateAnimation==null){
            rotateAnimation=AnimationUtils.loadAnimation(context, R.anim.bg_rotate);
        }
        dialogImg.startAnimation(rotateAnimation);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Clears the animation after dismissing so it does not keep running while the dialog is
        // hidden; show() starts it again.
        dialogImg.clearAnimation();
    }

}
