/*
 * Each button owns a Spring from its own BaseSpringSystem, which drives a value from 0 (off) to 1
 * (on). onDraw reads that value for the knob position and track colour, and onSpringUpdate redraws
 * on every step. Taps go through toggle, while the public setters reuse takeEffect to animate or
 * jump the spring.
 */
package com.selderex.library.widget.togglebutton;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 开关按钮：圆角轨道和白色圆钮，点击切换并回调 OnToggleChanged；代码里 setToggleOn/Off 只改状态，不回调。
 * 圆钮位置由 Spring 驱动。
 */
public class ToggleButton extends View implements SpringListener {

    private static final int ON_COLOR = Color.parseColor("#d90f3a");
    private static final int OFF_COLOR = Color.parseColor("#dadbda");

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private final Spring spring;
    private boolean toggleOn = false;
    private OnToggleChanged listener;

    public interface OnToggleChanged {
        void onToggle(boolean on);
    }

    public ToggleButton(Context context) {
        this(context, null);
    }

    public ToggleButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ToggleButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        spring = new BaseSpringSystem().createSpring();
        spring.addListener(this);
        setClickable(true);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                toggle();
            }
        });
    }

    /**
     * A user tap: flips the state with the animation and tells the listener.
     */
    private void toggle() {
        toggleOn = !toggleOn;
        takeEffect(true);
        if (listener != null) {
            listener.onToggle(toggleOn);
        }
    }

    public void setToggleOn() {
        // The no-argument form animates, so only setToggleOn(false) jumps without animation;
        // setToggleOff always animates.
        setToggleOn(true);
    }

    public void setToggleOn(boolean animate) {
        toggleOn = true;
        takeEffect(animate);
    }

    public void setToggleOff() {
        toggleOn = false;
        takeEffect(true);
    }

    public void setOnToggleChanged(OnToggleChanged onToggleChanged) {
        this.listener = onToggleChanged;
    }

    private void takeEffect(boolean animate) {
        if (animate) {
            // The spring then moves to 1 or 0 over the following frames, and each step triggers a
            // redraw.
            spring.setEndValue(toggleOn ? 1 : 0);
        } else {
            // Jumping leaves the spring at rest on the value, so no frames run.
            spring.setCurrentValue(toggleOn ? 1 : 0);
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float w = getWidth();
        float h = getHeight();
        float radius = h / 2;
        // The spring can pass its target before settling, so the value is clamped to 0–1 for
        // drawing.
        float value = (float) Math.max(0, Math.min(1, spring.getCurrentValue()));
        // The colour flips at the halfway point, not at the end of the motion.
        paint.setColor(value > 0.5f ? ON_COLOR : OFF_COLOR);
        rect.set(0, 0, w, h);
        canvas.drawRoundRect(rect, radius, radius, paint);
        float border = h / 12;
        float knobRadius = radius - border;
        // The knob centre slides from radius to width minus radius, e.g. width 100 and height 40
        // give radius 20, a knob radius of about 16.7 (border 40/12), and a centre of 20 when off
        // and 80 when on.
        float cx = radius + (w - 2 * radius) * value;
        paint.setColor(Color.WHITE);
        canvas.drawCircle(cx, radius, knobRadius, paint);
    }

    @Override
    public void onSpringUpdate(Spring spring) {
        invalidate();
    }

    @Override
    public void onSpringAtRest(Spring spring) {
    }

    @Override
    public void onSpringActivate(Spring spring) {
    }

    @Override
    public void onSpringEndStateChange(Spring spring) {
    }
}
