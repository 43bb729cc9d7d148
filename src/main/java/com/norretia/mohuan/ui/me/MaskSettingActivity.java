/*
 * Lets the user set a recurring mask reminder made of a time, a day value and an on/off switch.
 * initView first restores these from local storage through SPUtil. If the stored time or day is
 * empty, it asks the server instead, then shows and stores the reply. Turning the switch on, or
 * confirming a value in the PopupAlarm picker, writes a calendar reminder through
 * AlarmCalendarUtil from the text shown in timeTxt and dayTxt and posts the same values to the
 * server. Turning it off cancels the reminder and posts isOpen 0. Each of these calendar actions
 * first checks that WRITE_CALENDAR is granted at that moment.
 */
package com.norretia.mohuan.ui.me;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.selderex.library.common.PermissionUtil;
import com.selderex.library.entity.AppUser;
import com.selderex.library.net.HttpAPI;
import com.selderex.library.ui.XDMApplication;
import com.selderex.library.ui.base.BaseHeadContainerAppCompatActivity;
import com.selderex.library.util.NetworkUtil;
import com.selderex.library.util.SPUtil;
import com.selderex.library.util.StringUtil;
import com.selderex.library.widget.togglebutton.ToggleButton;
import com.norretia.mohuan.R;
import com.norretia.mohuan.comm.AppConfig;
import com.norretia.mohuan.ui.UIHelper;
import com.norretia.mohuan.ui.pojo.AlarmSettingPojo;
import com.norretia.mohuan.ui.tool.AlarmCalendarUtil;
import com.norretia.mohuan.ui.tool.DialogUtils;
import com.norretia.mohuan.widget.CustomDialog;
import com.norretia.mohuan.widget.PopupAlarm;

import java.util.HashMap;
import java.util.Map;

/**
 * 面膜设置
 */
public class MaskSettingActivity extends BaseHeadContainerAppCompatActivity {

    private String tag = getClass().getSimpleName();

    private AppUser appUser;

    private Activity context;

    private ToggleButton toggleButton;

    private TextView timeTxt, dayTxt, remindTxt;

    private LinearLayout timeBtnLayout, dayBtnLayout;

    /**
     * Mirrors the RemindAlarm value and decides whether remindTxt, the suggestion hint, is shown.
     */
    private boolean isRemind = false;

    /**
     * Read from SwitchAlarm only when settings are restored locally, and used only to set the
     * toggle's initial state.
     */
    private boolean isSwitchOpen = false;


    /**
     * Holds the last parsed server reply; assigned only when the fetch request returns a JSON
     * object.
     */
    private AlarmSettingPojo alarmSettingPojo;

    /**
     * The two request ids let onHttpSuccess and onHttpError tell the settings submit (1100) from
     * the settings fetch (1200).
     */
    private final int _ACTION_ID_Mask_Setting = 1100;
    private final int _ACTION_ID_Mask_Advise = 1200;

    private PopupAlarm alarmPop;
    /**
     * Set by the time or day row's click before showPopWindow, and read in the sure branch to
     * decide which value the popup returned.
     */
    private PopupAlarm.AlarmType alarmType;

    /**
     * selectTime is built as hour and minute joined by a colon; selectDay is padded to two
     * characters when loaded, so a stored "5" becomes "05".
     */
    private String selectTime;
    private String selectDay;

    /**
     * The wait dialog for a submit; the response callbacks make the toggle clickable again only
     * when this is non-null.
     */
    private CustomDialog dialogForSubmit;

