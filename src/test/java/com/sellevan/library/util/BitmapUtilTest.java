package com.sellevan.library.util;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BitmapUtilTest {

    /** The image of a web view holds what the view draws (both copies of the helper). */
    @Test
    public void webViewImageShowsTheView() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        WebView web = new WebView(activity);
        web.setBackground(new ColorDrawable(Color.RED));
        web.setRight(200); // Robolectric's WebView sets no frame in layout()
        web.setBottom(100);

        Bitmap image = BitmapUtil.viewTiImage(activity, web);
        assertEquals(Color.RED, image.getPixel(10, 10));
        image = com.norretia.mohuan.ui.tool.BitmapUtil.viewTiImage(activity, web);
        assertEquals(Color.RED, image.getPixel(10, 10));
    }
}
