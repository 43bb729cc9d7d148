package com.norretia.mohuan.ui.maininterface;

/**
 * Callback for a date change; month and year arrive as two separate ints.
 */
public interface CanlendarDateChangeListener {
    void onDateChange(int month, int year);
}
