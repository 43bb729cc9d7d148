/*
 * Runs a phone-number login screen that also signs users in through WeChat and QQ, and handles the
 * WeChat SDK's callbacks. Phone login has two steps: an SMS code request, sent with the action id
 * _SMS_CODE, and then login(), sent with _LOGIN_CODE. WeChat goes sendAuth, then onResp, then
 * getResult, then openLogin. QQ goes doQQlogin, then onActivityResult, then loginListener, then
 * initOpenidAndToken, then openLogin. Every path ends in the _LOGIN_CODE branch of onHttpSuccess,
 * which saves the user, broadcasts, schedules the handler to leave the screen and requests the
 * alarm settings. The action ids passed to httpPost are the only thing that routes each response
 * in onHttpSuccess and onHttpError.
 */
package com.norretia.mohuan.wxapi;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.sellevan.dialog.DialogConfirm;
import com.sellevan.library.util.AppUtil;
import com.sellevan.library.util.KeyboardUtil;
import com.selderex.library.util.NetworkUtil;
import com.selderex.library.util.StringUtil;
import com.sellevan.svprogress.SVProgress;
import com.sellevan.widget.tv.CountdownTextView;
import com.alibaba.fastjson.JSON;
import com.selderex.library.common.AppFacialConfig;
import com.selderex.library.common.PermissionUtil;
import com.selderex.library.entity.AppUser;
import com.selderex.library.entity.LastestFacialMaskStat;
import com.selderex.library.mipush.Mipush;
import com.selderex.library.net.HttpAPI;
import com.selderex.library.ui.base.BaseHeadContainerAppCompatActivity;
import com.selderex.library.util.SPUtil;
import com.norretia.mohuan.R;
import com.norretia.mohuan.comm.AppConfig;
import com.norretia.mohuan.event.CalendarEvent;
import com.norretia.mohuan.ui.TDDSApplication;
import com.norretia.mohuan.ui.UIHelper;
import com.norretia.mohuan.ui.pojo.AlarmSettingPojo;
import com.norretia.mohuan.ui.tool.AlarmCalendarUtil;
import com.norretia.mohuan.ui.user.tool.JsonUtils;
import com.norretia.mohuan.ui.user.tool.Util;
import com.tencent.connect.UserInfo;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXAppExtendObject;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.stat.StatConfig;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.client.ClientProtocolException;
import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements View.OnClickListener for the four views wired in initView. Implements
 * IWXAPIEventHandler so that onReq and onResp receive what api.handleIntent dispatches.
 */
public class WXEntryActivityCopy extends BaseHeadContainerAppCompatActivity implements View.OnClickListener, IWXAPIEventHandler {
    private static final String TAG = "WXEntryActivityss";
    /**
     * Both values are compared with the "_object_data" intent extra. Either one makes the handler
     * open the main activity before finishing, and _TO_LOGOUT also hides the header's left layout.
     */
    public static final int _TO_LOGOUT = -100;
    public static final int _TO_TDDS_MAIN_ACTIVITY = 101;

    /**
     * Alias for this, so the anonymous listeners and the handler can pass the activity as a
     * Context.
     */
    private WXEntryActivityCopy context = this;
    /**
     * Request code used when onHttpSuccess asks for WRITE_CALENDAR after the server reports the
     * alarm as switched on.
     */
    private static final int WRITE_CALENDAR_CODE = 0x01;
    private EditText etPhone;
    private EditText etCode;
    private ImageView ivCodeLeftIcon;
    private ImageView ivPhoneLeftIcon;
    private View viewPhoneLeftLine;
    private View viewCodeLeftLine;
    private View viewPhoneButtonLine;
    private View viewCodeButtonLine;
    private CountdownTextView ctvTime;
    private Button btnLogin;
    private ImageView ivWechatLogin;
    private ImageView ivQQlogin;

    private Tencent tencent;
    private SVProgress svProgress;
    private UserInfo mInfo;
    /**
     * Action ids that tag each httpPost call; onHttpSuccess and onHttpError switch on them, so the
     * three must stay distinct.
     */
    private final static int _SMS_CODE = 100001;
    private final static int _LOGIN_CODE = 100002;
    private final static int _ACTION_ID_Mask_Advise = 1200;  //闹钟设置

