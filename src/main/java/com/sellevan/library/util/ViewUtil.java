/*
 * Converts between dp, sp and pixels with display metrics, finds and casts views, reads and writes
 * TextView text, and reports a view's measured size. The two measure listeners register with the
 * view's ViewTreeObserver, remove themselves on first use and hand the width and height to a
 * ViewLayoutListener.
 */
package com.sellevan.library.util;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.TextView;

public class ViewUtil {
    /**
     * 按 dp 值换算为 px
     *
     * 调用：
     * ViewUtil.convertToDip(CustomActivity.this.getResources().getDisplayMetrics(), 25);
     */
    public static int convertToDip(DisplayMetrics metrics, int px) {
        // The int argument is read as dp despite its name and converted to pixels with truncation:
        // 25 at density 2.0 gives 50.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, px, metrics);
    }


    /**
     * dp转换 px
     *
     * 调用：
     * ViewUtil.convertToPix(CustomActivity.this.getResources().getDisplayMetrics().density, 25);
     */
    public static int convertToPix(float scale, int dp) {
        // Truncates rather than rounds: 25 dp at density 1.5 is 37.5, which gives 37.
        return (int) (dp * scale);
    }


    /**
     * density转换 dp转换px
     *
     * 调用：
     * ViewUtil.dp2px(CustomActivity.this, 25);
     */
    public static int dp2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the cast rounds positive results to the nearest pixel: 25 dp at
        // density 1.5 gives 38, one more than convertToPix.
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Same as dp2px.
     */
    public static int dip2px(Context context, float dpValue) {
        return dp2px(context, dpValue);
    }

    /**
     * sp 值换算为 px（按字体缩放）
     */
    public static int sp2px(Context context, float spValue) {
        final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
        // scaledDensity includes the user's font size setting, so the same sp value grows when
        // system text is larger.
        return (int) (spValue * fontScale + 0.5f);
    }

    /**
     *  px转换 density转换dp
     *
     * 调用：
     * ViewUtil.px2dp(CustomActivity.this, 25);
     */
    public static int px2dp(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Rounds the same way: 100 px at density 1.5 is 66.67, plus 0.5, which gives 67.
        return (int) (pxValue / scale + 0.5f);
    }


    /**
     * 视图添加
     */
    public static View inflate(Context mContext, int xmlId) {
        return LayoutInflater.from(mContext).inflate(xmlId, null);
    }

    /**
     * 视图查找
     *
     * @param id       resource id of the view
     * @param <T>      view extending {@link View}
     * @return the typed view
     *
     * 调用：
     * ViewUtil.<TextView>findViewById(this, R.id.gift_title);
     */
    public static <T extends View> T findViewById(final Activity activity, final int id) {
        // The cast is unchecked, so a wrong T throws ClassCastException at the caller's
        // assignment; a missing ID yields null.
        return (T) activity.findViewById(id);
    }

    /**
     * 视图查找
     *
     * @param id       resource id of the view
     * @param <T>      view extending {@link View}
     * @return the typed view
     *
     * 调用：
     * ViewUtil.<TextView>findViewById(parentView, R.id.gift_title);
     */
    public static <T extends View> T findViewById(final View parentView, final int id) {
        return (T) parentView.findViewById(id);
    }

    /**
     * 获取 View 的文本
     */
    public static String getText(final TextView view) {
        if (view == null) {
            throw new NullPointerException("TextView is null");
        }
        // The explicit check gives a clear NullPointerException message when the view is missing.
        return view.getText().toString();
    }

    /**
     * 获取 View 的文本 - 查找的视图
     */
    public static String getText(Activity act, int id) {
        // An ID that names a non-TextView throws ClassCastException at this cast, and a missing ID
        // reaches getText as null and throws there.
        return getText((TextView) findViewById(act, id));
    }

    /**
     * 设置 View 的文本 - 追加
     */
    public static void appendText(TextView textView, final String text) {
        // The current text is read first, so a null view throws from getText before anything is
        // set.
        textView.setText(getText(textView) + text);
    }

    /**
     * 设置 View 的文本
     */
    public static void setText(final View parent, final int field, final String text) {
        TextView view;
        final View v = parent.findViewById(field);
        // A missing view is null, fails instanceof and throws the same ClassCastException as a
        // wrong type.
        if (v instanceof TextView) {
            view = (TextView) v;
        } else {
            throw new ClassCastException("Can't cast View to TextView");
        }
        view.setText(text);
    }

    /**
     * 设置 View 的文本
     */
    public static void setText(final Activity activity, final int field, final String text) {
        TextView view;
        final View v = activity.findViewById(field);
        if (v instanceof TextView) {
            view = (TextView) v;
        } else {
            throw new ClassCastException("Can't cast View to TextView");
        }
        view.setText(text);
    }


    /**
     * 测量
     * */
    public static void measure(View v){
        // Both specs are UNSPECIFIED with size 0, so the view reports the size it wants with no
        // limit; read it afterwards from getMeasuredWidth and getMeasuredHeight.
        int w = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        v.measure(w, h);
    }


    /**
     * 测量 Layout
     * */
    public static void measureLayoutView(final View view, final ViewUtil.ViewLayoutListener viewLayoutListener){
        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {//监听器很可能在容器重新布局时被调用多次，只监听一次
                view.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                int height = view.getMeasuredHeight();
                int width = view.getMeasuredWidth();
                if (viewLayoutListener!=null){
                    viewLayoutListener.onLayoutView(width,height);
                }
            }
        });
    }

    /**
     * 测量 Draw
     * */
    public static void measureDrawView(final View view, final ViewUtil.ViewLayoutListener viewLayoutListener){
        view.getViewTreeObserver().addOnPreDrawListener(
                new ViewTreeObserver.OnPreDrawListener() {

                    @Override
                    public boolean onPreDraw() {
                        int measuredHeight = view.getMeasuredHeight();
                        int measuredWidth = view.getMeasuredWidth();
                        if (viewLayoutListener!=null){
                            viewLayoutListener.onLayoutView(measuredWidth,measuredHeight);
                        }
                        view.getViewTreeObserver().removeOnPreDrawListener(this);
                        // Returning false cancels the current drawing pass, and because the
                        // listener was removed just before, only this one pass is skipped.
                        return false;
                    }
                });
    }


    /**
     * 视图隐藏
     */
    public static void hideView(Activity activity, int id) {
        View view = findViewById(activity, id);
        if (view != null) {
            // GONE, unlike INVISIBLE, also frees the view's space in layout; a missing ID is
            // ignored.
            view.setVisibility(View.GONE);
        }
    }
    /**
     * 视图显示
     */
    public static void showView(Activity activity, int id) {
        View view = findViewById(activity, id);
        if (view != null) {
            view.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Receives the measured width first, then the height, as read when the layout or pre-draw
     * callback ran.
     */
    public interface ViewLayoutListener{
        void onLayoutView(int width, int height);
    }
}
