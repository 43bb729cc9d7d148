package com.norretia.mohuan.comm;

import android.content.Context;

import com.selderex.library.ui.BaseUIHelper;

/**
 * 处理消息里的链接：http(s) 链接在应用内的网页页面打开。
 */
public class UrlSelectUtil {

    public static void toProcessUrl(Context context, String url) {
        if (url == null) {
            return;
        }
        if (url.startsWith("http://") || url.startsWith("https://")) {
            BaseUIHelper.showWebActivity(context, url, "");
        }
    }
}