    // 微信登录
    private static final String WEIXIN_STATE = "login_state";
    /**
     * Scope requested from WeChat; sendAuth puts it on the SendAuth.Req.
     */
    private static final String WEIXIN_SCOPE = "snsapi_userinfo"; //填写snsapi_userinfo
    private IWXAPI api;
    /**
     * Holds the last WeChat auth request built by sendAuth.
     */
    private SendAuth.Req req;

    private TDDSApplication application;
    /**
     * Destination code read from the intent in onCreate; 0 (no extra) matches neither constant, so
     * the handler only finishes the screen.
     */
    private int _to_activity;
    /**
     * Set to true by openLogin once a third-party login request is posted, which stops onResume's
     * delayed check from dismissing the progress dialog; nothing here sets it back to false.
     */
    private boolean openLoginState = false;
    private AlarmSettingPojo alarmSettingPojo;
    private String selectTime;// 提醒时间
    private String selectDay;// 提醒天数
    protected static final int RETURN_OPENID_ACCESSTOKEN = 0;
    protected static final int RETURN_NICKNAME_UID = 1;
    /**
     * Drives the tvTime label during the 60-second wait after an SMS code request started from
     * onClick.
     */
    private TimeCount timeCount;
    private TextView tvTime;
    private DialogConfirm dialogConfirm;

