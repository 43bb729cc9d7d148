/*
 * Asks UIHelper to open the picture viewer for a stub-server image, then starts PhotoActivity from
 * the intent that call recorded. It waits for the loaded drawable and checks that a double tap
 * doubles the image matrix's scale. scale() reads the horizontal scale from a copy of the view's
 * image matrix.
 */
package com.norretia.mohuan.ui.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.TextView;

import com.norretia.mohuan.R;
import com.norretia.mohuan.ui.TDDSApplication;
import com.norretia.mohuan.ui.UIHelper;
import com.norretia.mohuan.widget.PhotoView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stubserver.StubServer;

/** Picture viewer (account.md J10): a feedback picture from the server, opened full screen and zoomable. */
@RunWith(RobolectricTestRunner.class)
@Config(application = TDDSApplication.class)
public class PhotoActivityTest {

    @Test
    public void opensThePictureAndDoubleTapZooms() throws Exception {
        StubServer server = StubServer.start(0);
        try {
            UIHelper.showPhotoActivity(RuntimeEnvironment.getApplication(), server.url() + "/img/water.png");
            // The helper only starts the activity. Robolectric records the intent, and the real
            // PhotoActivity is built from it, extras and all.
            Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            PhotoActivity viewer = Robolectric.buildActivity(PhotoActivity.class, intent).setup().visible().get();
            assertEquals("图片预览", ((TextView) viewer.findViewById(R.id.ViewHeadBar_tvTitle)).getText().toString());
            PhotoView photo = viewer.findViewById(R.id.PhoneActivity_photo);
            // Glide fetches and decodes on its own threads and sets the picture on the main looper
            for (int i = 0; i < 300 && photo.getDrawable() == null; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
            Drawable picture = photo.getDrawable();
            if (picture == null) fail("picture not shown");
            assertEquals(240, picture.getIntrinsicWidth()); // the 240x160 picture, not the error image
            assertEquals(160, picture.getIntrinsicHeight());

            // fit is the scale the view chose to fit the 240x160 picture. Two DOWN/UP pairs 150 ms
            // apart at the centre form the double tap, which must double that scale exactly.
            float fit = scale(photo);
            long t = SystemClock.uptimeMillis();
            float x = photo.getWidth() / 2f, y = photo.getHeight() / 2f;
            photo.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
            photo.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
            photo.dispatchTouchEvent(MotionEvent.obtain(t + 150, t + 150, MotionEvent.ACTION_DOWN, x, y, 0));
            photo.dispatchTouchEvent(MotionEvent.obtain(t + 150, t + 200, MotionEvent.ACTION_UP, x, y, 0));
            assertEquals(2 * fit, scale(photo), 0.001f);
        } finally {
            server.stop();
        }
    }

    /**
     * MSCALE_X is the horizontal scale entry of the 3x3 matrix. Copying into a new Matrix leaves
     * the view's own matrix untouched.
     */
    private static float scale(PhotoView photo) {
        float[] v = new float[9];
        new Matrix(photo.getImageMatrix()).getValues(v);
        return v[Matrix.MSCALE_X];
    }
}
