// Stand-in for Umeng share (com.umeng.socialize.media): a picture attached to a share, here a drawable
// resource. Only kept: callers make it before their activity has a context, so nothing is read here.
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {
    private final Context context;
    private final int resId;

    public UMImage(Context context, int resId) {
        this.context = context;
        this.resId = resId;
    }
}
