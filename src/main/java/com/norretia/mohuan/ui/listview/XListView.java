/*
 * Adds pull gestures to a ListView. onTouchEvent turns finger movement into headerDistance at the
 * top or footerDistance at the bottom, and a release past headerHeight starts a refresh or a load.
 * dispatchDraw paints the list shifted down by headerDistance, with the hint text in the gap. A
 * started refresh or load stays active, blocking new ones, until the caller calls stopRefresh or
 * stopLoadMore.
 */
package com.norretia.mohuan.ui.listview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.norretia.mohuan.R;

/**
 * ListView with pull-down refresh and a "load more" footer (pull up at the end, or tap it).
 * The pull-down header is drawn above the list, not added as a ListView header, so item positions
 * stay the adapter's positions.
 */
public class XListView extends ListView {

    /**
     * Finger movement is divided by this; e.g. a 108 px drag opens the header by 60 px.
     */
    private static final float PULL_RATE = 1.8f;

    private IXListViewListener listener;
    private boolean pullRefreshEnable = true;
    private boolean pullLoadEnable = false;
    private boolean refreshing = false;
    private boolean loadingMore = false;

    /**
     * -1 means no reference point; it is reset whenever a gesture ends.
     */
    private float lastY = -1;
    private float headerDistance;   //下拉的距离
    private float footerDistance;   //上拉的距离
    /**
     * Release threshold for both header and footer pulls; at density 2 it is 120 px, so the finger
     * must travel more than 216 px.
     */
    private final int headerHeight;
    private final Paint hintPaint = new Paint();

