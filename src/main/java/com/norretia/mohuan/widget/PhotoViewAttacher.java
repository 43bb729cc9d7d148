/*
 * Adds zoom to an ImageView through its image matrix: baseMatrix fits the drawable centred in the
 * padded view, which counts as scale 1, and suppMatrix holds the user's zoom and drag on top of
 * it. Touches go to a ScaleGestureDetector and a GestureDetector, whose callbacks change
 * suppMatrix and call applyMatrix. applyMatrix first shifts suppMatrix through checkBounds, then
 * shows base followed by supp. update rebuilds baseMatrix and clears suppMatrix; it runs at
 * construction, on a layout that changed size or drawable, and on a touch that finds a drawable
 * not yet fitted.
 */
package com.norretia.mohuan.widget;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

/**
 * 给 ImageView 加上缩放：双指捏合缩放（1~3 倍），双击在 1 倍与 2 倍之间切换，放大后单指拖动；
 * 单击交给 View 自己的点击监听。图片按 fitCenter 放进 View，作为 1 倍。
 */
public class PhotoViewAttacher implements View.OnTouchListener, ViewTreeObserver.OnGlobalLayoutListener {

    /**
     * Bounds for suppMatrix's scale, so 1 is the fitted size and 3 is three times it.
     */
    private static final float MIN_SCALE = 1f;
    private static final float MID_SCALE = 2f;
    private static final float MAX_SCALE = 3f;

    private final ImageView imageView;
    private final Matrix baseMatrix = new Matrix();
    private final Matrix suppMatrix = new Matrix();
    private final Matrix drawMatrix = new Matrix();
    /**
     * Scratch array that getScale fills from suppMatrix on each call.
     */
    private final float[] matrixValues = new float[9];
    private final ScaleGestureDetector scaleGestureDetector;
    private final GestureDetector gestureDetector;
    /**
     * Size seen by the last onGlobalLayout that refitted; starting at 0, the first layout with a
     * real size refits.
     */
    private int lastWidth, lastHeight;
    private Drawable lastDrawable;     //上次适配的图片

