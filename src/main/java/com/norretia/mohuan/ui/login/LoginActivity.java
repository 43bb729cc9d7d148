/*
 * Runs the phone-number login screen with an SMS verification code, plus QQ and WeChat third-party
 * login, all of which end in one login-response handler. The user types an 11-digit number, asks
 * for a code through the countdown view or the tvTime button, then submits the code. Each request
 * goes through httpPost with an action id, and onHttpSuccess and onHttpError switch on that id.
 * Third-party flows get an openid and access token, from the Tencent SDK listener for QQ or from a
 * broadcast auth code exchanged on a background thread for WeChat, and post them under the same
 * _LOGIN_CODE id. A successful login saves the user and facial-mask stats, chooses the next
 * screen, then fetches alarm settings, and only that response or its error lets the handler close
 * this screen.
 */
package com.norretia.mohuan.ui.login;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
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
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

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
import com.selderex.library.ui.base.BaseAppCompatActivity;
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
import com.tencent.connect.common.Constants;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXAppExtendObject;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.openapi.IWXAPI;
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

@SuppressWarnings("deprecation")
public class LoginActivity extends BaseAppCompatActivity implements View.OnClickListener {
    /**
     * Action that broadcastReceiver listens for; its "code" extra is handed to getResult for the
     * token exchange.
     */
    public static final String _BROADCAST_RECEIVER_LOGIN_NOTIFICATION = "com.selderex.xdm.customer.ui.login.BROADCAST_RECEIVER_LOGIN_NOTIFICATION";   //微信登录广播
    /**
     * _TO_LOGOUT and _TO_TDDS_MAIN_ACTIVITY are compared with _to_activity in handler, and either
     * one makes it open the main activity before this screen finishes.
     */
    public static final int _TO_LOGOUT = -100;          // 登出
    public static final int _TO_TDDS_MAIN_ACTIVITY = 101;
    /**
     * Base host that getResult prefixes to the OAuth token path; the "wx.api.host" system property
     * replaces it when set, otherwise the default host is used.
     */
    public static String WX_API_HOST = System.getProperty("wx.api.host", "https://api.weixin.qq.com");   //微信接口地址（测试时指向本地）
    /**
     * Registered in onCreate and unregistered in onDestroy, so the receiver only lives as long as
     * this activity.
     */
    private IntentFilter broadcastReceiverIntentFilterLogin = new IntentFilter(_BROADCAST_RECEIVER_LOGIN_NOTIFICATION);
    /**
     * Alias of this, used by the anonymous listeners, the handler and the receiver where a bare
     * this would mean the inner object.
     */
    private LoginActivity context = this;
    private static final int WRITE_CALENDAR_CODE = 1;
    private LinearLayout leftArrows;
    /**
     * These three ids tag requests so that onHttpSuccess and onHttpError can route each response
     * to the right branch.
     */
    private static final int _SMS_CODE = 100001;            //发送短信验证码
    private static final int _LOGIN_CODE = 100002;
    private static final int _ACTION_ID_Mask_Advise = 1200;
    private EditText etPhone;
    private EditText etCode;
    private CountdownTextView ctvTime;
    private TextView tvTime;
    private Button btnLogin;
    /**
     * Sixty-second resend countdown, started only by the tvTime click path, not by the
     * CountdownTextView path.
     */
    private TimeCount timeCount;
    private SVProgress svProgress;
    /**
     * Read from the intent extra "_object_data" with a default of 0; the handler checks it when
     * the screen closes.
     */
    private int _to_activity;
    private TDDSApplication application;
    private ImageView ivQQlogin;
    private ImageView ivWechatLogin;
    /**
     * Parsed from the alarm-settings response; selectTime and selectDay are stored in preferences
     * as strings and passed to setAlarmCalendar.
     */
    private AlarmSettingPojo alarmSettingPojo;         //闹钟提醒
    private String selectTime;
    private String selectDay;
    private SendAuth.Req req;        //微信验证
    private IWXAPI api;               //微信接口
    private static final String TAG = "WXEntryActivityss";
    /**
     * Set true by openLogin; while true, the delayed check in onResume leaves the progress dialog
     * up so that the login response can close it.
     */
    private boolean openLoginState = false;
    /**
     * Tracks whether the thirdLogin panel is visible, flipped on each click of thirdPartyLayout.
     */
    private boolean isThirdLoginShow = false;
    private LinearLayout thirdLogin;
    private LinearLayout thirdPartyLayout;
    private LinearLayout thirdPartyLoginLayout;

