/*
 * Puts one drawable on a chosen side of a TextView. Each side helper first sets the drawable's
 * bounds to its minimum width and height, because setCompoundDrawables draws with whatever bounds
 * the drawable already has. It then passes null for the other three sides, which clears any
 * drawables there.
 */
package com.sellevan.library.util;

import android.graphics.drawable.Drawable;
import android.widget.TextView;

/***
 * TextView
 */
public class TextViewUtil {

    /**
     * 从TextView 左边画出一个 drawable
     * <p/>
     * TextView tv = (TextView) findViewById(R.id.tv_icon);
     * Drawable drawable = getResources().getDrawable(R.drawable.arrow);
     * setCompoundDrawablesLeft(tv, drawable);
     */
    public static void setCompoundDrawablesLeft(TextView textView, Drawable drawable) {
        // There is no null check here, unlike the right and bottom helpers, so a null drawable
        // throws NullPointerException.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        setCompoundDrawables(textView,drawable, null, null, null);
    }
    /**
     * 从TextView 上边画出一个 drawable
     * <p/>
     * TextView tv = (TextView) findViewById(R.id.tv_icon);
     * Drawable drawable = getResources().getDrawable(R.drawable.arrow);
     * setCompoundDrawablesTop(tv, drawable);
     */
    public static void setCompoundDrawablesTop(TextView textView, Drawable drawable) {
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        setCompoundDrawables(textView,null, drawable, null, null);
    }


    /**
     * 从TextView 右边画出一个 drawable
     */
    public static void setCompoundDrawablesRight(TextView view, Drawable drawable) {
        // A null drawable is allowed and removes the drawable from this side.
        if (drawable != null) {
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        }

        setCompoundDrawables(view,null, null, drawable, null);
    }

    /**
     * 从TextView 底部画出一个 drawable
     */
    public static void setCompoundDrawablesBottom(TextView view, Drawable drawable) {
        if (drawable != null) {
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        }

        setCompoundDrawables(view,null, null, null, drawable);
    }


    /**
     * 从TextView 左边，上边，右边，底边画出一个 drawable
     */
    public static void setCompoundDrawables(TextView view, Drawable left, Drawable top, Drawable right, Drawable bottom) {
        // Replaces all four sides at once, so any side given null ends up empty.
        view.setCompoundDrawables(left, top, right, bottom);
    }
}
