/*
 * Adds nothing to PopupShare; it builds the same popup for the given activity.
 */
package com.selderex.library.ui;

import android.app.Activity;

import com.norretia.mohuan.widget.PopupShare;

/**
 * 分享弹窗：网页页面的分享弹窗，即应用的分享弹窗 PopupShare。
 */
public class SharePopupWindow extends PopupShare {

    public SharePopupWindow(Activity activity) {
        super(activity);
    }
}
