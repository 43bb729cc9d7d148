/*
 * Bottom popup that picks either a time of day (hour and minute wheels) or a number of days (one
 * wheel), depending on AlarmType. The constructor inflates the layout. initView shows the matching
 * section and preselects wheels from the old values. setListener then wires wheel listeners that
 * keep the selectHour, selectMinute and selectDay strings current. The caller's click listener
 * gets both the cancel and confirm taps and reads the result through the getters; those taps do
 * not dismiss the popup here. Lifting a finger above the content area dismisses it.
 */
package com.norretia.mohuan.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.selderex.library.widget.wheelpicker.WheelPicker;
import com.norretia.mohuan.R;
import com.norretia.mohuan.comm.AppConfig;

import java.util.Arrays;
import java.util.List;

public class PopupAlarm extends PopupWindow {

    /**
     * Only the wheels for the chosen type are looked up, so the other wheel fields stay null.
     */
    public enum AlarmType {
        TIME(),
        DAY()
    }

    private Context context;
    private View mMenuView;
    private TextView cancelTxt;
    private TextView sureTxt;
    private View.OnClickListener onClickListener;
    private AlarmType alarmType;
    private String oldTime, oldDay;
    private LinearLayout timeLayout;
    private LinearLayout dayLayout;
    private WheelPicker wheelPickerLeft, wheelPickerCenter, wheelPickerRight;
    /**
     * initView overwrites this default from the debug flag, and DAY mode then replaces it with
     * oldDay.
     */
    private String selectDay = "0"; //默认选择 0天
    private String selectHour = "00";
    private String selectMinute = "00";

    public PopupAlarm(Activity context, AlarmType alarmType, String oldTime, String oldDay, View.OnClickListener onClickListener) {
        super(context);
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent, so the popup's own setWidth and setHeight decide its size.
        mMenuView = inflater.inflate(R.layout.popup_alarm, null);
        this.context = context;
        this.alarmType = alarmType;
        this.oldTime = oldTime;
        this.oldDay = oldDay;
        this.onClickListener = onClickListener;
        initView();
        setListener();
    }

    private void initView() {
        // The debug day list starts at 0 and the release list starts at 1, which matches the
        // position offsets below.
        if (AppConfig.IS_DEBUG) {
            selectDay = "0"; //默认选择 0天
        } else {
            selectDay = "1"; //默认选择 1天
        }
        timeLayout = (LinearLayout) mMenuView.findViewById(R.id.timeLayout);
        dayLayout = (LinearLayout) mMenuView.findViewById(R.id.dayLayout);
        cancelTxt = (TextView) mMenuView.findViewById(R.id.cancelTxt);
        // Cancel and confirm share one listener, so it has to tell them apart by view.
        cancelTxt.setOnClickListener(onClickListener);
        sureTxt = (TextView) mMenuView.findViewById(R.id.sureTxt);
        sureTxt.setOnClickListener(onClickListener);
        switch (alarmType) {
            case TIME:
                wheelPickerLeft = (WheelPicker) mMenuView.findViewById(R.id.main_wheel_left);
                wheelPickerRight = (WheelPicker) mMenuView.findViewById(R.id.main_wheel_right);
                timeLayout.setVisibility(View.VISIBLE);
                dayLayout.setVisibility(View.GONE);
                // Splits at the first colon, so "07:30" gives "07" and "30". oldTime must contain
                // a colon; without one, indexOf returns -1 and substring throws.
                String oldHours = oldTime.substring(0, oldTime.indexOf(":"));
                String oldMinutes = oldTime.substring(oldTime.indexOf(":") + 1);
                selectHour = oldHours;
                selectMinute = oldMinutes;
                // The parsed number is used directly as the item position, so "07" selects
                // position 7. Non-numeric parts make parseInt throw.
                wheelPickerLeft.setSelectedItemPosition(Integer.parseInt(oldHours));
                wheelPickerRight.setSelectedItemPosition(Integer.parseInt(oldMinutes));
                break;
            case DAY:
                wheelPickerCenter = (WheelPicker) mMenuView.findViewById(R.id.main_wheel_center);
                // Until a wheel moves, selectDay is the raw oldDay string.
                selectDay = oldDay;
                String[] arr;
                if (AppConfig.IS_DEBUG) {
                    arr = context.getResources().getStringArray(R.array.AlarmDaysForDebug);
                    wheelPickerCenter.setSelectedItemPosition(Integer.parseInt(oldDay));
                } else {
                    arr = context.getResources().getStringArray(R.array.AlarmDays);
                    // Release positions are one less than the day value, so oldDay "3" selects
                    // position 2.
                    wheelPickerCenter.setSelectedItemPosition(Integer.parseInt(oldDay) - 1);
                }
                List<String> list = Arrays.asList(arr);
                wheelPickerCenter.setData(list);
                timeLayout.setVisibility(View.GONE);
                dayLayout.setVisibility(View.VISIBLE);
                break;
        }
        // 设置弹出窗体的View
        this.setContentView(mMenuView);
        // 设置弹出窗体的宽
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);

        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setFocusable(true);
        this.setAnimationStyle(R.style.AnimBottom);
        // Alpha 0x80 gives a half-transparent black behind the content.
        ColorDrawable dw = new ColorDrawable(0x80000000);
        this.setBackgroundDrawable(dw);
    }

    private void setListener() {
        // 点击弹出内容以外的区域时关闭窗体
        mMenuView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // Compares the touch y with the content block's top inside the root, so only
                // touches in the area above the content count as outside. Returning true consumes
                // every touch on the root.
                int height = mMenuView.findViewById(R.id.pop_layout).getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
                        dismiss();
                    }
                }
                return true;
            }
        });

        switch (alarmType) {
            case TIME:
                wheelPickerLeft.setOnItemSelectedListener(new WheelPicker.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(WheelPicker picker, Object data, int position) {
                        // Keeps the first two characters of the item text, so hour items must
                        // begin with a two-digit hour.
                        selectHour = data.toString().substring(0, 2);
                    }
                });
                wheelPickerRight.setOnItemSelectedListener(new WheelPicker.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(WheelPicker picker, Object data, int position) {
                        // Keeps the last two characters of the item text, so minute items must end
                        // with a two-digit minute.
                        selectMinute = data.toString().substring(data.toString().length() - 2);
                    }
                });
                break;
            case DAY:
                wheelPickerCenter.setOnItemSelectedListener(new WheelPicker.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(WheelPicker picker, Object data, int position) {
                        // Stores the item's text, not its position. In release mode, position and
                        // value therefore differ by one.
                        selectDay = data.toString();
                    }
                });
                break;
        }
    }

    /**
     * The getters return the strings as stored, unparsed.
     */
    public String getSelectHour() {
        return selectHour;
    }

    public String getSelectMinute() {
        return selectMinute;
    }

    public String getSelectDay() {
        return selectDay;
    }
}
