/*
 * Draws a round control with a centre button, an upper arc with tick marks and a progress arc, and
 * two side buttons labelled with text; taps on the buttons go to an OnTouchListener. The
 * constructor reads all images from styled attributes. It then queues background tasks on a
 * single-thread executor that mask two of the images into circles, swap in new drawables and post
 * a redraw. onDraw calls invalidate at its end, so it redraws every frame; each frame advances the
 * tap ripples and, while startStatu is true, the rotation angles. startStatuFlag picks the centre
 * content: 0 shows a label, 1 shows the connect-success image with a label, and any other value
 * shows the spinning image plus a progress arc with a marker bitmap.
 */
package com.norretia.mohuan.widget;

import android.animation.ValueAnimator;
import android.animation.ValueAnimator.AnimatorUpdateListener;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.Cap;
import android.graphics.Paint.Style;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.norretia.mohuan.R;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class RotateArcView extends View {
	private Context mContext;
	private Paint degreePaint;// 刻度尺画笔
	private Paint allArcPaint;// 整个弧的画笔

	private Paint progressPaint;// 当前进度的画笔
	private Paint degreeArcPaint;// 刻度线外面的圆弧
	private Paint currentDegreeArcPaint;// 实时显示的圆弧
	private Paint textPaint;// 写字画笔
	private float centerX;// 圆心X坐标
	private float centerY;// 圆心Y坐标
	private RectF bgRect;// 绘制圆的矩形区域
	// 表盘的颜色
	private String bgArcColor = "#ffc9d6";
	private Paint rotatePaint;
	/**
	 * These dipToPx initialisers can call getContext() because Java runs field initialisers after
	 * the View super constructor has stored the context.
	 */
	private float progressWidth = dipToPx(10);// Dip宽度(默认10个dp)
	private float textSize = dipToPx(60);// 字体大小
	private float hintSize = dipToPx(15);// 提示字体大小
	private float curSpeedSize = dipToPx(13);// 当前速度字体
	private String hintColor = "#676767";// 提示字体颜色
	private String longDegreeColor = "#ffc9d6";// 长刻度颜色
	private String shortDegreeColor = "#111111";// 短刻度颜色
	private float longdegree = dipToPx(13);// 长刻度距离
	private float shortdegree = dipToPx(5);// 短刻度长度
	private float bgArcWidth = dipToPx(2);// 背景弧的宽度
	private int aniSpeed = 1000;
	/**
	 * Start of the progress arc in drawStartBitmpa; Android measures arc angles clockwise from 3
	 * o'clock, so 270 is 12 o'clock.
	 */
	private float startAngle = 270;// 0时圆弧角度--起始角度
	/**
	 * initCofig replaces this with the attribute value, default 270. setMaxValues divides it by
	 * maxValues to get degreesPerValue.
	 */
	private float sweepAngle = 180;// 最大角度
	private float maxValues = 60;// 仪表盘的最大值
	private float curValues = 0;// 仪表盘的当前值
	/**
	 * Written by the value animator on each update; setCurrentValues starts the next animation
	 * from this value.
	 */
	private float currentAngle = 0;// 当前画多少角度
	private float lastAngle;// 上一次的角度
	private String hintString = "Km/h";
	private boolean isShowCurrentSpeed = true;
	private final int DEGREE_PROGRESS_DISTANCE = dipToPx(1);// 刻度和进度弧间的距离
	// 圆弧颜色数组
	private int[] colors = new int[] { Color.GREEN, Color.YELLOW, Color.RED,
			Color.RED };
	private boolean isNeedDial = true;// 是否需要刻度线
	private float degreesPerValue;// 每个value需要多少度
	private Paint btnPaint;
	/**
	 * 0 and 1 select a label-only or a success-image centre. Any other value selects the spinning
	 * view, and then onMeasure stops recomputing and taps on the centre are ignored.
	 */
	private int startStatuFlag = 0;
	private Paint subPaint, addPaint;
	private boolean hasCaculate = false;
	/**
	 * Read from an attribute; it sets how far the left button sits from the centre (0.6 of this
	 * value plus one button width).
	 */
	private float rotateRadio = 0;
	private float subTop = 0, subLeft = 0;
	/**
	 * Upper limits for the ripple radii. onMeasure sets startRotateRadius, and onDraw resets
	 * addORsubRadius to one button width on every frame.
	 */
	private float addTop = 0, addLeft = 0, addORsubRadius = 100,startRotateRadius = 100;
	/**
	 * Current ripple radii; each restarts at half the button width when its ripple ends.
	 */
	private float currentAddClickRadius = 0, currentSubClickRadius = 0,currentRotateClickRadius = 0;
	/**
	 * Set by onTouchEvent on a tap and cleared by onDraw once that ripple reaches its limit.
	 */
	private boolean addClickStatu = false, subClickStatu = false,startRotateClickStatu = false;
	/**
	 * Ripple alphas; each drops by 40 per frame and goes back to 240 once it reaches 0 or less and
	 * the ripple has ended.
	 */
	private int addAlpha = 240, subAlpha = 240,startAlpha = 240;
	private int diameter = 100;
	private Drawable mAvatarImage = null;
	private Bitmap mSrcBitmap = null;
	/**
	 * volatile because background tasks replace this reference and onDraw reads it on the UI
	 * thread.
	 */
	private volatile Drawable mRotateImage = null;
	private Bitmap mRotateBitmap = null;
	private Drawable mButtonImage = null;
	private Bitmap mButtomBitmap = null;
	private Drawable mButtonConnecttionImage = null;
	private Bitmap mButtonConnectionBitmap = null;
	private volatile Drawable mButtonConnectSuccessImage = null;
	private Bitmap mButtonConnectSuccessBitmap = null;
	private ValueAnimator progressAnimator;
	/**
	 * mRotate is both the sweep of the start-state arc and the rotation of its marker bitmap.
	 * mBitRotate spins the rotate image by 2 degrees per frame.
	 */
	private float mRotate = 50, mBitRotate = 0, radius = 0;
	private int alpha = 240;
	private boolean startStatu = false;
	/**
	 * Sweep of the thin arc drawn from 189 degrees; only setmCurrentProgress changes it.
	 */
	private float mCurrentProgress = 0;
	/**
	 * One worker thread runs the clipping tasks in the order they were submitted, so the image
	 * queued last is the one that ends up displayed.
	 */
	private ExecutorService mAvatarClipExceutor = Executors
			.newSingleThreadExecutor();

	/**
	 * Each constructor loads the bitmaps that onMeasure and onDraw read; without attributes they
	 * come from the main_rotate_arc_view style.
	 */
	public RotateArcView(Context context) {
		super(context, null);
		this.mContext = context;
		initCofig(context, null);
		initView();
	}

	public RotateArcView(Context context, AttributeSet attrs) {
		super(context, attrs, 0);
		this.mContext = context;
		initCofig(context, attrs);
		initView();
	}

	public RotateArcView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.mContext = context;
		initCofig(context, attrs);
		initView();
	}

	/**
	 * 得到设置属性
	 */
	private void initCofig(Context context, AttributeSet attrs) {
		// The five image attributes are cast to BitmapDrawable, so each must be set to a bitmap
		// drawable or this throws.
		TypedArray ta = context.obtainStyledAttributes(attrs,
				R.styleable.ArcProgressBar, 0, R.style.main_rotate_arc_view);
		int defaultBorderColor = ta.getColor(R.styleable.ArcProgressBar_arcBorderColor, Color.GREEN);
		int progressColor = ta.getColor(R.styleable.ArcProgressBar_arcProgressColor, defaultBorderColor);
		int textColor = ta.getColor(R.styleable.ArcProgressBar_arcTextColor, defaultBorderColor);
		this.colors = new int[] { defaultBorderColor, progressColor, textColor,
				textColor };
		// Read before setMaxValues below, because degreesPerValue depends on it.
		this.sweepAngle = ta.getInteger(R.styleable.ArcProgressBar_arcSweepAngle, 270);
		this.bgArcWidth = ta.getDimension(R.styleable.ArcProgressBar_arcBgWidth, dipToPx(2));
		rotateRadio = ta.getDimension(R.styleable.ArcProgressBar_arcRotateRadio, dipToPx(100));
		this.progressWidth = ta.getDimension(R.styleable.ArcProgressBar_arcProgressWidth, dipToPx(10));
		this.isNeedDial = ta.getBoolean(R.styleable.ArcProgressBar_arcIsNeedDial, true);
		this.hintString = ta.getString(R.styleable.ArcProgressBar_arcHint);
		this.curValues = ta.getFloat(R.styleable.ArcProgressBar_arcCurrentValue, 0);
		this.maxValues = ta.getFloat(R.styleable.ArcProgressBar_arcMaxValue, 60);
		// Defaults to three fifths of the screen width in pixels, e.g. 1080 gives 648.
		this.diameter = ta.getInteger(R.styleable.ArcProgressBar_arcDiameter, getScreenWidth() * 3 / 5);
		mAvatarImage = ta.getDrawable(R.styleable.ArcProgressBar_arcAvatarImage);
		mSrcBitmap = ((BitmapDrawable) mAvatarImage).getBitmap();

		mRotateImage = ta.getDrawable(R.styleable.ArcProgressBar_arcRotateImage);
		mRotateBitmap = ((BitmapDrawable) mRotateImage).getBitmap();
		mButtonImage = ta.getDrawable(R.styleable.ArcProgressBar_arcButtonImage);
		mButtomBitmap = ((BitmapDrawable) mButtonImage).getBitmap();

		mButtonConnecttionImage = ta.getDrawable(R.styleable.ArcProgressBar_arcConnectionImage);
		mButtonConnectionBitmap = ((BitmapDrawable) mButtonConnecttionImage)
				.getBitmap();

		mButtonConnectSuccessImage = ta.getDrawable(R.styleable.ArcProgressBar_arcConnectSuccessImage);
		mButtonConnectSuccessBitmap = ((BitmapDrawable) mButtonConnectSuccessImage)
				.getBitmap();
		// These bounds size the drawables until the background tasks replace them: 55% and 95% of
		// the connection bitmap's width and height.
		mButtonConnectSuccessImage.setBounds(0, 0,
				(int) (mButtonConnectionBitmap.getWidth() * 0.55),
				(int) (mButtonConnectionBitmap.getHeight() * 0.55));
		mRotateImage.setBounds(0, 0,
				(int) (mButtonConnectionBitmap.getWidth() * 0.95),
				(int) (mButtonConnectionBitmap.getHeight() * 0.95));
		// The drawable passed here is a BitmapDrawable (the cast above succeeded), so the task
		// masks its bitmap.
		mAvatarClipExceutor.submit(new ConnectSuccessRunnable(
				mButtonConnectSuccessImage));
		mAvatarClipExceutor.submit(new RotateClipRunnable(mRotateBitmap));

		setCurrentValues(curValues);
		// Derives degreesPerValue from sweepAngle, e.g. 270 / 60 = 4.5 degrees per unit of value.
		setMaxValues(maxValues);
		// Recycled only after every attribute has been read; reading from it after recycle would
		// fail.
		ta.recycle();

	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		// When startStatuFlag is 2 the earlier centre and radii are kept, so a new layout pass
		// does not reset the start-state drawing or the centre ripple.
		if (startStatuFlag != 2) {
			hasCaculate = true;
			int width = getMeasuredWidth();
			int height = getMeasuredHeight();
			centerX = (float) (width * 0.5);
			centerY = (float) (height * 0.5);
			// The centre ripple ends at 0.8 of the connection bitmap width; a 200 px bitmap gives
			// 100 + 60 = 160.
			startRotateRadius = (float) (mButtonConnectionBitmap.getWidth() / 2 + mButtonConnectionBitmap.getWidth() * 0.3);
			currentRotateClickRadius = mButtonConnectionBitmap.getWidth() / 2;
			currentAddClickRadius = mButtomBitmap.getWidth() / 2;
			currentSubClickRadius = mButtomBitmap.getWidth() / 2;
		}
	}

	private void initView() {
		bgRect = new RectF();
		// These initial bounds are only a starting value; onDraw sets bgRect again from the
		// connection bitmap before each arc.
		bgRect.top =  longdegree + progressWidth / 2 + DEGREE_PROGRESS_DISTANCE;
		bgRect.left =  longdegree + progressWidth / 2 + DEGREE_PROGRESS_DISTANCE;
		bgRect.right = diameter + longdegree + progressWidth / 2
				+ DEGREE_PROGRESS_DISTANCE;
		bgRect.bottom = diameter + longdegree + progressWidth / 2
				+ DEGREE_PROGRESS_DISTANCE;

		degreePaint = new Paint();
		degreePaint.setColor(Color.parseColor(longDegreeColor));
		// This width is replaced by 2 dp in onDraw before any tick is drawn.
		degreePaint.setStrokeWidth(290);
		allArcPaint = new Paint();
		allArcPaint.setAntiAlias(true);// 设置画笔为抗锯齿
		allArcPaint.setStyle(Style.FILL);// 设置画笔样式
		allArcPaint.setStrokeWidth(bgArcWidth);
		allArcPaint.setColor(Color.parseColor(bgArcColor));
		allArcPaint.setStrokeCap(Cap.SQUARE);// 定义线段端点形状为方头
		rotatePaint = new Paint();
		rotatePaint.setAntiAlias(true);// 设置画笔为抗锯齿
		rotatePaint.setStyle(Style.FILL);// 设置画笔样式
		rotatePaint.setStrokeWidth(bgArcWidth);
		rotatePaint.setColor(0xffffffff);
		rotatePaint.setDither(true);// 防抖动
		degreeArcPaint = new Paint();
		degreeArcPaint.setAntiAlias(true);// 设置画笔为抗锯齿
		degreeArcPaint.setStyle(Style.STROKE);// 设置画笔样式
		degreeArcPaint.setStrokeWidth(bgArcWidth);
		degreeArcPaint.setColor(Color.parseColor(longDegreeColor));
		degreeArcPaint.setStrokeCap(Cap.SQUARE);// 定义线段端点形状为方头
		currentDegreeArcPaint = new Paint();
		currentDegreeArcPaint.setAntiAlias(true);// 设置画笔为抗锯齿
		currentDegreeArcPaint.setStyle(Style.STROKE);// 设置画笔样式
		currentDegreeArcPaint.setStrokeWidth(bgArcWidth);
		currentDegreeArcPaint.setColor(Color.parseColor("#b10831"));
		currentDegreeArcPaint.setStrokeCap(Cap.SQUARE);// 定义线段端点形状为方头
		progressPaint = new Paint();
		progressPaint.setAntiAlias(true);// 设置画笔为抗锯齿
		progressPaint.setStyle(Style.STROKE);// 设置空心
		progressPaint.setStrokeCap(Cap.SQUARE);// 定义线段端点形状为方头
		progressPaint.setStrokeWidth(progressWidth);// 线宽
		progressPaint.setColor(Color.parseColor("#b10831"));
		textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		textPaint.setTextSize(curSpeedSize);// 设置字体大小
		textPaint.setColor(Color.parseColor("#21a6c6"));// 颜色
		textPaint.setTextAlign(Align.CENTER);// 居中显示
		btnPaint = new Paint();
		subPaint = new Paint();
		subPaint.setColor(0xffffffff);
		subPaint.setAntiAlias(true);
		addPaint = new Paint();
		addPaint.setColor(0xffffffff);
		addPaint.setAntiAlias(true);
		// A copy of subPaint (white, anti-aliased) so the centre ripple's alpha changes do not
		// affect the left button.
		startPaint = new Paint(subPaint);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Turns on anti-aliasing and bitmap filtering for every draw on this canvas.
		canvas.setDrawFilter(new PaintFlagsDrawFilter(0,
				Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
		bgRect.left = (float) (centerX - mButtonConnectionBitmap.getWidth() * 0.5);
		bgRect.top = (float) (centerY - mButtonConnectionBitmap.getHeight() * 0.5);
		bgRect.right = (float) (centerX + mButtonConnectionBitmap.getWidth() * 0.5);
		bgRect.bottom = (float) (centerY + mButtonConnectionBitmap.getHeight() * 0.5);

		// Ripple for a centre tap: a white circle growing from half to 0.8 of the bitmap width. It
		// is drawn before the bitmap, so the bitmap covers its inner part.
		if (startRotateClickStatu) {
			canvas.save();
			startPaint.setAlpha(startAlpha);
			canvas.drawCircle(centerX, centerY, currentRotateClickRadius,
					startPaint);
			Log.e("debug", ">>>>>>>>>>>>>>>> startAlpha = " + startAlpha+"    currentRotateClickRadius = "+currentRotateClickRadius+"        startRotateRadius = "+startRotateRadius);
			canvas.restore();
			// Step is one sixth of the growth, 0.05 of the width per frame, so the ripple ends
			// after about six frames.
			float temp = (startRotateRadius - mButtonConnectionBitmap.getWidth() / 2) / 6;
			currentRotateClickRadius += temp;
			if (currentRotateClickRadius >= startRotateRadius) {
				currentRotateClickRadius = mButtonConnectionBitmap.getWidth() / 2;
				startRotateClickStatu = false;
			}
			// Alpha runs 240, 200 … 40 over those frames and is restored to 240 once the ripple
			// has ended.
			startAlpha -= 40;
			if (startAlpha <= 0 && !startRotateClickStatu) {
				startAlpha = 240;
			}
		}
		canvas.drawBitmap(mButtonConnectionBitmap, (float) (centerX - mButtonConnectionBitmap.getWidth() * 0.5), (float) (centerY - mButtonConnectionBitmap.getHeight() * 0.5), allArcPaint);
		drawStartStatu(canvas);

		// The outer ring has a radius of 0.8 of the connection bitmap's size; the arc from 191°
		// sweeping 159° (to 350°) covers the upper half.
		bgRect.left = (float) (centerX - mButtonConnectionBitmap.getWidth() * 0.8);
		bgRect.top = (float) (centerY - mButtonConnectionBitmap.getHeight() * 0.8);
		bgRect.right = (float) (centerX + mButtonConnectionBitmap.getWidth() * 0.8);
		bgRect.bottom = (float) (centerY + mButtonConnectionBitmap.getHeight() * 0.8);
		canvas.drawArc(bgRect, 191, 159, false, degreeArcPaint);
		canvas.save();
		// Progress overlay on the same ring, from 189° with a sweep of mCurrentProgress degrees.
		canvas.drawArc(bgRect, 189f, mCurrentProgress, false,
				currentDegreeArcPaint);
		canvas.restore();
		canvas.save();
		// 绘制刻度线
		degreePaint.setStrokeWidth(dipToPx(2));
		degreePaint.setColor(Color.parseColor(longDegreeColor));
		// Ticks are horizontal strokes at the ring's left point, each placed after 2° plus 10° per
		// step of clockwise rotation. Only steps 2 to 16 draw, giving 15 ticks, from 22° past 9
		// o'clock (202°) to 162° past it (342°), within the upper arc.
		if (isNeedDial) {
			canvas.rotate(2f, centerX, centerY);
			for (int i = 0; i < 36; i++) {
				if ((i > 16) && (i <= 36)) {
					canvas.rotate(10, centerX, centerY);
				} else if (i < 2) {
					canvas.rotate(10, centerX, centerY);
				} else {
					canvas.drawLine(bgRect.left - (bgArcWidth / 2), centerY
							+ dipToPx(2), bgRect.left - (bgArcWidth / 2)
							+ bgArcWidth, centerY + dipToPx(2), degreePaint);
					canvas.rotate(10, centerX, centerY);
				}
			}
		}
		// Restores the canvas to before the tick rotations, so the buttons below are drawn
		// unrotated.
		canvas.restore();
		float baseline;
		Paint.FontMetricsInt fontMetrics = textPaint.getFontMetricsInt();
		// The right button starts 0.6 of the connection width right of centre, and its top sits
		// 0.4 of its own height above centre.
		addLeft = (float) (centerX + mButtonConnectionBitmap.getWidth() * 0.6);
		addTop = (float) (centerY - mButtomBitmap.getHeight() * 0.4);
		// subTop has the formula of addTop, so both labels end up on one baseline.
		baseline = addTop + (mButtomBitmap.getHeight() / 2)
				- ((fontMetrics.bottom - fontMetrics.top) / 2)
				- fontMetrics.top;
		// Same ripple as the centre one: the limit is one button width w, each frame adds w/12 to
		// the radius and takes 40 off the alpha. This frame reads the limit set on the previous
		// frame, and 100 on the first.
		if (addClickStatu) {
			canvas.save();
			addPaint.setAlpha(addAlpha);
			canvas.drawCircle(
					addLeft + mButtomBitmap.getWidth() / 2,
					addTop + mButtomBitmap.getHeight() / 2,
					currentAddClickRadius, addPaint);
			canvas.restore();
			float temp = (addORsubRadius - mButtomBitmap.getWidth() / 2) / 6;
			currentAddClickRadius += temp;
			if (currentAddClickRadius >= addORsubRadius) {
				currentAddClickRadius = mButtomBitmap.getWidth() / 2;
				addClickStatu = false;
			}
			addAlpha -= 40;
			if (addAlpha <= 0 && !addClickStatu) {
				addAlpha = 240;
			}

		}
		Log.e("debug", "<<<<<<<<<<<+++++++++++++++++<<<<<<<<<<<<<圆圈左边 addleft = "
				+ addLeft + "       addtop = " + addTop);
		canvas.save();
		textPaint.setColor(Color.parseColor("#ffffff"));
		// Each side bitmap is drawn after its ripple, so the ripple shows only beyond the bitmap's
		// edge.
		canvas.drawBitmap(mButtomBitmap, addLeft, addTop, btnPaint);
		canvas.drawText("增强", (float) (addLeft + mButtomBitmap.getWidth() * 0.5),
				baseline, textPaint);
		canvas.restore();

		// The left button is placed one width plus 0.6 of rotateRadio left of centre; the two
		// sides match only when rotateRadio equals the connection bitmap width.
		subLeft = (float) (centerX - mButtomBitmap.getWidth() - (rotateRadio * 0.6));
		subTop = (float) (centerY - mButtomBitmap.getHeight() * 0.4);
		Log.e("debug", "<<<<<<<<<<<<<<<<<<<<<<<<圆圈左边 addleft = " + addLeft
				+ "       addtop = " + addTop);
		addORsubRadius = (float) ((mButtomBitmap.getWidth() / 2) + mButtomBitmap
				.getWidth() * 0.5);
		if (subClickStatu) {
			canvas.save();
			subPaint.setAlpha(subAlpha);
			canvas.drawCircle(
					subLeft + mButtomBitmap.getWidth() / 2,
					subTop + mButtomBitmap.getHeight() / 2,
					currentSubClickRadius, subPaint);
			canvas.restore();
			float temp = (addORsubRadius - mButtomBitmap.getWidth() / 2) / 6;
			currentSubClickRadius += temp;
			if (currentSubClickRadius >= addORsubRadius) {
				currentSubClickRadius = mButtomBitmap.getWidth() / 2;
				subClickStatu = false;
			}
			subAlpha -= 40;
			if (subAlpha <= 0 && !subClickStatu) {
				subAlpha = 240;
			}

		}
		canvas.save();
		textPaint.setColor(Color.parseColor("#ffffff"));
		canvas.drawBitmap(mButtomBitmap, subLeft, subTop, btnPaint);
		canvas.drawText("减弱", (float) (subLeft + mButtomBitmap.getWidth() * 0.5),
				baseline, textPaint);
		canvas.restore();
		// While startStatu is true, each frame adds 2° to the spinning image, wrapping it to 0 at
		// 359, and 0.01° to the arc sweep.
		if (startStatu) {
			mBitRotate += 2;
			if (mBitRotate >= 359) {
				mBitRotate = 0;
			}
			mRotate += 0.01f;

			if (mRotate == 359) {
				mRotate = 0;
			}
		}
		// Requesting the next frame here keeps the ripples and rotation running without other
		// callers having to invalidate.
		invalidate();
	}

	private void drawStartStatu(Canvas canvas) {
		if (startStatuFlag == 0) {
			drawConnectionBitmap(canvas, "搜索");
		} else if (startStatuFlag == 1) {
			drawConnectSuccess(canvas, "开始");
		} else {
			drawStartBitmpa(canvas);
		}
	}

	/**
	 * Draws only the label, centred on the centre point using the same baseline formula as the
	 * buttons.
	 */
	private void drawConnectionBitmap(Canvas canvas, String text) {
		textPaint.setColor(Color.parseColor("#690018"));
		float baseline;
		Paint.FontMetricsInt fontMetrics = textPaint.getFontMetricsInt();
		baseline = centerY - ((fontMetrics.bottom - fontMetrics.top) / 2) - fontMetrics.top;
		canvas.save();
		canvas.drawText(text, centerX, baseline, textPaint);
		canvas.restore();
	}

	private void drawConnectSuccess(Canvas canvas, String text) {
		textPaint.setColor(Color.parseColor("#620018"));
		float baseline;
		Paint.FontMetricsInt fontMetrics = textPaint.getFontMetricsInt();
		baseline = centerY - ((fontMetrics.bottom - fontMetrics.top) / 2)
				- fontMetrics.top;
		canvas.save();
		// Moves the canvas origin so a drawable 0.71 times the success bitmap's size is centred on
		// the view; the label is drawn after restore so it lies on top.
		canvas.translate((float) (centerX - mButtonConnectSuccessBitmap.getWidth() * 0.71 / 2.0),
				(float) (centerY - mButtonConnectSuccessBitmap.getHeight() * 0.71 / 2.0));
		mButtonConnectSuccessImage.draw(canvas);
		canvas.restore();
		canvas.drawText(text, centerX, baseline, textPaint);
	}

	private Paint startPaint;

	/**
	 * bgRect is the connection bitmap's rectangle inset by 3% on each side; the progress arc runs
	 * along it.
	 */
	private void drawStartBitmpa(Canvas canvas) {
		bgRect.left = (float) (centerX - mButtonConnectionBitmap.getWidth() * 0.5  + (mButtonConnectionBitmap.getWidth() * 0.03));
		bgRect.top = (float) (centerY - mButtonConnectionBitmap.getHeight() * 0.5  + (mButtonConnectionBitmap.getHeight() * 0.03));
		bgRect.right = (float) (centerX + mButtonConnectionBitmap.getWidth()* 0.5 - (mButtonConnectionBitmap.getWidth() * 0.03));
		bgRect.bottom = (float) (centerY + mButtonConnectionBitmap.getHeight() * 0.5 - (mButtonConnectionBitmap.getHeight() * 0.03));
		canvas.save();
		// Turns the masked rotate image by mBitRotate about the centre, then offsets it by 1.23/2
		// of the success bitmap's size before drawing.
		canvas.rotate(mBitRotate, centerX, centerY);
		canvas.translate(
				(float) (centerX - (mButtonConnectSuccessBitmap.getWidth() * 1.23 / 2.0)),
				(float) (centerY - (mButtonConnectSuccessBitmap.getHeight() * 1.23 / 2.0)));
		mRotateImage.draw(canvas);
		canvas.restore();

		canvas.save();
		canvas.drawArc(bgRect, startAngle, mRotate, false, progressPaint);
		// The marker bitmap is placed at 12 o'clock on the arc and then rotated by the same sweep,
		// so it stays at the arc's leading end; mRotate 90 puts both at 3 o'clock.
		canvas.rotate(mRotate, centerX, centerY);
		canvas.drawBitmap(mSrcBitmap, (centerX - mSrcBitmap.getWidth() / 2), bgRect.top - progressWidth / 2 - (mSrcBitmap.getHeight() / 2), allArcPaint);
		canvas.restore();
	}

	/**
	 * 设置最大值
	 */
	public void setMaxValues(float maxValues) {
		this.maxValues = maxValues;
		this.degreesPerValue = sweepAngle / maxValues;
	}

	/**
	 * 设置当前值
	 */
	public void setCurrentValues(float currentValue) {
		// Clamps to the range 0..maxValues before converting to an angle; with max 60 and
		// 4.5°/value, 20 animates to 90°.
		if (currentValue > maxValues) {
			currentValue = maxValues;
		}
		if (currentValue < 0) {
			currentValue = 0;
		}
		this.curValues = currentValue;
		lastAngle = currentAngle;
		setAnimation(lastAngle, degreesPerValue * currentValue, aniSpeed);
	}

	/**
	 * Queues the bitmap for circular masking; mRotateImage changes only when the worker finishes.
	 */
	public void setRotateBitmap(Bitmap bitmap) {
		mAvatarClipExceutor.submit(new RotateClipRunnable(bitmap));
	}

	public void setConnectSuccess(Bitmap bitmap) {
		mAvatarClipExceutor.submit(new ConnectSuccessRunnable(bitmap));

	}

	public void setConnectionBitmap(Bitmap bitmap) {

	}

	public int getRadiusWdith() {
		return mButtonConnectionBitmap.getWidth();
	}

	public int getRadiusHeight() {
		return mButtonConnectionBitmap.getHeight();
	}

	public void setBgArcWidth(int width) {
		this.bgArcWidth = width;
	}

	public void setProgressWidth(int progressWidth) {
		this.progressWidth = progressWidth;
	}

	public void setmCurrentProgress(float value) {
		mCurrentProgress = value;
	}

	public float getCurrentProgress() {
		return mCurrentProgress;
	}

	/**
	 * Sets the arc sweep and marker angle to half the given value, e.g. 120 gives 60°.
	 */
	public void setRotateTime(float time) {
		mRotate = (float) (time * 0.5);
	}

	/**
	 * No invalidate is needed here because onDraw already requests a frame after every draw.
	 */
	public void setStartStatuFlag(int flag) {
		this.startStatuFlag = flag;
	}

	public void setStartStatus(boolean value) {
		startStatu = value;
	}

	public boolean getStartStatu() {
		return startStatu;
	}

	public void setTextSize(int size) {
		this.textSize = size;
	}

	public void setHintSize(int size) {
		this.hintSize = size;
	}

	public void setUnit(String hintString) {
		this.hintString = hintString;
		invalidate();
	}

	public void setDiameter(int diameter) {
		this.diameter = dipToPx(diameter);
	}

	/**
	 * 设置动画
	 */
	private void setAnimation(float last, float current, int length) {

		progressAnimator = ValueAnimator.ofFloat(last, current);
		progressAnimator.setDuration(3000);
		progressAnimator.setTarget(currentAngle);
		progressAnimator.addUpdateListener(new AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				// Each update stores the angle and converts it back to a value by dividing by
				// degreesPerValue, then redraws.
				currentAngle = (Float) animation.getAnimatedValue();
				curValues = currentAngle / degreesPerValue;
				invalidate();
			}
		});
		progressAnimator.start();
	}

	/**
	 * dip 转换成px
	 */
	private int dipToPx(float dip) {
		float density = getContext().getResources().getDisplayMetrics().density;
		// Rounds half away from zero: with density 2.75, 10 dip gives (int)(27.5 + 0.5) = 28 and
		// -10 gives -28.
		return (int) (dip * density + 0.5f * (dip >= 0 ? 1 : -1));
	}

	/**
	 * 获取当前屏幕宽度(px)
	 */
	private int getScreenWidth() {
		WindowManager wm = (WindowManager) getContext().getSystemService(
				Context.WINDOW_SERVICE);
		DisplayMetrics dm = new DisplayMetrics();
		Display d = wm.getDefaultDisplay();
		d.getMetrics(dm);
		return dm.widthPixels;
	}

	/**
	 * 是否开启显示当前速度
	 */
	public void setIsShowCurrentSpeed(boolean isShow) {
		this.isShowCurrentSpeed = isShow;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		// Only ACTION_UP is handled. Returning true for every event, ACTION_DOWN included, is what
		// makes the view receive the rest of the gesture.
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			break;
		case MotionEvent.ACTION_UP:
			float upX = event.getX();
			float upY = event.getY();
			// Hit tests use each button's bitmap rectangle at the positions from the last onDraw.
			// The listener is called without a null check, so it must be set before the user taps.
			if (upX >= subLeft && upX <= subLeft + mButtomBitmap.getWidth()
					&& upY >= subTop && upY <= subTop + mButtomBitmap.getHeight()) {
				onTouchListener.subTouchEvent();
				subClickStatu = true;
			}
			if (upX >= addLeft && upX <= addLeft + mButtomBitmap.getWidth()
					&& upY >= addTop && upY <= addTop + mButtomBitmap.getHeight()) {
				onTouchListener.addTouchEvent();
				addClickStatu = true;
			}
			if (upX >= centerX - mButtonConnectionBitmap.getWidth() / 2
					&& upX <= centerX + mButtonConnectionBitmap.getWidth() / 2
					&& upY >= centerY - mButtonConnectionBitmap.getHeight()/ 2
					&& upY <= centerY + mButtonConnectionBitmap.getHeight() / 2) {
				// In the start state the centre is not tappable, so startTouchEvent and its ripple
				// happen only while the flag is 0 or 1.
				if (startStatuFlag != 2) {
					onTouchListener.startTouchEvent();
					startRotateClickStatu = true;
				}

			}
			break;
		case MotionEvent.ACTION_MOVE:
			break;
		}
		return true;
	}

	private OnTouchListener onTouchListener;

	public void setOnToucheListener(OnTouchListener listener) {
		this.onTouchListener = listener;
	}

	/**
	 * Callbacks fired on touch-up over the right button, the left button and the centre button.
	 */
	public interface OnTouchListener {
		public void addTouchEvent();

		public void subTouchEvent();

		public void startTouchEvent();
	}

	/**
	 * Masks a bitmap to a circle: it draws a white filled circle, then draws the source with
	 * SRC_IN so only pixels inside the circle remain. The drawable constructor takes the bitmap of
	 * a BitmapDrawable; for any other drawable it stores that drawable directly and run does
	 * nothing.
	 */
	private final class AvatarClipRunnable implements Runnable {
		private Bitmap mSrcBitmap = null;

		public AvatarClipRunnable(Bitmap bitmap) {
			mSrcBitmap = bitmap;
		}
		public AvatarClipRunnable(Drawable srcDrawable) {
			if (srcDrawable instanceof BitmapDrawable) {
				mSrcBitmap = ((BitmapDrawable) srcDrawable).getBitmap();
			} else {
				mButtonConnectSuccessImage = srcDrawable;
			}
		}
		@Override
		public void run() {
			if ((mSrcBitmap == null) || (mSrcBitmap.isRecycled())) {
				return;
			}
			float image_width, image_height;
			Bitmap resultBitmap = null;
			if (mSrcBitmap.isMutable()) {
				resultBitmap = Bitmap.createBitmap(mSrcBitmap.getWidth() / 2, mSrcBitmap.getHeight() / 2, Config.ARGB_8888);
			} else {
				resultBitmap = mSrcBitmap;
			}
			Paint coverPaint = new Paint();
			PorterDuffXfermode mode = new PorterDuffXfermode(PorterDuff.Mode.SRC_IN);
			coverPaint.setStyle(Style.FILL);
			coverPaint.setColor(Color.WHITE);
			coverPaint.setAntiAlias(true);// 抗锯齿
			coverPaint.setDither(true);// 防抖动
			image_width = resultBitmap.getWidth();
			image_height = resultBitmap.getHeight();
			Log.e("debug", "bmpWidth = " + image_width + "   bmpHeight = "
					+ image_height);
			float centerx = (float) (image_width * 0.5);
			float centery = (float) (image_height * 0.5);
			float radius = Math.min(image_width, image_height);
			Canvas localCanvas = new Canvas(resultBitmap);
			coverPaint.setXfermode(null);
			localCanvas.drawCircle(centerx, centery, (float) (radius * 0.5),
					coverPaint);
			coverPaint.setXfermode(mode);
			localCanvas.drawBitmap(mSrcBitmap, 0, 0, coverPaint);
			// The result becomes the success drawable with the same 55% bounds the constructor
			// sets; postInvalidate is used because this runs on the worker thread.
			synchronized (mButtonConnectSuccessImage) {
				mButtonConnectSuccessImage =  new BitmapDrawable(resultBitmap);
				mButtonConnectSuccessImage.setBounds(0, 0,(int) (mButtonConnectionBitmap.getWidth() * 0.55),(int) (mButtonConnectionBitmap.getHeight() * 0.55));
				mButtonConnectSuccessImage.setState(ENABLED_STATE_SET);
				postInvalidate();
			}
		}
	}
	private final class RotateClipRunnable implements Runnable {
		private Bitmap mSrcBitmap = null;

		public RotateClipRunnable(Bitmap bitmap) {
			mSrcBitmap = bitmap;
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
			if ((mSrcBitmap == null) || (mSrcBitmap.isRecycled())) {
				return;
			}
			float image_width, image_height;
			Bitmap resultBitmap = null;
			int radio = Math.min(mSrcBitmap.getWidth(), mSrcBitmap.getHeight());
			// The output is a square whose side is the source's smaller dimension; a 300×200
			// source gives 200×200 with a circle of radius 100, keeping the source's top-left
			// 200×200 region.
			resultBitmap = Bitmap.createBitmap(radio, radio, Config.ARGB_8888);
			Paint coverPaint = new Paint();
			PorterDuffXfermode mode = new PorterDuffXfermode(PorterDuff.Mode.SRC_IN);
			coverPaint.setStyle(Style.FILL);
			coverPaint.setColor(Color.WHITE);
			coverPaint.setAntiAlias(true);// 抗锯齿
			coverPaint.setDither(true);// 防抖动
			image_width = resultBitmap.getWidth();
			image_height = resultBitmap.getHeight();
			Log.e("debug", "bmpWidth = " + image_width + "   bmpHeight = "
					+ image_height);
			float centerx = (float) (image_width * 0.5);
			float centery = (float) (image_height * 0.5);
			float radius = Math.min(image_width, image_height);
			Canvas localCanvas = new Canvas(resultBitmap);
			coverPaint.setXfermode(null);
			localCanvas.drawCircle(centerx, centery, (float) (radius * 0.5),
					coverPaint);
			coverPaint.setXfermode(mode);
			localCanvas.drawBitmap(mSrcBitmap, 0, 0, coverPaint);
			synchronized (mRotateImage) {
				// The drawable is fully set up before the volatile field is assigned, so onDraw
				// sees either the old drawable or the finished one.
				Drawable image =  new BitmapDrawable(resultBitmap);
				image.setBounds(0, 0,(int) (mButtonConnectionBitmap.getWidth() * 0.95),(int) (mButtonConnectionBitmap.getHeight() * 0.95));
				image.setState(ENABLED_STATE_SET);
				mRotateImage = image;
				postInvalidate();
			}
		}
	}

	private final class ConnectSuccessRunnable implements Runnable {
		private Bitmap mSrcBitmap = null;

		public ConnectSuccessRunnable(Bitmap bitmap) {
			mSrcBitmap = bitmap;
		}
		public ConnectSuccessRunnable(Drawable srcDrawable) {
			if (srcDrawable instanceof BitmapDrawable) {
				mSrcBitmap = ((BitmapDrawable) srcDrawable).getBitmap();
			} else {
				mButtonConnectSuccessImage = srcDrawable;
			}
		}
		@Override
		public void run() {
			if ((mSrcBitmap == null) || (mSrcBitmap.isRecycled())) {
				return;
			}
			float image_width, image_height;
			Bitmap resultBitmap = null;
			int radio = Math.min(mSrcBitmap.getWidth(), mSrcBitmap.getHeight());
			resultBitmap = Bitmap.createBitmap(radio, radio, Config.ARGB_8888);
			Paint coverPaint = new Paint();
			PorterDuffXfermode mode = new PorterDuffXfermode(PorterDuff.Mode.SRC_IN);
			coverPaint.setStyle(Style.FILL);
			coverPaint.setColor(Color.WHITE);
			coverPaint.setAntiAlias(true);// 抗锯齿
			coverPaint.setDither(true);// 防抖动
			image_width = resultBitmap.getWidth();
			image_height = resultBitmap.getHeight();
			Log.e("debug", "bmpWidth = " + image_width + "   bmpHeight = "
					+ image_height);
			float centerx = (float) (image_width * 0.5);
			float centery = (float) (image_height * 0.5);
			float radius = Math.min(image_width, image_height);
			Canvas localCanvas = new Canvas(resultBitmap);
			coverPaint.setXfermode(null);
			localCanvas.drawCircle(centerx, centery, (float) (radius * 0.5),
					coverPaint);
			coverPaint.setXfermode(mode);
			localCanvas.drawBitmap(mSrcBitmap, 0, 0, coverPaint);
			synchronized (mButtonConnectSuccessImage) {
				Drawable image =  new BitmapDrawable(resultBitmap);
				// Bounds are 71% of the rotate bitmap's size, the scale drawConnectSuccess uses to
				// centre it (there based on the success bitmap).
				image.setBounds(0, 0,(int) (mRotateBitmap.getWidth() * 0.71),(int) (mRotateBitmap.getHeight() * 0.71));
				image.setState(ENABLED_STATE_SET);
				mButtonConnectSuccessImage = image;
				postInvalidate();
			}
		}
	}
}
