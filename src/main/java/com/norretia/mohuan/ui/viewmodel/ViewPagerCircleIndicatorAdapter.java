package com.norretia.mohuan.ui.viewmodel;

import android.view.View;

import java.util.List;

/**
 * Pages of a ViewPager shown with a circle indicator: the same adapter as ViewPagerAdapter.
 */
public class ViewPagerCircleIndicatorAdapter extends ViewPagerAdapter {

    public ViewPagerCircleIndicatorAdapter(List<View> views) {
        super(views);
    }
}
