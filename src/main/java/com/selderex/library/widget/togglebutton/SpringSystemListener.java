package com.selderex.library.widget.togglebutton;

/**
 * Listener notified before and after each integration step of a spring system.
 */
public interface SpringSystemListener {
    /**
     * Both callbacks get the system that runs the integration step.
     */
    void onBeforeIntegrate(BaseSpringSystem s);
    void onAfterIntegrate(BaseSpringSystem s);
}
