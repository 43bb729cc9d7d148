/*
 * Activity subclass that declares two fields and adds no behaviour of its own.
 */
package com.norretia.mohuan.ui.viewmodel;

import com.selderex.library.ui.base.BaseAppCompatActivity;

public class ViewVpiViewPager extends BaseAppCompatActivity {

    private ViewVpiViewPager viewVpiViewPager;
    private ViewPagerCircleIndicatorAdapter mAdapter;
}
