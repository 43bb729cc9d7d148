/*
 * Drives the main facial-mask screen: it binds its widgets, talks to a FacialService over
 * Bluetooth LE, and moves a session through the tags held in facailRunStatu, from initial through
 * connecting, connected-idle and fired to started. The service callbacks installed in
 * setFacailService change that tag, the connected device and the reported strength, while taps on
 * the RotateArcView ask to connect, start or change strength. Once started, FacialStartingTextView
 * counts down the remaining seconds; its onTime callback drives the arc, the stage hints and, at
 * the end, finishFacialMask, which shows the result popup and posts a CalendarEvent. Status
 * persisted in AppFacialConfig lets onResume resume, finish or cancel a session across restarts.
 * setOnFacialMaskListener and setFacailService must be called before callbacks and delayed tasks
 * use them.
 */
package com.norretia.mohuan.ui.main.viewmodel;

import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sellevan.library.ui.TActivityManager;
import com.sellevan.library.util.HandlerUtil;
import com.sellevan.library.util.ResourcesUtil;
import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.selderex.etkble.listener.ETKBluetoothListener;
import com.selderex.library.common.AppConfig;
import com.selderex.library.common.AppFacialConfig;
import com.selderex.library.entity.FacialEverytimeValue;
import com.selderex.library.ui.base.BaseView;
import com.selderex.library.util.SPUtil;
import com.selderex.library.widget.FavorLayout;
import com.norretia.mohuan.adapter.BluetoothAdapter;
import com.norretia.mohuan.bluetooth.BluetoothLeDevice;
import com.norretia.mohuan.bluetooth.config.BlueToothState;
import com.norretia.mohuan.comm.TimeAndDateUtils;
import com.norretia.mohuan.event.CalendarEvent;
import com.norretia.mohuan.service.FacialService;
import com.norretia.mohuan.service.FacialServiceListener;
import com.norretia.mohuan.ui.TDDSApplication;
import com.norretia.mohuan.ui.UIHelper;
import com.norretia.mohuan.ui.business.SkincareActivity;
import com.norretia.mohuan.ui.fragment.CalendarDataFromNet;
import com.norretia.mohuan.ui.login.LoginActivity;
import com.norretia.mohuan.ui.main.TDDSMainActivity;
import com.norretia.mohuan.ui.maininterface.OnFacialMaskListener;
import com.norretia.mohuan.ui.me.InfoFeedbackActivity;
import com.norretia.mohuan.ui.me.MaskSettingActivity;
import com.norretia.mohuan.ui.me.MyMessageActivity;
import com.norretia.mohuan.ui.me.PersonSettingActivity;
import com.norretia.mohuan.ui.tool.AlarmCalendarUtil;
import com.norretia.mohuan.ui.tool.DialogUtils;
import com.norretia.mohuan.ui.tool.GetRemindString;
import com.norretia.mohuan.widget.CustomDialog;
import com.norretia.mohuan.widget.DialogBluetooth;
import com.norretia.mohuan.widget.DialogBluetoothDisconnect;
import com.norretia.mohuan.widget.DialogBluetoothNoUser;
import com.norretia.mohuan.widget.FacialStartingTextView;
import com.norretia.mohuan.widget.GradientTextView;
import com.norretia.mohuan.widget.PopupFacialFinish;
import com.norretia.mohuan.widget.RotateArcView;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * onClick serves the ids registered in initView (llCancel and ivBook) plus two chart tiles that
 * both open the chart screen.
 */
public class ViewTDDSMainContainerFacial extends BaseView implements View.OnClickListener {
    /**
     * Tags stored in facailRunStatu. The code only tests them for equality, so the gaps between
     * their values carry no meaning of order.
     */
    private final int _FACIAL_TAG_CONNECTION_INITIAL = 0x00;
    private final int _FACIAL_TAG_CONNECTION_CONNECTING = 0x05;
    private final int _FACIAL_TAG_CONNECTION_SUCCESSFUL = 0x0A;
    private final int _FACIAL_TAG_FIRED = 0x0F;
    private final int _FACIAL_TAG_STARTED = 0x14;

    /**
     * Seconds after a session's recorded start during which onResume still treats an over-time
     * session as just finished: 42 × 60 = 2520 s. A session older than that reaches neither branch
     * of case 1 in onResume.
     */
    private final static long FINSISH_NOTICE_VALID_SECOND_LIMIT = 42 * 60;

    /**
     * Current connection and session tag. It starts at _FACIAL_TAG_CONNECTION_INITIAL, which is
     * also the only tag in which the search callbacks update the device list.
     */
    private int facailRunStatu = _FACIAL_TAG_CONNECTION_INITIAL;

    /**
     * Order matters here. initView binds every widget that the later init steps use
     * (tvStartingTime, bluetoothListView, rotateView). setDeaultStatu only schedules work 10 s
     * ahead, so onFacialMaskListener must be supplied through setOnFacialMaskListener before then.
     */
    public ViewTDDSMainContainerFacial(Activity activity, View parentView) {
        super(activity, parentView);
        this.activity = activity;
        application = (TDDSApplication) activity.getApplication();
        initView();
        initListener();
        initBluetoothListAdapter();
        initFinishPopup();
        setDeaultStatu();
    }

    private Activity activity;
    private TDDSApplication application;

    //=============================View=====================================
    public FavorLayout favorLayout;
    public ImageView ivDaoRu;
    public ImageView ivShuHuan;
    public ImageView ivJinHua;
    public RelativeLayout rlStarting;
    public FacialStartingTextView tvStartingTime;
    public RotateArcView rotateView;
    private ImageView ivMessageCircle;
    private ImageView ivBook;//戴面膜提示

    private TextView allTimesTxt;
    private ImageView processImg;
    private TextView processTxt;
    private TextView dayTxt;
    private TextView remindTxt;

    private GradientTextView gtv;

    private LinearLayout noLoginLayout;
    private LinearLayout isLoginLayout;
    private LinearLayout processLayout;

    private OnFacialMaskListener onFacialMaskListener;
    private OnTemperatureClickListener onTemperatureClickListener;

    //=============================Service==================================
    private FacialService facialService;
    private ETKBluetoothListener etkBleListener;

    private boolean bluetoothDeviceConnectionFlag = false;//蓝牙设备是否连接
    /**
     * Set when the link drops during a started session in BleDisConnected, and cleared on
     * BleConnected. While it is true, the message-0 search loop keeps rescheduling and onResume
     * skips the finish popup.
     */
    private boolean isDisConnection = false;

    //====================蓝牙=======================
    private LinearLayout llMain;
    private LinearLayout llConnectionMain;
    private ListView bluetoothListView;
    private LinearLayout llHasResult;
    private LinearLayout llNoResult;
    private LinearLayout llCancel;
    private BluetoothAdapter bluetoothAdapter;
    private PopupFacialFinish popupFacialFinish;
    private BluetoothDevice bluetoothServicePreSelect;
    private BluetoothLeDevice bluetoothCurrentConnection;//已连接设备

    /**
     * Gate for the heart loop in handler. setFacialStartedStatus sets it; init,
     * facailPreStartState and onDestroy clear it, so the next _HANDLE_SETTING_STRENGTH tick ends
     * the loop.
     */
    private boolean favorEndStart;
    /**
     * Delay in milliseconds between two heart bursts in the heart loop.
     */
    private int favorTime = 1000;
    /**
     * Device strength level, either reported by onDeviceWorkInfo or onDeviceWorkStrength, or
     * stepped by arc taps. The touch handlers keep it within 1..76 and the other paths floor it at
     * 1; setTextViewStrength turns it into currentStength for the arc.
     */
    private int strength = 1;
    private int currentStength = 0;
    /**
     * Last work status and elapsed runtime in seconds reported by onDeviceWorkInfo. When both are
     * positive and the runtime is below _FACIAL_TIME_COUNT, the device has a session in progress,
     * which startTouchEvent and onDeviceWorkStartOK resume instead of starting from zero.
     * finishFacialMask zeroes both.
     */
    private int bdWorkStatus;
    private int bdWorkRunTime;
    /**
     * Id delivered by onStartFacialId when the device starts a session.
     */
    private long loginDeviceId = 0;
    private long bluetoothDeviceRuntime = 0;
    private long connBluetoothDeviceTime = 0;

    /**
     * One flag per stage hint in onTime, so each stage's image and text are set only once per
     * session; init clears all three.
     */
    private boolean firstStage = false;
    private boolean secondStage = false;
    private boolean thirdStage = false;
    private DecimalFormat df = new DecimalFormat("##");
    private double water = 0.0;
    /*是不是在設置強度*/
    private boolean isSettingStrength = false;
    private int time = 40;
    private int bluetoothDeviceType = 0;
    /**
     * _HANDLE_SETTING_STRENGTH has the same value, 0x64, as _BLUETOOTH_DEVICE_CONNECTION_OK. Only
     * the former is dispatched in handler, next to message 0.
     */
    private final int _BLUETOOTH_DEVICE_CONNECTION_ERROR = 0x00;
    private final int _BLUETOOTH_DEVICE_CONNECTION_OK = 0x64;
    private final int _BLUETOOTH_DEVICE_WORKING = 0x12C;
    private final int _HANDLE_FAVOR_START_WHAT = 0x63;
    private final int _HANDLE_SETTING_STRENGTH = 0x64;

