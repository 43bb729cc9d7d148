package com.viewpagerindicator.view;

import android.graphics.Typeface;

/**
 * Both signatures match TextView's setTypeface overloads, so TextView subclasses already implement
 * them.
 */
public interface CustomFontView {

    /**
     * Sets the typeface in which the text should be displayed.
     */
    public void setTypeface(Typeface tf);

    /**
     * Sets the typeface and style in which the text should be displayed.
     */
    public void setTypeface(Typeface tf, int style);
}
