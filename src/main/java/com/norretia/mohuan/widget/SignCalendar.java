/*
 * Draws a month calendar on a canvas: a title row with arrows, a weekday row starting on Sunday,
 * then as many week rows as the month needs. year and month start at today and change by a
 * horizontal swipe or a tap on the title's outer quarters; each change remeasures, redraws and
 * calls the listener. Dates from addMarks go into a string set, and onDraw checks each day of the
 * shown month against it, so marks for other months stay stored.
 */
package com.norretia.mohuan.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * 签到日历：月份标题（左右箭头切换上/下个月，也可左右滑动），星期行，日期格；标记过的日期画圆点背景。
 * 切换月份时回调 OnCalendarDateChangedListener(year, month)，month 从 1 开始。
 */
public class SignCalendar extends View {

    private static final String[] WEEKS = {"日", "一", "二", "三", "四", "五", "六"};

    private final Paint textPaint = new Paint();
    private final Paint markPaint = new Paint();
    /**
     * Entries must match onDraw's zero-padded %04d-%02d-%02d key, or the day is never drawn as
     * marked.
     */
    private final Set<String> marks = new HashSet<>();     //"yyyy-MM-dd"
    private int year;
    private int month;                                      //1..12
    private OnCalendarDateChangedListener onCalendarDateChangedListener;

    private float rowHeight;
    /**
     * Where the current touch went down; read at ACTION_UP to tell a swipe from a tap.
     */
    private float downX, downY;

    public interface OnCalendarDateChangedListener {
        void onCalendarDateChanged(int year, int month);
    }

    public SignCalendar(Context context) {
        super(context);
        init();
    }

    public SignCalendar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SignCalendar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        Calendar c = Calendar.getInstance();
        year = c.get(Calendar.YEAR);
        // Calendar months are 0-based, so 1 is added to keep month in 1..12.
        month = c.get(Calendar.MONTH) + 1;
        textPaint.setAntiAlias(true);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(ViewUtil.sp2px(getContext(), 14));
        markPaint.setAntiAlias(true);
        markPaint.setColor(Color.parseColor("#ff5c8a"));
        rowHeight = ViewUtil.dip2px(getContext(), 36);
        setClickable(true);
    }

    /**
     * Marks the given days ("yyyy-MM-dd"). Marks of other months are kept; markId 0 is the default
     * mark (a pink disc).
     */
    public void addMarks(List<String> dates, int markId) {
        // null adds nothing but still redraws; a date given twice is stored once by the set.
        if (dates != null) {
            marks.addAll(dates);
        }
        invalidate();
    }

    public void setOnCalendarDateChangedListener(OnCalendarDateChangedListener listener) {
        this.onCalendarDateChangedListener = listener;
    }

    /**
     * Leading blank cells (0 when the 1st is a Sunday) plus the days, rounded up to whole weeks; a
     * 31-day month starting on Saturday has offset 6, so (6 + 31 + 6) / 7 = 6 rows.
     */
    private int getWeekRows() {
        Calendar c = Calendar.getInstance();
        // clear() removes the current time so only the given date fields count.
        c.clear();
        c.set(year, month - 1, 1);
        int offset = c.get(Calendar.DAY_OF_WEEK) - 1;
        int days = c.getActualMaximum(Calendar.DAY_OF_MONTH);
        return (offset + days + 6) / 7;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        //标题行 + 星期行 + 日期行
        int height = (int) (rowHeight * (2 + getWeekRows()));
        // resolveSize keeps the wanted height unless the parent's spec limits it.
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }

    /**
     * Moves by the given number of months (-1 previous, 1 next) and reports the new month.
     */
    private void changeMonth(int delta) {
        Calendar c = Calendar.getInstance();
        c.clear();
        // Calendar rolls an out-of-range month over: month 1 with delta -1 sets month index -1,
        // giving December of the year before.
        c.set(year, month - 1 + delta, 1);
        year = c.get(Calendar.YEAR);
        month = c.get(Calendar.MONTH) + 1;
        // The week-row count, and so the height, can differ between months, so a new layout is
        // needed.
        requestLayout();
        invalidate();
        if (onCalendarDateChangedListener != null) {
            onCalendarDateChangedListener.onCalendarDateChanged(year, month);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
                float dx = event.getX() - downX;
                float swipe = ViewUtil.dip2px(getContext(), 60);
                // A swipe needs more than 60dp of horizontal travel and more horizontal than
                // vertical travel; moving right to left (dx < 0) goes forward.
                if (Math.abs(dx) > swipe && Math.abs(dx) > Math.abs(event.getY() - downY)) {
                    //左滑下个月，右滑上个月
                    changeMonth(dx < 0 ? 1 : -1);
                } else if (downY < rowHeight) {
                    // Not a swipe but begun in the title row: the left or right quarter changes
                    // the month, the middle half does nothing.
                    if (downX < getWidth() / 4f) {
                        changeMonth(-1);
                    } else if (downX > getWidth() * 3 / 4f) {
                        changeMonth(1);
                    }
                }
                break;
        }
        // super still does its click handling; returning true keeps the gesture's later events
        // coming here.
        super.onTouchEvent(event);
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cellWidth = getWidth() / 7f;
        // Baseline that centres text vertically in a row: half the row height minus the midpoint
        // of ascent and descent.
        float baseline = rowHeight / 2 - (textPaint.descent() + textPaint.ascent()) / 2;

        //标题
        textPaint.setColor(Color.parseColor("#620018"));
        canvas.drawText("<", cellWidth / 2, baseline, textPaint);
        canvas.drawText(String.format(Locale.CHINA, "%d年%02d月", year, month), getWidth() / 2f, baseline, textPaint);
        canvas.drawText(">", getWidth() - cellWidth / 2, baseline, textPaint);

        //星期
        textPaint.setColor(Color.parseColor("#838383"));
        for (int i = 0; i < 7; i++) {
            canvas.drawText(WEEKS[i], cellWidth * i + cellWidth / 2, rowHeight + baseline, textPaint);
        }

        //日期
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(year, month - 1, 1);
        // DAY_OF_WEEK is 1 for Sunday, so offset counts the empty cells before day 1, in line with
        // the Sunday-first WEEKS.
        int offset = c.get(Calendar.DAY_OF_WEEK) - 1;
        int days = c.getActualMaximum(Calendar.DAY_OF_MONTH);
        // 40% of the smaller cell side keeps the disc inside its cell.
        float radius = Math.min(cellWidth, rowHeight) * 0.4f;
        for (int day = 1; day <= days; day++) {
            // Position in a 7-column grid: with offset 3, day 10 is index 12, column 5, week 1,
            // drawn in canvas row 3 after the title and weekday rows.
            int index = offset + day - 1;
            float cx = cellWidth * (index % 7) + cellWidth / 2;
            float top = rowHeight * (2 + index / 7);
            boolean marked = marks.contains(String.format(Locale.CHINA, "%04d-%02d-%02d", year, month, day));
            if (marked) {
                canvas.drawCircle(cx, top + rowHeight / 2, radius, markPaint);
                // White text stands out on the disc; it is reset for the next day either way.
                textPaint.setColor(Color.WHITE);
            } else {
                textPaint.setColor(Color.parseColor("#333333"));
            }
            canvas.drawText(String.valueOf(day), cx, top + baseline, textPaint);
        }
    }
}
