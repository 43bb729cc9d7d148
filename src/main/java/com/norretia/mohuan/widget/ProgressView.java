/*
 * Loading spinner that draws one bitmap, taken from the progressBitmap style attribute, rotated
 * about the view's centre and advanced on every frame. onDraw schedules the next frame through
 * invalidate while statu is true. stop clears the flag, so drawing halts after the current frame,
 * and start sets it and invalidates to resume.
 */
package com.norretia.mohuan.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.norretia.mohuan.R;

public class ProgressView extends View {

    private Context mContext;
    private Bitmap progeressBitmap;
    private Drawable progressImage;
    private Paint paint;
    private float centerX;
    private float centerY;

    private float rotate = 0;
    private boolean statu = true;


    public ProgressView(Context context) {
        super(context, null);
        this.mContext = context;
        initCofig(context, null);
    }

    public ProgressView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        this.mContext = context;
        initCofig(context, attrs);
    }

    public ProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        initCofig(context, attrs);
    }

    private void initCofig(Context context, AttributeSet attrs) {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        // R.style.main_progress_view supplies the defaults when the layout sets no attributes.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.Progress, 0, R.style.main_progress_view);
        // progressBitmap (the style's bitmap when no attribute sets it); the
        // drawable must be a BitmapDrawable or the cast fails.
        progressImage = typedArray.getDrawable(R.styleable.Progress_progressBitmap);
        progeressBitmap = ((BitmapDrawable) progressImage).getBitmap();
        typedArray.recycle();
    }


    @Override
    protected void onDraw(Canvas canvas) {


        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));

        int width = getWidth();
        int height = getHeight();


        centerX = (float) (width * 0.5);
        centerY = (float) (height * 0.5);

        // save and restore confine the rotation to this bitmap, so the canvas is not left rotated.
        canvas.save();


        canvas.rotate(rotate, centerX, centerY);

        // The offsets centre the bitmap: a 100×100 view with a 40×40 bitmap draws it at (30, 30).
        canvas.drawBitmap(progeressBitmap, (float) (centerX - progeressBitmap.getWidth() * 0.5), (float) (centerY - progeressBitmap.getHeight() * 0.5), paint);

        canvas.restore();

        // Steps of 28 degrees draw 0, 28, …, 336; the next value, 364, passes 359 and resets to 0,
        // so a full turn takes 13 frames.
        rotate = rotate + 28;

        if (rotate >= 359.0f) {

            rotate = 0.0f;

        }

        // keep redrawing while running to animate the rotation
        if (statu) {
            invalidate();
        }

    }


    public void stop() {
        statu = false;
    }

    public void start() {
        statu = true;
        invalidate();
    }


}
