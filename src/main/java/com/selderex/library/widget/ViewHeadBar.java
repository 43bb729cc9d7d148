/*
 * Builds a header bar by inflating view_head_bar into itself and keeping its title, left image and
 * right text and image views. Clicks on the title, the right layout, the left image and the right
 * image each go to one nested OnClickListener, tagged CENTER_TEXT, RIGHT_DEFAULT, LEFT_DEFAULT or
 * RIGHT_IMAGE. The handlers read the listener field at click time, so it can be set any time after
 * construction. The right side shows either text or an image, as chosen by setRightTextView or
 * setRightImageView.
 */
package com.selderex.library.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selderex.library.R;

public class ViewHeadBar extends LinearLayout {
    private RelativeLayout rlParentLayout;
    private LinearLayout llLeftLayout;
    public TextView tvTitle;
    private LinearLayout llRightLayout;
    public TextView tvRight;
    public ImageView ivRight;
    public ImageView ivLeft;
    /**
     * Holds the nested OnClickListener type, not View.OnClickListener; while it is null, clicks
     * are dropped.
     */
    private OnClickListener onClickListener;

    public ViewHeadBar(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);
        initView(context);
    }

    public ViewHeadBar(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        initView(context);
    }

    public ViewHeadBar(Context context) {
        super(context);
        initView(context);
    }

    /**
     * 设置右侧文本
     */
    public void setRightTextView(String text) {
        // The right layout is shown and the image hidden, so text and image never show together.
        llRightLayout.setVisibility(View.VISIBLE);
        ivRight.setVisibility(View.GONE);
        // Concatenating with "" turns a null argument into the text "null".
        tvRight.setText("" + text);
        tvRight.setVisibility(View.VISIBLE);
    }

    /**
     * 设置右侧图片
     */
    public void setRightImageView(int imgId) {
        // Mirror of setRightTextView: the image is shown and the text hidden.
        llRightLayout.setVisibility(View.VISIBLE);
        ivRight.setVisibility(View.VISIBLE);
        ivRight.setImageResource(imgId);
        tvRight.setVisibility(View.GONE);
    }

    /**
     * 隐藏左侧布局
     */
    public void hideLeftLayout() {
        // Only the left image is hidden; llLeftLayout keeps its visibility.
        ivLeft.setVisibility(View.GONE);
    }

    /**
     * 设置标题
     */
    public void setTitle(String title) {
        // As in setRightTextView, null becomes the text "null".
        tvTitle.setText("" + title);
    }

    /**
     * 设置该布局的背景
     */
    @Override
    public void setBackgroundResource(int resid) {
        super.setBackgroundResource(resid);
        // The resource is also set on the inner parent layout, so both carry the same background.
        rlParentLayout.setBackgroundResource(resid);
    }

    private void initView(Context context) {
        // Inflating with this as root attaches the layout's views here, so the findViewById calls
        // below find them.
        LayoutInflater.from(context).inflate(R.layout.view_head_bar, this);

        rlParentLayout = (RelativeLayout) findViewById(R.id.ViewHeadBar_rlParentLayout);
        llLeftLayout = (LinearLayout) findViewById(R.id.ViewHeadBar_llLeftLayout);
        ivLeft = (ImageView) findViewById(R.id.ViewHeadBar_ivLeft);
        tvTitle = (TextView) findViewById(R.id.ViewHeadBar_tvTitle);
        llRightLayout = (LinearLayout) findViewById(R.id.ViewHeadBar_llRightLayout);
        tvRight = (TextView) findViewById(R.id.ViewHeadBar_tvRight);
        ivRight = (ImageView) findViewById(R.id.ViewHeadBar_ivRight);

        // In the layout editor preview the click handlers are not installed.
        if (!isInEditMode())
            setOnClickListener();
    }

    private void setOnClickListener() {
        // View.OnClickListener is spelled out because the nested OnClickListener hides that name
        // inside this class.
        tvTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClickListener != null)
                    onClickListener.onClick(v, ViewHeadType.CENTER_TEXT);
            }
        });
        // The right layout reports RIGHT_DEFAULT whether text or image is showing, while taps
        // handled by ivRight report RIGHT_IMAGE.
        llRightLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClickListener != null)
                    onClickListener.onClick(v, ViewHeadType.RIGHT_DEFAULT);
            }
        });
        ivLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClickListener != null)
                    onClickListener.onClick(v, ViewHeadType.LEFT_DEFAULT);
            }
        });
        ivRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClickListener != null)
                    onClickListener.onClick(v, ViewHeadType.RIGHT_IMAGE);
            }
        });
    }

    public OnClickListener getOnClickListener() {
        return onClickListener;
    }

    /**
     * Takes the nested interface, so it overloads View's setOnClickListener instead of replacing
     * it; passing null silences all four handlers.
     */
    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    public interface OnClickListener {
        void onClick(View v, ViewHeadType type);
    }

    public enum ViewHeadType {
        LEFT_DEFAULT, LEFT_IMAGE, LEFT_TEXT, CENTER_TEXT, RIGHT_DEFAULT, RIGHT_IMAGE, RIGHT_TEXT;
    }

}
