package com.sellevan.widget.tableview;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * One row of an ATableView. Its background colour reads -1 while unset, so the row takes the
 * table's colour (DrawableUtils.getRowBackgroundColor).
 */
public class ATableViewCell extends FrameLayout {

    private int mBackgroundColor = -1;

    public ATableViewCell(Context context) {
        super(context);
    }

    @Override
    public void setBackgroundColor(int color) {
        mBackgroundColor = color;
        super.setBackgroundColor(color);
    }

    public int getBackgroundColor() {
        return mBackgroundColor;
    }
}
