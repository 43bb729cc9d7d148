/*
 * Wraps an inflated view and its context so that helper code can look up children by id.
 */
package com.selderex.library.ui.base;

import android.content.Context;
import android.view.View;

/**
 * <pre>
 * 功能：视图封装
 * </pre>
 */
public class BaseView {

    public View parentView;
    protected Context context;

    public BaseView(View view) {
        this.parentView = view;
        this.context = view.getContext();
    }

    public BaseView(Context context, View view) {
        this.context = context;
        this.parentView = view;
    }

    /**
     * The cast is unchecked, so a wrong target type fails where the result is assigned.
     */
    public <T extends View> T getViewById(int id) {
        return (T) parentView.findViewById(id);
    }
}
