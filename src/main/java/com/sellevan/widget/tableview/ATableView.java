package com.sellevan.widget.tableview;

import android.content.Context;
import android.widget.ListView;

/**
 * List shown as a table in one of two styles. Its background and separator colours read -1 while
 * unset, and DrawableUtils then falls back to the style's default colours.
 */
public class ATableView extends ListView {

    public enum ATableViewStyle {
        Plain, Grouped
    }

    private ATableViewStyle mStyle;
    private int mBackgroundColor = -1;
    private int mSeparatorColor = -1;

    public ATableView(Context context, ATableViewStyle style) {
        super(context);
        mStyle = style;
    }

    public ATableViewStyle getStyle() {
        return mStyle;
    }

    @Override
    public void setBackgroundColor(int color) {
        mBackgroundColor = color;
        super.setBackgroundColor(color);
    }

    public int getBackgroundColor() {
        return mBackgroundColor;
    }

    public int getSeparatorColor() {
        return mSeparatorColor;
    }
}
