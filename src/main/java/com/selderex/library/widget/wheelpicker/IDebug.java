package com.selderex.library.widget.wheelpicker;

/**
 * Whether a class can start debug type
 */
public interface IDebug {
    /**
     * Enables or disables debug mode.
     *
     * @param enable true to enable, false to disable
     */
    void setDebug(boolean enable);
}
