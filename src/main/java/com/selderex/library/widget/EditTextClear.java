/*
 * Text changes and focus changes both rerun the same show-or-hide check for the clear icon. The
 * touch handler then reads the right-hand drawable slot to decide whether a tap can hit the icon.
 */
package com.selderex.library.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

import com.selderex.library.R;

/**
 * 带清除按钮的输入框：有焦点且有内容时右侧显示清除按钮，点它清空内容。
 */
public class EditTextClear extends EditText {

    private Drawable clearDrawable;

    public EditTextClear(Context context) {
        super(context);
        init();
    }

    public EditTextClear(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public EditTextClear(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        clearDrawable = getResources().getDrawable(R.drawable.scr_edit_clear);
        // setCompoundDrawables draws a drawable at its own bounds, so they are set to its
        // intrinsic size here; without them the icon would have no size.
        clearDrawable.setBounds(0, 0, clearDrawable.getIntrinsicWidth(), clearDrawable.getIntrinsicHeight());
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updateClearIcon();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        updateClearIcon();
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, android.graphics.Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        updateClearIcon();
    }

    private void updateClearIcon() {
        // Guards calls that arrive before init has loaded the icon.
        if (clearDrawable == null) return;
        Drawable[] d = getCompoundDrawables();
        boolean show = isFocused() && getText().length() > 0;
        // The left, top and bottom drawables are passed back unchanged, so only the right slot
        // changes.
        setCompoundDrawables(d[0], d[1], show ? clearDrawable : null, d[3]);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null) {
            // The hit area runs from the icon's left edge to the view's right edge, e.g. width
            // 400, right padding 20 and icon width 40 give x ≥ 340.
            int left = getWidth() - getPaddingRight() - clearDrawable.getIntrinsicWidth();
            if (event.getX() >= left) {
                // Clearing fires onTextChanged, which hides the icon; returning true keeps the tap
                // from reaching the superclass.
                setText("");
                return true;
            }
        }
        return super.onTouchEvent(event);
    }
}