    public PhotoViewAttacher(ImageView imageView) {
        this.imageView = imageView;
        imageView.setOnTouchListener(this);
        imageView.setScaleType(ImageView.ScaleType.MATRIX);
        imageView.getViewTreeObserver().addOnGlobalLayoutListener(this);
        scaleGestureDetector = new ScaleGestureDetector(imageView.getContext(),
                new ScaleGestureDetector.SimpleOnScaleGestureListener() {
                    @Override
                    public boolean onScale(ScaleGestureDetector detector) {
                        float scale = getScale();
                        float factor = detector.getScaleFactor();
                        // Clamps the factor so the product stays within 1..3; at scale 2.5 a
                        // factor of 1.5 becomes 3 / 2.5 = 1.2.
                        if (scale * factor > MAX_SCALE) factor = MAX_SCALE / scale;
                        if (scale * factor < MIN_SCALE) factor = MIN_SCALE / scale;
                        suppMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                        applyMatrix();
                        return true;
                    }
                });
        gestureDetector = new GestureDetector(imageView.getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // Fires only once the double-tap wait has passed, so a double tap never also
                // clicks; performClick runs the view's OnClickListener.
                return PhotoViewAttacher.this.imageView.performClick();
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // Below 2 zooms to 2, at or above 2 goes back to 1, both about the tap point; from
                // 2.5 a double tap returns to 1.
                if (getScale() < MID_SCALE) {
                    setScale(MID_SCALE, e.getX(), e.getY());
                } else {
                    setScale(MIN_SCALE, e.getX(), e.getY());
                }
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // During a pinch, drags are ignored so only the scale gesture moves the picture.
                if (scaleGestureDetector.isInProgress()) return false;
                // distanceX and distanceY are old minus new finger position, so negating them
                // makes the picture follow the finger.
                suppMatrix.postTranslate(-distanceX, -distanceY);
                applyMatrix();
                return true;
            }
        });
        update();
    }

    /**
     * Only scales and translations are put into suppMatrix, so its x scale is the zoom relative to
     * the fitted size; baseMatrix is not counted.
     */
    public float getScale() {
        suppMatrix.getValues(matrixValues);
        return matrixValues[Matrix.MSCALE_X];
    }

    public void setScale(float scale, float focusX, float focusY) {
        // Target over current: going from 1.25 to 2 gives a factor of 1.6.
        float factor = scale / getScale();
        suppMatrix.postScale(factor, factor, focusX, focusY);
        applyMatrix();
    }

    /**
     * Fits the current drawable into the view again and resets the zoom.
     */
    public void update() {
        Drawable d = imageView.getDrawable();
        lastDrawable = d;
        // Padding is taken off so the fit uses only the content area.
        int viewWidth = imageView.getWidth() - imageView.getPaddingLeft() - imageView.getPaddingRight();
        int viewHeight = imageView.getHeight() - imageView.getPaddingTop() - imageView.getPaddingBottom();
        baseMatrix.reset();
        suppMatrix.reset();
        // With no drawable, a view not yet laid out, or a drawable without an intrinsic size,
        // baseMatrix stays identity and the picture is drawn at its own size.
        if (d != null && viewWidth > 0 && viewHeight > 0 && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0) {
            RectF src = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
            RectF dst = new RectF(0, 0, viewWidth, viewHeight);
            baseMatrix.setRectToRect(src, dst, Matrix.ScaleToFit.CENTER);
        }
        applyMatrix();
    }

    /**
     * Keeps the picture on screen: centred while smaller than the view, edges not pulled inside
     * while larger.
     */
    private void checkBounds() {
        Drawable d = imageView.getDrawable();
        if (d == null) return;
        // Builds the full matrix to find where the picture's edges land in view coordinates.
        drawMatrix.set(baseMatrix);
        drawMatrix.postConcat(suppMatrix);
        RectF rect = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        drawMatrix.mapRect(rect);
        // The whole view size is used here, padding included, unlike in update.
        float viewWidth = imageView.getWidth();
        float viewHeight = imageView.getHeight();
        float dx = 0, dy = 0;
        // Not wider than the view: centre it, e.g. view 1080, picture 800 wide at left 50 gives dx
        // = 140 - 50 = 90. Wider: close any gap at the left or right edge.
        if (rect.width() <= viewWidth) {
            dx = (viewWidth - rect.width()) / 2 - rect.left;
        } else if (rect.left > 0) {
            dx = -rect.left;
        } else if (rect.right < viewWidth) {
            dx = viewWidth - rect.right;
        }
        if (rect.height() <= viewHeight) {
            dy = (viewHeight - rect.height()) / 2 - rect.top;
        } else if (rect.top > 0) {
            dy = -rect.top;
        } else if (rect.bottom < viewHeight) {
            dy = viewHeight - rect.bottom;
        }
        // Only suppMatrix is moved, so the fit that update put in baseMatrix is kept.
        suppMatrix.postTranslate(dx, dy);
    }

    private void applyMatrix() {
        // Bounds are corrected before the matrix that gets shown is built.
        checkBounds();
        drawMatrix.set(baseMatrix);
        drawMatrix.postConcat(suppMatrix);
        imageView.setImageMatrix(drawMatrix);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // With no drawable the touch is not consumed, so the view handles it as usual.
        if (imageView.getDrawable() == null) return false;
        // A drawable changed since the last fit is refitted, resetting the zoom, before this
        // gesture is applied.
        if (imageView.getDrawable() != lastDrawable) {
            update();
        }
        // Both detectors see every event, which is why onScroll asks the scale detector whether a
        // pinch is running.
        scaleGestureDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        // Always consumes the touch, so a click on the view is reached only through performClick.
        return true;
    }

    @Override
    public void onGlobalLayout() {
        // Refits only on a change, since layout passes come often and update resets the zoom.
        if (imageView.getWidth() != lastWidth || imageView.getHeight() != lastHeight
                || imageView.getDrawable() != lastDrawable) {
            lastWidth = imageView.getWidth();
            lastHeight = imageView.getHeight();
            update();
        }
    }
}
