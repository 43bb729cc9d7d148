package com.norretia.mohuan.ui.maininterface;

/**
 * Callback for a month change of the calendar; year and month arrive as two separate ints.
 */
public interface CanlendarDateChangeListener {
    void onDateChange(int year, int month);
}
