/*
 * A Chronometer used as a resend-code button. A click loads the countdown from timeSecond,
 * disables the view and starts ticking. Each tick decrements nextTime and rewrites the label; once
 * it is used up, ticking stops, the view is re-enabled and both completion listeners fire. The
 * overriding stop() cancels early and restores the initial label.
 */
package com.sellevan.widget.tv;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Chronometer;

/**
 * -------------------------------------------------------------------
 *
 * 获取验证码计时器
 *
 * -------------------------------------------------------------------
 *
 * @title CountdownTextView
 */
public class CountdownTextView extends Chronometer implements View.OnClickListener {

    /**
     * Seconds left in the current countdown; -1 after stop().
     */
    private long nextTime;

    private long timeSecond = 60;//默认时间秒

    private OnTimeCompleteListener onTimeCompleteListener;//倒计时结束监听器

    private OnCountdownListener onCountdownListener;


    public CountdownTextView(Context context) {
        super(context);
        init();
    }

    public CountdownTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CountdownTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }


    private void init() {
        setOnChronometerTickListener(listener);
        setOnClickListener(this);
        setText("获取验证码");
    }

    private OnChronometerTickListener listener = new OnChronometerTickListener() {
        @Override
        public void onChronometerTick(Chronometer chronometer) {
            // The check runs before the decrement: the tick that brings nextTime to 0 shows the
            // resend text, and only the next tick stops the chronometer, fires the listeners and
            // leaves nextTime at -1.
            if (nextTime <= 0) {
                // Calls super.stop() rather than the overriding stop(), which would reset the
                // label to its initial text instead of the resend text.
                CountdownTextView.super.stop();
                setEnabled(true);
                setSelected(false);
                if (onTimeCompleteListener != null) {
                    onTimeCompleteListener.onTimeComplete();
                }
                if (onCountdownListener != null) {
                    onCountdownListener.onTimeComplete();
                }
            }
            nextTime--;
            updateTimeText();
        }
    };

    private void updateTimeText() {
        if (nextTime > 0) {
            setText(nextTime + "秒后重发");
        } else {
            setText("重新发送验证码");
        }
    }

    @Override
    public void onClick(View v) {//倒计时点击事件
        // Each click restarts from timeSecond, and the view stays disabled until the countdown
        // ends or stop() runs, which blocks repeat clicks meanwhile.
        nextTime = timeSecond;
        setEnabled(false);
        setSelected(true);
        if (onCountdownListener != null) {
            onCountdownListener.onTimeStart();
        }
        start();
    }

    @Override
    public void stop() {
        super.stop();
        nextTime = -1;
        setEnabled(true);
        setSelected(false);
        setText("获取验证码");
    }

    public long getTimeSecond() {
        return timeSecond;
    }

    /**
     * Takes effect on the next click; a countdown already running keeps its current nextTime.
     */
    public void setTimeSecond(long timeSecond) {
        this.timeSecond = timeSecond;
    }

    public OnTimeCompleteListener getOnTimeCompleteListener() {
        return onTimeCompleteListener;
    }

    public void setOnTimeCompleteListener(OnTimeCompleteListener onTimeCompleteListener) {
        this.onTimeCompleteListener = onTimeCompleteListener;
    }

    public OnCountdownListener getOnCountdownListener() {
        return onCountdownListener;
    }

    public void setOnCountdownListener(OnCountdownListener onCountdownListener) {
        this.onCountdownListener = onCountdownListener;
    }

    public interface OnTimeCompleteListener {
        void onTimeComplete();
    }

    public interface OnCountdownListener {
        void onTimeStart();

        void onTimeComplete();
    }

}
