package com.norretia.mohuan.rqcoding.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.hardware.Camera;
import android.view.SurfaceView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.norretia.mohuan.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class CaptureActivityTest {

    /** A camera preview frame (NV21) of the given size: grey, with a QR code of text in the middle. */
    static byte[] frame(String text, int width, int height) throws Exception {
        byte[] nv21 = new byte[width * height * 3 / 2];
        Arrays.fill(nv21, (byte) 128);
        if (text != null) {
            int size = Math.min(width, height) * 3 / 4;
            BitMatrix qr = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size, size);
            int left = (width - size) / 2, top = (height - size) / 2;
            for (int y = 0; y < size; y++) {
                for (int x = 0; x < size; x++) {
                    nv21[(top + y) * width + left + x] = (byte) (qr.get(x, y) ? 20 : 235);
                }
            }
        }
        return nv21;
    }

    @Test
    public void decodesThePreviewFrameHoldingAQrCode() throws Exception {
        ActivityController<CaptureActivity> controller = Robolectric.buildActivity(CaptureActivity.class).setup();
        CaptureActivity activity = controller.get();
        SurfaceView preview = activity.findViewById(R.id.CaptureActivity_preview);
        activity.surfaceCreated(preview.getHolder());
        Camera.Size size = Camera.open().getParameters().getPreviewSize();

        activity.onPreviewFrame(frame(null, size.width, size.height), null);
        assertFalse(activity.isFinishing());

        activity.onPreviewFrame(frame("http://beauty.example/parlor?parlorId=42", size.width, size.height), null);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("http://beauty.example/parlor?parlorId=42", shadowOf(activity).getResultIntent().getStringExtra("result"));
    }
}
