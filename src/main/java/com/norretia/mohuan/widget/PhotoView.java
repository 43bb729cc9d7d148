/*
 * Shows a picture the user can pinch, double-tap and drag to zoom: the constructors chain to the
 * three-argument one, which attaches a PhotoViewAttacher, and each new drawable is refitted by it
 * with the zoom reset.
 */
package com.norretia.mohuan.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 可缩放的 ImageView：自带一个 PhotoViewAttacher，换图时重新适配。
 */
public class PhotoView extends ImageView {

    private PhotoViewAttacher attacher;

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PhotoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        attacher = new PhotoViewAttacher(this);
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // The ImageView super constructor can set a drawable before the attacher field is
        // assigned, so that early call skips update.
        if (attacher != null) {
            attacher.update();
        }
    }
}
