/*
 * Bottom-anchored share sheet filling the window, with five option rows that each report a choice
 * to an onShareOnClickListener and then close the popup. initView looks up the rows and
 * initClickListener wires them, so the constructor calls them in that order before setting the
 * content view. The listener must be set through setOnShareOnClickListener before any row is
 * tapped, because the handlers call it without a null check.
 */
package com.norretia.mohuan.widget;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.norretia.mohuan.R;

public class PopupShare extends PopupWindow {
    private LinearLayout llShareWXcircle;
    private LinearLayout llShareWX;
    private LinearLayout llShareQQ;
    private LinearLayout llShareQQZone;
    private LinearLayout llShareCopy;

    private onShareOnClickListener onShareOnClickListener;

    private int num = 1024;


    private View view;
    private Activity activity;


    public PopupShare(Activity activity) {
        super(activity);
        this.activity = activity;
        view = LayoutInflater.from(activity).inflate(R.layout.popup_share, null);

        initView(view);
        initClickListener();
        setContentView(view);

        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        ColorDrawable dw = new ColorDrawable(0x00000000);
        setBackgroundDrawable(dw);

        // Outside touches do not dismiss; with MATCH_PARENT size, closing without a choice goes
        // through the root view's click handler instead.
        setOutsideTouchable(false);//外部不可触摸
        setTouchable(true);//可触摸
        setFocusable(true);//自动获得焦点

        setAnimationStyle(R.style.mypopwindow_anim_style);

    }

    public void showPopupWindow(View view) {
        // BOTTOM gravity with zero offsets; the anchor view is used only to find its window.
        showAtLocation(view, Gravity.BOTTOM,
                0, 0);
    }


    private void initClickListener() {
        llShareWXcircle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The listener runs before dismiss, so it sees the popup still showing.
                onShareOnClickListener.onWXCircleClick();
                dismiss();

            }
        });

        llShareWX.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                onShareOnClickListener.onWXClick();
                dismiss();


            }
        });


        llShareQQ.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                onShareOnClickListener.onQQClick();
                dismiss();

            }
        });

        llShareQQZone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                onShareOnClickListener.onQQZoneClick();
                dismiss();

            }
        });

        llShareCopy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                onShareOnClickListener.onCopyClick();
                dismiss();

            }
        });

        // Clicks on the root that no option row consumes, such as on empty space around the rows,
        // dismiss the popup.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }


    private void initView(View view) {
        // These IDs must exist in popup_share, or findViewById returns null and wiring the
        // listeners fails.
        llShareWXcircle = (LinearLayout) view.findViewById(R.id.PopupShare_llWXCircle);
        llShareWX = (LinearLayout) view.findViewById(R.id.PopupShare_llWX);
        llShareQQ = (LinearLayout) view.findViewById(R.id.PopupShare_llQQ);
        llShareQQZone = (LinearLayout) view.findViewById(R.id.PopupShare_llQQZone);
        llShareCopy = (LinearLayout) view.findViewById(R.id.PopupShare_llCopy);
    }


    public void setOnShareOnClickListener(PopupShare.onShareOnClickListener onShareOnClickListener) {
        this.onShareOnClickListener = onShareOnClickListener;
    }

    /**
     * One callback per row, each invoked from the matching click handler just before dismiss.
     */
    public interface onShareOnClickListener {
        void onWXCircleClick();

        void onWXClick();

        void onQQClick();

        void onQQZoneClick();

        void onCopyClick();
    }


}
