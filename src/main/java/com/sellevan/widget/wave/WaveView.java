package com.sellevan.widget.wave;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * 圆形水位图：圆内的水面高度为 progress%（0~100），水面是一条缓慢移动的正弦波。
 */
public class WaveView extends View {

    private final Paint circlePaint = new Paint();
    private final Paint wavePaint = new Paint();
    private final Path wavePath = new Path();
    private final Path clipPath = new Path();
    private int progress;
    private float phase;

    public WaveView(Context context) {
        super(context);
        init();
    }

    public WaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public WaveView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        circlePaint.setAntiAlias(true);
        circlePaint.setStyle(Paint.Style.STROKE);
        circlePaint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
        circlePaint.setColor(Color.parseColor("#41dbf6"));
        wavePaint.setAntiAlias(true);
        wavePaint.setColor(Color.parseColor("#8841dbf6"));
        setClickable(true);
    }

    /**
     * Water level in percent, kept within 0..100.
     */
    public void setProgress(int progress) {
        this.progress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int w = getWidth();
        int h = getHeight();
        float radius = Math.min(w, h) / 2f - circlePaint.getStrokeWidth();
        float cx = w / 2f;
        float cy = h / 2f;
        clipPath.reset();
        clipPath.addCircle(cx, cy, radius, Path.Direction.CW);
        canvas.save();
        canvas.clipPath(clipPath);
        float level = cy + radius - 2 * radius * progress / 100f;
        float amplitude = radius / 12f;
        wavePath.reset();
        wavePath.moveTo(0, h);
        for (int x = 0; x <= w; x += 4) {
            float y = (float) (level + amplitude * Math.sin(2 * Math.PI * x / w + phase));
            wavePath.lineTo(x, y);
        }
        wavePath.lineTo(w, h);
        wavePath.close();
        canvas.drawPath(wavePath, wavePaint);
        canvas.restore();
        canvas.drawCircle(cx, cy, radius, circlePaint);
        if (getWindowVisibility() == VISIBLE) {
            phase += 0.15f;
            postInvalidateDelayed(50);
        }
    }
}
