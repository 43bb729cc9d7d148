/*
 * Shows a popup with one line of text, pinned to the top centre of an anchor view's window. The
 * constructor inflates the layout once and keeps its text view, so setMessage can change the text
 * at any time and showPopupWindow sets it just before showing.
 */
package com.norretia.mohuan.widget;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.norretia.mohuan.R;

public class PopupFacialTips extends PopupWindow {

    private View view;
    private TextView tvContent;
    private Activity activity;

    public PopupFacialTips(Activity activity) {
        super(activity);
        this.activity = activity;

        view = LayoutInflater.from(activity).inflate(R.layout.popup_facial_tips, null);
        tvContent = (TextView) view.findViewById(R.id.PopupFacialTips_tvContent);
        setContentView(view);

        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        // Alpha 0, so only the inflated layout is visible.
        ColorDrawable dw = new ColorDrawable(0x00000000);
        setBackgroundDrawable(dw);
        setOutsideTouchable(true);//外部可触摸
        setTouchable(true);//可触摸
        setFocusable(true);//自动获得焦点
    }

    public void setMessage(String message) {

        tvContent.setText(message);

    }

    public void showPopupWindow(View view, String message) {

        tvContent.setText(message);

        // Zero offsets with TOP gravity put the popup flush against the top edge of the window,
        // centred horizontally.
        showAtLocation(view, Gravity.CENTER_HORIZONTAL | Gravity.TOP,
                0, 0);

    }

}
