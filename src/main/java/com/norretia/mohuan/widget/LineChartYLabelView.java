/*
 * Draws the Y axis beside a line chart: a vertical bar and right-aligned number labels placed at Y
 * coordinates taken from a LineChartView. setLineChartView must be called before the first draw,
 * because draw reads the first and last entries of the coordinate list, which starts empty. Labels
 * count down from topCount by 10 per coordinate index, and only even indices are drawn. The width
 * comes from the text bounds of a sample label. The height has a preferred value of zero, so the
 * view only gets height when the parent gives an exact size.
 */
package com.norretia.mohuan.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.sellevan.library.util.ViewUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 折线图的Y轴，用来显示Y轴刻度文字和Y轴竖线
 */
public class LineChartYLabelView extends View {

	private Paint yDataTextPaint = new Paint();	//Y刻度文字的画笔
	private Paint linePaint = new Paint();	//Y线的画笔
	private final int BOTTOM_TEXT_COLOR = Color.parseColor("#9B9A9B");
	private int BACKGROUND_LINE_COLOR=Color.parseColor("#EEEEEE");
	private int mViewWidth;	//本view的宽度
	private int mViewHeight;	//本view的高度

	private List<Float> yLineCoordinateList = new ArrayList<>();	//Y轴刻度的Y坐标list
	private float topLineLength;	//最顶上那个线的长度
	/**
	 * Only its text bounds are used. They set the view's preferred width and the right edge of
	 * every label.
	 */
	private String yLineLabelMaxLengthStr = "999";	//Y轴刻度上显示最大长度的str，此str的宽度用于计算本view的宽度
	/**
	 * The value shown at index 0. Index i shows topCount - i*10, so topCount 100 gives labels 100,
	 * 80 and 60 at indices 0, 2 and 4.
	 */
	private int topCount=0;//最上面的那个值

	public LineChartYLabelView(Context context) {
		super(context);
		init();
	}

	public LineChartYLabelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public LineChartYLabelView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	/**
	 * 进行相关初始化;
	 */
	private void init() {
		yDataTextPaint.setAntiAlias(true);
		yDataTextPaint.setTextSize(ViewUtil.sp2px(getContext(), 12));	//Y刻度线的字体大小
		yDataTextPaint.setTextAlign(Paint.Align.RIGHT);
		yDataTextPaint.setStyle(Paint.Style.FILL);
		yDataTextPaint.setColor(BOTTOM_TEXT_COLOR);

		topLineLength = ViewUtil.dip2px(getContext(), 12);

		linePaint.setAntiAlias(true);
		linePaint.setTextSize(ViewUtil.sp2px(getContext(), 12));
		linePaint.setTextAlign(Paint.Align.RIGHT);
		linePaint.setStyle(Paint.Style.FILL);
		linePaint.setColor(BACKGROUND_LINE_COLOR);
		linePaint.setStrokeWidth(ViewUtil.dip2px(getContext(), 4));//Y轴线的宽度

	}

	/**
	 * Both paints take the chart's label colour, so the bar and the text match. postInvalidate
	 * lets this be called from a non-UI thread.
	 */
	public void setLineChartView(LineChartView lineChartView) {
		yLineCoordinateList = lineChartView.getYLineLabelCoordinateList();
		yDataTextPaint.setColor(lineChartView.getYLabelTextColor());
		linePaint.setColor(lineChartView.getYLabelTextColor());
		postInvalidate();
	}


	@Override
	public void draw(Canvas canvas) {
		super.draw(canvas);
		//画Y轴竖线，从第一个刻度到最后一个刻度
		canvas.drawLine(mViewWidth,
				yLineCoordinateList.get(0) + getFontHeight(yDataTextPaint) / 3 - ViewUtil.dip2px(getContext(), 6),
				mViewWidth,
				yLineCoordinateList.get(yLineCoordinateList.size() - 1) + getFontHeight(yDataTextPaint) / 3 - ViewUtil.dip2px(getContext(), 4),
				linePaint);
		//从上向下"绘制"文字，每隔一个刻度画一个
		for (int i = 0; i < yLineCoordinateList.size(); i++) {
			// Only even indices get a label, so adjacent visible labels differ by 20.
			if (i % 2 == 0) {
				// The paint is right-aligned, so x is the right edge of the text, 10 pixels inside
				// the label width. Adding a third of the font height to the tick's y moves the
				// baseline down so the text sits roughly centred on the tick.
				canvas.drawText(topCount-(i*10) + "",
						getYLineDataLabelWith() - 10,
						yLineCoordinateList.get(i) + getFontHeight(yDataTextPaint)
								/ 3, yDataTextPaint);
			}
		}
	}

	/**
	 * 计算text在屏幕上的高度
	 */
	public float getFontHeight(Paint paint) {
		Paint.FontMetrics fm = paint.getFontMetrics();
		// Ascent is negative, so descent - ascent is the full line height, rounded up. For
		// example, ascent -28.2 and descent 7.4 give 36.
		return (float) Math.ceil(fm.descent - fm.ascent);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		// draw uses this stored width as the x of the vertical bar, which puts the bar on the
		// view's right edge.
		mViewWidth = measureWidth(widthMeasureSpec);
		mViewHeight = measureHeight(heightMeasureSpec);
		//MUST CALL THIS
		setMeasuredDimension(mViewWidth, mViewHeight);
	}

	private int measureWidth(int measureSpec) {
		int preferred = getYLineDataLabelWith();
		return getMeasurement(measureSpec, preferred);
	}

	/**
	 * 获取Y轴刻度文字的宽度
	 */
	private int getYLineDataLabelWith() {
		int preferred;
		Rect r = new Rect();
		yDataTextPaint.getTextBounds(yLineLabelMaxLengthStr, 0, yLineLabelMaxLengthStr.length(), r);
		// The 10 pixels of padding match the 10 that draw subtracts, so labels end 10 pixels
		// inside this width.
		preferred = r.width() + 10;
		return preferred;

	}

	private int measureHeight(int measureSpec) {
		// With a preference of zero, AT_MOST and UNSPECIFIED both give a height of 0.
		int preferred = 0;
		return getMeasurement(measureSpec, preferred);
	}

	/**
	 * EXACTLY takes the spec size, AT_MOST caps the preferred size at the spec size, and any other
	 * mode takes the preferred size. For example, preferred 40 under AT_MOST 30 gives 30.
	 */
	private int getMeasurement(int measureSpec, int preferred) {
		int specSize = MeasureSpec.getSize(measureSpec);
		int measurement;

		switch (MeasureSpec.getMode(measureSpec)) {
			case MeasureSpec.EXACTLY:
				measurement = specSize;
				break;
			case MeasureSpec.AT_MOST:
				measurement = Math.min(preferred, specSize);
				break;
			default:
				measurement = preferred;
				break;
		}

		return measurement;
	}

	/**
	 * Takes effect on the next draw. Nothing here invalidates the view.
	 */
	public void setTopCount(int topCount) {
		this.topCount = topCount;
	}
}