    /**
     * Created without a Looper while the activity is being constructed, so messages run on that
     * thread's looper. It receives the message sent 200 ms after a successful login; the message's
     * what value (11) is not checked.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // 跳转主页面并关闭当前页面
            if (_to_activity == _TO_TDDS_MAIN_ACTIVITY || _to_activity == _TO_LOGOUT) {
                UIHelper.showTDDSMainActivity(context);
            }
            // Runs on every message, so the screen closes whichever destination was requested.
            finishActivity();
            List<CalendarEvent> mCalendarEvent=new ArrayList<>();
            Collections.sort(mCalendarEvent,new Comparator(){

                @Override
                public int compare(Object lhs, Object rhs) {
                    return 0;
                }
            });
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView looks up views by id.
        setContentView(R.layout.activity_login);
        initPermission();
        StatConfig.setAutoExceptionCaught(true);
        // The instance kept here is the one doQQlogin uses to start QQ login.
        tencent = Tencent.createInstance("YOUR_QQ_APP_ID", this);
        initView();
        // Registers with WeChat and passes the launching intent to handleIntent, so a WeChat reply
        // carried by that intent reaches onResp.
        regToWechat();
        // 60,000 ms total with a tick every 1,000 ms, so the label counts down from about 59s to
        // 0s before onFinish restores it.
        timeCount = new TimeCount(60000, 1000);
        _to_activity = getIntent().getIntExtra("_object_data", 0);
        if (_to_activity == _TO_LOGOUT) {
            viewHeadBar.hideLeftLayout();
        }
        svProgress = new SVProgress(context);
        application = (TDDSApplication) this.getApplication();
        // The countdown view validates the number when it starts. An invalid number stops it at
        // once; a valid one sends the SMS request and moves focus to the code field.
        ctvTime.setOnCountdownListener(new CountdownTextView.OnCountdownListener() {
            @Override
            public void onTimeStart() {
                KeyboardUtil.hideKeyboard(context);//隐藏输入法
                String phone = etPhone.getText().toString();
                // Length is counted after trimming, so a 10-character entry fails, while 11 digits
                // with surrounding spaces pass. getSmsCodeParams still sends the untrimmed text.
                if (StringUtil.isEmpty(phone) || phone.trim().length() != 11) {
                    showToastMessage("请输入正确的手机号码");
                    ctvTime.stop();
                } else {
                    httpPost(HttpAPI.smsLoginCustomer(), getSmsCodeParams(), _SMS_CODE);
                    etCode.requestFocus();
                }
            }

            @Override
            public void onTimeComplete() {

            }
        });

        // Drops any stored login users each time this screen is created, so the only saved user is
        // the one a later login succeeds with.
        application.clearAllLoginAppUser();
        // The watcher enables the SMS button only while the phone field holds exactly 11
        // characters.
        etPhone.addTextChangedListener(textWatcher);

        // Highlights the phone row's icon and both lines in blue while it has focus and turns them
        // grey when focus leaves; the code field below does the same.
        etPhone.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    ivPhoneLeftIcon.setImageResource(R.drawable.icon_code_round_bg);
                    viewPhoneLeftLine.setBackgroundColor(Color.parseColor("#41dbf6"));
                    viewPhoneButtonLine.setBackgroundColor(Color.parseColor("#41dbf6"));

                } else {
                    ivPhoneLeftIcon.setImageResource(R.drawable.icon_code_round_nofoucs_bg);
                    viewPhoneLeftLine.setBackgroundColor(Color.parseColor("#838383"));
                    viewPhoneButtonLine.setBackgroundColor(Color.parseColor("#838383"));

                }
            }
        });
        etCode.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    ivCodeLeftIcon.setImageResource(R.drawable.icon_code);
                    viewCodeLeftLine.setBackgroundColor(Color.parseColor("#41dbf6"));
                    viewCodeButtonLine.setBackgroundColor(Color.parseColor("#41dbf6"));
                } else {
                    ivCodeLeftIcon.setImageResource(R.drawable.icon_code_nofoucs);
                    viewCodeLeftLine.setBackgroundColor(Color.parseColor("#838383"));
                    viewCodeButtonLine.setBackgroundColor(Color.parseColor("#838383"));


                }
            }
        });

    }

    /**
     * Creates the WeChat API with the app id and false as the third argument, then registers the
     * same id.
     */
    private void regToWechat() {
        //通过WXAPIFactory工厂，获取IWXAPI的实例
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
        //将该app注册到微信
        api.registerApp("YOUR_WECHAT_APP_ID");
        // A NullPointerException from handleIntent is printed, and onCreate carries on, so the
        // screen still opens.
        try {
            api.handleIntent(getIntent(), this);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The SMS button checks the field in two steps: an empty string, then a length other
            // than 11 after trimming. Both show the same toast, and only a valid number starts
            // timeCount and sends the request.
            case R.id.ActivityLogin_tvTime:
                KeyboardUtil.hideKeyboard(context);//隐藏输入法
                String phone = etPhone.getText().toString();
                if (phone == null || "".equals(phone)) {
                    showToastMessage("请输入正确的手机号码");

                } else if (StringUtil.isEmpty(phone) || phone.trim().length() != 11) {
                    showToastMessage("请输入正确的手机号码");
                } else {
                    timeCount.start();
                    httpPost(HttpAPI.smsLoginCustomer(), getSmsCodeParams(), _SMS_CODE);
                    etCode.requestFocus();
                }

                break;
            case R.id.ActivityLogin_btnLogin:
                KeyboardUtil.hideKeyboard(context);

                login();
                break;
            // WeChat login starts only when the WeChat package is installed. The progress dialog
            // stays up until a login response, an error, or onResume's delayed dismiss.
            case R.id.ActivityLogin_ivWechatLogin:

                if (isWeixinAvilible(WXEntryActivityCopy.this) == true) {
                    svProgress.showWithStatus("正在登陆...");
                    sendAuth();
                } else {
                    showToastMessage("请安装微信客户端");
                }
                break;
            // QQ login makes no install check and shows progress before handing off to the Tencent
            // SDK.
            case R.id.ActivityLogin_ivQQlogin:
                svProgress.showWithStatus("正在登陆...");
                doQQlogin();
                break;
        }
    }

