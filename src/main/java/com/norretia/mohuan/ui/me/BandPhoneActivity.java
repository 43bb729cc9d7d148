/*
 * Binds a phone number to the current user through an SMS verification code. A code can be
 * requested in two ways: through the CountdownTextView, or through the tvTime text, whose
 * CountDownTimer keeps it unclickable for 60 seconds. Both paths post the number with the action
 * id _SMS_CODE. The bind button checks the number and the code, then posts them with device
 * details under the id _LOGIN_CODE while a progress dialog is shown. Responses are routed by that
 * id. A successful bind stores the number as the user's contact, saves the user and closes the
 * screen after a short delay. An SMS failure resets both countdowns so a new code can be
 * requested.
 */
package com.norretia.mohuan.ui.me;

import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.sellevan.dialog.DialogConfirm;
import com.sellevan.library.util.AppUtil;
import com.sellevan.library.util.KeyboardUtil;
import com.selderex.library.util.NetworkUtil;
import com.selderex.library.util.StringUtil;
import com.sellevan.svprogress.SVProgress;
import com.sellevan.widget.tv.CountdownTextView;
import com.selderex.library.entity.AppUser;
import com.selderex.library.net.HttpAPI;
import com.selderex.library.ui.base.BaseHeadContainerAppCompatActivity;
import com.norretia.mohuan.R;
import com.norretia.mohuan.ui.TDDSApplication;
import com.tencent.stat.StatConfig;

import java.util.HashMap;
import java.util.Map;

/**
 * 绑定手机号页面
 */
