/*
 * The wheel position is kept as selectedItemPosition plus scrollOffset, which together give a
 * pixel offset from the first item. Drags change it through scrollBy. On release a Scroller takes
 * over, and computeScroll turns that animation back into the same two fields. onDraw places every
 * row from these fields, and the listener is called only when a release animation runs to its end.
 */
package com.selderex.library.widget.wheelpicker;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.widget.Scroller;

import com.selderex.library.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 滚轮选择器：竖直滚动，中间一行为选中项；拖动或快速滑动后停在最近的一项并回调
 * OnItemSelectedListener。数据来自布局属性 wheel_data（字符串数组）或 setData。
 */
public class WheelPicker extends View implements IDebug {

    private static final String TAG = "WheelPicker";
    private static final int VISIBLE_ITEM_COUNT = 5;

    private List data = new ArrayList();
    private int selectedItemPosition;
    private OnItemSelectedListener onItemSelectedListener;
    private boolean isDebug;

    private final Paint paint = new Paint();
    private final Scroller scroller;
    private VelocityTracker velocityTracker;
    private float itemHeight;
    private float scrollOffset;     //相对选中项的偏移，像素（向上为正）
    private float lastY;

    public interface OnItemSelectedListener {
        void onItemSelected(WheelPicker picker, Object data, int position);
    }

    public WheelPicker(Context context) {
        this(context, null);
    }

    public WheelPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new Scroller(context);
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.WheelPicker);
            int dataId = a.getResourceId(R.styleable.WheelPicker_wheel_data, 0);
            a.recycle();
            if (dataId != 0) {
                data = new ArrayList(Arrays.asList(getResources().getStringArray(dataId)));
            }
        }
        paint.setAntiAlias(true);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(18 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setData(List data) {
        this.data = data == null ? new ArrayList() : data;
        // A position set before the data stays if it fits the new list.
        selectedItemPosition = Math.max(0, Math.min(selectedItemPosition, this.data.size() - 1));
        scrollOffset = 0;
        invalidate();
    }

    public void setSelectedItemPosition(int position) {
        // With no data yet the position is kept (never below 0) so a later setData can clamp it,
        // e.g. 7 followed by a 5-item list gives 4.
        selectedItemPosition = data.isEmpty() ? Math.max(0, position)
                : Math.max(0, Math.min(position, data.size() - 1));
        scrollOffset = 0;
        scroller.forceFinished(true);
        invalidate();
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.onItemSelectedListener = listener;
    }

    @Override
    public void setDebug(boolean enable) {
        isDebug = enable;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Five items fill the height, e.g. 500 px gives items of 100 px.
        itemHeight = h / (float) VISIBLE_ITEM_COUNT;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The default height gives each of the five items twice the text size, e.g. 18 sp at scale
        // 2 is 36 px, so 360 px in all.
        int defaultHeight = (int) (paint.getTextSize() * 2 * VISIBLE_ITEM_COUNT);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(defaultHeight, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (data.isEmpty() || itemHeight <= 0) return;
        float centerY = getHeight() / 2f;
        // Shifts the baseline so the text is centred vertically on y.
        float textOffset = -(paint.descent() + paint.ascent()) / 2;
        //选中区域的上下两条线
        paint.setColor(Color.parseColor("#dddddd"));
        canvas.drawLine(0, centerY - itemHeight / 2, getWidth(), centerY - itemHeight / 2, paint);
        canvas.drawLine(0, centerY + itemHeight / 2, getWidth(), centerY + itemHeight / 2, paint);
        for (int i = 0; i < data.size(); i++) {
            // Rows are placed relative to the selected one, e.g. with centre 250, item height 100,
            // selection 2 and offset 30, item 3 draws at 320.
            float y = centerY + (i - selectedItemPosition) * itemHeight - scrollOffset;
            if (y < -itemHeight || y > getHeight() + itemHeight) continue;
            boolean selected = Math.abs(y - centerY) < itemHeight / 2;
            paint.setColor(selected ? Color.parseColor("#333333") : Color.parseColor("#aaaaaa"));
            canvas.drawText(String.valueOf(data.get(i)), getWidth() / 2f, y + textOffset, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (data.isEmpty() || itemHeight <= 0) return false;
        if (velocityTracker == null) velocityTracker = VelocityTracker.obtain();
        velocityTracker.addMovement(event);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                scroller.forceFinished(true);
                lastY = event.getY();
                // Keeps a scrolling parent from taking over the drag.
                if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                // A finger moving up gives a positive dy, which brings later items to the centre.
                scrollBy(lastY - event.getY());
                lastY = event.getY();
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                velocityTracker.computeCurrentVelocity(1000);
                int velocity = (int) velocityTracker.getYVelocity();
                velocityTracker.recycle();
                velocityTracker = null;
                float current = selectedItemPosition * itemHeight + scrollOffset;
                // The fling carries on for 0.3 s at the release speed, and an upward fling has
                // negative velocity, e.g. current 230 and velocity -1000 give 530, index 5
                // (clamped to the last item), and a 270 px scroll over 300 ms.
                float target = current - velocity * 0.3f;
                int targetIndex = Math.max(0, Math.min(data.size() - 1, Math.round(target / itemHeight)));
                scroller.startScroll(0, (int) current, 0, (int) (targetIndex * itemHeight - current), 300);
                invalidate();
                break;
        }
        return true;
    }

    /**
     * Moves the wheel by dy pixels (positive = towards later items), within the list.
     */
    private void scrollBy(float dy) {
        float total = selectedItemPosition * itemHeight + scrollOffset + dy;
        // Clamped to the first and last item; rounding keeps scrollOffset within half an item,
        // e.g. a total of 260 gives position 3 and offset -40.
        total = Math.max(0, Math.min(total, (data.size() - 1) * itemHeight));
        selectedItemPosition = Math.round(total / itemHeight);
        scrollOffset = total - selectedItemPosition * itemHeight;
    }

    @Override
    public void computeScroll() {
        if (scroller.isFinished() && velocityTracker == null && scrollOffset == 0) return;
        // The Scroller's y is the same total pixel offset that scrollBy uses. The call that
        // reaches the end also marks the Scroller finished, which triggers the snap and the
        // callback below.
        if (scroller.computeScrollOffset()) {
            float total = scroller.getCurrY();
            selectedItemPosition = Math.max(0, Math.min(data.size() - 1, Math.round(total / itemHeight)));
            scrollOffset = total - selectedItemPosition * itemHeight;
            if (scroller.isFinished()) {
                onScrollFinished();
            }
            invalidate();
        }
    }

    private void onScrollFinished() {
        // Zeroing the offset snaps the selected item onto the centre line.
        scrollOffset = 0;
        if (isDebug) {
            Log.d(TAG, "selected " + selectedItemPosition);
        }
        // With an empty list the position is 0, so no callback is made.
        if (onItemSelectedListener != null && selectedItemPosition < data.size()) {
            onItemSelectedListener.onItemSelected(this, data.get(selectedItemPosition), selectedItemPosition);
        }
    }
}
