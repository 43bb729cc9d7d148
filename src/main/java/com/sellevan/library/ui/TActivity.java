/*
 * Base activity that hands its lifecycle, key events, toasts and closing to a TActivityPresenter
 * made in onCreate, plus a typed findViewById.
 */
package com.sellevan.library.ui;

import android.os.Bundle;
import android.app.Activity;
import android.view.KeyEvent;
import android.view.View;

/**
 * Activity基类
 *
 */

public class TActivity extends Activity {

    private TActivityPresenter tActivityPresenter;

    /*************************************
     * 生命周期方法
     ***********************************/

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter exists only from here to onDestroy; every delegating method expects to run
        // inside that span.
        tActivityPresenter = new TActivityPresenter(this);
        tActivityPresenter.onCreate(savedInstanceState);
    }

    /**
     * 在onCreate()方法里向android.app.Activity管理器中添加activity,控制整个应用中Activity的打开结束
     * android.app.Activity现在分为：
     * tActivityPresenter.onKeyDown--异常退出
     * finishActivity--正常退出
     */
    @Override
    public void finish() {
        // The presenter sees the close before the framework starts finishing.
        tActivityPresenter.finish();
        super.finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The presenter sees every key first, but the default handling alone decides the return
        // value.
        tActivityPresenter.onKeyDown(keyCode, event);
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        tActivityPresenter.onDestroy();
        // Dropped after its own onDestroy so the destroyed page is not held through it.
        tActivityPresenter = null;
        super.onDestroy();
    }

    /**
     * 显示吐司
     */
    protected void showToastMessage(String msg) {
        tActivityPresenter.showToastMessage(msg);
    }

    protected void showToastMessage(View view) {
        tActivityPresenter.showToastMessage(view);
    }

    /**
     * 关闭当前页面
     */
    public void finishActivity() {
        tActivityPresenter.finishActivity();
    }

    @SuppressWarnings("unchecked")
    protected <T extends View> T getViewById(int id) {
        // The cast is unchecked; asking for the wrong view type fails with ClassCastException
        // where the result is assigned.
        return (T) this.findViewById(id);
    }

}