    /**
     * 判断微信是否安装
     */
    public static boolean isWeixinAvilible(Context context) {
        // Scans every installed package for WeChat's package name and returns true at the first
        // match. A null package list gives false, and the cost grows with the number of installed
        // apps.
        final PackageManager packageManager = context.getPackageManager();// 获取packagemanager
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);// 获取所有已安装程序的包信息
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                String pn = pinfo.get(i).packageName;
                if (pn.equals("com.tencent.mm")) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Builds a fresh auth request with the fixed scope and state and sends it. The reply comes
     * back as a SendAuth.Resp through handleIntent and onResp.
     */
    private void sendAuth() {
        req = new SendAuth.Req();
        req.scope = WEIXIN_SCOPE;
        req.state = WEIXIN_STATE;
        api.sendReq(req);
    }

    @Override
    public void onHttpSuccess(String result, int actionId) {
        switch (actionId) {
            case _ACTION_ID_Mask_Advise://闹钟设置

                // A JSON-object body is parsed into AlarmSettingPojo and each field is persisted.
                // Any other body falls to the else branch, which writes the same defaults as
                // onHttpError.
                if (com.selderex.library.util.StringUtil.isJSONObject(result)) {
                    alarmSettingPojo = JSON.parseObject(result, AlarmSettingPojo.class);
                    //1.保存时间、天数、提醒开关、开启开关
                    selectTime = alarmSettingPojo.getTime();
                    // The day count is stored as text, so a server value of 3 is saved as "3".
                    selectDay = String.valueOf(alarmSettingPojo.getDay());

                    SPUtil.put(context, AppConfig.TimeAlarm, selectTime);
                    SPUtil.put(context, AppConfig.DaysAlarm, selectDay);

                    // isAdvise and isOpen map 0 to false and any other value to true, so both 1
                    // and 2 mean on.
                    if (alarmSettingPojo.getIsAdvise() == 0) {
                        SPUtil.put(context, AppConfig.RemindAlarm, false);
                    } else {
                        SPUtil.put(context, AppConfig.RemindAlarm, true);
                    }
                    if (alarmSettingPojo.getIsOpen() == 0) {
                        SPUtil.put(context, AppConfig.SwitchAlarm, false);
                    } else {
                        SPUtil.put(context, AppConfig.SwitchAlarm, true);
                        // Without the calendar permission, this pass only asks for it and does not
                        // call setAlarmCalendar; the alarm is set only when the check passes.
                        if (!PermissionUtil.isPermissions(context, Build.VERSION_CODES.M, Manifest.permission.WRITE_CALENDAR)) {
                            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_CALENDAR}, WRITE_CALENDAR_CODE);
                        } else {
                            //2. 设置提醒
                            AlarmCalendarUtil.INSTANCE.setAlarmCalendar(context, selectTime, selectDay, 0);
                        }
                    }
                } else {
                    SPUtil.put(context, AppConfig.TimeAlarm, "20:00");
                    SPUtil.put(context, AppConfig.DaysAlarm, "2");
                    SPUtil.put(context, AppConfig.RemindAlarm, false);
                    SPUtil.put(context, AppConfig.SwitchAlarm, false);
                }

                break;

            case _SMS_CODE:
                // 获取验证码返回
                if (isHttpSuccess(result)) {
                    showToastMessage("获取验证码成功");
                } else {
                    showToastMessage("网络无法连接！");
                    ctvTime.stop();
                }
                break;
            case _LOGIN_CODE:
                // Dismisses progress before checking the result. A response that fails
                // isHttpSuccess, or is not a JSON object, leaves the screen open with no message.
                svProgress.dismiss();
                logDebug("登陆返回数据：" + result);