    /**
     * Mirrors the device's isUserControl flag from onDeviceWorkInfo, and init resets it to true.
     * While it is false, arc strength taps do nothing and requestStaetFacial only shows a toast.
     */
    private boolean isBeforeUser = true;
    private boolean isNeedCountinueSearch = false;//是否搜索
    /**
     * Armed by onReconnect. A failed retry clears it, either through BleDisConnected while the
     * disconnect dialog is showing or through an empty search result, so the 60 s timeout callback
     * does not report a second failure.
     */
    private boolean connectionTimeoutState = true;
    /**
     * True when the user picks a listed device while already connected and idle. The next
     * BleDisConnected then skips the coneectFail(..., true) call that would send a disconnect
     * command, and clears the flag again.
     */
    private boolean isUserChangeDevice = false;

    /**
     * Built with the no-argument Handler constructor, so it is bound to the Looper of the thread
     * that constructs this view. Message 0 runs one scan and, while a mid-session drop is pending
     * and further searching is wanted, re-posts itself every 20 s (1000 × 20 ms).
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    facialService.searchBluetoothDevice();
                    if (isNeedCountinueSearch && isDisConnection) {
                        handler.sendEmptyMessageDelayed(0, 1000 * 20);
                    }
                    break;
                // this message keeps the favor animation running while the mask is working
                case _HANDLE_SETTING_STRENGTH:
                    if (favorEndStart) {
                        favorLayout.post(new Runnable() {
                            @Override
                            public void run() {
                                // Each tick adds strength + 3 hearts, and at least 4. For example,
                                // strength 21 gives 24 hearts per tick, and strength 0 is lifted
                                // to 1, which gives 4.
                                int temp = strength;
                                if (temp < 1) {
                                    temp = 1;
                                }
                                for (int i = 0; i < temp + 3; i++) {
                                    favorLayout.addFavor();
                                }
                            }
                        });
                        // The tick re-posts itself after favorTime (1000 ms) only while
                        // favorEndStart is true, so clearing that flag ends the loop within one
                        // tick.
                        handler.sendEmptyMessageDelayed(_HANDLE_SETTING_STRENGTH, favorTime);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Handles the arc's three gestures. A strength change needs a started tag, a login and a
     * persisted running mask. isSettingStrength lets only one change be pending at a time; it is
     * cleared when the device answers through onDeviceWorkInfo or onDeviceWorkStrength.
     */
    private RotateArcView.OnTouchListener touchListener = new RotateArcView.OnTouchListener() {


        @Override
        public void subTouchEvent() {

            if (isBeforeUser) {
                if (facailRunStatu != _FACIAL_TAG_STARTED) {
                    Toast.makeText(context, "您还未使用面膜", Toast.LENGTH_SHORT).show();
                    return;
                }

                if (application.isLogin() && checkFacialIsStarting()) {
                    if (!isSettingStrength) {
                        Log.e(Tag, ">>>>>>>>>>>>>>>减小档位 subTouchEvent");
                        isSettingStrength = true;
                        // Steps down by 5 and clamps at 1. Strength 3 gives −2, which is raised to
                        // 1; strength 1 is left unchanged but is still sent to the device.
                        if (strength > 1)
                            strength = strength - 5;
                        if (strength < 1) {
                            strength = 1;
                        }
                        facialService.setBluetoothDeviceFacialStrength(strength);
                    }
                }
            }
        }

        @Override
        public void addTouchEvent() {

            if (isBeforeUser) {
                if (facailRunStatu != _FACIAL_TAG_STARTED) {
                    Toast.makeText(context, "您还未使用面膜", Toast.LENGTH_SHORT).show();
                    return;
                }

                if (application.isLogin() && checkFacialIsStarting()) {
                    if (!isSettingStrength) {
                        Log.e(Tag, ">>>>>>>>>>>>>>>增加档位 addTouchEvent");
                        isSettingStrength = true;
                        // Steps up by 5 and clamps at 76. Strength 74 gives 79, which is cut to
                        // 76; at 76 the same value is sent again.
                        if (strength < 76)
                            strength = strength + 5;
                        if (strength > 76) {
                            strength = 76;
                        }
                        facialService.setBluetoothDeviceFacialStrength(strength);
                    }
                }
            }
        }

        @Override
        public void startTouchEvent() {
            if (bluetoothDeviceConnectionFlag && facailRunStatu == _FACIAL_TAG_CONNECTION_SUCCESSFUL) {
                // Accepted only while connected and idle. If the device already reports a session
                // in progress (runtime 1..719 s) that this user controls, that session resumes
                // instead of a new start being requested.
                if (bdWorkStatus > 0 && bdWorkRunTime > 0 && bdWorkRunTime < AppConfig._FACIAL_TIME_COUNT && isBeforeUser) {
                    startFacialTask(bdWorkRunTime);
                    tvStartingTime.startTimeCountdown();
                } else {
                    requestStaetFacial();
                }
            } else {
                // Any other state leads to a connect request, which starts a scan or reuses the
                // one already running. This includes a connected device whose session has already
                // started.
                requestConnect();
            }
        }
    };