    //QQlogin
    private Tencent tencent;
    /**
     * QQ login callback, passed to both tencent.login and onActivityResult; BaseUiListener filters
     * out null and empty results, so doComplete only sees a non-empty JSON object.
     */
    IUiListener loginListener = new BaseUiListener() {
        @Override
        protected void doComplete(JSONObject values) {
            initOpenidAndToken(values);
        }
    };
    private UserInfo mInfo;
    private long parlorld = 0;
    protected static final int RETURN_OPENID_ACCESSTOKEN = 0;
    protected static final int RETURN_NICKNAME_UID = 1;
    /**
     * Scope and state strings put on the WeChat auth request built by sendAuth.
     */
    private static final String WEIXIN_SCOPE = "snsapi_userinfo";
    private static final String WEIXIN_STATE = "login_state";
    /**
     * Comes from the "hideThirdPartyLogin" extra; it hides the third-party panel and also changes
     * which screen follows a successful login.
     */
    private boolean isNeedHideThirdPartyLogin = false;

    /**
     * Comes from the "isDoingMask" extra; when true, a successful login always opens the main
     * activity with H5 off and skips the parlorId lookup.
     */
    private boolean isDoingMask = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // Registration happens before any login flow can start, so a WeChat code broadcast cannot
        // arrive before the receiver exists.
        registerReceiver(broadcastReceiver, broadcastReceiverIntentFilterLogin, getPackageName() + ".permission.C2D_MESSAGE", null);      //注册微信登录广播（只收本应用签名权限的发送者）
        initPermission();
        StatConfig.setAutoExceptionCaught(true);
        // The Tencent instance is created before initView wires up the QQ button, because
        // doQQlogin uses it.
        tencent = Tencent.createInstance("YOUR_QQ_APP_ID", this);
        initView();
        // 60000 ms in total with a 1000 ms interval gives one onTick per second, which shows 59s
        // down to 0s before onFinish.
        timeCount = new TimeCount(60000, 1000); //获取验证码倒计时
        _to_activity = this.getIntent().getIntExtra("_object_data", 0);
        svProgress = new SVProgress(context);
        application = (TDDSApplication) getApplication();
        // Second way to request a code: the countdown view starts first, then the number is
        // checked; a number that fails the check stops the countdown straight away so it does not
        // run without a request.
        ctvTime.setOnCountdownListener(new CountdownTextView.OnCountdownListener() {
            @Override
            public void onTimeStart() {
                KeyboardUtil.hideKeyboard(context);
                String phone = etPhone.getText().toString();
                // The 11-character check uses the trimmed text, but getSmsCodeParams sends the
                // untrimmed text.
                if ((!StringUtil.isEmpty(phone)) && phone.trim().length() == 11) {
                    httpPost(HttpAPI.smsLoginCustomer(), getSmsCodeParams(), _SMS_CODE);
                    etCode.requestFocus();
                } else {
                    showToastMessage("请输入正确的手机号码");
                    ctvTime.stop();
                }
            }

            @Override
            public void onTimeComplete() {

            }
        });
        // Runs on every creation of this screen, before any login request can be sent.
        application.clearAllLoginAppUser();
        etPhone.addTextChangedListener(textWatcher);
    }

    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // A leading space is removed by writing back the trimmed text; setText fires this
            // watcher again, and that second pass no longer starts with a space, so it stops
            // there. For example, " 13800000000" becomes "13800000000".
            if (s != null && s.toString().startsWith(" ")) {
                String str = s.toString().trim();
                etPhone.setText(str);
            }
            if (s != null) {
                // Reads the field rather than s, so after the rewrite above it sees the trimmed
                // text; the button is enabled at exactly 11 characters, while 10 or 12 disable it
                // and grey it out.
                String content = etPhone.getText().toString().trim();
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
        public void afterTextChanged(Editable s) {
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Empty input is rejected first; otherwise 11 trimmed characters start timeCount
            // before the SMS request is posted, and any other length only shows the toast.
            case R.id.ActivityLogin_tvTime:         //获取验证码
                KeyboardUtil.hideKeyboard(context);
                String phone = etPhone.getText().toString();
                if (phone == null || "".equals(phone)) {
                    showToastMessage("请输入正确的手机号码");
                    break;
                }
                if ((!StringUtil.isEmpty(phone)) && phone.trim().length() == 11) {
                    timeCount.start();
                    httpPost(HttpAPI.smsLoginCustomer(), getSmsCodeParams(), _SMS_CODE);
                    etCode.requestFocus();
                } else {
                    showToastMessage("请输入正确的手机号码");
                }
                break;
            case R.id.ActivityLogin_btnLogin:
                KeyboardUtil.hideKeyboard(context);
                login();
                break;
            case R.id.ViewHeadBar_llLeftLayout:
                finishActivity();
                break;
            // Shows or hides the thirdLogin panel and keeps isThirdLoginShow in step with its
            // visibility.
            case R.id.thirdPartyLayout:
                if (isThirdLoginShow) {
                    thirdLogin.setVisibility(View.GONE);
                    isThirdLoginShow = false;
                } else {
                    thirdLogin.setVisibility(View.VISIBLE);
                    isThirdLoginShow = true;
                }
                break;
            case R.id.ActivityLogin_ivWechatLogin:
                // The progress dialog is shown only when WeChat is installed; the WX login
                // activity is launched with request code 1001.
                if (isWeixinAvilible(this)) {
                    svProgress.showWithStatus("正在登录...");
                    UIHelper.showWXLoginActivity(this, 1001);
                } else {
                    showToastMessage("请安装微信客户端");
                }
                break;
            case R.id.ActivityLogin_ivQQlogin:
                // Progress is shown before the SDK call; BaseUiListener dismisses it on cancel, on
                // error or on an empty result.
                svProgress.showWithStatus("正在登录...");
                doQQlogin();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with registerReceiver in onCreate; a receiver still registered when the activity
        // is destroyed would be leaked.
        unregisterReceiver(broadcastReceiver);
    }

    /**
     * 判断手机是否安装微信
     */
    public static boolean isWeixinAvilible(Context context) {
        // Walks every installed package looking for the WeChat package name, and returns false
        // when the list is null or has no match.
        PackageManager packageManager = context.getPackageManager();// 获取packagemanager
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
     * Uses its own API instance, registers the app id on it, and is true only when WeChat is
     * installed and also supports the API.
     */
    private boolean isWXAppInstallAndSupported() {
        IWXAPI msgApi = WXAPIFactory.createWXAPI(this, null);
        msgApi.isWXAppInstalled();
        msgApi.registerApp("YOUR_WX_APP_ID"); // 将该app注册到微信
        return msgApi.isWXAppInstalled() && msgApi.isWXAppSupportAPI();
    }

    /**
     * Builds a new auth request with the fixed scope and state and sends it through the api field.
     */
    private void sendAuth() {
        req = new SendAuth.Req();
        req.scope = WEIXIN_SCOPE;
        req.state = WEIXIN_STATE;
        api.sendReq(req);
    }

    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, final Intent intent) {
            // The action is matched ignoring case; the "code" extra goes straight to getResult,
            // which does the exchange off the main thread.
            if (_BROADCAST_RECEIVER_LOGIN_NOTIFICATION.equalsIgnoreCase(intent.getAction())) {
                String code = intent.getStringExtra("code");
                getResult(code);
            }
        }
    };

    @Override
    public void onHttpSuccess(String result, int actionId) {
        switch (actionId) {
            // The JSON branch saves time and day, maps isAdvise and isOpen to booleans where 0 is
            // false and any other value is true, and schedules the alarm only when the switch is
            // on. For example, isOpen 1, day 3 and time "21:30" store "21:30" and "3", and then
            // call setAlarmCalendar(context, "21:30", "3", 0) once calendar write permission is
            // held.
            case _ACTION_ID_Mask_Advise:
                //闹钟保存到本地的值
                if (com.selderex.library.util.StringUtil.isJSONObject(result)) {
                    alarmSettingPojo = JSON.parseObject(result, AlarmSettingPojo.class);
                    selectTime = alarmSettingPojo.getTime();
                    selectDay = String.valueOf(alarmSettingPojo.getDay());
                    SPUtil.put(context, AppConfig.TimeAlarm, selectTime);
                    SPUtil.put(context, AppConfig.DaysAlarm, selectDay);
                    if (alarmSettingPojo.getIsAdvise() == 0) {
                        SPUtil.put(context, AppConfig.RemindAlarm, false);
                    } else {
                        SPUtil.put(context, AppConfig.RemindAlarm, true);
                    }
                    if (alarmSettingPojo.getIsOpen() == 0) {
                        SPUtil.put(context, AppConfig.SwitchAlarm, false);
                    } else {
                        SPUtil.put(context, AppConfig.SwitchAlarm, true);
                        if (!PermissionUtil.isPermissions(context, Build.VERSION_CODES.M, Manifest.permission.WRITE_CALENDAR)) {
                            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_CALENDAR}, WRITE_CALENDAR_CODE);
                        } else {
                            AlarmCalendarUtil.INSTANCE.setAlarmCalendar(context, selectTime, selectDay, 0);           //设置闹铃
                        }
                    }
                } else {
                    // A body that is not JSON falls back to the same defaults used by onHttpError:
                    // 20:00, day "2", with reminder and switch off.
                    SPUtil.put(context, AppConfig.TimeAlarm, "20:00");
                    SPUtil.put(context, AppConfig.DaysAlarm, "2");
                    SPUtil.put(context, AppConfig.RemindAlarm, false);
                    SPUtil.put(context, AppConfig.SwitchAlarm, false);
                }
                // The 200 ms delay posts message 11; handleMessage ignores the message number, so
                // any message closes the screen.
                handler.sendEmptyMessageDelayed(11, 200);   //闹钟读取后再关闭（关闭会取消未完成的请求）
                break;
            case _SMS_CODE:
                // On failure the countdown view is stopped so the user can ask for a code again.
                if (isHttpSuccess(result)) {
                    showToastMessage("获取验证码成功");
                } else {
                    showToastMessage("网络无法连接！");
                    ctvTime.stop();
                }
                break;
            case _LOGIN_CODE:
                // Progress is dismissed before any check; when isHttpSuccess fails or the body is
                // not JSON, nothing else happens and no message is shown.
                svProgress.dismiss();
                logDebug("登陆返回数据");
                if (isHttpSuccess(result) && StringUtil.isJSONObject(result)) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        String token = jsonObject.getString("token");
                        String userJO = jsonObject.getString("userdata");
                        AppUser appUser = JSON.parseObject(userJO, AppUser.class);
                        // The user id is recorded first, then the token and login time are set on
                        // the parsed user before it is saved.
                        com.selderex.library.common.AppConfig.setCurrentUserId(context, appUser.getUserId());
                        appUser.setToken(token);
                        appUser.setLoginTime(new Date());
                        application.saveAppUser(appUser);
                        // parlorId is reset to 0 for every login and is only set again from the
                        // response in the branch where isDoingMask is false.
                        AppFacialConfig.setParlorId(context, 0);

                        // Tells the main screen that login succeeded; the "contentObj" extra is an
                        // empty string.
                        Intent intentMain = new Intent("com.selderex.xdm.customer.ui.main.BROADCAST_RECEIVER_TDDS_MAIN_NOTIFICATION_LOGIN_OK");
                        intentMain.putExtra("contentObj", "");
                        context.sendBroadcast(intentMain);


                        Mipush.initMipush(getApplicationContext(), appUser);

                        // Inner try, so a malformed stat field does not stop the navigation below;
                        // the last-mask time is reset to 0 first, so a response without a stat
                        // leaves it at 0.
                        try {
                            if (jsonObject.has("facialmaskStatTotalCount")) {
                                int count = jsonObject.getInt("facialmaskStatTotalCount");
                                AppFacialConfig.setFacialMaskTotalCount(context, count);
                            }
                            AppFacialConfig.setLastFacialMaskTimeMillis(context, 0L);

                            if (jsonObject.has("latestFacialmaskStat")) {
                                AppConfig.isNewUser = false;
                                String latest = jsonObject.getString("latestFacialmaskStat");
                                LastestFacialMaskStat lastestFacialMaskStat = JSON.parseObject(latest, LastestFacialMaskStat.class);
                                AppFacialConfig.setLastFacialMaskTimeMillis(context, lastestFacialMaskStat.getAfterTime());
                                AppFacialConfig.setLoginLastTimeFacialValue(context, lastestFacialMaskStat, appUser.getUserId()); //将上次的值保存起来
                            } else {
                                AppConfig.isNewUser = true;
                                LastestFacialMaskStat lastestFacialMaskStat = new LastestFacialMaskStat();
                                lastestFacialMaskStat.setAfterTime(0l);
                                lastestFacialMaskStat.setAfterOil(0d);
                                lastestFacialMaskStat.setAfterWater(0d);
                                AppFacialConfig.setLoginLastTimeFacialValue(context, lastestFacialMaskStat, appUser.getUserId()); //将上次的值保存起来
                            }
                        } catch (JSONException e) {
                            Log.e("Debug", "Parse latest facial mask stat error: " + e.getMessage());
                        }

                        if (isDoingMask) {
                            TDDSApplication.getInstance().setShowH5(false);
                            UIHelper.showTDDSMainActivity(context);
                        } else {
                            if (jsonObject.has("parlorId")) {
                                int parlorId = jsonObject.getInt("parlorId");
                                AppFacialConfig.setParlorId(context, parlorId);
                            }

                            // With hideThirdPartyLogin set, parlorId 0 opens the add-info screen,
                            // while a value such as 5 opens the main screen from backing with H5
                            // on. Without it the main screen always opens, and H5 is on only when
                            // parlorId is non-zero.
                            if (isNeedHideThirdPartyLogin) {
                                if (AppFacialConfig.getParlorId(context) == 0l) {
                                    UIHelper.showAddInfoActivity(context);
                                } else {
                                    TDDSApplication.getInstance().setShowH5(true);
                                    UIHelper.showTDDSMainActivityFromBacking(context);
                                }
                            } else {
                                if (AppFacialConfig.getParlorId(context) == 0l) {
                                    TDDSApplication.getInstance().setShowH5(false);
                                    UIHelper.showTDDSMainActivity(context);
                                } else {
                                    TDDSApplication.getInstance().setShowH5(true);
                                    UIHelper.showTDDSMainActivity(context);
                                }
                            }
                        }
                    } catch (JSONException e) {
                        Log.e("Debug", "Parse user data error: " + e.getMessage());
                    }

                    // Sent after every login response that passes the success and JSON check,
                    // whether or not the user data parsed.
                    Intent intent = new Intent();
                    intent.setAction("com.selderex.xdm.customer.ui.main.BROADCAST_RECEIVER_TDDS_MAIN_NOTIFICATION_PARLOR");
                    context.sendBroadcast(intent);



                    //登陆成功就刷新事件
                    CalendarEvent calendarEvent = new CalendarEvent();
                    EventBus.getDefault().post(calendarEvent);
                    // The alarm request is sent last; its success or error path is what finally
                    // closes this screen through the handler.
                    httpPost(HttpAPI.alarmClockSetting(), _ACTION_ID_Mask_Advise); //闹钟
                }
                break;
            default:
                break;

        }


    }

    @Override
    public void onHttpError(int errorCode, String errorMsg, int actionId) {
        logDebug(errorMsg + "   " + actionId);
        switch (actionId) {
            case _ACTION_ID_Mask_Advise:
                // The debug build shows the error code; in every build the defaults are stored and
                // the screen still closes after 200 ms, so a failed alarm fetch does not leave the
                // user on this screen.
                if (com.selderex.library.common.AppConfig.IS_DEBUG) {
                    Toast.makeText(context, "没有获取到后台保存的时间！errorCode：" + errorCode, Toast.LENGTH_SHORT).show();
                }
                SPUtil.put(context, AppConfig.TimeAlarm, "20:00");
                SPUtil.put(context, AppConfig.DaysAlarm, "2");
                SPUtil.put(context, AppConfig.RemindAlarm, false);
                SPUtil.put(context, AppConfig.SwitchAlarm, false);
                handler.sendEmptyMessageDelayed(11, 200);
                break;
            case _SMS_CODE:
                // For a 404 the server's message is shown as is; any other code gets the generic
                // text, and the countdown view is stopped in both cases.
                if (errorCode == 404) {
                    showToastMessage(errorMsg);
                } else {
                    showToastMessage("获取验证码失败");
                }
                ctvTime.stop();
                break;
            case _LOGIN_CODE:
                svProgress.dismiss();
                // An empty error message is replaced with a generic login-failure toast.
                if ("".equals(errorMsg)) {
                    showToastMessage("登录失败");
                } else {
                    showToastMessage(errorMsg);
                }

                break;
            default:
                break;

        }
    }

    /**
     * Checks run in order: the number has 11 trimmed characters, the code is not empty, then the
     * network is available; only when all three pass is the login request posted and progress
     * shown.
     */
    private void login() {
        KeyboardUtil.hideKeyboard(context);
        String phone = etPhone.getText().toString();
        if ((!StringUtil.isEmpty(phone)) && phone.trim().length() == 11) {
            String code = etCode.getText().toString();
            if (StringUtil.isEmpty(code)) {
                showToastMessage("请输入验证码");
            } else if (!NetworkUtil.isNetworkAvailable(this)) {
                showToastMessage("当前网络不可用");
            } else {
                httpPost(HttpAPI.loginUser(), getLoginParams(), _LOGIN_CODE);
                svProgress.showWithStatus("正在登录...");
            }
        } else {
            showToastMessage("请输入正确的手机号码");
        }
    }

    /**
     * The "" + prefix turns a null device name or version into the text "null" instead of a null
     * map value; the phone number is sent untrimmed.
     */
    private Map<String, String> getLoginParams() {
        Map<String, String> mapParams = new HashMap<String, String>();
        mapParams.put("contact", "" + etPhone.getText().toString());    //手机号码
        mapParams.put("verifyCode", "" + etCode.getText().toString());  //验证码
        mapParams.put("deviceType", "android");
        mapParams.put("deviceName", "" + AppUtil.getDeviceName());
        mapParams.put("appVersion", "" + AppUtil.getAppVersionName(context));
        return mapParams;
    }

    private Map<String, String> getSmsCodeParams() {
        Map<String, String> mapParams = new HashMap<String, String>();
        mapParams.put("contact", "" + etPhone.getText().toString());    //手机号码
        return mapParams;
    }

    /**
     * Drives tvTime while a resend is pending: each tick keeps it unclickable and shows the
     * seconds left, and onFinish makes it clickable again with the resend text.
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {// 计时完毕时触发
            tvTime.setText("重新发送验证码");
            tvTime.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {// 计时过程显示
            tvTime.setClickable(false);
            // Integer division floors the value, so 59500 ms left shows as "59s".
            tvTime.setText(millisUntilFinished / 1000 + "s");
        }
    }

    //第三方登录
    private void openLogin(String channel, Map<String, String> params) {
        // The flag is set before the post so that onResume's delayed check will not close the
        // progress dialog; the reply comes back under _LOGIN_CODE, the same path as phone login.
        openLoginState = true;
        httpPost(HttpAPI.openLogin(channel), params, _LOGIN_CODE);
    }

    //QQ登录
    private void doQQlogin() {
        /**通过这句代码，SDK实现了QQ的登录，这个方法有三个参数，第一个参数是context上下文，第二个参数SCOPO 是一个String类型的字符串，表示一些权限
         应用需要获得哪些API的权限，由“，”分隔。例如：SCOPE = “get_user_info,add_t”；所有权限用“all”
         *第三个参数，是一个事件监听器，IUiListener接口的实例，这里用的是该接口的实现类 */
        tencent.login(context, "all", loginListener);
    }

    /**
     * The expires-in value is read only so that getString throws when the key is missing; any
     * missing key or error is printed and no login request is sent.
     */
    public void initOpenidAndToken(JSONObject jsonObject) {
        try {
            String token = jsonObject.getString(Constants.PARAM_ACCESS_TOKEN);
            jsonObject.getString(Constants.PARAM_EXPIRES_IN);
            String openId = jsonObject.getString(Constants.PARAM_OPEN_ID);
            openLogin("qq", getOpenparams("qq", openId, token, "YOUR_QQ_APP_ID"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the same device fields as the phone login, plus the channel, openId, accessToken and
     * appId that identify the third-party account.
     */
    private Map<String, String> getOpenparams(String channel, String openID, String accessToken, String appID) {
        Map<String, String> mapParams = new HashMap<String, String>();
        mapParams.put("channel", "" + channel);    //登录渠道
        mapParams.put("openId", "" + openID);
        mapParams.put("accessToken", "" + accessToken);
        mapParams.put("appId", "" + appID);
        mapParams.put("deviceType", "android");
        mapParams.put("deviceName", "" + AppUtil.getDeviceName());
        mapParams.put("appVersion", "" + AppUtil.getAppVersionName(context));
        return mapParams;
    }

    /**
     * onComplete dismisses progress and stops for a null or empty response, so only a non-empty
     * JSON object reaches doComplete, which loginListener overrides; onError and onCancel close
     * both progress dialogs.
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
            doComplete(jsonResponse);
        }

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

    //初始化控件
    private void initView() {
        thirdPartyLoginLayout = (LinearLayout) getViewById(R.id.thirdPartyLoginLayout);
        thirdPartyLayout = (LinearLayout) getViewById(R.id.thirdPartyLayout);
        thirdPartyLayout.setOnClickListener(this);
        thirdLogin = (LinearLayout) getViewById(R.id.thirdLogin);
        leftArrows = (LinearLayout) getViewById(R.id.ViewHeadBar_llLeftLayout);
        leftArrows.setOnClickListener(this);
        etPhone = (EditText) getViewById(R.id.ActivityLogin_etPhone);
        etCode = (EditText) getViewById(R.id.ActivityLogin_etCode);
        ctvTime = (CountdownTextView) getViewById(R.id.ActivityLogin_ctvTime);
        tvTime = (TextView) getViewById(R.id.ActivityLogin_tvTime);
        btnLogin = (Button) getViewById(R.id.ActivityLogin_btnLogin);
        ivQQlogin = (ImageView) getViewById(R.id.ActivityLogin_ivQQlogin);
        ivWechatLogin = (ImageView) getViewById(R.id.ActivityLogin_ivWechatLogin);
        ivQQlogin.setOnClickListener(this);
        ivWechatLogin.setOnClickListener(this);
        btnLogin.setOnClickListener(this);
        tvTime.setOnClickListener(this);

        // The intent extras are read after the views exist, so the panel's visibility can be set
        // straight away.
        isDoingMask = getIntent().getBooleanExtra("isDoingMask", false);
        isNeedHideThirdPartyLogin = getIntent().getBooleanExtra("hideThirdPartyLogin", false);
        if (isNeedHideThirdPartyLogin) {
            thirdPartyLoginLayout.setVisibility(View.GONE);
        } else {
            thirdPartyLoginLayout.setVisibility(View.VISIBLE);
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Three seconds after each resume, progress is dismissed unless a third-party login has
        // been posted, so the dialog shown for a QQ or WeChat attempt that never reaches openLogin
        // does not stay up.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!openLoginState) {
                    svProgress.dismiss();
                }
            }
        }, 3000);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK results are handled; the two Tencent request codes are handed to the SDK
        // with loginListener, so their outcome reaches the same callback as a direct login.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 10102:
                    Tencent.onActivityResultData(requestCode, resultCode, data,
                            loginListener);
                    break;
                case 11101:
                    Tencent.onActivityResultData(requestCode, resultCode, data,
                            loginListener);
                    break;
                // Builds an app-data message with a fixed file path, thumbnail, title and
                // description, and sends it to the WeChat timeline scene through api.
                case 257:
                    WXAppExtendObject appdata = new WXAppExtendObject();
                    appdata.filePath = "/sdcard/test.jpg";
                    appdata.extInfo = "this is ext info";

                    WXMediaMessage msg = new WXMediaMessage();
                    msg.setThumbImage(Util.extractThumbNail(appdata.filePath, 150, 150, true));
                    msg.title = "this is title";
                    msg.description = "this is description";
                    msg.mediaObject = appdata;

                    SendMessageToWX.Req req = new SendMessageToWX.Req();
                    req.transaction = buildTransaction("appdata");
                    req.message = msg;
                    req.scene = SendMessageToWX.Req.WXSceneTimeline;
                    api.sendReq(req);

                    break;
                default:
                    break;
            }
        }
    }

    private String buildTransaction(final String type) {
        // Gives the type followed by the current milliseconds, for example "appdata" plus the
        // current millisecond count, or just the milliseconds when type is null.
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    /**
     * Created during field initialisation on the main thread; every message opens the main
     * activity when _to_activity is 101 or -100, and then finishes this screen.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (_to_activity == _TO_TDDS_MAIN_ACTIVITY || _to_activity == _TO_LOGOUT) {
                UIHelper.showTDDSMainActivity(context);
            }
            finishActivity();

            List<CalendarEvent> calendarEvent = new ArrayList<CalendarEvent>();
            Collections.sort(calendarEvent, new Comparator<CalendarEvent>() {
                @Override
                public int compare(final CalendarEvent lhs, final CalendarEvent rhs) {
                    return 0;
                }
            });
        }
    };

    //获取微信的回调code
    private void getResult(final String code) {
        // The exchange runs on a new thread because the HTTP call blocks; the code is put into the
        // token URL unchanged.
        new Thread() {
            public void run() {
                String path = WX_API_HOST + "/sns/oauth2/access_token?appid=YOUR_WX_APP_ID&secret=YOUR_WX_APP_SECRET&code=" + code + "&grant_type=authorization_code";
                try {
                    JSONObject jsonObject = JsonUtils.initSSLWithHttpClinet(path);
                    // A null result ends the thread quietly; a reply without "openid" or
                    // "access_token" throws JSONException, which is printed, and no login request
                    // is sent.
                    if (jsonObject != null) {
                        // 下面传值到后台，带上openid和accesstoken，进行处理
                        String openid = jsonObject.getString("openid").trim();
                        String access_token = jsonObject.getString("access_token").trim();
                        openLogin("wx", getOpenparams("wx", openid, access_token, "YOUR_WX_APP_ID"));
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

    private void initPermission() {
        // Calendar read and write permissions are requested at startup, with M passed as the
        // version threshold; the alarm branch checks write permission again before scheduling.
        PermissionUtil.chekPermissions(this, Build.VERSION_CODES.M, Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);
    }
}
