package com.selderex.library.widget.togglebutton;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs its springs on the main thread, one integration step per frame (about 16 ms), while any
 * of them is moving. Listeners are told before and after each step.
 */
public class BaseSpringSystem {

    private static final long FRAME_MS = 16;

    private final List<Spring> springs = new ArrayList<>();
    private final List<SpringSystemListener> listeners = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean running;
    private long lastFrameTime;

    private final Runnable frame = new Runnable() {
        @Override
        public void run() {
            long now = SystemClock.uptimeMillis();
            loop((now - lastFrameTime) / 1000d);
            lastFrameTime = now;
            if (running) {
                handler.postDelayed(this, FRAME_MS);
            }
        }
    };

    public Spring createSpring() {
        Spring spring = new Spring(this);
        springs.add(spring);
        return spring;
    }

    public void addListener(SpringSystemListener listener) {
        listeners.add(listener);
    }

    /**
     * Called by a spring that was set in motion.
     */
    void activateSpring(Spring spring) {
        if (!running) {
            running = true;
            lastFrameTime = SystemClock.uptimeMillis();
            handler.postDelayed(frame, FRAME_MS);
        }
    }

    private void loop(double deltaSeconds) {
        for (SpringSystemListener l : listeners) l.onBeforeIntegrate(this);
        boolean anyMoving = false;
        for (Spring spring : springs) {
            if (!spring.isAtRest()) {
                spring.advance(deltaSeconds);
                anyMoving |= !spring.isAtRest();
            }
        }
        for (SpringSystemListener l : listeners) l.onAfterIntegrate(this);
        running = anyMoving;
    }
}
