/*
 * Shows a small status dialog with an icon and a message, built through the nested Builder. create
 * inflates the dialog layout and picks the icon from the DialogType, starting a rotation animation
 * for WAIT. It then sets the message text. One Builder keeps one CustomDialog, so repeated create
 * calls reuse it with a newly inflated layout.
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

public class CustomDialog extends Dialog {

    public CustomDialog(Context context) {
        super(context);
    }

    public CustomDialog(Context context, int theme) {
        super(context, theme);
    }

    public static class Builder {
        private Context context;
        private String message;

        private DialogType dialogType;
        private Animation rotateAnimation;

        private CustomDialog dialog;
        private View layout;
        private ImageView dialogImg;
        private TextView dialogTxt;
        private View contentView;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * 设置消息文字
         */
        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        /**
         * 设置dialogType
         */
        public Builder setDialogType(DialogType dialogType) {
            this.dialogType = dialogType;
            return this;
        }

        public Builder setContentView(View v) {
            this.contentView = v;
            return this;
        }

        public CustomDialog create() {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            // instantiate the dialog with the custom Theme
            if(dialog==null){
                // The dialog is made only on the first create call, and later calls refill the
                // same instance.
                dialog = new CustomDialog(context, R.style.CustomDialog);
            }
            // Taps outside the dialog do not close it.
            dialog.setCanceledOnTouchOutside(false);

            layout = inflater.inflate(R.layout.dialog_custom, null);
            dialog.addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            // 初始化dialog加载图片动画
            dialogImg = (ImageView) layout.findViewById(R.id.dialogImg);
            // dialogType must be set first, since a switch on a null enum throws
            // NullPointerException.
            switch (dialogType) {
                case ERROR:
                    dialogImg.setImageResource(R.mipmap.bg_error);
                    break;
                case WARN:
                    dialogImg.setImageResource(R.mipmap.bg_warn);
                    break;
                case WAIT:
                    // WAIT uses a drawable instead of a mipmap and spins it with the bg_rotate
                    // animation, until the view is cleared.
                    dialogImg.setImageResource(R.drawable.bg_wait);
                    Animation rotateAnimation = AnimationUtils.loadAnimation(
                            this.context, R.anim.bg_rotate);
                    dialogImg.startAnimation(rotateAnimation);
                    break;
                case SUCCESS:
                    dialogImg.setImageResource(R.mipmap.bg_success);
                    break;
                default:
                    break;
            }

            dialogTxt = (TextView) layout.findViewById(R.id.dialogTxt);
            dialogTxt.setText(this.message);

            // Makes the inflated layout the dialog's whole content.
            dialog.setContentView(layout);

            return dialog;
        }
    }

    /**
     * dialog 类型
     */
    public enum DialogType {
        ERROR, WARN, WAIT, SUCCESS
    }
}