    /**
     * Loads url into a 310 × 310 center-cropped Bitmap through Glide's blocking get(), so it has
     * to run off the main thread. Any load failure is printed and returns null.
     */
    public static Bitmap getHeadBimap(final Context context, String url) {
        Bitmap bitmap = null;
        try {
            bitmap = Glide.with(context).load(url).asBitmap().centerCrop().into(310, 310).get();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * Asynchronous counterpart of getHeadBimap. When Glide delivers the image, it becomes both the
     * connected picture and the rotating picture of rotateView.
     */
    public static void setHead(final Context context,  String url, final RotateArcView rotateView) {
        Log.e("debug","url = "+url);
        Glide.with(context).load(url).asBitmap().into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                rotateView.setConnectSuccess(resource);
                rotateView.setRotateBitmap(resource);
            }


        });
    }

    /**
     * Log tag shared by every Log.e call in this view.
     */
    private final String Tag = "BLETOOL";

    /**
     * After checkAndSearchDevice, a logged-in user gets an auto-connect attempt 6 s later, using
     * whatever the service has found by then. Any exception in that attempt, for instance while
     * facialService is still unset, is printed and dropped.
     */
    public void onCreate(Bundle savedInstanceState) {
        checkAndSearchDevice();
        if (application.isLogin()) {
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        List<BluetoothLeDevice> list = facialService.getSearchBluetoothDeviceResult();
                        Autoconnect(list);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, 6 * 1000);
        }
    }

    /**
     * The bundled default avatar is set at once, so the arc always has a picture. For a known
     * user, setHead replaces it once the remote head image has loaded.
     */
    public void loadUserInfo() {
        if (application.getAppUser() != null) {
            Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), com.norretia.mohuan.R.mipmap.touxiang);
            rotateView.setConnectSuccess(bitmap);
            rotateView.setRotateBitmap(bitmap);
            setHead(context, application.getAppUser().getHeadImg(), rotateView);
        } else {
            Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), com.norretia.mohuan.R.mipmap.touxiang);
            rotateView.setConnectSuccess(bitmap);
            rotateView.setRotateBitmap(bitmap);
        }
    }

    /**
     * Rebuilds the view from the persisted mask status. Status 0 resets, 1 checks elapsed time
     * against the session length, 3 cancels, and 5 runs the finish flow through HandlerUtil. Any
     * other value leaves the view as it is.
     */
    public void onResume() {
        Log.e(Tag, "====onResume===");
        rotateView.postInvalidate();
        if (animationDrawable != null) {
            animationDrawable.selectDrawable(0);
        }
        int facialStatus = AppFacialConfig.getCurrentFacialMaskStatus(activity);
        switch (facialStatus) {
            case 0:
                initViewData(false);
                break;
            case 1:
                long startFromTime = AppFacialConfig.getCurrentFacailStartTime(activity);
                // Elapsed seconds since the stored start; a start time in the future is clamped to
                // 0. Example: a session started 100 s ago and still tagged started resumes its
                // countdown at _FACIAL_TIME_COUNT − 100.
                long facialedSecond = System.currentTimeMillis() / 1000 - startFromTime;
                if (facialedSecond < 0) {
                    facialedSecond = 0;
                }
                long loginedUserId = 0;
                if (application.isLogin()) {
                    loginedUserId = application.getAppUser().getAppUserHttpHeaderId();
                }
                if (facialedSecond < AppConfig._FACIAL_TIME_COUNT) {
                    if (facailRunStatu == _FACIAL_TAG_STARTED) {
                        tvStartingTime.setNextTime((int) (AppConfig._FACIAL_TIME_COUNT - facialedSecond));
                        tvStartingTime.startTimeCountdown();
                        tvStartingTime.setVisibility(View.VISIBLE);
                    } else {
                        initViewData(false);
                    }
                } else if (facialedSecond <= FINSISH_NOTICE_VALID_SECOND_LIMIT && facialedSecond >= AppConfig._FACIAL_TIME_COUNT) {
                    // Over time but still within 2520 s: the view resets with a disconnect
                    // command. The finish popup appears only for the same logged-in user, with a
                    // positive increase rate and no pending mid-session drop.
                    initViewData(true);
                    bluetoothServicePreSelect = null;
                    bluetoothCurrentConnection = null;
                    double increaseRate = AppFacialConfig.getCurrentFacialIncreaseRate(activity);
                    long facialUserId = AppFacialConfig.getCurrentFacialUserId(activity);
                    if (increaseRate > 0 && loginedUserId == facialUserId) {
                        if (!isDisConnection) {
                            finishFacialMask(increaseRate, 200);
                        }
                    }
                }
                break;
            case 3:
                cancelFacialMask();
                break;
            case 5:
                // Unlike case 1, this path runs the finish flow without checking the user, the
                // increase rate or isDisConnection.
                HandlerUtil.post(context, new HandlerUtil.HandlerListener() {
                    @Override
                    public void onHandler() {
                        initViewData(false);
                        bluetoothCurrentConnection = null;
                        bluetoothServicePreSelect = null;
                        double increaseRate = AppFacialConfig.getCurrentFacialIncreaseRate(context);
                        finishFacialMask(increaseRate, 200);
                    }
                });
                break;
        }
    }

    public void onStop() {
    }

    /**
     * Resets the view with a disconnect command and drops the collected session times. It then
     * cancels the mask, zeroes the read markers and parlor id, notifies calendar listeners, clears
     * the alarms and closes five account screens.
     */
    public void loginOut() {
        Log.e(Tag, ">>>>>>>>>>>>>>>退出登录");
        initViewData(true);
        times.clear();
        bluetoothAdapter.clearDrawable();
        cancelFacialMask();
        if (null != popupFacialFinish && popupFacialFinish.isShowing())
            popupFacialFinish.dismiss();
        AppConfig.setFeedbackReadLastTime(context, 0);
        AppConfig.setSkinCareReadTime(context, 0);
        AppConfig.setLastReadNewMessageMillis(context, 0);
        AppFacialConfig.setParlorId(context, 0);
        TDDSApplication.getInstance().setShowH5(false);
        CalendarEvent calendarEvent = new CalendarEvent();
        EventBus.getDefault().post(calendarEvent);
        AlarmCalendarUtil.INSTANCE.clearAlarmCalendarInfo(activity);
        TActivityManager.getTActivityManager().finishActivity(PersonSettingActivity.class);
        TActivityManager.getTActivityManager().finishActivity(MyMessageActivity.class);
        TActivityManager.getTActivityManager().finishActivity(SkincareActivity.class);
        TActivityManager.getTActivityManager().finishActivity(MaskSettingActivity.class);
        TActivityManager.getTActivityManager().finishActivity(InfoFeedbackActivity.class);
    }

    /**
     * The mask is cancelled only when the activity is really finishing, so a recreation such as a
     * rotation keeps the device session alive.
     */
    public void onDestroy() {
        if (activity.isFinishing()) {
            cancelFacialMask();
        }
        // The heart loop and the search loop end with this view.
        favorEndStart = false;
        handler.removeCallbacksAndMessages(null);
    }

    public void onSaveInstanceState(Bundle outState) {

    }

    private RelativeLayout rlLacationPlace;

    public void setLocationPlace(RelativeLayout view) {
        this.rlLacationPlace = view;
    }


    /**
     * The cancel button hides the device list and reports code 1 to the listener. setTitleOnClick
     * uses the same code when it closes the panel.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case com.norretia.mohuan.R.id.ActivityTDDSMain_wvWater://皮肤水分
                UIHelper.showTDDMainChartActivity(activity);
                break;
            case com.norretia.mohuan.R.id.ActivityTDDSMain_wvOil://皮肤弹性
                UIHelper.showTDDMainChartActivity(activity);
                break;
            case com.norretia.mohuan.R.id.PopupBluetooth_llClickCancel://蓝牙设备取消
                llConnectionMain.setVisibility(View.GONE);
                onFacialMaskListener.onConnectName("", 1);
                break;

            case com.norretia.mohuan.R.id.ActivityTDDSMain_ivBook:
                ivBook.setImageResource(com.norretia.mohuan.R.drawable.book);
                animationDrawable = (AnimationDrawable) ivBook.getDrawable();
                animationDrawable.start();
                //计算动画所需的时间
                int allTime = 0;
                for (int i = 0; i < animationDrawable.getNumberOfFrames(); i++) {
                    allTime += animationDrawable.getDuration(i);
                }
                // The delay before opening the skincare screen is the sum of all frame durations,
                // so the book animation plays through once first. For example, three frames of 100
                // ms give a 300 ms delay.
                new android.os.Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        UIHelper.showSkincareActivity(activity);
                    }
                }, allTime);
                // The new-message flag is cleared right away, so the red dot disappears while the
                // animation is still running.
                AppConfig.setSkinCareMessageFlag(context, false);
                refleshSkinCareMessage();
                break;
        }
    }

    private AnimationDrawable animationDrawable;

    /**
     * Reconnects to the device address stored for the current session, but only while that session
     * is still running according to checkFacialIsStarting. The address match ignores case. The
     * wait dialog closes itself after 30 s if no device callback has dismissed it sooner.
     */
    private void Autoconnect(List<BluetoothLeDevice> pairedData) {
        Log.e(Tag, ">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>自动连接设备 Autoconnect");
        if (pairedData == null || pairedData.isEmpty()) {
            Log.e(Tag, ">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>自动连接设备 111111");
            return;
        }
        String Address = AppFacialConfig.getCurrentFacialDeviceAddress(application);
        if (Address == null || "".equals(Address)) {
            Log.e(Tag, ">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>自动连接设备 222222");
            return;
        }
        boolean canUseFacial = checkFacialIsStarting();
        if (!canUseFacial) {
            Log.e(Tag, ">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>自动连接设备 3333333");
            return;
        }
        for (BluetoothLeDevice item : pairedData) {
            if (item.getAddress().equalsIgnoreCase(Address)) {
                facialService.connectBluetoothDevice(Address);
                onFacialMaskListener.progressStatu(true);
                String name = AppFacialConfig.getCurrentFacialDeviceName(activity);
                onFacialMaskListener.onConnectName("正在连接 " + name + "...", 2);
                dialogBluetoothDConnecting = DialogUtils.INSTANCE.showCustomDialogWithoutTimer(context,
                        CustomDialog.DialogType.WAIT, "正在连接设备中");
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (dialogBluetoothDConnecting != null) {
                            dialogBluetoothDConnecting.dismiss();
                        }
                    }
                }, 1000 * 30);
            }
        }
    }

    /*消息的小圈圈*/
    public void refleshSkinCareMessage() {
        // Shows the dot while the stored skincare flag is true; onClick clears that flag before
        // calling this method.
        boolean flag = AppConfig.getSkinCareMessageFlag(context);
        if (flag) {
            ivMessageCircle.setVisibility(View.VISIBLE);
        } else {
            ivMessageCircle.setVisibility(View.GONE);
        }
    }

    public void hidSkinCareMessage() {
        ivMessageCircle.setVisibility(View.GONE);
    }


    /**
     * A title tap toggles the device panel, reporting 0 when it opens and 1 when it closes. With
     * no scan results, the panel toggles only during a persisted running session (after reporting
     * code 2); otherwise a connect request starts instead.
     */
    public void setTitleOnClick() {
        Log.e(Tag, ">>>>>>>>>>>>>>>点击设备列表 setTitleOnClick" + AppFacialConfig.getCurrentFacialMaskStatus(context));
        if (null == facialService.getSearchBluetoothDeviceResult() || facialService.getSearchBluetoothDeviceResult().isEmpty()) {
            if (AppFacialConfig.getCurrentFacialMaskStatus(context) == 1) {
                onFacialMaskListener.onConnectName("", 2);
                if (llConnectionMain.getVisibility() == View.VISIBLE) {
                    llConnectionMain.setVisibility(View.GONE);
                    onFacialMaskListener.onConnectName("", 1);
                } else {
                    llConnectionMain.setVisibility(View.VISIBLE);
                    onFacialMaskListener.onConnectName("", 0);
                }
            } else {
                requestConnect();
            }
        } else {
            if (llConnectionMain.getVisibility() == View.VISIBLE) {
                llConnectionMain.setVisibility(View.GONE);
                onFacialMaskListener.onConnectName("", 1);
            } else {
                llConnectionMain.setVisibility(View.VISIBLE);
                onFacialMaskListener.onConnectName("", 0);
            }
        }
    }

    /**
     * Ten seconds after construction, the title is reset to waiting and the progress indicator is
     * hidden, whatever the connection state has become by then.
     */
    private void setDeaultStatu() {
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                onFacialMaskListener.onConnectName("等待连接 ", 2);
                onFacialMaskListener.progressStatu(false);
            }
        }, 10000);
    }

    /**
     * Notifies the listener, forgets both device references and asks the service to release the
     * device. Anything thrown by the release is swallowed, so the calendar event is still posted.
     */
    public void cancelFacialMask() {
        Log.e(Tag, ">>>>>>>>>>>>>>>取消做面膜 cancelFacialMask");
        onFacialMaskListener.onCanceled();
        bluetoothServicePreSelect = null;
        bluetoothCurrentConnection = null;
        try {
            facialService.setReleaseDevice();
        } catch (Throwable e) {
        }
        CalendarEvent calendarEvent = new CalendarEvent();
        EventBus.getDefault().post(calendarEvent);
    }

    /**
     * A start is refused with a toast when the device's session belongs to another user. For a
     * logged-in user, it sends the start with the user's header id, marks the tag fired and arms a
     * 60 s fallback. Without a login, it offers the login screen with isDoingMask set.
     */
    public synchronized void requestStaetFacial() {
        Log.e(Tag, ">>>>>>>>>>>>>>>请求开始面膜 requestStaetFacial");
        if (this.isBeforeUser) {
            if (application.isLogin()) {
                facialService.startBluetoothDeviceFacial(application.getAppUser().getAppUserHttpHeaderId());
                onFacialMaskListener.onPrepared();
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (facailRunStatu != _FACIAL_TAG_STARTED) {
                            onFacialMaskListener.onDissmiss();
                            // If the device has not confirmed a start within 60 s, the view falls
                            // back to the connected-but-idle tag, so a later tap on the arc calls
                            // requestStaetFacial again.
                            facailRunStatu = _FACIAL_TAG_CONNECTION_SUCCESSFUL;
                        }
                    }
                }, 60 * 1000);
                // The fallback reads the tag only when it runs, so it sees this value unless
                // onDeviceWorkStartOK or a disconnect changes it within those 60 s.
                facailRunStatu = _FACIAL_TAG_FIRED;
            } else {
                DialogUtils.INSTANCE.showCustomDialog(context, CustomDialog.DialogType.WARN, "请您先登录", new DialogUtils.OnFinish() {
                    @Override
                    public void onFinish() {
                        Intent intent = new Intent(context,LoginActivity.class);
                        intent.putExtra("isDoingMask", true);
                        UIHelper.showLoginActivityForDoingMask(context, intent);
                    }
                });

            }

        } else {
            Toast.makeText(context, "该设备运行信息与您不符,暂无法操作!", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * time is the number of seconds already run, so the countdown target is _FACIAL_TIME_COUNT −
     * time, and 0 means a full session. This sets the tag and the visuals but leaves starting the
     * countdown to its callers.
     */
    private void startFacialTask(long time) {
        Log.e(Tag, ">>>>>>>>>>>>>>>开始面膜 startFacialTask： time = " + time);
        if (dialogBluetoothDisconnect != null) {
            if (dialogBluetoothDisconnect.isShowing()) {
                dialogBluetoothDisconnect.dismiss();
            }
        }
        facailRunStatu = _FACIAL_TAG_STARTED;
        tvStartingTime.setNextTime(AppConfig._FACIAL_TIME_COUNT - time);
        setFacialStartedStatus(time);
        rotateView.setStartStatuFlag(2);
        setTextViewStrength();
    }

    /**
     * The total mask count grows by one on every call. The rest runs only if the last finish
     * dialog was shown at least 300 s ago, so a repeat call 120 s later only raises the count. The
     * popup appears after delayMillis, and alarm reminders are set 3 s later.
     */
    private void finishFacialMask(double increaseRate, long delayMillis) {
        bdWorkStatus = 0;
        bdWorkRunTime = 0;
        bdWorkRunTime = 0;

        int facialMaskCount = AppFacialConfig.getFacialMaskTotalCount(context);
        AppFacialConfig.setFacialMaskTotalCount(context, facialMaskCount + 1);
        long lastFinishTime = AppFacialConfig.getLastestShowFinishDialogTime(activity);
        if ((System.currentTimeMillis() - lastFinishTime) / 1000 < 5 * 60) {

        } else {
            AppFacialConfig.setShowFinishDialogTime(activity, System.currentTimeMillis());
            onFacialMaskListener.onFinished();
            if (dialogBluetoothDisconnect != null) {
                if (dialogBluetoothDisconnect.isShowing()) {
                    dialogBluetoothDisconnect.dismiss();
                }
            }
            if (delayMillis > 0) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        popupFacialFinish.showPopupWindow(rotateView, increaseRate);
                    }
                }, delayMillis);
            } else {
                popupFacialFinish.showPopupWindow(rotateView, increaseRate);
            }
            bluetoothAdapter.clearDrawable();
            // Saved only if onStarted returned a value earlier in this view's lifetime.
            if (facialEverytimeValue != null)
                AppFacialConfig.saveLastTimeFacailValue(application, facialEverytimeValue);
            CalendarEvent calendarEvent = new CalendarEvent();
            EventBus.getDefault().post(calendarEvent);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    setCalendar();
                }
            }, 3000);


        }
    }

    /**
     * 面膜完成后，提醒面膜提醒
     */
    private void setCalendar() {
        // Sets an alarm only when the alarm switch is on and both the stored time string and the
        // days string are non-empty.
        boolean swichAlam = (boolean) SPUtil.get(context, com.norretia.mohuan.comm.AppConfig.SwitchAlarm, false);
        if (swichAlam) {
            String timeAlarm = (String) SPUtil.get(context, com.norretia.mohuan.comm.AppConfig.TimeAlarm, "");
            String daysAlarm = (String) SPUtil.get(context, com.norretia.mohuan.comm.AppConfig.DaysAlarm, "");
            if (!TextUtils.isEmpty(timeAlarm) && !TextUtils.isEmpty(daysAlarm)) {
                AlarmCalendarUtil.INSTANCE.setAlarmCalendar(context, timeAlarm, daysAlarm, 1);
            }
        }
    }

    /**
     * A null or empty name falls back to the stored session device name. A name longer than 8
     * characters keeps only its last 8, so "ABCDEFGHIJ" becomes "CDEFGHIJ".
     */
    private String formatDeviceName(String prestr) {
        int length = prestr == null ? 0 : prestr.length();
        if (length == 0) {
            return AppFacialConfig.getCurrentFacialDeviceName(activity);
        } else if (length > 8) {
            return prestr.substring(length - 8);
        } else {
            return prestr;
        }
    }

    /**
     * Value returned by onFacialMaskListener.onStarted, which finishFacialMask saves when the
     * session ends.
     */
    private FacialEverytimeValue facialEverytimeValue;

    /**
     * Does nothing without a login or a known connected device, so both are required for the heart
     * loop and the starting layout. finishedSecond is passed to onStarted as the seconds already
     * run.
     */
    private void setFacialStartedStatus(long finishedSecond) {
        Log.e(Tag, ">>>>>>>>>>>>>>>设置面膜开始状态 setFacialStartedStatus： finishedSecond = " + finishedSecond);
        if (!application.isLogin())
            return;
        if (bluetoothCurrentConnection == null)
            return;
        facialEverytimeValue = onFacialMaskListener.onStarted(bluetoothCurrentConnection.getName(),
                bluetoothCurrentConnection.getAddress(), finishedSecond);
        rotateView.setStartStatus(true);
        facailRunStatu = _FACIAL_TAG_STARTED;
        favorEndStart = true;

        handler.sendEmptyMessage(_HANDLE_SETTING_STRENGTH);
        rlStarting.setVisibility(View.VISIBLE);
        tvStartingTime.setVisibility(View.VISIBLE);
    }

    /**
     * Maps device strength to arc progress in steps of ten: (strength / 5 + 1) × 10, capped at
     * 160. Strength 1 gives 10, 6 gives 20, and 76 gives 160. currentStength is always recomputed,
     * but the arc is updated only while a persisted session is running.
     */
    private void setTextViewStrength() {
        if (strength < 1) {
            strength = 1;
        }
        int temp = (strength / 5) + 1;
        currentStength = (temp * 10);
        if (currentStength > 160) {
            currentStength = 160;
        }
        boolean isFacialStart = checkFacialIsStarting();
        if (isFacialStart) {
            Log.e(Tag, ">>>>>>>>>>>>>>>>>设置电流强度 setTextVActivityTDDSMain_tvStartingTimeiewStrength ：currentStength = " + currentStength);
            rotateView.setmCurrentProgress(currentStength);
        }
    }

    /**
     * True only when the stored status is 1 and fewer than _FACIAL_TIME_COUNT seconds have passed
     * since the stored start. A start time in the future gives a negative elapsed value, which
     * also counts as running.
     */
    private boolean checkFacialIsStarting() {
        boolean result = false;
        long nowTime = System.currentTimeMillis() / 1000;
        int facialStatus = AppFacialConfig.getCurrentFacialMaskStatus(context);
        long facialStartTime = AppFacialConfig.getCurrentFacailStartTime(context);

        // both times are in seconds
        long facialRunnedTime = nowTime - facialStartTime;
        if (facialStatus == 1 && facialRunnedTime < AppConfig._FACIAL_TIME_COUNT) {
            result = true;
        }
        return result;
    }


    /**
     * Only shows the progress indicator, 300 ms later, and only when both checks pass. A missing
     * listener at that point is logged instead of thrown.
     */
    private void checkAndSearchDevice() {
        Log.e(Tag, ">>>>>>>>>>>>>>>>>检查且搜索蓝牙设备 checkAndSearchDevice");
        if (DialogBluetooth.isBluetooth4AndDevice4_3(activity) && TDDSMainActivity.casCallingFromBacking()) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        onFacialMaskListener.progressStatu(true);
                    } catch (Throwable t) {
                        Log.e(Tag, "The popupBluetooth is null? " + t.getMessage());
                    }
                }
            }, 300);
        }
    }

    /**
     * Dialogs are kept in fields so callbacks can dismiss or update whichever is on screen.
     * dialogBluetoothDConnecting is replaced by each new connect attempt.
     */
    private DialogBluetoothNoUser dialogBluetoothNoUser;

    private CustomDialog dialogBluetoothDConnecting;
    private CustomDialog dialogBluetoothDConnectFail;
    private DialogBluetoothDisconnect dialogBluetoothDisconnect;

    /**
     * Never shown over the finish popup or the other-user dialog. It pauses the countdown and
     * turns on continued searching. The dialog and its listener are created once and then reused.
     */
    private void showDialogBluetoothDisconnect() {
        if ((null != popupFacialFinish && popupFacialFinish.isShowing()) ||
                (null != dialogBluetoothNoUser && dialogBluetoothNoUser.isShowing())) {
            return;
        }
        isNeedCountinueSearch = true;
        tvStartingTime.pause();
        if (dialogBluetoothDisconnect == null) {
            dialogBluetoothDisconnect = DialogBluetoothDisconnect.getInstance(activity);
            dialogBluetoothDisconnect.setOnClickListener(new DialogBluetoothDisconnect.OnClickListener() {
                @Override
                public void onFinish() {
                    // Giving up stops the search loop, cancels the mask and resets the view with a
                    // disconnect command.
                    isNeedCountinueSearch = false;
                    dialogBluetoothDisconnect.dismiss();
                    cancelFacialMask();
                    initViewData(true);
                }

                @Override
                public void onReconnect() {
                    // Arms the 60 s timeout. When the retry fails, BleDisConnected or an empty
                    // search result clear connectionTimeoutState first, so only one failure
                    // message appears.
                    connectionTimeoutState = true;
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (connectionTimeoutState) {
                                dialogBluetoothDisconnect.connectionBluetoothDeviceTimeout();
                            }
                        }
                    }, 60 * 1000);
                    facialService.reConnectionBluetoothDevice();
                    facailRunStatu = _FACIAL_TAG_CONNECTION_CONNECTING;

                    dialogBluetoothDConnecting = DialogUtils.INSTANCE.showCustomDialogWithoutTimer(context,
                            CustomDialog.DialogType.WAIT, "正在连接设备中");
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (dialogBluetoothDConnecting != null) {
                                dialogBluetoothDConnecting.dismiss();
                            }
                        }
                    }, 1000 * 30);
                }
            });
        }
        if (!dialogBluetoothDisconnect.isShowing()) {
            dialogBluetoothDisconnect.show();
        }
    }

    /**
     * Hours 6 through 18 inclusive count as day. The drawable is looked up by name with imgRes
     * appended, and falls back to the _00 background when the lookup returns null or throws.
     */
    private Drawable getWeatherDrawable(String imgRes) {
        Drawable drawable = null;
        Calendar c = Calendar.getInstance();
        int hour = c.get(Calendar.HOUR_OF_DAY);
        try {
            if (hour >= 6 && hour <= 18) {
                drawable = ResourcesUtil.getDrawable(activity, "weather_day_bg_" + imgRes);
                if (drawable == null) {
                    drawable = ResourcesUtil.getDrawable(activity, com.norretia.mohuan.R.drawable.weather_day_bg_00);
                }
                return drawable;
            } else {
                drawable = ResourcesUtil.getDrawable(activity, "weather_night_bg_" + imgRes);
                if (drawable == null) {
                    drawable = ResourcesUtil.getDrawable(activity, com.norretia.mohuan.R.drawable.weather_night_bg_00);
                }
                return drawable;
            }
        } catch (Throwable e) {
            if (hour >= 6 && hour <= 18) {
                drawable = ResourcesUtil.getDrawable(activity, com.norretia.mohuan.R.drawable.weather_day_bg_00);
            } else {
                drawable = ResourcesUtil.getDrawable(activity, com.norretia.mohuan.R.drawable.weather_night_bg_00);
            }
            return drawable;
        }

    }


    /**
     * Binds every widget and registers the arc touch listener, so it must run before any other
     * method here touches a view.
     */
    private void initView() {
        //所有控件的绑定
        favorLayout = (FavorLayout) getViewById(com.norretia.mohuan.R.id.ActivityTDDSMain_favorLayout);
        ivJinHua = (ImageView) getViewById(com.norretia.mohuan.R.id.ActivityTDDSMain_ivJinHua);
        ivDaoRu = (ImageView) getViewById(com.norretia.mohuan.R.id.ActivityTDDSMain_ivDaoRu);
        ivShuHuan = (ImageView) getViewById(com.norretia.mohuan.R.id.ActivityTDDSMain_ivShuHuan);
        rlStarting = (RelativeLayout) getViewById(com.norretia.mohuan.R.id.ActivityTDDSMain_rlStarting);
        tvStartingTime = (FacialStartingTextView) getViewById(com.norretia.mohuan.R.id.ActivityTDDSMain_tvStartingTime);
        rotateView = (RotateArcView) getViewById(com.norretia.mohuan.R.id.ActivityTDDSMain_raTimeProgress);

        ivBook = (ImageView) getViewById(com.norretia.mohuan.R.id.ActivityTDDSMain_ivBook);

        llMain = (LinearLayout) getViewById(com.norretia.mohuan.R.id.ActivityTDDSMain_llMain);

        ivMessageCircle = (ImageView) getViewById(com.norretia.mohuan.R.id.ActivityTDDSMain_ivNewMessage);
        llConnectionMain = (LinearLayout) getViewById(com.norretia.mohuan.R.id.PopupBluetooth_llMain);
        bluetoothListView = (ListView) getViewById(com.norretia.mohuan.R.id.PopupBluetooth_listView);
        llHasResult = (LinearLayout) getViewById(com.norretia.mohuan.R.id.PopupBluetooth_llHasResult);
        llNoResult = (LinearLayout) getViewById(com.norretia.mohuan.R.id.PopupBluetooth_llNoResult);
        llCancel = (LinearLayout) getViewById(com.norretia.mohuan.R.id.PopupBluetooth_llClickCancel);

        rotateView.setOnToucheListener(touchListener);

        facailRunStatu = _FACIAL_TAG_CONNECTION_INITIAL;


        Log.e(Tag, "initView:>>>>>>>>>>>>>facailRunStatu = " + facailRunStatu);

        llCancel.setOnClickListener(this);
        ivBook.setOnClickListener(this);

        noLoginLayout = (LinearLayout) getViewById(com.norretia.mohuan.R.id.noLoginLayout);
        isLoginLayout = (LinearLayout) getViewById(com.norretia.mohuan.R.id.isLoginLayout);
        processLayout = (LinearLayout) getViewById(com.norretia.mohuan.R.id.processLayout);
        gtv = (GradientTextView) getViewById(com.norretia.mohuan.R.id.gtv);
        dayTxt = (TextView) getViewById(com.norretia.mohuan.R.id.dayTxt);
        remindTxt = (TextView) getViewById(com.norretia.mohuan.R.id.remindTxt);
        loginBtn = (Button) getViewById(com.norretia.mohuan.R.id.login_btn);
        allTimesTxt = (TextView) getViewById(com.norretia.mohuan.R.id.allTimesTxt);

        processImg = (ImageView) getViewById(com.norretia.mohuan.R.id.processImg);
        processTxt = (TextView) getViewById(com.norretia.mohuan.R.id.processTxt);
    }


    /**
     * Tapping a listed device is ignored while a session is started. Otherwise the tag becomes
     * connecting and a connect request goes out. The wait dialog closes after 30 s unless a device
     * callback dismisses it sooner.
     */
    private void initBluetoothListAdapter() {
        bluetoothAdapter = new BluetoothAdapter(activity);
        bluetoothListView.setAdapter(bluetoothAdapter);
        bluetoothListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                BluetoothLeDevice device = (BluetoothLeDevice) bluetoothAdapter.getItem(position);
                if (device == null) {
                    Log.e(Tag, ">>>>>>>>>>>>>>> 设备为空");
                    return;
                }
                if (facailRunStatu == _FACIAL_TAG_STARTED) {
                    Log.e(Tag, ">>>>>>>>>>>>>>>状态为_FACIAL_TAG_STARTED");
                    return;
                }
                if (facailRunStatu == _FACIAL_TAG_CONNECTION_SUCCESSFUL) {
                    isUserChangeDevice = true;
                } else {
                    isUserChangeDevice = false;
                }

                Log.e(Tag, ">>>>>>>>>>>>>>>点击设备列表中的item initBluetoothListAdapter： name = " + device.getName());
                facailRunStatu = _FACIAL_TAG_CONNECTION_CONNECTING;
                facialService.connectBluetoothDevice(device);
                onFacialMaskListener.onConnectName("正在连接 " + device.getName() + "...", 2);
                onFacialMaskListener.progressStatu(true);
                dialogBluetoothDConnecting = DialogUtils.INSTANCE.showCustomDialogWithoutTimer(context,
                        CustomDialog.DialogType.WAIT, "正在连接设备中");
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (dialogBluetoothDConnecting != null) {
                            dialogBluetoothDConnecting.dismiss();
                        }
                    }
                }, 1000 * 30);
            }
        });
    }

    /**
     * Always opens the panel and reports 0. An empty list shows the no-result layout, unless a
     * session is running both by tag and by stored status; in that case the layouts stay as they
     * are.
     */
    private void bluetoothSearchResult(final List<BluetoothLeDevice> deviceList) {
        llConnectionMain.setVisibility(View.VISIBLE);
        onFacialMaskListener.onConnectName("", 0);
        if (deviceList == null || deviceList.isEmpty()) {
            if (facailRunStatu == _FACIAL_TAG_STARTED && AppFacialConfig.getCurrentFacialMaskStatus(context) == 1) {

            } else {
                llHasResult.setVisibility(View.GONE);
                llNoResult.setVisibility(View.VISIBLE);
            }

        } else {
            llHasResult.setVisibility(View.VISIBLE);
            llNoResult.setVisibility(View.GONE);
        }
    }

    /**
     * The popup's detail button closes the popup and opens the chart screen.
     */
    private void initFinishPopup() {
        popupFacialFinish = new PopupFacialFinish(activity);
        popupFacialFinish.setOnClickDetailListener(new PopupFacialFinish.OnClickDetailListener() {
            @Override
            public void onClickDetail() {
                popupFacialFinish.dismiss();
                UIHelper.showTDDMainChartActivity(activity);
            }
        });
    }

    /**
     * Must be set before the 10 s task from setDeaultStatu and before any service callback
     * arrives, because most paths call the listener without a null check.
     */
    public void setOnFacialMaskListener(OnFacialMaskListener onFacialMaskListener) {
        this.onFacialMaskListener = onFacialMaskListener;
    }

    public void setOnTemperatureClickListener(OnTemperatureClickListener onTemperatureClickListener) {
        this.onTemperatureClickListener = onTemperatureClickListener;
    }

    /**
     * 仪器连接初始化
     *
     * @param facailService
     */
    public void setFacailService(FacialService facailService) {
        // Installs the single listener through which every device event reaches this view. It must
        // be called before onCreate's delayed auto-connect runs, or that attempt only prints its
        // exception.
        facialService = facailService;
        facialService.setFacialServiceListener(new FacialServiceListener() {
            @Override
            public void onBluetoothStateChange(BlueToothState state) {

                Log.e(Tag, ">>>>>>>>>>>>>>>设备连接状态 onBluetoothStateChange：" + " state = " + state + "      facailRunStatu = " + facailRunStatu);

                //========蓝牙状态连接=========

                switch (state) {
                    // Power-on clears the list and starts a scan, except while a stored session is
                    // running.
                    case BlePoweredOn:
                        bluetoothAdapter.setListBluetoothDevice(null);
                        int facialStatus = AppFacialConfig.getCurrentFacialMaskStatus(activity);
                        if (facialStatus != 1) {
                            facialService.searchBluetoothDevice();
                        }
                        break;
                    case BlePoweredOff:
                        bluetoothAdapter.setListBluetoothDevice(null);
                        llHasResult.setVisibility(View.GONE);
                        llNoResult.setVisibility(View.VISIBLE);
                        break;
                    case BleInitException:
                        Toast.makeText(context, "请使用蓝牙4.0及以上版本手机，且打开手机蓝牙！", Toast.LENGTH_SHORT).show();
                        break;
                    case BleNotSupport:
                        Toast.makeText(context, "手机不支持蓝牙！", Toast.LENGTH_SHORT).show();
                        break;
                    // The tag and flags are set before connectBluetoothDeviceOK. That method
                    // returns early for a nameless device, which leaves the tag at connected.
                    case BleConnected:
                        isDisConnection = false;
                        //蓝牙设备已连接部分
                        bluetoothDeviceConnectionFlag = true;
                        bluetoothDeviceRuntime = 0;
                        facailRunStatu = _FACIAL_TAG_CONNECTION_SUCCESSFUL;

                        connectBluetoothDeviceOK();
                        break;

                    case BleDisConnected:

                        if (dialogBluetoothDConnecting != null) {
                            dialogBluetoothDConnecting.dismiss();
                        }
                        bluetoothDeviceConnectionFlag = false;
                        bluetoothCurrentConnection = null;
                        bluetoothDeviceConnectionFlag = false;
                        // A drop during a started session. The first drop shows the disconnect
                        // dialog, cancels the mask and starts the 20 s search loop. A drop while
                        // that dialog is already showing means a reconnect failed, so the dialog
                        // is told and the timeout is disarmed.
                        if (facailRunStatu == _FACIAL_TAG_STARTED) {
                            if (null == dialogBluetoothDisconnect || !dialogBluetoothDisconnect.isShowing()) {
                                showDialogBluetoothDisconnect();
                                cancelFacialMask();
                                handler.sendEmptyMessage(0);
                                isDisConnection = true;
                            } else {
                                dialogBluetoothDisconnect.connectionBluetoothDeviceFail();
                                connectionTimeoutState = false;
                            }
                            coneectFail("等待连接", false);
                        } else if (facailRunStatu == _FACIAL_TAG_FIRED) {
                            // A drop after a start request: the listener is told that the start
                            // failed.
                            onFacialMaskListener.onStartFailured();
                            coneectFail("等待连接", false);
                        } else if (facailRunStatu == _FACIAL_TAG_CONNECTION_SUCCESSFUL) {
                            coneectFail("等待连接", false);
                        } else if (facailRunStatu == _FACIAL_TAG_CONNECTION_CONNECTING) {

                        } else if (facailRunStatu == _FACIAL_TAG_STARTED) {
                            coneectFail("等待连接", false);
                            cancelFacialMask();
                        }
                        // Unless the user is switching devices, the view is reset again, this time
                        // with a disconnect command. The flag applies to this one event only.
                        if (!isUserChangeDevice) {
                            coneectFail("等待连接", true);
                        }

                        isUserChangeDevice = false;

                        break;

                    // A failed connect shows an error dialog, resets the view without a disconnect
                    // command and closes the wait dialog.
                    case BleFailConnect:
                        DialogUtils.INSTANCE.showCustomDialog(context, CustomDialog.DialogType.ERROR, "设备连接失败", new DialogUtils.OnFinish() {
                            @Override
                            public void onFinish() {
                            }
                        });
                        bluetoothDeviceConnectionFlag = false;
                        coneectFail("等待连接", false);
                        if (dialogBluetoothDConnecting != null) {
                            dialogBluetoothDConnecting.dismiss();
                        }
                        break;
                    // A service error forgets the device and resets the view with a disconnect
                    // command.
                    case ServiceException:
                        bluetoothDeviceConnectionFlag = false;
                        bluetoothCurrentConnection = null;
                        coneectFail("等待连接", true);
                        break;
                }
            }

            // Status report after connecting; reports without a named device are dropped, and a
            // strength below 1 is stored as 1. A device with no session in progress (status ≤ 0,
            // or runtime ≤ 0 or ≥ _FACIAL_TIME_COUNT) is treated as connected and idle. Otherwise,
            // another user's session shows the no-user dialog with its remaining seconds, and the
            // user's own session resumes from the reported runtime.
            @Override
            public void onDeviceWorkInfo(boolean isUserControl, int workStatus, int workRunTime, int strength) {

                Log.e(Tag, ">>>>>>>>>>>>>>>备连接状态 onDeviceWorkInfo：" + " isUserControl = " + isUserControl + "      workStatus = " + workStatus + "       strength = " + strength);
                //设备工作状态信息的回调
                if (dialogBluetoothDConnecting != null) {
                    dialogBluetoothDConnecting.dismiss();
                }

                BluetoothLeDevice bld = facialService.getConnectionBluetoothDevice();
                if (bld == null || bld.getName() == null || "".equals(bld.getName())) {
                    return;
                } else {
                    bluetoothCurrentConnection = bld;
                }


                bdWorkStatus = workStatus;
                bdWorkRunTime = workRunTime;
                isBeforeUser = isUserControl;
                bluetoothDeviceConnectionFlag = true;
                isSettingStrength = false;
                if (strength < 1) {
                    ViewTDDSMainContainerFacial.this.strength = 1;
                } else {
                    ViewTDDSMainContainerFacial.this.strength = strength;
                }
                setTextViewStrength();
                bluetoothDeviceRuntime = workRunTime;
                Log.e(Tag, ">>>>>>>>>>>>>>>备连接状态 onDeviceWorkInfo：" + " workRunTime = " + workRunTime + "  vvvvvvvvvvvvvvvvvvvvvvvv");
                if (workStatus <= 0 || workRunTime <= 0 || workRunTime >= AppConfig._FACIAL_TIME_COUNT) {
                    connectBluetoothDeviceOK();
                } else {
                    if (!isUserControl) {
                        if (null == dialogBluetoothNoUser) {
                            dialogBluetoothNoUser = DialogBluetoothNoUser.getInstance(activity);
                        }
                        dialogBluetoothNoUser.show();
                        dialogBluetoothNoUser.setTime(AppConfig._FACIAL_TIME_COUNT - workRunTime);
                    } else {
                        Log.e(Tag, ">>>>>>>>>>>>>>>备连接状态 onDeviceWorkInfo：" + " workRunTime = " + workRunTime + "  ssssssssssssssss");
                        // Example: a reported runtime of 300 resumes the countdown at
                        // _FACIAL_TIME_COUNT − 300 seconds.
                        startFacialTask(workRunTime);
                        tvStartingTime.setVisibility(View.VISIBLE);
                        tvStartingTime.setNextTime(AppConfig._FACIAL_TIME_COUNT - workRunTime);
                        tvStartingTime.startTimeCountdown();
                    }
                    if (dialogBluetoothDisconnect != null) {
                        if (dialogBluetoothDisconnect.isShowing()) {
                            dialogBluetoothDisconnect.dismiss();
                        }
                    }
                }
            }

            // Confirms a strength change, which unblocks the next arc tap, and redraws the arc.
            @Override
            public void onDeviceWorkStrength(int strength) {
                Log.e(Tag, ">>>>>>>>>>>>>>>档位 onDeviceWorkStrength：" + " strength = " + strength);
                isSettingStrength = false;
                if (strength < 1) {
                    ViewTDDSMainContainerFacial.this.strength = 1;
                } else {
                    ViewTDDSMainContainerFacial.this.strength = strength;
                }
                setTextViewStrength();
            }

            // Uses the runtime from the last work report when that report shows this user's
            // session in progress; otherwise the session starts from 0. In both cases the
            // countdown starts here.
            @Override
            public void onDeviceWorkStartOK() {
                Log.e(Tag, ">>>>>>>>>>>>>>>设备开始工作 onDeviceWorkStartOK");
                Log.e(Tag, ">>>>>>>>>>>>>>>设备开始工作 bdWorkStatus = " + bdWorkStatus + "     bdWorkRunTime = " + bdWorkRunTime + "    isBeforeUser = " + isBeforeUser);
                if (bdWorkStatus > 0 && bdWorkRunTime > 0 && bdWorkRunTime < AppConfig._FACIAL_TIME_COUNT && isBeforeUser) {
                    startFacialTask(bdWorkRunTime);
                    Log.e(Tag, ">>>>>>>>>>>>>>>设备开始工作 onDeviceWorkStartOK11111111111111111111");
                } else {
                    Log.e(Tag, ">>>>>>>>>>>>>>>设备开始工作 onDeviceWorkStartOK2222222222222222222222");
                    startFacialTask(0);
                }

                tvStartingTime.setVisibility(View.VISIBLE);
                tvStartingTime.startTimeCountdown();
            }

            // Single results are added live only while the tag is initial. Once connecting or
            // later, newly found devices are ignored.
            @Override
            public void onBluetoothSearchDevice(BluetoothLeDevice bluetoothDevice) {
                Log.e(Tag, ">>>>>>>>>>>>>>>搜索到单个设备 onBluetoothSearchDevice " + " name = " + bluetoothDevice.getName());
                if(null == bluetoothAdapter){
                    return;
                }
                if (facailRunStatu == _FACIAL_TAG_CONNECTION_INITIAL) {
                    if (bluetoothAdapter != null) {
                        bluetoothAdapter.addBluetoothDevice(bluetoothDevice);
                    }
                }
            }

            // A finished scan refreshes the list and the panel only while the tag is initial. A
            // null list, or an empty one with no known device, keeps the search going; if the
            // disconnect dialog is up, the failed retry is reported and the view is reset. A
            // non-empty list stops the loop and closes that dialog.
            @Override
            public void onBluetoothSearchResult(List<BluetoothLeDevice> deviceList) {
                //如果为搜索模式中,则显示
                Log.e(Tag, ">>>>>>>>>>>>>>>搜索到设备列表 onBluetoothSearchResult" + " size = " + (deviceList == null ? 0 : deviceList.size()));
                if (facailRunStatu == _FACIAL_TAG_CONNECTION_INITIAL) {
                    bluetoothAdapter.setListData(deviceList);
                    onFacialMaskListener.progressStatu(false);
                    onFacialMaskListener.onConnectName("等待连接 ", 2);
                    bluetoothSearchResult(deviceList);
                    if (deviceList == null || (deviceList.isEmpty() && bluetoothCurrentConnection == null)) {
                        isNeedCountinueSearch = true;
                        facailRunStatu = _FACIAL_TAG_CONNECTION_INITIAL;
                        if (null != dialogBluetoothDisconnect && dialogBluetoothDisconnect.isShowing()) {
                            dialogBluetoothDisconnect.connectionBluetoothDeviceFail();
                            connectionTimeoutState = false;
                            initViewData(true);
                        }
                    }
                    if (deviceList != null && !deviceList.isEmpty()) {
                        isNeedCountinueSearch = false;
                        if (null != dialogBluetoothDisconnect && dialogBluetoothDisconnect.isShowing()) {
                            dialogBluetoothDisconnect.dismiss();
                        }
                    }

                }
            }

            // Battery reports are ignored.
            @Override
            public void onBatteryStatus(int status, int battery) {
            }

            @Override
            public void onStartFacialId(long deviceId) {
                //面膜开始时获取的ID
                Log.e(Tag, ">>>>>>>>>>>>>>>面膜ID onStartFacialId = " + deviceId);
                loginDeviceId = deviceId;
            }
        });

    }

    /**
     * 点击行为统一恢复默认
     */
    private void initViewData(boolean isDisconnect) {
        // The title is set to waiting before the reset, whereas coneectFail applies its tip after
        // the reset.
        onFacialMaskListener.onConnectName("等待连接 ", 2);
        init(isDisconnect);
    }

    /**
     * Returns the tag to initial, gives control back to this user and zeroes the arc. It also
     * clears the stage flags, stops the hearts and the countdown, and resets the three stage
     * images. Only when isDisconnect is true and a service is set does it send the disconnect
     * command.
     */
    private void init(boolean isDisconnect) {
        facailRunStatu = _FACIAL_TAG_CONNECTION_INITIAL;
        isBeforeUser = true;

        tvStartingTime.setVisibility(View.VISIBLE);

        currentStength = 0;
        rotateView.setmCurrentProgress(currentStength);
        rotateView.setStartStatuFlag(0);

        firstStage = false;
        secondStage = false;
        thirdStage = false;

        bluetoothAdapter.clearDrawable();
        favorEndStart = false;
        onFacialMaskListener.progressStatu(false);

        tvStartingTime.stop();
        rotateView.setStartStatuFlag(0);

        ivJinHua.setImageResource(com.norretia.mohuan.R.drawable.tdds_facial_start_anim_00);
        ivJinHua.clearAnimation();
        ivDaoRu.setImageResource(com.norretia.mohuan.R.drawable.tdds_facial_start_anim_00);
        ivDaoRu.clearAnimation();
        ivShuHuan.setImageResource(com.norretia.mohuan.R.drawable.tdds_facial_start_anim_00);
        ivShuHuan.clearAnimation();

        if (isDisconnect && facialService != null) {
            facialService.setBluetoothDeviceFacialDisconnect();
        }

    }

    /**
     * Same reset as initViewData, except that the tip text is applied after the reset.
     */
    private void coneectFail(String alterTips, boolean isDisconnect) {
        init(isDisconnect);
        onFacialMaskListener.onConnectName(alterTips, 2);
    }

    /**
     * Without a service, nothing happens. On a capable phone, the selection marks are cleared and
     * a scan starts; if a scan is already running, its current results refill the list instead. On
     * other phones, the device panel simply opens.
     */
    private void requestConnect() {
        if (facialService != null) {
            if (DialogBluetooth.isBluetooth4AndDevice4_3(activity)) {
                Log.e(Tag, ">>>>>>>>>>>>>>>请求连接设备 requestConnect");
                boolean isSearchScanningBluetooth = facialService.isSearchBluetoothDeviceScanning();
                bluetoothAdapter.clearDrawable();

                onFacialMaskListener.progressStatu(true);
                if (!isSearchScanningBluetooth) {
                    facialService.searchBluetoothDevice();
                    onFacialMaskListener.onConnectName("正在搜索设备 ", 2);
                } else {
                    bluetoothAdapter.setListBluetoothDevice(facialService.getSearchBluetoothDeviceResult());
                }
            } else {
                llConnectionMain.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * A missing or nameless connected device makes this a no-op. The panel and title updates are
     * posted to the main looper, so they run on the UI thread whichever thread calls this method.
     * facailPreStartState then applies the idle visuals.
     */
    private void connectBluetoothDeviceOK() {
        final BluetoothLeDevice bld = facialService.getConnectionBluetoothDevice();
        if (bld == null || bld.getName() == null || "".equals(bld.getName())) {
            return;
        } else {
            bluetoothCurrentConnection = bld;
        }
        Log.e(Tag, ">>>>>>>>>>>>>>>连接成功 connectBluetoothDeviceOK ：" + " name = " + bld.getName());
        if (bld != null) {
            if (null != dialogBluetoothDisconnect && dialogBluetoothDisconnect.isShowing()) {
                dialogBluetoothDisconnect.dismiss();
            }
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    bluetoothAdapter.setSelectBluetooth(bld);
                    onFacialMaskListener.onConnectName("已连接 " + bluetoothCurrentConnection.getName(), 2);
                    onFacialMaskListener.progressStatu(false);

                    llConnectionMain.setVisibility(View.GONE);
                    onFacialMaskListener.onConnectName("", 1);

                }
            });
        }
        facailPreStartState();
    }

    /**
     * Puts the arc into its connected-idle look. The tag change happens inside the block handed to
     * HandlerUtil.post, together with the visual reset.
     */
    private void facailPreStartState() {
        Log.e(Tag, ">>>>>>>>>>>>>>>设置面膜准备开始状态 facailPreStartState ");
        HandlerUtil.post(context, new HandlerUtil.HandlerListener() {
                    @Override
                    public void onHandler() {
                       facailRunStatu = _FACIAL_TAG_CONNECTION_SUCCESSFUL;
                    rotateView.setStartStatuFlag(1);

                    tvStartingTime.setVisibility(View.VISIBLE);

                    favorEndStart = false;

                    tvStartingTime.stop();

                    currentStength = 0;
                    rotateView.setmCurrentProgress(currentStength);

                    ivJinHua.setImageResource(com.norretia.mohuan.R.drawable.tdds_facial_start_anim_00);
                    ivJinHua.clearAnimation();
                    ivDaoRu.setImageResource(com.norretia.mohuan.R.drawable.tdds_facial_start_anim_00);
                    ivDaoRu.clearAnimation();
                    ivShuHuan.setImageResource(com.norretia.mohuan.R.drawable.tdds_facial_start_anim_00);
                    ivShuHuan.clearAnimation();
                }
        });
    }

    private void initListener() {
        tvStartingTime.setOnTimeListener(new FacialStartingTextView.OnTimeListener() {
            @Override
            public void onTime(long time) {
                // onTime receives the remaining seconds, while the arc is given the elapsed time,
                // _FACIAL_TIME_COUNT − time.
                rotateView.setRotateTime(AppConfig._FACIAL_TIME_COUNT - time);

                if (time > 0) {
                    onFacialMaskListener.onRestTime(time);
                }

                //处理面膜进行的阶段提示
                if (time > 480) {
                    // Stages follow the remaining time: above 480 s is cleansing, above 240 s is
                    // import, and anything below is soothing. Remaining 500 gives the first stage,
                    // 300 the second and 100 the third, and each flag makes its hint apply only
                    // once.
                    if (!firstStage) {
                        firstStage = true;
                        showProcessLayout();
                        processImg.setImageResource(com.norretia.mohuan.R.mipmap.cleansing);
                        processTxt.setText("正在净化…");
                    }

                } else if (time > 240) {
                    if (!secondStage) {
                        secondStage = true;
                        showProcessLayout();
                        processImg.setImageResource(com.norretia.mohuan.R.mipmap.guide);
                        processTxt.setText("正在导入…");
                    }
                } else {
                    if (!thirdStage) {
                        thirdStage = true;
                        showProcessLayout();
                        processImg.setImageResource(com.norretia.mohuan.R.mipmap.relieve);
                        processTxt.setText("正在舒缓…");
                    }
                }

                // The finish flow runs when the countdown reaches 1 s remaining, or 710 s under
                // AppConfig.IS_DEBUG. It resets the view without a disconnect command before
                // showing the results.
                if (AppConfig.IS_DEBUG) {
                    if (time == 710) {
                        HandlerUtil.post(context, new HandlerUtil.HandlerListener() {
                            @Override
                            public void onHandler() {
                                initViewData(false);
                                bluetoothCurrentConnection = null;
                                bluetoothServicePreSelect = null;
                                double increaseRate = AppFacialConfig.getCurrentFacialIncreaseRate(context);
                                finishFacialMask(increaseRate, 200);
                            }
                        });
                    }
                } else {
                    if (time == 1) {
                        HandlerUtil.post(context, new HandlerUtil.HandlerListener() {
                            @Override
                            public void onHandler() {
                                initViewData(false);
                                bluetoothCurrentConnection = null;
                                bluetoothServicePreSelect = null;
                                double increaseRate = AppFacialConfig.getCurrentFacialIncreaseRate(context);
                                finishFacialMask(increaseRate, 200);
                            }
                        });
                    }
                }
            }
        });
    }

    /**
     * 设置登录后的一些数据展示
     */

    public boolean getMaskRemind() {
        // Switches between the login prompt and the user summary, and hides the stage layout in
        // both cases. It returns the login state that it caches in isLogin.
        isLogin = TDDSApplication.getInstance().isLogin();
        if (isLogin) {
            noLoginLayout.setVisibility(View.GONE);
            isLoginLayout.setVisibility(View.VISIBLE);

            processLayout.setVisibility(View.GONE);
        } else {
            noLoginLayout.setVisibility(View.VISIBLE);
            isLoginLayout.setVisibility(View.GONE);
            processLayout.setVisibility(View.GONE);
            loginBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UIHelper.showLoginActivity(context);
                }
            });
        }
        return isLogin;
    }

    /**
     * Raw afterTime values collected by getMonthSkincareData. getLastDoFacalMillis takes their
     * maximum, and loginOut clears the list.
     */
    private List<Long> times = new ArrayList<>();

    /**
     * 获得上次面膜时间
     *
     * @return
     */
    public long getLastDoFacalMillis() {
        // Returns the largest entry in times, so [5, 9, 7] gives 9. With no entries, it falls back
        // to the stored last mask time. The unit is whatever was stored; addRemind infers it from
        // the digit count.
        long lastDoFacalMillis;
        if (times != null && times.size() > 0) {
            lastDoFacalMillis = times.get(0);
            for (int i = 0; i < times.size(); i++) {
                if (lastDoFacalMillis < times.get(i)) {
                    lastDoFacalMillis = times.get(i);
                }
            }
        } else {
            lastDoFacalMillis = AppFacialConfig.getLastFacialMaskTimeMillis(activity);
        }
        return lastDoFacalMillis;
    }

    /**
     * 排名提醒和总时长提醒
     *
     * @param rank  排名
     * @param count 数量
     */
    public void getRankRemind(String rank, String count) {
        // Rank "0" shows the not-yet-used text. Total hours are count × 12 / 60, so count 5 gives
        // 1.0 hours. The color span covers the first 4 characters, which form the label. A count
        // that is not a number makes Float.valueOf throw NumberFormatException.
        if (rank.equals("0")) {
            gtv.setText("暂未使用面膜");
        } else {
            gtv.setText(Html.fromHtml("全国第<big><big>  " + rank + "  </big></big>名"));
        }
        float allTimes = Float.valueOf(count) * 12 / 60;
        SpannableStringBuilder multiWord = new SpannableStringBuilder();
        multiWord.append("总时长：");
        multiWord.append(allTimes + "");
        multiWord.append("小时" + "");
        ForegroundColorSpan span = new ForegroundColorSpan(Color.parseColor("#ffc5c5"));
        multiWord.setSpan(span, 0, 4, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        allTimesTxt.setText(multiWord);
    }

    /**
     * 从网络中拿取 保养数据的时间
     *
     * @param result
     */
    public void getMonthSkincareData(String result) {
        // Walks the entries from last to first and keeps those for which isOverCurrentTime returns
        // false on the millisecond value. It then refreshes the reminder text.
        CalendarDataFromNet calendarDataFromNet = JSON.parseObject(result, CalendarDataFromNet.class);
        List<CalendarDataFromNet.ArraysEntity> arrays = calendarDataFromNet.getArrays();
        if (arrays != null) {
            for (int i = arrays.size() - 1; i >= 0; i--) {
                long afterTime = arrays.get(i).getAfterTime() * 1000L;
                boolean overCurrentTime = TimeAndDateUtils.isOverCurrentTime(afterTime);
                if (!overCurrentTime) {
                    // The raw afterTime goes in without the ×1000 used for the check above;
                    // addRemind converts the unit later from the digit count.
                    times.add(Long.valueOf(arrays.get(i).getAfterTime()));
                }
            }
        }
        addRemind();
    }

    /**
     * 天数提醒
     */
    private void addRemind() {
        //时间格式:yyyy-MM-dd HH:mm:ss
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        // New users, and users with no known last mask time, get the busy text. Otherwise the last
        // time is normalized by its digit count: 10 digits are treated as seconds (×1000), 7
        // digits are scaled by 1,000,000, and any other length is used as milliseconds.
        if (com.norretia.mohuan.comm.AppConfig.isNewUser) {
            dayTxt.setVisibility(View.GONE);
            remindTxt.setText(GetRemindString.tooBusy);
        } else {
            long lastDoFacalMillis = getLastDoFacalMillis();
            if (lastDoFacalMillis == 0) {
                remindTxt.setText(GetRemindString.tooBusy);
            } else {
                long nowTimeMillis = System.currentTimeMillis();

                String lastDoFacalStr;
                long rightLastDoFacalMillis;
                if (String.valueOf(lastDoFacalMillis).length() == 7) {
                    rightLastDoFacalMillis = lastDoFacalMillis * 1000 * 1000;
                } else if (String.valueOf(lastDoFacalMillis).length() == 10) {
                    rightLastDoFacalMillis = lastDoFacalMillis * 1000;
                } else {
                    rightLastDoFacalMillis = lastDoFacalMillis;
                }
                lastDoFacalStr = TimeAndDateUtils.longToDateStr(rightLastDoFacalMillis, sdf);
                String nowTimeStr = TimeAndDateUtils.longToDateStr(nowTimeMillis, sdf);

                try {
                    // Thresholds on the day gap: under 3 days hides the counter, while 3–5, 6–15
                    // and over 15 days pick successively stronger reminder strings; 10 days, for
                    // example, gives medialDayStr. A parse failure leaves both texts untouched.
                    long exceedDays = TimeAndDateUtils.getDaySub(lastDoFacalStr, nowTimeStr, sdf);
                    if (exceedDays < 3) {
                        dayTxt.setVisibility(View.GONE);
                        remindTxt.setText(GetRemindString.tinyDayStr);
                    } else {
                        dayTxt.setVisibility(View.VISIBLE);
                        dayTxt.setText(Html.fromHtml("您已经超过  <big><big><big><font color=\"#e98c41\">" + exceedDays + "  </font></big></big></big>天没敷面膜了！"));

                        if (exceedDays <= 5) {
                            remindTxt.setText(GetRemindString.smallDayStr);
                        } else if (exceedDays <= 15) {
                            remindTxt.setText(GetRemindString.medialDayStr);
                        } else {
                            remindTxt.setText(GetRemindString.largeDayStr);
                        }
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private boolean isLogin;

    private Button loginBtn;

    /**
     * Hides both login layouts so that only the stage hint shows during a session.
     */
    private void showProcessLayout() {
        noLoginLayout.setVisibility(View.GONE);
        isLoginLayout.setVisibility(View.GONE);
        processLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Callback type stored by setOnTemperatureClickListener.
     */
    public interface OnTemperatureClickListener {
        void onTemperatureClick();
    }

}
