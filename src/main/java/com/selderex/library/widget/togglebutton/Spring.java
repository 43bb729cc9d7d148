/*
 * Each spring holds a current value, an end value and a velocity. setEndValue marks it moving and
 * asks its BaseSpringSystem to run frames, and the system then calls advance once per frame until
 * the spring reports rest. setCurrentValue instead jumps at once and never starts the system.
 */
package com.selderex.library.widget.togglebutton;

import java.util.ArrayList;
import java.util.List;

/**
 * A damped spring pulling its current value towards its end value (tension / friction model),
 * advanced by its BaseSpringSystem. Listeners hear each update, activation, end change and rest.
 */
public class Spring {

    private static final double REST_THRESHOLD = 0.005;
    private static final double MAX_STEP = 0.064;

    private final BaseSpringSystem springSystem;
    private final List<SpringListener> listeners = new ArrayList<>();
    private final double tension = 50;
    private final double friction = 7;
    private double currentValue;
    private double endValue;
    private double velocity;
    private boolean atRest = true;

    Spring(BaseSpringSystem springSystem) {
        this.springSystem = springSystem;
    }

    public Spring addListener(SpringListener listener) {
        listeners.add(listener);
        return this;
    }

    public double getCurrentValue() {
        return currentValue;
    }

    /**
     * Jumps to the value and rests there.
     */
    public Spring setCurrentValue(double value) {
        currentValue = value;
        endValue = value;
        velocity = 0;
        atRest = true;
        for (SpringListener l : listeners) l.onSpringUpdate(this);
        return this;
    }

    /**
     * Sets the target; the spring moves there over the next frames.
     */
    public Spring setEndValue(double value) {
        // Setting the same target on a resting spring does nothing: no listener fires and no frame
        // is scheduled.
        if (endValue == value && isAtRest()) return this;
        endValue = value;
        for (SpringListener l : listeners) l.onSpringEndStateChange(this);
        // onSpringActivate fires only when the spring leaves rest, not when the target changes
        // mid-motion.
        if (atRest) {
            atRest = false;
            for (SpringListener l : listeners) l.onSpringActivate(this);
        }
        springSystem.activateSpring(this);
        return this;
    }

    public boolean isAtRest() {
        return atRest;
    }

    void advance(double deltaSeconds) {
        // Long gaps between frames are capped at 0.25 s and cut into steps of at most 0.016 s,
        // e.g. a 1 s gap runs 16 steps, which keeps the integration stable.
        double remaining = Math.min(deltaSeconds, 0.25);
        while (remaining > 0) {
            double step = Math.min(remaining, MAX_STEP / 4);
            double acceleration = tension * (endValue - currentValue) - friction * velocity;
            // Velocity is updated first, and the new velocity then moves the value.
            velocity += acceleration * step;
            currentValue += velocity * step;
            remaining -= step;
        }
        // Rest needs both speed and distance below 0.005; the value then snaps exactly onto the
        // target before listeners hear the update.
        if (Math.abs(velocity) < REST_THRESHOLD && Math.abs(endValue - currentValue) < REST_THRESHOLD) {
            currentValue = endValue;
            velocity = 0;
            atRest = true;
        }
        for (SpringListener l : listeners) l.onSpringUpdate(this);
        if (atRest) {
            for (SpringListener l : listeners) l.onSpringAtRest(this);
        }
    }
}