    private int isOpenMaskSetting;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mask_setting);
        context = this;
        appUser = ((XDMApplication) context.getApplicationContext()).getAppUser();
        initView();
        initPermission();
        setClickListener();
    }

    private void initView() {
        if (AppConfig.IS_DEBUG) {
            selectDay = "0";
        } else {
            selectDay = "1";
        }
        setViewHeadBarTitle("面膜设置");
        toggleButton = findViewById(R.id.alarmTb);
        timeTxt = findViewById(R.id.timeTxt);
        dayTxt = findViewById(R.id.dayTxt);
        timeBtnLayout = findViewById(R.id.timeTxtLayout);
        dayBtnLayout = findViewById(R.id.dayTxtLayout);
        remindTxt = findViewById(R.id.remindTxt);

        // Missing keys default to empty strings, and an empty time or day sends control to the
        // server fetch below.
        selectTime = (String) SPUtil.get(context, AppConfig.TimeAlarm, "");
        selectDay = (String) SPUtil.get(context, AppConfig.DaysAlarm, "");

        // Pads a single-character day, for example "7" to "07", matching the padding used for
        // server replies; an empty value stays empty.
        if (selectDay.length() == 1) {
            selectDay = "0" + selectDay;
        }

        // Both values must be present to restore locally; if either is missing, the remind and
        // switch values are not read here and the server reply sets them instead.
        if (!TextUtils.isEmpty(selectTime)
                && !TextUtils.isEmpty(selectDay)) {
            timeTxt.setText(selectTime);
            dayTxt.setText(selectDay);

            isRemind = (boolean) SPUtil.get(context, AppConfig.RemindAlarm, false);

            if (isRemind) {
                remindTxt.setVisibility(View.VISIBLE);
            } else {
                remindTxt.setVisibility(View.GONE);
            }

            isSwitchOpen = (boolean) SPUtil.get(context,AppConfig.SwitchAlarm,false);
            if (isSwitchOpen) {
                toggleButton.setToggleOn();
            } else {
                toggleButton.setToggleOff();
            }
        } else {
            // 本地没有保存设置时从服务器获取
            getAlarmCalanderInfo();
        }
    }

    private void setClickListener() {
        toggleButton.setOnToggleChanged(new ToggleButton.OnToggleChanged() {
            @Override
            public void onToggle(final boolean on) {
                // Permission is checked on every toggle, not just once at start, because the user
                // can revoke it at any time.
                if (isHaveCalendarPermission()) {
                    if (on) {
                        // 提交服务器
                        SPUtil.put(context,AppConfig.SwitchAlarm,true);
                        remindTxt.setVisibility(View.GONE);
                        setAlarmCalendar();
                    } else {
                        SPUtil.put(context,AppConfig.SwitchAlarm,false);
                        cancelAlarmCalendar();
                    }
                } else {
                    // When permission is missing, closing the warning puts the toggle back to its
                    // previous position: an attempt to turn it on ends off, and an attempt to turn
                    // it off ends on.
                    DialogUtils.INSTANCE.showCustomDialog(context, CustomDialog.DialogType.WARN, "请打开日历权限！", new DialogUtils.OnFinish() {
                        @Override
                        public void onFinish() {
                            if (on) {
                                toggleButton.setToggleOff();
                            } else {
                                toggleButton.setToggleOn(true);
                            }
                        }
                    });
                }
            }
        });

        // 点击设置
        timeBtnLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alarmType = PopupAlarm.AlarmType.TIME;
                showPopWindow();
            }
        });

        dayBtnLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alarmType = PopupAlarm.AlarmType.DAY;
                showPopWindow();
            }
        });

    }

    /**
     * Reads time and day from the text views rather than the fields, so callers must set the text
     * first. It then creates the calendar entry, posts isOpen 1, and records the open state in
     * isOpenMaskSetting.
     */
    public void setAlarmCalendar() {

        AlarmCalendarUtil.INSTANCE.setAlarmCalendar(context
                , timeTxt.getText().toString()
                , dayTxt.getText().toString(), 0);

        submitSettingTime(1);

        isOpenMaskSetting = 1;
    }

    /**
     * Removes the reminder and reports isOpen 0 with the currently shown time and day.
     */
    private void cancelAlarmCalendar() {
        AlarmCalendarUtil.INSTANCE.cancelAlarmCalendar(this);
        submitSettingTime(0);
    }

    private void showPopWindow() {
        // The popup opens seeded with the values currently shown, and its buttons are handled by
        // onClickListener.
        alarmPop = new PopupAlarm(this,
                alarmType,
                timeTxt.getText().toString(),
                dayTxt.getText().toString(),
                onClickListener);
        alarmPop.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // Anchored at the bottom centre of the layout's main view.
        alarmPop.showAtLocation((View) findViewById(R.id.main), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }


    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Cancel and sure both fall through to the dismiss at the end; any other view id
            // returns early, so the popup stays open.
            switch (v.getId()) {
                case R.id.cancelTxt:
                    // 取消
                    break;
                case R.id.sureTxt:
                    // 确定
                    if (isHaveCalendarPermission()) {
                        // 已经打开日历权限
                        switch (alarmType) {
                            case TIME:
                                // In TIME mode the picked hour and minute are joined with a colon
                                // and shown; DAY mode replaces only the day.
                                String selectHour = alarmPop.getSelectHour();
                                String selectMinute = alarmPop.getSelectMinute();
                                selectTime = selectHour + ":" + selectMinute;
                                timeTxt.setText(selectTime);
                                break;
                            case DAY:
                                selectDay = alarmPop.getSelectDay();
                                dayTxt.setText(selectDay);
                                break;
                        }
                        // 开关设为打开
                        toggleButton.setToggleOn(true);
                        // 数据存储
                        SPUtil.put(context, AppConfig.RemindAlarm, false);
                        SPUtil.put(context, AppConfig.SwitchAlarm, true);
                        // Time and day are stored together so that the next start can restore both
                        // locally without a server fetch.
                        SPUtil.put(context, AppConfig.TimeAlarm, selectTime);
                        SPUtil.put(context, AppConfig.DaysAlarm, selectDay);
                        // 隐藏推荐提示
                        remindTxt.setVisibility(View.GONE);
                        // 添加日历事件
                        setAlarmCalendar();
                    } else {
                        // 没有打开日历权限
                        DialogUtils.INSTANCE.showCustomDialog(context, CustomDialog.DialogType.WARN, "请打开日历权限！", new DialogUtils.OnFinish() {
                            @Override
                            public void onFinish() {
                                alarmPop.dismiss();
                            }
                        });

                    }
                    break;
                default:
                    return;
            }

            alarmPop.dismiss();
        }
    };

    private void getAlarmCalanderInfo() {
        // The reply arrives in onHttpSuccess or onHttpError under _ACTION_ID_Mask_Advise.
        httpPost(HttpAPI.alarmClockSetting(), _ACTION_ID_Mask_Advise);
    }

    private void submitSettingTime(int isOpen) {
        // With no network nothing is sent, no wait dialog appears and the toggle stays clickable,
        // although the calendar change has already been made.
        if (NetworkUtil.isNetworkAvailable(this)) {
            Map<String, String> map = new HashMap<>();
            map.put("time", timeTxt.getText().toString() + "");
            map.put("day", dayTxt.getText().toString() + "");
            map.put("isOpen", isOpen + "");
            httpPost(HttpAPI.alarmClockSettingSubmit(), map, _ACTION_ID_Mask_Setting);
            // The toggle is locked while the request is in flight so the switch cannot be flipped
            // again before the server answers.
            toggleButton.setClickable(false);
            dialogForSubmit = DialogUtils.INSTANCE.showCustomDialogWithoutTimer(context, CustomDialog.DialogType.WAIT, "正在设置中……");
        }
    }

    @Override
    public void onHttpSuccess(String result, int actionId) {
        switch (actionId) {
            // 提交时间设置
            case _ACTION_ID_Mask_Setting:
                if (dialogForSubmit != null) {
                    dialogForSubmit.dismiss();
                    toggleButton.setClickable(true);
                }

                break;
            // 获取服务器时间
            case _ACTION_ID_Mask_Advise:
                if (StringUtil.isJSONObject(result)) {
                    alarmSettingPojo = JSON.parseObject(result, AlarmSettingPojo.class);
                    selectTime = alarmSettingPojo.getTime();
                    // The server day is turned into a string and padded to two characters, so 2
                    // becomes "02" and 15 stays "15".
                    String dayStr = String.valueOf(alarmSettingPojo.getDay());
                    if (dayStr.length() == 1) {
                        selectDay = "0" + dayStr;
                    } else {
                        selectDay = dayStr;
                    }
                    timeTxt.setText(selectTime);
                    dayTxt.setText(selectDay);
                    SPUtil.put(context, AppConfig.TimeAlarm, selectTime);
                    SPUtil.put(context, AppConfig.DaysAlarm, selectDay);
                    // isAdvise 0 hides the suggestion hint; any other value shows it and stores
                    // true.
                    if (alarmSettingPojo.getIsAdvise() == 0) {
                        remindTxt.setVisibility(View.GONE);
                        SPUtil.put(context, AppConfig.RemindAlarm, false);
                    } else {
                        remindTxt.setVisibility(View.VISIBLE);
                        SPUtil.put(context, AppConfig.RemindAlarm, true);
                    }
                    // 0 关闭 1 打开
                    if (alarmSettingPojo.getIsOpen() == 0) {
                        toggleButton.setToggleOff();
                        SPUtil.put(context, AppConfig.SwitchAlarm, false);
                    } else {
                        toggleButton.setToggleOn(true);
                        SPUtil.put(context, AppConfig.SwitchAlarm, true);
                        // 添加一条提醒
                        setAlarmCalendar();
                    }

                } else {
                    // If the reply is not a JSON object, the defaults are only shown, not stored,
                    // so the next start fetches from the server again.
                    timeTxt.setText("20:00");
                    dayTxt.setText("02");
                    remindTxt.setVisibility(View.VISIBLE);
                    toggleButton.setToggleOff();
                }

                break;
        }
    }

    @Override
    public void onHttpError(int errorCode, String errorMsg, int actionId) {
        switch (actionId) {
            case _ACTION_ID_Mask_Setting:
                if (dialogForSubmit != null) {
                    dialogForSubmit.dismiss();
                    toggleButton.setClickable(true);
                }
                // Error code 999 leads to a login prompt; when the prompt closes, this screen
                // finishes and the login screen opens.
                if (errorCode == 999) {
                    DialogUtils.INSTANCE.showCustomDialog(context, CustomDialog.DialogType.WARN, "请重新登录", new DialogUtils.OnFinish() {
                        @Override
                        public void onFinish() {
                            finishActivity();
                            UIHelper.showLoginActivity(context);
                        }
                    });
                }
                break;
            // 获取后台时间
            case _ACTION_ID_Mask_Advise:
                // If the fetch fails, the same defaults are shown without storing them, and the
                // remind hint and toggle keep their current state.
                timeTxt.setText("20:00");
                dayTxt.setText("02");
                break;

        }
    }

    private boolean isHaveCalendarPermission() {
        // Only WRITE_CALENDAR decides the result, although initPermission requests READ_CALENDAR
        // as well.
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.WRITE_CALENDAR) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        return false;
    }

    private void initPermission() {
        // Permission is checked again on every toggle and every confirm, so a denial here only
        // blocks those actions.
        PermissionUtil.chekPermissions(this, Build.VERSION_CODES.M, Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);
    }
}