                // 登录返回
                if (isHttpSuccess(result)) {
                    if (StringUtil.isJSONObject(result)) {
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            // getString throws JSONException when "token" or "userdata" is
                            // missing; the outer catch then skips the user setup below.
                            String token = jsonObject.getString("token");
                            String userJO = jsonObject.getString("userdata");
                            AppUser appUser = JSON.parseObject(userJO, AppUser.class);
                            com.selderex.library.common.AppConfig.setCurrentUserId(context, appUser.getUserId());
                            appUser.setToken(token);
                            appUser.setLoginTime(new Date());

                            // 保存用户信息
                            application.saveAppUser(appUser);

                            // 发送登录成功广播
                            Intent i = new Intent("com.selderex.xdm.customer.ui.main.BROADCAST_RECEIVER_TDDS_MAIN_NOTIFICATION_LOGIN_OK");
                            i.putExtra("contentObj", "");
                            context.sendBroadcast(i);

                            // 小米推送初始化
                            Mipush.initMipush(getApplicationContext(), appUser);

                            // This inner try covers only the facial-stat steps, so a malformed
                            // stat is logged while the user saved above stays saved.
                            try {
                                // Sets the last-mask time to now first; when a stat is present,
                                // the next branch overwrites it with the stat's afterTime.
                                AppFacialConfig.setLastFacialMaskTimeMillis(context, System.currentTimeMillis());
                                if (jsonObject.has("latestFacialmaskStat")) {
                                    String latest = jsonObject.getString("latestFacialmaskStat");
                                    LastestFacialMaskStat lastestFacialMaskStat = JSON.parseObject(
                                            latest, LastestFacialMaskStat.class);
                                    AppFacialConfig.setLastFacialMaskTimeMillis(context, lastestFacialMaskStat.getAfterTime());
                                    AppFacialConfig.setLoginLastTimeFacialValue(context, lastestFacialMaskStat, appUser.getUserId());
                                } else {
                                    // Without a stat, a zeroed one (time 0, oil 0.0, water 0.0) is
                                    // stored for the user, so the reading side finds a value.
                                    LastestFacialMaskStat lastestFacialMaskStat = new LastestFacialMaskStat();
                                    lastestFacialMaskStat.setAfterTime(0L);
                                    lastestFacialMaskStat.setAfterOil(0.0);
                                    lastestFacialMaskStat.setAfterWater(0.0);
                                    AppFacialConfig.setLoginLastTimeFacialValue(context, lastestFacialMaskStat, appUser.getUserId());
                                }
                            } catch (JSONException e) {
                                Log.e("Debug", "Parse latest facial mask stat error: " + e.getMessage());
                            }
                        } catch (JSONException e) {
                            Log.e("Debug", "Parse user data error: " + e.getMessage());
                        }
                        // Sits outside both try blocks, so the screen still closes 200 ms later
                        // even when parsing user data failed.
                        handler.sendEmptyMessageDelayed(11, 200);

                        //登录成功  日历页面需要 刷新
                        CalendarEvent mCalendarEvent = new CalendarEvent();
                        // Posts a CalendarEvent on the default EventBus so calendar screens reload
                        // for the new user.
                        EventBus.getDefault().post(mCalendarEvent);

                        // Fetches the alarm settings without parameters. The reply arrives under
                        // _ACTION_ID_Mask_Advise and is handled by the alarm branch above.
                        httpPost(HttpAPI.alarmClockSetting(), _ACTION_ID_Mask_Advise);
                    }
                }
                break;
        }
    }

    @Override
    public void onHttpError(int errorCode, String errorMsg, int actionId) {
        logDebug(errorMsg + "   " + actionId);
        switch (actionId) {
            case _ACTION_ID_Mask_Advise://闹钟设置
                if (com.selderex.library.common.AppConfig.IS_DEBUG) {
                    Toast.makeText(context, "没有获取到后台保存的时间！errorCode：" + errorCode, Toast.LENGTH_SHORT).show();
                }
                //1.保存时间、天数、提醒开关、开启开关
                SPUtil.put(context, AppConfig.TimeAlarm, "20:00");
                SPUtil.put(context, AppConfig.DaysAlarm, "2");
                SPUtil.put(context, AppConfig.RemindAlarm, false);
                SPUtil.put(context, AppConfig.SwitchAlarm, false);
                break;
            case _SMS_CODE:
                // A 404 shows the server's own message; any other code shows a generic failure.
                // Both stop the countdown view.
                if (errorCode == 404) {
                    // 显示错误信息
                    showToastMessage(errorMsg);
                } else {
                    // 显示错误信息
                    showToastMessage("获取验证码失败");
                }
                ctvTime.stop();
                break;
            case _LOGIN_CODE:
                // 登录返回
                svProgress.dismiss();
                // An empty error message is replaced with a generic failure toast; otherwise the
                // server text is shown.
                if ("".equals(errorMsg)) {
                    showToastMessage("登录失败");
                } else {
                    // 显示错误信息
                    showToastMessage(errorMsg);
                }

                break;
        }
    }

    /**
     * Checks, in this order, an 11-character trimmed phone number, a non-empty code, and an
     * available network. Only when all pass does it post the login and show progress.
     */
    private void login() {
        KeyboardUtil.hideKeyboard(context);

        String phone = etPhone.getText().toString();
        if (StringUtil.isEmpty(phone) || phone.trim().length() != 11) {
            showToastMessage("请输入正确的手机号码");
        } else {
            String code = etCode.getText().toString();
            if (StringUtil.isEmpty(code)) {
                showToastMessage("请输入验证码");
            } else {
                if (NetworkUtil.isNetworkAvailable(this)) {
                    httpPost(HttpAPI.loginUser(), getLoginParams(), _LOGIN_CODE);
                    svProgress.showWithStatus("正在登陆...");
                } else {
                    showToastMessage("当前网络不可用");
                }
            }
        }
    }

    /**
     * 登录参数
     */
    private Map<String, String> getLoginParams() {
        // 参数
        Map<String, String> mapParams = new HashMap<String, String>();
        mapParams.put("contact", "" + etPhone.getText().toString());
        mapParams.put("verifyCode", "" + etCode.getText().toString());
        mapParams.put("deviceType", "android");
        mapParams.put("deviceName", "" + AppUtil.getDeviceName());
        mapParams.put("appVersion", "" + AppUtil.getAppVersionName(context));
        return mapParams;
    }

    /**
     * 获取验证码参数
     */
    private Map<String, String> getSmsCodeParams() {
        // 参数
        Map<String, String> mapParams = new HashMap<String, String>();
        mapParams.put("contact", "" + etPhone.getText().toString());
        return mapParams;
    }

    /**
     * Uses the same _LOGIN_CODE id as phone login, so third-party results go through the same
     * success and error branches. The flag is set first so onResume's delayed check leaves the
     * dialog up.
     */
    private void openLogin(String channel, Map<String, String> params) {
        openLoginState = true;
        httpPost(HttpAPI.openLogin(channel), params, _LOGIN_CODE);
    }

    private void doQQlogin() {
        // Requests scope "all"; the result comes back through onActivityResult and loginListener.
        tencent.login(context, "all", loginListener);
    }

    /**
     * Receives QQ login results that have passed BaseUiListener's null and empty checks, and
     * passes the token JSON on to initOpenidAndToken.
     */
    IUiListener loginListener = new BaseUiListener() {
        @Override
        protected void doComplete(JSONObject values) {
            initOpenidAndToken(values);
        }
    };

    /**
     * Reads the access token, expiry and openid; the expiry value is read and discarded. Any
     * missing key throws, which is printed, so openLogin is not called.
     */
    public void initOpenidAndToken(JSONObject jsonObject) {
        try {
            String token = jsonObject.getString(com.tencent.connect.common.Constants.PARAM_ACCESS_TOKEN);
            jsonObject.getString(com.tencent.connect.common.Constants.PARAM_EXPIRES_IN);
            String openId = jsonObject.getString(com.tencent.connect.common.Constants.PARAM_OPEN_ID);
            openLogin("qq", getOpenparams("qq", openId, token, "YOUR_QQ_APP_ID"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 第三方登录参数
     */
    private Map<String, String> getOpenparams(String channel, String openID, String accessToken, String appID) {
        // 参数
        Map<String, String> mapParams = new HashMap<String, String>();
        mapParams.put("channel", "" + channel);
        mapParams.put("openId", "" + openID);
        mapParams.put("accessToken", "" + accessToken);
        mapParams.put("appId", "" + appID);
        mapParams.put("deviceType", "android");
        mapParams.put("deviceName", "" + AppUtil.getDeviceName());
        mapParams.put("appVersion", "" + AppUtil.getAppVersionName(context));
        return mapParams;
    }

    /**
     * Filters QQ SDK results before subclasses see them: a null response or an empty JSON object
     * only dismisses progress. Other responses are cast to JSONObject and passed to doComplete.
     */
    private class BaseUiListener implements IUiListener {

        @Override
        public void onComplete(Object response) {
            if (null == response) {
                svProgress.dismiss();
                return;
            }
            JSONObject jsonResponse = (JSONObject) response;
            if (null != jsonResponse && jsonResponse.length() == 0) {
                svProgress.dismiss();
                return;
            }
            doComplete((JSONObject) response);
        }

        /**
         * Does nothing by default; loginListener overrides it to start the server-side login.
         */
        protected void doComplete(JSONObject values) {

        }

        @Override
        public void onError(UiError e) {
            svProgress.dismiss();
            Util.dismissDialog();
        }

        @Override
        public void onCancel() {
            svProgress.dismiss();
            Util.dismissDialog();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 257:
                    // Shares a WeChat app-extend message with a fixed file path and a 150x150
                    // thumbnail to the timeline scene.
                    String imagePath = "/sdcard/test.jpg";

                    // 初始化WXAppExtendObject和WXMediaMessage对象
                    WXAppExtendObject appdata = new WXAppExtendObject();
                    appdata.filePath = imagePath;
                    appdata.extInfo = "this is ext info";

                    WXMediaMessage msg = new WXMediaMessage();
                    msg.setThumbImage(Util.extractThumbNail(imagePath, 150, 150, true));
                    msg.title = "this is title";
                    msg.description = "this is description";
                    msg.mediaObject = appdata;

                    // 构造一个Req
                    SendMessageToWX.Req req = new SendMessageToWX.Req();
                    // The prefix plus the current time gives each share request its own
                    // transaction string.
                    req.transaction = buildTransaction("appdata");
                    req.message = msg;
                    req.scene = SendMessageToWX.Req.WXSceneTimeline;

                    // 调用api接口发送数据到微信
                    api.sendReq(req);
                    break;
                // Both of these request codes are forwarded with loginListener, so QQ results
                // reach BaseUiListener.onComplete.
                case 10102:
                    Tencent.onActivityResultData(requestCode, resultCode, data, loginListener);
                    break;
                case 11101:
                    Tencent.onActivityResultData(requestCode, resultCode, data, loginListener);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Appends the current millisecond time to the type, e.g. "appdata" at 12345 ms gives
     * "appdata12345"; a null type yields the digits alone.
     */
    private String buildTransaction(final String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    /**
     * Binds the views and makes this activity the click handler for the SMS, login, QQ and WeChat
     * views. ctvTime is not wired here; its own countdown listener is set in onCreate.
     */
    private void initView() {
        setViewHeadBarTitle("手机登录");
        if (_to_activity == _TO_LOGOUT) {
            viewHeadBar.hideLeftLayout();
        }

        etPhone = (EditText) getViewById(R.id.ActivityLogin_etPhone);
        etCode = (EditText) getViewById(R.id.ActivityLogin_etCode);
        ctvTime = (CountdownTextView) getViewById(R.id.ActivityLogin_ctvTime);
        tvTime = (TextView) getViewById(R.id.ActivityLogin_tvTime);
        btnLogin = (Button) getViewById(R.id.ActivityLogin_btnLogin);
        ivPhoneLeftIcon = (ImageView) getViewById(R.id.ActivityLogin_iv_phone_LeftIcon);
        viewPhoneLeftLine = getViewById(R.id.ActivityLogin_view_phone_LeftLine);
        viewPhoneButtonLine = getViewById(R.id.ActivityLogin_view_phone_buttonline);
        ivCodeLeftIcon = (ImageView) getViewById(R.id.ActivityLogin_iv_code_LeftIcon);
        viewCodeLeftLine = getViewById(R.id.ActivityLogin_view_code_leftLine);
        viewCodeButtonLine = getViewById(R.id.ActivityLogin_iv_code_buttonLine);

        ivQQlogin = (ImageView) getViewById(R.id.ActivityLogin_ivQQlogin);
        ivWechatLogin = (ImageView) getViewById(R.id.ActivityLogin_ivWechatLogin);

        ivQQlogin.setOnClickListener(this);
        ivWechatLogin.setOnClickListener(this);
        btnLogin.setOnClickListener(this);
        tvTime.setOnClickListener(this);
    }

    @Override
    public void onReq(BaseReq baseReq) {
        switch (baseReq.getType()) {
            default:
                break;
        }
    }

    @Override
    public void onResp(BaseResp resp) {
        Log.i(TAG, "onResp");
        SendAuth.Resp authResp = (SendAuth.Resp) resp;
        final String code = authResp.code;//授权成功之后，通过code获取token
        getResult(code);
    }

    @Override
    protected void onResume() {
        super.onResume();
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!openLoginState) {
                    svProgress.dismiss();
                }
            }
        }, 3000);
    }

    /**
     * 获取openid accessToken值用于后期操作
     *
     * @param code 请求码
     */
    private void getResult(String code) {
        final String path = "https://api.weixin.qq.com/sns/oauth2/access_token?"
                + "appid=" + "YOUR_WECHAT_APP_ID"
                + "&secret=" + "YOUR_WECHAT_APP_SECRET"
                + "&code=" + code
                + "&grant_type=authorization_code";

        // Runs the request on a new thread so the blocking HTTP call stays off the UI thread. A
        // null reply, or any of the three caught exceptions, ends it without calling openLogin.
        new Thread() {
            public void run() {
                try {
                    JSONObject jsonObject = JsonUtils.initSSLWithHttpClinet(path);
                    if (jsonObject != null) {
                        // The trimmed openid and access_token are what openLogin sends under the
                        // "wx" channel.
                        String openid = jsonObject.getString("openid").toString().trim();
                        String access_token = jsonObject.getString("access_token").toString().trim();
                        openLogin("wx", getOpenparams("wx", openid, access_token, "YOUR_WECHAT_APP_ID"));
                    }
                } catch (ClientProtocolException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }.start();

    }

    private TextWatcher textWatcher = new TextWatcher() {
        private CharSequence temp;// 监听前的文本
        private int selectionStart;
        private int selectionEnd;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {

            // A leading space makes the field reset itself to the trimmed text. That setText fires
            // onTextChanged again, this time without the space.
            if (s != null && s.toString().startsWith(" ")) {
                String str = s.toString().trim();
                etPhone.setText(str);
            }

            if (s != null) {
                String content = etPhone.getText().toString().trim();

                // Exactly 11 trimmed characters turn the SMS button black and clickable; 10 or 12
                // grey it out and disable it.
                if (content.length() == 11) {
                    tvTime.setClickable(true);
                    tvTime.setEnabled(true);
                    tvTime.setTextColor(Color.parseColor("#000000"));
                } else {
                    tvTime.setClickable(false);
                    tvTime.setEnabled(false);
                    tvTime.setTextColor(Color.parseColor("#cacaca"));
                }
            }

        }

        @Override
        public void afterTextChanged(Editable editable) {


        }
    };

    //动态获取权限，Android 6.0 新特性，一些保护权限，除了要在AndroidManifest中声明权限，还要使用如下代码动态获取
    private void initPermission() {
        String permissions[] = {Manifest.permission.READ_CALENDAR,
                Manifest.permission.WRITE_CALENDAR
        };
        PermissionUtil.chekPermissions(this, Build.VERSION_CODES.M, permissions);
    }


    /**
     * Counts down the SMS resend wait on tvTime, which cannot be clicked while ticks arrive.
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {//计时完毕时触发
            // When the countdown ends, the resend label comes back and the view is clickable
            // again.
            tvTime.setText("重新发送验证码");
            tvTime.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {//计时过程显示
            tvTime.setClickable(false);
            // Integer division drops the fraction, so 59,500 ms remaining shows "59s".
            tvTime.setText(millisUntilFinished / 1000 + "s");
        }
    }
}
