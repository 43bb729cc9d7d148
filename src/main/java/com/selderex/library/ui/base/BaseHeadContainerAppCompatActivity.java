package com.selderex.library.ui.base;

import android.view.ViewGroup;

import com.selderex.library.R;

/**
 * <pre>
 * 基础Activity页面（头部容器）
 * The page layout is placed under a ViewHeadBar, so viewHeadBar is ready right after
 * setContentView and the page layouts carry no head bar of their own.
 * </pre>
 */
public class BaseHeadContainerAppCompatActivity extends BaseHeadAppCompatActivity {

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(R.layout.activity_base_head_container);
        getLayoutInflater().inflate(layoutResID, (ViewGroup) getViewById(R.id.BaseHeadContainer_flContent), true);
        initViewHeadBar("");
    }

    protected void setViewHeadBarTitle(String title) {
        viewHeadBar.setTitle(title);
    }
}