public class BandPhoneActivity extends BaseHeadContainerAppCompatActivity implements
        View.OnClickListener {
    private EditText etPhone;
    private EditText etCode;
    private CountdownTextView ctvTime;
    private Button btnLogin;
    private BandPhoneActivity context = this;
    private TimeCount timeCount;
    private SVProgress svProgress;
    /**
     * Action id passed to httpPost for the code request, and matched again in onHttpSuccess and
     * onHttpError.
     */
    private static final int _SMS_CODE = 100001;//客户获取验证码返回码
    /**
     * Action id for the bind request; both response handlers dismiss the progress dialog for it.
     */
    private static final int _LOGIN_CODE = 100002;//客户绑定手机号返回码
    private AppUser appUser;
    private DialogConfirm dialogConfirm;
    private TextView tvTime;
    public static final int _TO_LOGOUT = -100;
    public static final int _TO_TDDS_MAIN_ACTIVITY = 101;
    private TDDSApplication application;
    private ImageView ivPhoneLeftIcon;
    private View viewPhoneLeftLine;
    private View viewPhoneButtonLine;
    private ImageView ivCodeLeftIcon;
    private View viewCodeLeftLine;
    private View viewCodeButtonLine;
    /**
     * Any message finishes the activity, whatever its what value; onHttpSuccess posts one 200 ms
     * after a successful bind.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            finishActivity();
        }
    };
    /**
     * Watches the phone field and strips leading blanks as they appear.
     */
    private TextWatcher textWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // When the text starts with a space it is replaced by its trimmed form, for example "
            // 12" becomes "12". The setText call fires this watcher again, but the new text no
            // longer starts with a space, so it stops there.
            if (s != null && s.toString().startsWith(" ")) {
                String str = s.toString().trim();
                etPhone.setText(str);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_band);
        StatConfig.setAutoExceptionCaught(true);
        initView();
        // 60 000 ms in total with a tick every 1000 ms; onTick shows the whole seconds left,
        // counting down from about 60s.
        timeCount = new TimeCount(60 * 1000, 1000);
        application = (TDDSApplication) getApplication();
        appUser = application.getAppUser();
        svProgress = new SVProgress(context);
        // The CountdownTextView starts counting on its own, so onTimeStart validates the number
        // afterwards and stops the view when the number is invalid.
        ctvTime.setOnCountdownListener(new CountdownTextView.OnCountdownListener() {
            @Override
            public void onTimeStart() {
                KeyboardUtil.hideKeyboard(context);
                final String phone = etPhone.getText().toString();
                // Needs non-empty text whose trimmed length is 11; anything else shows a toast and
                // no request is sent.
                if (!StringUtil.isEmpty(phone) && phone.trim().length() == 11) {
                    httpPost(HttpAPI.smsBamdPhoneCustomer(), getSmsCodeParams(), _SMS_CODE);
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
        etPhone.addTextChangedListener(textWatcher);

        // Focus switches the phone field's icon and both of its lines between a focused style and
        // a grey unfocused style.
        etPhone.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    ivPhoneLeftIcon.setImageResource(R.drawable.icon_code_round_bg);
                    viewPhoneLeftLine.setBackgroundColor(Color.parseColor("#620018"));
                    viewPhoneButtonLine.setBackgroundColor(Color.parseColor("#620018"));
                } else {
                    ivPhoneLeftIcon.setImageResource(R.drawable.icon_code_round_nofoucs_bg);
                    viewPhoneLeftLine.setBackgroundColor(Color.parseColor("#838383"));
                    viewPhoneButtonLine.setBackgroundColor(Color.parseColor("#838383"));

                }
            }
        });

        // The same focus styling is applied to the code field's icon and lines.
        etCode.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    ivCodeLeftIcon.setImageResource(R.drawable.icon_code);
                    viewCodeLeftLine.setBackgroundColor(Color.parseColor("#620018"));
                    viewCodeButtonLine.setBackgroundColor(Color.parseColor("#620018"));
                } else {
                    ivCodeLeftIcon.setImageResource(R.drawable.icon_code_nofoucs);
                    viewCodeLeftLine.setBackgroundColor(Color.parseColor("#838383"));
                    viewCodeButtonLine.setBackgroundColor(Color.parseColor("#838383"));
                }
            }
        });
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ActivityLogin_btnLogin:
                KeyboardUtil.hideKeyboard(context);
                login();
                break;
            case R.id.ActivityLogin_tvTime:
                KeyboardUtil.hideKeyboard(context);
                final String phone = etPhone.getText().toString();
                // Empty text and a wrong length give the same toast; only a valid number starts
                // the timer and the request.
                if (phone == null || "".equals(phone)) {
                    showToastMessage("请输入正确的手机号码");
                    return;
                } else {
                    if (StringUtil.isEmpty(phone) || phone.trim().length() != 11) {
                        showToastMessage("请输入正确的手机号码");
                        return;
                    }
                }
                // The timer is started before the request, so tvTime becomes unclickable at once;
                // a failed response makes it clickable again.
                timeCount.start();
                httpPost(HttpAPI.smsBamdPhoneCustomer(),
                        getSmsCodeParams(),
                        _SMS_CODE);
                etCode.requestFocus();
                break;
        }
    }

    @Override
    public void onHttpSuccess(String result, int actionId) {
        switch (actionId) {
            case _LOGIN_CODE:
                svProgress.dismiss();
                if (isHttpSuccess(result)) {
                    showToastMessage("绑定成功");
                    // Stores the trimmed number on the cached user and saves it through the
                    // application before the delayed close.
                    appUser.setContact("" + etPhone.getText().toString().trim());
                    application.saveAppUser(appUser);
                    // The message value 11 only serves to trigger the handler, which does not read
                    // it.
                    handler.sendEmptyMessageDelayed(11, 200);
                } else {
                    showToastMessage("绑定失败");
                }
                logDebug("登陆返回数据：" + result);
                break;
            case _SMS_CODE:
                // On a failed SMS response the countdown view and the resend timer are stopped, so
                // either can be started again.
                if (isHttpSuccess(result)) {
                    showToastMessage("获取验证码成功");
                } else {
                    showToastMessage("网络无法连接！");
                    ctvTime.stop();
                    timeCount.cancel();
                    // CountDownTimer.cancel does not call onFinish, so it is called directly here
                    // to show the resend text and make tvTime clickable again.
                    timeCount.onFinish();
                }
                break;
        }
    }

    @Override
    public void onHttpError(int errorCode, String errorMsg, int actionId) {
        logDebug(errorMsg + "   " + actionId);
        // The login error shows the server's message as given. The SMS error shows a fixed text
        // and stops the countdown view and the resend timer.
        switch (actionId) {
            case _LOGIN_CODE:
                // Dismisses the progress dialog that login showed before posting.
                svProgress.dismiss();
                showToastMessage(errorMsg);
                break;
            case _SMS_CODE:
                showToastMessage("获取验证码失败");
                ctvTime.stop();
                timeCount.cancel();
                // The same reset as a failed SMS response, so a new code can be requested straight
                // away.
                timeCount.onFinish();
                break;
        }
    }

    /**
     * @Title: SMS
     * @Description: (客户绑定手机号)
     */
    private void login() {
        // Checks the number, then the code, then the network, in that order; each failure shows
        // its own toast and sends nothing.
        KeyboardUtil.hideKeyboard(context);
        final String phone = etPhone.getText().toString();

        if (StringUtil.isEmpty(phone) || phone.trim().length() != 11) {
            showToastMessage("请输入正确的手机号码");
            return;
        }
        String code = etCode.getText().toString();
        if (StringUtil.isEmpty(code)) {
            showToastMessage("请输入验证码");
            return;
        }
        if (NetworkUtil.isNetworkAvailable(this)) {
            httpPost(HttpAPI.bandPhone(),
                    getLoginParams(),
                    _LOGIN_CODE);
            // The progress dialog is shown only when a request has been posted, and both response
            // handlers dismiss it for _LOGIN_CODE.
            svProgress.showWithStatus("正在登陆...");

        } else {
            showToastMessage("当前网络不可用");
        }
    }

    /**
     * @Title: SMS
     * @Description: (客户绑定手机号参数)
     */
    private Map<String, String> getLoginParams() {
        // Sends the field texts exactly as typed and the version name; the only check on the
        // number was its trimmed length in login.
        Map<String, String> mapParams = new HashMap<String, String>();
        mapParams.put("contact", etPhone.getText().toString() + "");
        mapParams.put("verifyCode", etCode.getText().toString() + "");
        mapParams.put("deviceType", "android");
        mapParams.put("deviceName", "" + AppUtil.getDeviceName());
        mapParams.put("appVersion", "" + AppUtil.getAppVersionName(context));

        return mapParams;
    }

    /**
     * @Title: SMS
     * @Description: (客户获取验证码)
     */
    private Map<String, String> getSmsCodeParams() {
        // The code request carries only the number, taken from the field as typed.
        Map<String, String> mapParams = new HashMap<String, String>();
        mapParams.put("contact", etPhone.getText().toString() + "");

        return mapParams;
    }

    /**
     * @Title: SMS
     * @Description: (第三方登陆)
     */
    private Map<String, String> getOpenparams(String channel, String openID, String accessToken, String appId) {
        Map<String, String> mapParams = new HashMap<String, String>();
        mapParams.put("channel", "" + channel);
        mapParams.put("openId", "" + openID);
        mapParams.put("accessToken", "" + accessToken);
        mapParams.put("appId", "" + appId);
        return mapParams;
    }

    //    获取验证码的定时器
    class TimeCount extends CountDownTimer {
        /**
         * Passes the total duration and the tick interval, both in milliseconds, to
         * CountDownTimer; onCreate uses 60 000 and 1000.
         */
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // Runs when the time is up, and is also called directly by the response handlers to
            // reset tvTime early.
            tvTime.setText("重新发送验证码");
            tvTime.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Set on every tick, so taps during the countdown do nothing until onFinish makes
            // tvTime clickable again.
            tvTime.setClickable(false);
            // Integer division truncates, so 59 400 ms left shows as "59s".
            tvTime.setText(millisUntilFinished / 1000 + "s");
        }
    }

    /**
     * Has to run before onCreate attaches its listeners, since they use these fields. ctvTime is
     * handled through its countdown listener, and tvTime through onClick.
     */
    private void initView() {
        setViewHeadBarTitle("绑定手机号");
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
        btnLogin.setOnClickListener(this);
        tvTime.setOnClickListener(this);
    }
}
