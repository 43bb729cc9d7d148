/*
 * Activity base with a head bar. After the layout is set, a subclass calls initViewHeadBar, which
 * finds the bar, sets its title and routes title, left and right taps to overridable hooks. By
 * default the left tap finishes the activity and the others do nothing.
 */
package com.selderex.library.ui.base;

import android.view.View;

import com.selderex.library.R;
import com.selderex.library.widget.ViewHeadBar;

/**
 * <pre>
 * 基础Activity页面（带头部）
 * </pre>
 */
public class BaseHeadAppCompatActivity extends BaseAppCompatActivity {
    protected ViewHeadBar viewHeadBar;

    protected void onClickRight() {
    }

    protected void onClickLeft() {
        finishActivity();
    }

    protected void onClickTitle() {
    }

    protected void initViewHeadBar(String title) {
        viewHeadBar = (ViewHeadBar) getViewById(R.id.ViewHeadBar);
        viewHeadBar.setTitle(title);
        viewHeadBar.setOnClickListener(new ViewHeadBar.OnClickListener() {
            @Override
            public void onClick(View v, ViewHeadBar.ViewHeadType viewHeadType) {
                // Other head types are ignored.
                switch (viewHeadType) {
                    case CENTER_TEXT:
                        onClickTitle();
                        break;
                    case LEFT_DEFAULT:
                        onClickLeft();
                        break;
                    case RIGHT_DEFAULT:
                        onClickRight();
                        break;
                }
            }
        });
    }
}
