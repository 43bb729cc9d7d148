/*
 * Custom view that, once configured from ArcProgressBar attributes, draws the connection bitmap
 * centered in its measured bounds. Construction reads the images, sizes two of the drawables
 * relative to the connection bitmap, and queues two circle-cropping jobs on a single-thread
 * executor, so they run one after the other in submission order off the UI thread. Each job
 * replaces its outer drawable field with a cropped BitmapDrawable and calls postInvalidate to
 * request a redraw. onMeasure stores the center that onDraw reads, so drawing relies on a measure
 * pass having run first.
 */
package com.norretia.mohuan.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Xfermode;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.norretia.mohuan.R;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class RotateArcTestView extends View {

    /**
     * Only read in onMeasure, where the value 2 skips recomputing the center; nothing in this
     * class assigns it.
     */
    private int startStatuFlag = 0;

    // /////////////////////////////////// button connect img
    private Drawable mAvatarImage = null;

    private Bitmap mSrcBitmap = null; // 原图像

    private Drawable mRotateImage = null;
    private Bitmap mRotateBitmap = null;

    private Drawable mButtonImage = null;

    private Drawable mButtonConnecttionImage = null; // 转到中间部位图片Drawable.
    private Bitmap mButtonConnectionBitmap = null; // 转到中间部位图片bitmap.

    private Drawable mButtonConnectSuccessImage = null;

    private Bitmap mButtonConnectSuccessBitmap = null;

    // //////////////////////////////// arc

    // 背景弧绘制画笔
    private Paint allArcPaint;
    // 背景圆画笔
    private float bgArcWidth = dipToPx(2);// 背景弧线圆的画笔宽
    private String bgArcColor = "#ffc9d6";// 背景弧线颜色

    /**
     * Half the measured width and height, set in onMeasure and used by onDraw to center the
     * connection bitmap.
     */
    private float centerX;
    private float centerY;

    private float scale;

    // 线程池，用于图像处理
    private ExecutorService mAvatarClipExceutor = Executors
            .newSingleThreadExecutor();

    public RotateArcTestView(Context context) {
        super(context, null);
        initCofig(context, null);
        initView();
    }

    public RotateArcTestView(Context context, AttributeSet attr) {
        super(context, attr, 0);
        initCofig(context, attr);
        initView();
    }

    public RotateArcTestView(Context context, AttributeSet attr, int style) {
        super(context, attr, style);
        initCofig(context, attr);
        initView();
    }

    /**
     * Reads ArcProgressBar attributes. The avatar, rotate, connection and connect-success images
     * are cast to BitmapDrawable, so each must be a bitmap drawable.
     */
    private void initCofig(Context context, AttributeSet attrs) {

        TypedArray a = context.obtainStyledAttributes(attrs,
                R.styleable.ArcProgressBar, 0, R.style.main_rotate_arc_view);
        @SuppressWarnings("unused")
        int color = a.getColor(R.styleable.ArcProgressBar_arcBorderColor, Color.GREEN);
        bgArcWidth = a.getDimension(R.styleable.ArcProgressBar_arcBgWidth, dipToPx(2));

        // set circle image
        mAvatarImage = a.getDrawable(R.styleable.ArcProgressBar_arcAvatarImage);
        // Kept as the raw avatar bitmap; the inner runnables have their own field of the same
        // name, which hides this one inside them.
        mSrcBitmap = ((BitmapDrawable) mAvatarImage).getBitmap();

        mRotateImage = a.getDrawable(R.styleable.ArcProgressBar_arcRotateImage);
        mRotateBitmap = ((BitmapDrawable) mRotateImage).getBitmap();

        mButtonImage = a
                .getDrawable(R.styleable.ArcProgressBar_arcButtonImage);

        mButtonConnecttionImage = a
                .getDrawable(R.styleable.ArcProgressBar_arcConnectionImage);
        mButtonConnectionBitmap = ((BitmapDrawable) mButtonConnecttionImage)
                .getBitmap();

        mButtonConnectSuccessImage = a
                .getDrawable(R.styleable.ArcProgressBar_arcConnectSuccessImage);
        mButtonConnectSuccessBitmap = ((BitmapDrawable) mButtonConnectSuccessImage)
                .getBitmap();

        // Sizes the success drawable to 55% of the connection bitmap, so a 200x200 bitmap gives
        // 110x110; ConnectSuccessRunnable later replaces this drawable with one that has its own
        // bounds.
        mButtonConnectSuccessImage
                .setBounds(
                        0,
                        0,
                        (int) (mButtonConnectionBitmap.getWidth() * 0.55),
                        (int) (mButtonConnectionBitmap.getHeight() * 0.55));

        // 95% of the connection bitmap, so 200x200 gives 190x190; RotateClipRunnable sets the same
        // bounds on its replacement drawable.
        mRotateImage
                .setBounds(
                        0,
                        0,
                        (int) (mButtonConnectionBitmap.getWidth() * 0.95),
                        (int) (mButtonConnectionBitmap.getHeight() * 0.95));

        // Passing the drawable picks the Drawable constructor, which extracts its bitmap; the
        // executor has one thread, so this crop finishes before the rotate crop below starts.
        mAvatarClipExceutor.submit(new ConnectSuccessRunnable(
                mButtonConnectSuccessImage));
        mAvatarClipExceutor.submit(new RotateClipRunnable(mRotateBitmap));
        // 释放资源
        a.recycle();

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        if(startStatuFlag != 2){
            int width = getWidth();
            int height = getHeight();
            int measureWidth = getMeasuredWidth();
            int measureHeight = getMeasuredHeight();

            Log.e("debug", "~~~~~~~~~~~~~~~~~=========================~~~~~~~~~~~~width = " + measureWidth
                    + "    height = " + measureHeight);

            // getWidth and getHeight can still be 0 here before the first layout, so the measured
            // size is the one used; a measured 400x300 gives a center of (200, 150).
            centerX = (float) (measureWidth * 0.5);
            centerY = (float) (measureHeight * 0.5);

            Log.e("debug", "~~~~~~~~~~~~~~~~~~~~~~~~~~~~~centerX = " + centerX
                    + "    centerY = " + centerY);
        }

    }

    /**
     * Each constructor calls this after initCofig, so the stroke width uses the value read from
     * attributes.
     */
    private void initView() {

        allArcPaint = new Paint();
        allArcPaint.setAntiAlias(true);// 抗矩齿
        allArcPaint.setStyle(Paint.Style.FILL);// 设置画笔风格为实心
        allArcPaint.setStrokeWidth(bgArcWidth);
        allArcPaint.setColor(Color.parseColor(bgArcColor));
        allArcPaint.setStrokeCap(Paint.Cap.SQUARE);// 画笔形状

    }

    @Override
    protected void onDraw(Canvas canvas) {
        // 画中间部位。
        float left = (float) (centerX - mButtonConnectionBitmap.getWidth() * 0.5);
        float top = (float) (centerY - mButtonConnectionBitmap.getHeight() * 0.5);

        Log.e("debug", "~++++++++++++~~~~~~~~+++++++~~~~~~~~~~~~~~~~left = "
                + left + "    top = " + top);

        // Draws at the top-left corner that centers the bitmap on (centerX, centerY): a 100x80
        // bitmap around (200, 150) lands at (150, 110). Only this bitmap is drawn here; the
        // cropped drawables built by the runnables are not drawn in onDraw.
        canvas.drawBitmap(
                mButtonConnectionBitmap,
                (float) (centerX - mButtonConnectionBitmap.getWidth() * 0.5),
                (float) (centerY - mButtonConnectionBitmap.getHeight() * 0.5),
                allArcPaint);
    }

    /**
     * Converts dp to pixels, rounding half away from zero: 2 dp at density 2.75 gives 5.5, plus
     * 0.5 is 6.0, so 6; for -2 dp it subtracts 0.5 instead, giving -6. The bgArcWidth field
     * initializer calls this too, which works because field initializers run after the View super
     * constructor has stored the context.
     */
    private int dipToPx(float dip) {
        float density = getContext().getResources().getDisplayMetrics().density;
        return (int) (dip * density + (dip >= 0 ? 1 : -1) * 0.5f);
    }

    /**
     * Crops a bitmap to a circle of diameter min(width, height) and installs the result as the
     * outer mButtonConnectSuccessImage.
     */
    private final class ConnectSuccessRunnable implements Runnable {

        private Bitmap mSrcBitmap = null;

        public ConnectSuccessRunnable(Bitmap srcBitmap) {
            mSrcBitmap = srcBitmap;
        }

        /**
         * A non-bitmap drawable is stored on the outer field unchanged and leaves mSrcBitmap null,
         * so run then does nothing.
         */
        public ConnectSuccessRunnable(Drawable srcDrawable) {
            if (srcDrawable instanceof BitmapDrawable) {
                mSrcBitmap = ((BitmapDrawable) srcDrawable).getBitmap();
            } else {
                mButtonConnectSuccessImage = srcDrawable;
            }
        }

        @Override
        public void run() {

            // A missing or recycled source skips all work and leaves the current drawable in
            // place.
            if (mSrcBitmap != null && !mSrcBitmap.isRecycled()) {
                // 结果图像
                Bitmap dstBitmap = null;

                // Square output sized to the shorter side: a 200x150 source gives a 150x150
                // result.
                int diameter = Math.min(mSrcBitmap.getWidth(),
                        mSrcBitmap.getHeight());

                dstBitmap = Bitmap.createBitmap(diameter, diameter,
                        Bitmap.Config.ARGB_8888);
                // 绘图工具
                Paint paint = new Paint();
                // SRC_IN keeps source pixels only where the destination already has content, so
                // drawing the circle first and the bitmap second leaves the image clipped to the
                // circle.
                Xfermode xFerMode = new PorterDuffXfermode(
                        PorterDuff.Mode.SRC_IN);

                paint.setStyle(Paint.Style.FILL);
                paint.setColor(0xFFFFFFFF); // 实际可以任意颜色
                paint.setAntiAlias(true);
                paint.setDither(true);

                // 画圆形背景
                float srcWidth = dstBitmap.getWidth();
                float srcHeight = dstBitmap.getHeight();

                Log.e("debug", "bmpWidth = " + srcWidth + "   bmpHeight = "
                        + srcHeight);

                float cx = (float) (srcWidth * 0.5);
                float cy = (float) (srcHeight * 0.5);
                float radius = Math.min(srcWidth, srcHeight) * 0.5f;
                Canvas mCanvas = new Canvas(dstBitmap);
                paint.setXfermode(null);
                mCanvas.drawCircle(cx, cy, radius, paint);

                // 画原图像
                paint.setXfermode(xFerMode);
                // Drawn at the origin rather than centered, so for a 200x150 source the circle
                // keeps the left 150 columns.
                mCanvas.drawBitmap(mSrcBitmap, 0f, 0f, paint);

                synchronized (mButtonConnectSuccessImage) {
                    mButtonConnectSuccessImage = new BitmapDrawable(dstBitmap);
                    // A new BitmapDrawable starts with empty bounds, so they are set here from 71%
                    // of the uncropped rotate bitmap, e.g. 200x200 gives 142x142.
                    mButtonConnectSuccessImage
                            .setBounds(
                                    0,
                                    0,
                                    (int) (mRotateBitmap.getWidth() * 0.71),
                                    (int) (mRotateBitmap.getHeight() * 0.71));

                    mButtonConnectSuccessImage
                            .setState(RotateArcTestView.ENABLED_STATE_SET);
                    // postInvalidate rather than invalidate because this runs on the executor
                    // thread, not the UI thread.
                    postInvalidate();
                }

            }

        }

    }

    /**
     * Same circle crop as ConnectSuccessRunnable, applied to the rotate bitmap and installed as
     * mRotateImage.
     */
    private final class RotateClipRunnable implements Runnable {

        private Bitmap mSrcBitmap = null;

        public RotateClipRunnable(Bitmap srcBitmap) {

            mSrcBitmap = srcBitmap;
        }

        public RotateClipRunnable(Drawable srcDrawable) {
            if (srcDrawable instanceof BitmapDrawable) {
                mSrcBitmap = ((BitmapDrawable) srcDrawable).getBitmap();
            } else {
                mRotateImage = srcDrawable;
            }
        }

        @Override
        public void run() {

            if (mSrcBitmap != null && !mSrcBitmap.isRecycled()) {
                // 结果图像
                Bitmap dstBitmap = null;

                int diameter = Math.min(mSrcBitmap.getWidth(),
                        mSrcBitmap.getHeight());

                dstBitmap = Bitmap.createBitmap(diameter, diameter,
                        Bitmap.Config.ARGB_8888);
                // 绘图工具
                Paint paint = new Paint();
                Xfermode xFerMode = new PorterDuffXfermode(
                        PorterDuff.Mode.SRC_IN);

                paint.setStyle(Paint.Style.FILL);
                paint.setColor(0xFFFFFFFF); // 实际可以任意颜色
                paint.setAntiAlias(true);
                paint.setDither(true);

                // 画圆形背景
                float srcWidth = dstBitmap.getWidth();
                float srcHeight = dstBitmap.getHeight();

                Log.e("debug", "bmpWidth = " + srcWidth + "   bmpHeight = "
                        + srcHeight);

                float cx = (float) (srcWidth * 0.5);
                float cy = (float) (srcHeight * 0.5);
                float radius = Math.min(srcWidth, srcHeight) * 0.5f;
                Canvas mCanvas = new Canvas(dstBitmap);
                paint.setXfermode(null);
                mCanvas.drawCircle(cx, cy, radius, paint);

                // 画原图像
                paint.setXfermode(xFerMode);
                mCanvas.drawBitmap(mSrcBitmap, 0f, 0f, paint);

                synchronized (mRotateImage) {
                    mRotateImage = new BitmapDrawable(dstBitmap);
                    // Reapplies the 95% bounds from initCofig, since the new drawable starts with
                    // empty bounds.
                    mRotateImage
                            .setBounds(
                                    0,
                                    0,
                                    (int) (mButtonConnectionBitmap.getWidth() * 0.95),
                                    (int) (mButtonConnectionBitmap.getHeight() * 0.95));
                    mRotateImage.setState(RotateArcTestView.ENABLED_STATE_SET);
                    postInvalidate();

                }

            }

        }

    }

}
