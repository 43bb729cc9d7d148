/*
 * Runs the camera scan screen: onResume opens the back camera and onPause releases it. The preview
 * starts once both camera and surface exist, from onResume or surfaceCreated, whichever comes
 * last. Each frame requested with a one-shot callback is decoded in onPreviewFrame. A frame
 * without a code re-arms the callback, and a decoded code finishes the activity.
 */
package com.norretia.mohuan.rqcoding.activity;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.Toast;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.norretia.mohuan.R;

import java.io.IOException;
import java.util.List;

/**
 * 二维码扫描
 * Shows the back camera's preview and decodes its frames (NV21, luminance first) with ZXing until
 * one holds a QR code; then returns RESULT_OK with the text as String extra "result".
 * Frames arrive one at a time through the camera's one-shot preview callback (onPreviewFrame).
 */
public class CaptureActivity extends Activity implements SurfaceHolder.Callback, Camera.PreviewCallback {

    /**
     * One reader for all frames, reset after every decode attempt.
     */
    private final QRCodeReader reader = new QRCodeReader();
    private SurfaceHolder surfaceHolder;
    private Camera camera;
    /**
     * Read when the preview starts; it gives the width and height needed to interpret each frame
     * buffer.
     */
    private Camera.Size previewSize;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_capture);
        SurfaceView preview = (SurfaceView) findViewById(R.id.CaptureActivity_preview);
        preview.getHolder().addCallback(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // Camera.open throws RuntimeException when the camera is busy or permission is
            // missing, and returns null when there is no back camera; both end the screen.
            camera = Camera.open();
        } catch (RuntimeException e) {
            camera = null;
        }
        if (camera == null) {
            Toast.makeText(this, "无法打开相机，请检查相机权限", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        // When resuming with the surface still alive, surfaceCreated won't fire again, so the
        // preview is started here.
        if (surfaceHolder != null) {
            startPreview();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (camera != null) {
            // The callback is removed before release so no frame is delivered for a released
            // camera.
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceHolder = holder;
        if (camera != null) {
            startPreview();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // With the holder gone, the next onResume waits for surfaceCreated before starting the
        // preview.
        surfaceHolder = null;
    }

    private void startPreview() {
        try {
            Camera.Parameters parameters = camera.getParameters();
            List<String> focusModes = parameters.getSupportedFocusModes();
            // Continuous focus is set only when the device lists it; otherwise the default focus
            // mode stays.
            if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
                camera.setParameters(parameters);
            }
            previewSize = parameters.getPreviewSize();
            // Only the on-screen preview is rotated; frame buffers keep the sensor orientation
            // that previewSize describes.
            camera.setDisplayOrientation(90);
            camera.setPreviewDisplay(surfaceHolder);
            camera.startPreview();
            // A one-shot callback delivers a single frame, so frames don't pile up while one is
            // being decoded.
            camera.setOneShotPreviewCallback(this);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera frameCamera) {
        if (data == null || previewSize == null || isFinishing()) {
            return;
        }
        try {
            // The crop covers the whole frame and reads only the first width*height bytes (the
            // luminance plane); e.g. 640x480 uses 307200 bytes. The last argument means no
            // mirroring.
            PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, previewSize.width, previewSize.height,
                    0, 0, previewSize.width, previewSize.height, false);
            // decode throws a ReaderException subclass when no QR code is found or it cannot be
            // read.
            Result result = reader.decode(new BinaryBitmap(new HybridBinarizer(source)));
            Intent intent = new Intent();
            intent.putExtra("result", result.getText());
            setResult(RESULT_OK, intent);
            finish();
        } catch (ReaderException e) {
            // No code in this frame: ask for the next one.
            if (camera != null) {
                camera.setOneShotPreviewCallback(this);
            }
        } finally {
            // Runs after both success and failure, clearing reader state before the next frame.
            reader.reset();
        }
    }
}