    private String hintNormal;
    private String refreshTime;
    private TextView footerView;

    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }

    public XListView(Context context) {
        this(context, null);
    }

    public XListView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.listViewStyle);
    }

    public XListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        headerHeight = dp(60);
        hintPaint.setAntiAlias(true);
        hintPaint.setColor(Color.parseColor("#838383"));
        hintPaint.setTextAlign(Paint.Align.CENTER);
        hintPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 13,
                getResources().getDisplayMetrics()));
        hintNormal = context.getString(R.string.xlistview_header_hint_normal);
        footerView = new TextView(context);
        footerView.setGravity(Gravity.CENTER);
        footerView.setHeight(dp(48));
        footerView.setTextColor(Color.parseColor("#838383"));
        footerView.setText(R.string.xlistview_footer_hint_normal);
        footerView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadMore();
            }
        });
    }

    /**
     * The converted size is truncated to whole pixels.
     */
    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }

    public void setXListViewListener(IXListViewListener listener) {
        this.listener = listener;
    }

    public void setPullRefreshEnable(boolean enable) {
        pullRefreshEnable = enable;
        // Disabling closes the header but does not end a refresh already running.
        if (!enable) {
            headerDistance = 0;
            invalidate();
        }
    }

    /**
     * Shows or removes the "load more" footer (not selectable, so it never reaches the item click
     * listener).
     */
    public void setPullLoadEnable(boolean enable) {
        // The flag check keeps the footer from being added twice or removed when absent.
        if (enable && !pullLoadEnable) {
            addFooterView(footerView, null, false);
        } else if (!enable && pullLoadEnable) {
            removeFooterView(footerView);
        }
        pullLoadEnable = enable;
    }

    /**
     * The feedback chat pulls down for earlier messages.
     */
    public void setFeedbackInit() {
        // Changes only the idle hint; the ready and loading hints stay the same.
        hintNormal = getContext().getString(R.string.xlistview_header_hint_feedback);
    }

    /**
     * Until this is called, refreshing stays true and pull-down is ignored.
     */
    public void stopRefresh() {
        refreshing = false;
        headerDistance = 0;
        invalidate();
    }

    /**
     * Until this is called, loadingMore blocks both the tap and the pull from loading again.
     */
    public void stopLoadMore() {
        loadingMore = false;
        footerDistance = 0;
        footerView.setText(R.string.xlistview_footer_hint_normal);
    }

    public void setRefreshTime(String time) {
        refreshTime = time;
        invalidate();
    }

    private void startRefresh() {
        refreshing = true;
        // The header stays open at exactly headerHeight while refreshing.
        headerDistance = headerHeight;
        invalidate();
        if (listener != null) {
            listener.onRefresh();
        }
    }

    private void startLoadMore() {
        // Shared guard for tap and pull, so one load runs at a time.
        if (!pullLoadEnable || loadingMore) return;
        loadingMore = true;
        footerView.setText(R.string.xlistview_header_hint_loading);
        if (listener != null) {
            listener.onLoadMore();
        }
    }

    private boolean isAtTop() {
        // The first item must sit at or below the top padding; an empty list counts as being at
        // the top.
        return getFirstVisiblePosition() == 0
                && (getChildCount() == 0 || getChildAt(0).getTop() >= getPaddingTop());
    }

    private boolean isAtBottom() {
        // getCount includes the footer once added, so the footer itself must be visible.
        return getCount() > 0 && getLastVisiblePosition() == getCount() - 1;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                // If the down event was missed, the first move sets the reference and gives dy 0.
                if (lastY == -1) lastY = ev.getRawY();
                float dy = ev.getRawY() - lastY;
                lastY = ev.getRawY();
                // The header branch wins at the top. Dragging back up shrinks an open header,
                // clamped at 0; e.g. 30 with dy -90 gives 30 - 50 = -20, so 0.
                if (pullRefreshEnable && !refreshing && isAtTop() && (dy > 0 || headerDistance > 0)) {
                    headerDistance = Math.max(0, headerDistance + dy / PULL_RATE);
                    invalidate();
                    // Consuming the move keeps the list from scrolling while the header is open.
                    if (headerDistance > 0) return true;
                } else if (pullLoadEnable && !loadingMore && isAtBottom() && (dy < 0 || footerDistance > 0)) {
                    // Upward movement gives negative dy, so footerDistance grows; e.g. dy -36 adds
                    // 20. The event still reaches the list.
                    footerDistance = Math.max(0, footerDistance - dy / PULL_RATE);
                    footerView.setText(footerDistance > headerHeight
                            ? R.string.xlistview_footer_hint_ready : R.string.xlistview_footer_hint_normal);
                }
                break;
            default:
                // Up, cancel and any multi-pointer action all end the pull here.
                lastY = -1;
                if (!refreshing && headerDistance > 0) {
                    // Released past the threshold starts a refresh; otherwise the header snaps
                    // shut, also when pull-refresh was disabled mid-drag.
                    if (pullRefreshEnable && headerDistance > headerHeight) {
                        startRefresh();
                    } else {
                        headerDistance = 0;
                        invalidate();
                    }
                }
                // startLoadMore re-checks pullLoadEnable and loadingMore, so this release cannot
                // start a second load.
                if (footerDistance > headerHeight) {
                    startLoadMore();
                }
                footerDistance = 0;
                break;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // A closed header draws the list normally.
        if (headerDistance <= 0) {
            super.dispatchDraw(canvas);
            return;
        }
        canvas.save();
        // Only drawing is shifted; the exposed band above the children holds the hint.
        canvas.translate(0, headerDistance);
        super.dispatchDraw(canvas);
        canvas.restore();
        String hint;
        if (refreshing) {
            hint = getContext().getString(R.string.xlistview_header_hint_loading);
        } else if (headerDistance > headerHeight) {
            hint = getContext().getString(R.string.xlistview_header_hint_ready);
        } else {
            hint = hintNormal;
        }
        // The hint is centred in the open band, with the refresh time 1.4 text sizes below it.
        float y = headerDistance / 2;
        canvas.drawText(hint, getWidth() / 2f, y, hintPaint);
        if (refreshTime != null) {
            canvas.drawText(getContext().getString(R.string.xlistview_header_last_time) + refreshTime,
                    getWidth() / 2f, y + hintPaint.getTextSize() * 1.4f, hintPaint);
        }
    }
}
