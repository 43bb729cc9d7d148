/*
 * Plain data holder for one calendar cell with no validation. The no-argument constructor leaves
 * both strings null, the size 0 and the mark false, and each setter simply replaces its field.
 */
package com.norretia.mohuan.ui.fragment;

/**
 * One calendar cell: the text shown, its colour ("#rrggbb"), text size (sp) and whether the day is
 * marked.
 */
public class CalendarData {

    private String date;
    private String color;
    private int textSize;
    private boolean show;

    public CalendarData() {
    }

    /**
     * Values are stored as given, with no check of the colour format or the size.
     */
    public CalendarData(String date, String color, int textSize, boolean show) {
        this.date = date;
        this.color = color;
        this.textSize = textSize;
        this.show = show;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public int getTextSize() {
        return textSize;
    }

    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    public boolean isShow() {
        return show;
    }

    public void setShow(boolean show) {
        this.show = show;
    }
}
