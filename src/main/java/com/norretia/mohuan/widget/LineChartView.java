/*
 * Draws a scrollable line chart. Evenly spaced grid lines run between a top margin of one text
 * height and a bottom margin of two, with one X label under each point column and one polyline per
 * data series, with an optional bitmap on each point. Setters store data and request layout or a
 * redraw. onMeasure widens the view to fit every point, onSizeChanged recomputes the grid Y list,
 * and onDraw maps each value onto that list. The list is refilled in place, so a holder of the
 * returned reference sees the current coordinates.
 */
package com.norretia.mohuan.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 折线图：countLine 条水平网格线，每个点下方一个X轴日期，每组数据一条折线（颜色按序号取），点上画一张图片。
 * 数据值 0..100 表示最底线到最顶线之间的百分比。点多时宽度随点数增长，放在 HorizontalScrollView 里滚动。
 * 网格线的Y坐标写进 getYLineLabelCoordinateList() 返回的同一个列表（LineChartYLabelView 持有它）。
 */
public class LineChartView extends View {

    private final Paint gridPaint = new Paint();
    private final Paint xLabelPaint = new Paint();
    private final Paint linePaint = new Paint();

    private int backgroundGridLineColor = Color.parseColor("#EEEEEE");
    private int xLabelTextColor = Color.parseColor("#9B9A9B");
    private int yLabelTextColor = Color.parseColor("#9B9A9B");

    /**
     * setCountLine keeps this at 2 or more.
     */
    private int countLine = 5;                                      //横向网格线数量（含顶线和底线）
    private int screenWidth;                                        //可见宽度
    private List<String> xLabelTextList = new ArrayList<>();        //X轴文字，每个点一个
    private List<List<Double>> dataList = new ArrayList<>();        //每组数据一条线
    private List<String> lineColorList = new ArrayList<>();         //每条线的颜色 "#RRGGBB"
    private Bitmap pointBitmap;                                     //点上的图片
    /**
     * Y of each grid line, top (index 0) to bottom. Filled in place, never replaced: the Y label
     * view keeps this instance.
     */
    private final List<Float> yLineLabelCoordinateList = new ArrayList<>();

    /**
     * Both are pixels, converted from 50 dp and 180 dp in init.
     */
    private int pointSpacing;       //两点之间的距离
    private int defaultHeight;

    public LineChartView(Context context) {
        super(context);
        init();
    }

    public LineChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LineChartView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        gridPaint.setAntiAlias(true);
        gridPaint.setStyle(Paint.Style.STROKE);
        gridPaint.setStrokeWidth(ViewUtil.dip2px(getContext(), 1));

        xLabelPaint.setAntiAlias(true);
        xLabelPaint.setTextSize(ViewUtil.sp2px(getContext(), 12));
        xLabelPaint.setTextAlign(Paint.Align.CENTER);

        linePaint.setAntiAlias(true);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(ViewUtil.dip2px(getContext(), 2));

