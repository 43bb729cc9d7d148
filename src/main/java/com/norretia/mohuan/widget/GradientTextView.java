package com.norretia.mohuan.widget;

import android.content.Context;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 渐变文字
 * A TextView whose glyphs are painted with a left-to-right gradient, from the text colour to a
 * light pink.
 */
public class GradientTextView extends TextView {

    private static final int GRADIENT_END_COLOR = 0xffffc5c5;

    public GradientTextView(Context context) {
        super(context);
    }

    public GradientTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GradientTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The shader spans the whole width, so the text keeps one gradient whatever it says.
        getPaint().setShader(new LinearGradient(0, 0, w, 0, getCurrentTextColor(), GRADIENT_END_COLOR,
                Shader.TileMode.CLAMP));
    }
}
