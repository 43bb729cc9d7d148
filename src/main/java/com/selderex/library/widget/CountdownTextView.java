/*
 * A Chronometer used as a "get verification code" button that counts down in whole seconds. A
 * click loads nextTime from timeSecond, disables the view and starts ticking. Each tick writes the
 * remaining seconds over the elapsed-time text, then decrements. When the count reaches zero, the
 * tick re-enables the view, notifies both listeners and stops. The overridden stop also resets the
 * view when a caller ends the countdown early.
 */
package com.selderex.library.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Chronometer;

/**
 * 获取验证码倒计时
 */
public class CountdownTextView extends Chronometer implements View.OnClickListener {
    /**
     * Countdown length in seconds; setTimeSecond only affects the next click.
     */
    private long timeSecond = 60;
    /**
     * Seconds left; stop sets it to -1 so any later tick takes the completion branch.
     */
    private long nextTime;

    private OnTimeCompleteListener onTimeCompleteListener;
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
            // With 60 seconds, ticks show 60秒 down to 1秒, and the next tick finds 0 and ends the
            // countdown.
            if (nextTime <= 0) {
                setEnabled(true);
                setSelected(false);
                if (onTimeCompleteListener != null)
                    onTimeCompleteListener.onTimeComplete();
                if (onCountdownListener != null)
                    onCountdownListener.onTimeComplete();
                // This runs the overridden stop, which sets the text to 获取验证码; updateTimeText
                // below then overwrites it with 重新发送验证码.
                chronometer.stop();
            }
            updateTimeText();
            // Decremented after display, so the first tick shows the full timeSecond value.
            nextTime--;
        }
    };

    private void updateTimeText() {
        if (nextTime > 0) {
            setText(nextTime + "秒");
        } else {
            setText("重新发送验证码");
        }
    }

    @Override
    public void onClick(View v) {
        nextTime = timeSecond;
        // A disabled view gets no clicks, so the countdown cannot restart while running.
        setEnabled(false);
        setSelected(true);
        if (onCountdownListener != null)
            onCountdownListener.onTimeStart();
        start();
    }

    @Override
    public void stop() {
        super.stop();
        // Restores the initial label, unlike the completion path, whose tick then writes the
        // resend label.
        nextTime = -1;
        setEnabled(true);
        setSelected(false);
        setText("获取验证码");
    }

    public long getTimeSecond() {
        return timeSecond;
    }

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