        pointSpacing = ViewUtil.dip2px(getContext(), 50);
        defaultHeight = ViewUtil.dip2px(getContext(), 180);
        // Before layout the height is unknown; with height 0 every entry equals the top Y, which
        // keeps the list non-empty for getPointY.
        fillYLineCoordinates(0);
    }

    public void setLineChartViewInScreenWidth(int screenWidth) {
        // onMeasure uses this as the minimum width, so a chart with few points still fills the
        // visible area.
        this.screenWidth = screenWidth;
        requestLayout();
        invalidate();
    }

    /**
     * X轴文字（"MM-dd"），每个点一个。
     */
    public void setXLabelTextList(ArrayList<String> labels) {
        // The caller's list is kept, not copied.
        xLabelTextList = labels == null ? new ArrayList<String>() : labels;
        requestLayout();
        invalidate();
    }

    public void setDataList(List<List<Double>> dataList) {
        this.dataList = dataList == null ? new ArrayList<List<Double>>() : dataList;
        requestLayout();
        invalidate();
    }

    public void setBackgroundGridLineColor(int color) {
        backgroundGridLineColor = color;
        invalidate();
    }

    public void setXLabelTextColor(int color) {
        xLabelTextColor = color;
        invalidate();
    }

    public void setYLabelTextColor(int color) {
        // No redraw here: this view draws no Y text, and the colour is only stored for
        // getYLabelTextColor.
        yLabelTextColor = color;
    }

    public int getYLabelTextColor() {
        return yLabelTextColor;
    }

    public void setCountLine(int countLine) {
        // A minimum of 2 keeps the divisor countLine - 1 at 1 or more in fillYLineCoordinates.
        this.countLine = Math.max(2, countLine);
        fillYLineCoordinates(getHeight());
        invalidate();
    }

    public void setLineColor(List<String> colors) {
        lineColorList = colors == null ? new ArrayList<String>() : colors;
        invalidate();
    }

    public void setPointBitmap(Bitmap bitmap) {
        pointBitmap = bitmap;
        invalidate();
    }

    public List<Float> getYLineLabelCoordinateList() {
        return yLineLabelCoordinateList;
    }

    private int getPointCount() {
        // The widest of the labels and any non-null series decides the count, and so the width.
        int count = xLabelTextList.size();
        for (List<Double> values : dataList) {
            if (values != null) count = Math.max(count, values.size());
        }
        return count;
    }

    private float getFontHeight() {
        Paint.FontMetrics fm = xLabelPaint.getFontMetrics();
        return (float) Math.ceil(fm.descent - fm.ascent);
    }

    private float getTopY() {
        return getFontHeight();
    }

    private float getBottomY(int height) {
        // Two text heights stay free below the bottom grid line for the X labels.
        return height - getFontHeight() * 2;
    }

    /**
     * Rewrites the shared list in place: countLine evenly spaced Y values from the top line to the
     * bottom line.
     */
    private void fillYLineCoordinates(int height) {
        yLineLabelCoordinateList.clear();
        float top = getTopY();
        float bottom = height > 0 ? getBottomY(height) : top;
        // Example: text height 16 and height 360 give top 16 and bottom 328; with 5 lines the step
        // is 78, so the lines are at 16, 94, 172, 250 and 328.
        float step = (bottom - top) / (countLine - 1);
        for (int i = 0; i < countLine; i++) {
            yLineLabelCoordinateList.add(top + step * i);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int needed = getPaddingLeft() + getPaddingRight() + getPointCount() * pointSpacing;
        // Example: 10 points at 150 px with no padding need 1500 px, which beats a screen width of
        // 1080.
        int width = Math.max(screenWidth, needed);
        int height;
        // UNSPECIFIED takes the default height, AT_MOST the smaller of the default and the limit,
        // and EXACTLY the given size.
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            height = defaultHeight;
        } else if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST) {
            height = Math.min(defaultHeight, MeasureSpec.getSize(heightMeasureSpec));
        } else {
            height = MeasureSpec.getSize(heightMeasureSpec);
        }
        if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.EXACTLY) {
            // An exact width wins even when the points need more room.
            width = MeasureSpec.getSize(widthMeasureSpec);
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fillYLineCoordinates(h);
    }

    private float getPointX(int index) {
        // Points sit in the middle of their columns: with no padding and spacing 150, index 0 is
        // at 75 and index 2 at 375.
        return getPaddingLeft() + pointSpacing / 2f + index * pointSpacing;
    }

    private float getPointY(double value) {
        float top = yLineLabelCoordinateList.get(0);
        float bottom = yLineLabelCoordinateList.get(yLineLabelCoordinateList.size() - 1);
        // With the lines above, the value 50 maps to 328 - 312 × 0.5 = 172, the middle line;
        // values outside 0..100 fall above the top or below the bottom line.
        return (float) (bottom - (bottom - top) * value / 100d);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (yLineLabelCoordinateList.isEmpty()) return;
        //网格线
        gridPaint.setColor(backgroundGridLineColor);
        for (Float y : yLineLabelCoordinateList) {
            canvas.drawLine(0, y, getWidth(), y, gridPaint);
        }
        //X轴文字
        xLabelPaint.setColor(xLabelTextColor);
        // Baseline 1.3 text heights below the bottom line, for example 328 + 20.8 = 348.8 out of a
        // height of 360.
        float labelY = getBottomY(getHeight()) + getFontHeight() * 1.3f;
        for (int i = 0; i < xLabelTextList.size(); i++) {
            canvas.drawText(xLabelTextList.get(i), getPointX(i), labelY, xLabelPaint);
        }
        //折线和点
        for (int s = 0; s < dataList.size(); s++) {
            List<Double> values = dataList.get(s);
            if (values == null || values.isEmpty()) continue;
            // A series beyond the colour list is drawn in gray.
            int color = Color.GRAY;
            if (s < lineColorList.size()) {
                color = Color.parseColor(lineColorList.get(s));
            }
            linePaint.setColor(color);
            // Each series gets a fresh path that starts with moveTo, so separate series are not
            // joined.
            Path path = new Path();
            for (int i = 0; i < values.size(); i++) {
                float x = getPointX(i);
                float y = getPointY(values.get(i));
                if (i == 0) {
                    path.moveTo(x, y);
                } else {
                    path.lineTo(x, y);
                }
            }
            canvas.drawPath(path, linePaint);
            if (pointBitmap != null) {
                for (int i = 0; i < values.size(); i++) {
                    // The bitmap is centred on the point, drawn after the line so it stays on top.
                    canvas.drawBitmap(pointBitmap, getPointX(i) - pointBitmap.getWidth() / 2f,
                            getPointY(values.get(i)) - pointBitmap.getHeight() / 2f, null);
                }
            }
        }
    }
}
