package com.norretia.mohuan.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Chronometer;

/**
 * 面膜倒计时
 * Counts the remaining seconds of a mask session down, one tick per second, shown as mm:ss.
 */
public class FacialStartingTextView extends Chronometer {
    /**
     * Remaining seconds shown by the next tick.
     */
    private long nextTime;

    private OnTimeListener onTimeListener;

    public FacialStartingTextView(Context context) {
        super(context);
        init();
    }

    public FacialStartingTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public FacialStartingTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setOnChronometerTickListener(listener);
    }

    /**
     * Chronometer writes its elapsed time into the text before each tick, so the text is set on
     * every tick. The listener hears every remaining second from nextTime down to 1; the tick
     * after that stops the countdown.
     */
    private OnChronometerTickListener listener = new OnChronometerTickListener() {
        @Override
        public void onChronometerTick(Chronometer chronometer) {
            if (nextTime <= 0) {
                chronometer.stop();
                setText(formatTime(0));
                return;
            }
            setText(formatTime(nextTime));
            long time = nextTime;
            nextTime--;
            if (onTimeListener != null) {
                onTimeListener.onTime(time);
            }
        }
    };

    private String formatTime(long second) {
        return String.format("%02d:%02d", second / 60, second % 60);
    }

    public void setNextTime(long nextTime) {
        this.nextTime = nextTime;
        setText(formatTime(nextTime));
    }

    public void startTimeCountdown() {
        start();
    }

    /**
     * Stops the ticks and keeps the remaining time.
     */
    public void pause() {
        super.stop();
    }

    /**
     * Stops the ticks and clears the remaining time.
     */
    @Override
    public void stop() {
        super.stop();
        nextTime = 0;
        setText(formatTime(0));
    }

    public void setOnTimeListener(OnTimeListener onTimeListener) {
        this.onTimeListener = onTimeListener;
    }

    public interface OnTimeListener {
        void onTime(long time);
    }
}
