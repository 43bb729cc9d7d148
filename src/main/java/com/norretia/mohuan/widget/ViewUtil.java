package com.norretia.mohuan.widget;

import android.content.Context;

/**
 * View helpers of the chart widgets. measureLayoutView and ViewLayoutListener are the library's
 * (com.sellevan.library.util.ViewUtil); this adds the dip and sp conversions the charts use.
 */
public class ViewUtil extends com.sellevan.library.util.ViewUtil {

    /**
     * dp to px, rounded.
     */
    public static int dip2px(Context context, float dipValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dipValue * scale + 0.5f);
    }

    /**
     * sp to px, rounded; follows the user's font scale.
     */
    public static int sp2px(Context context, float spValue) {
        final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (spValue * fontScale + 0.5f);
    }
}
