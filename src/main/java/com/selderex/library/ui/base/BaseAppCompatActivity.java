/*
 * Base activity that colors the status bar, reports resume and pause to Umeng analytics, and runs
 * signed POST requests for subclasses. A subclass calls httpPost or httpPostNoRemind with an
 * actionId, and the returned LoadController is kept in a map under that id until the shared
 * listener hears back. The listener sorts each reply into onHttpSuccess or onHttpError, which
 * subclasses override. onDestroy cancels whatever requests are still in the map.
 */
package com.selderex.library.ui.base;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.android.volley.manager.LoadController;
import com.android.volley.manager.RequestManager;
import com.android.volley.manager.RequestMap;
import com.selderex.library.entity.AppUser;
import com.selderex.library.ui.StatusBarCompat;
import com.selderex.library.ui.TAppCompatActivity;
import com.selderex.library.ui.XDMApplication;
import com.selderex.library.util.AlarmCalendarUtil;
import com.sellevan.library.util.AppUtil;
import com.selderex.library.util.NetworkUtil;
import com.selderex.library.util.SignUtil;
import com.selderex.library.util.StringUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseAppCompatActivity extends TAppCompatActivity {
    protected RequestManager requestManager;
    /**
     * Holds in-flight requests keyed by actionId as a string. An entry blocks a second request
     * with the same id and is removed when its reply or error arrives.
     */
    private Map<String, LoadController> mapHttpLoadController = new HashMap<>();
    protected XDMApplication application;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestManager = RequestManager.getInstance();
        application = (XDMApplication) getApplication();

        // 状态栏着色，5.0以上另外直接设置状态栏颜色
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            // Before Lollipop only StatusBarCompat colors the bar; the else branch also sets the
            // window's status bar color directly.
            StatusBarCompat.compat(this, Color.parseColor("#620018"));
        } else {
            StatusBarCompat.compat(this, Color.parseColor("#620018"));
            getWindow().setStatusBarColor(Color.parseColor("#620018"));
        }
    }

    @Override
    protected void onResume() {
        MobclickAgent.onResume(this);
        super.onResume();
    }

    @Override
    protected void onPause() {
        MobclickAgent.onPause(this);
        super.onPause();
    }

    @Override
    public void finish() {
        // Any Throwable from the parent's finish is logged instead of propagating, so a failed
        // finish does not crash the caller.
        try {
            super.finish();
        } catch (Throwable t) {
            Log.e("System", "Finish activity error: " + t.getMessage());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs after the parent teardown, cancels every request still tracked and empties the map.
        cancelAllTask();
    }

    ///////////////////////////////////////////////////////////////////////////
    // 网络请求处理
    ///////////////////////////////////////////////////////////////////////////

    private RequestManager.RequestListener requestListener = new RequestManager.RequestListener() {
        @Override
        public void onRequest() {
            Log.e("debug", "onRequest");
        }

        @Override
        public void onSuccess(String response, Map<String, String> headers, String url, int actionId) {
            logDebug("[" + actionId + "]" + response);
            // The entry is dropped before dispatch, so the same actionId can be posted again from
            // inside onHttpSuccess or onHttpError.
            mapHttpLoadController.remove(actionId + "");
            // A bare JSON array counts as success; otherwise isHttpSuccess decides from the succ
            // field.
            if (StringUtil.isJSONArray(response) || isHttpSuccess(response)) {
                onHttpSuccess(response, actionId);
            } else {
                //服务器返回错误信息，返回的是json字符串
                Map<String, Object> map;
                int errorId = 0;
                Object errorMsg;
                try {
                    map = JSON.parseObject(response);
                    errorMsg = map.get("msg");
                    Object errorObj = map.get("code");
                    // matches needs the whole string to be an optional sign plus digits, e.g. "-1"
                    // or "13002". A missing or non-numeric code returns without calling either
                    // callback.
                    if (errorObj == null || !errorObj.toString().matches("^[-+]?\\d+")) {
                        return;
                    }
                    errorId = Integer.parseInt(errorObj.toString());

                    // For code 13002, the message asking for the latest version is passed on as
                    // the network-error text instead.
                    if (errorId == 13002) {
                        if (errorMsg.toString().equals("请使用最新版本")) {
                            errorMsg = "网络异常";
                        }
                    }

                    // Code 999 also clears the stored alarm calendar info and cancels the alarm
                    // calendar before the error is passed on.
                    if (errorId == 999) {
                        AlarmCalendarUtil.INSTANCE.clearAlarmCalendarInfo(BaseAppCompatActivity.this);
                        AlarmCalendarUtil.INSTANCE.cancelAlarmCalendar(BaseAppCompatActivity.this);
                    }

                    onHttpError(errorId, errorMsg.toString(), actionId);
                } catch (Exception e) {
                    // A parse failure, a code too large for int, or a missing msg (whose toString
                    // throws) ends here. The code read so far, or 0, goes out with an empty
                    // message.
                    e.printStackTrace();
                    onHttpError(errorId, "", actionId);
                }
            }
        }


        @Override
        public void onError(String errorMsg, String url, int actionId) {
            logDebug("[" + actionId + "]" + errorMsg);
            // Messages ending in the network-error text are rewritten to the cannot-connect text.
            // The error then reaches onHttpError with code -1 via onProcessError.
            if (errorMsg != null) {
                if (errorMsg.endsWith("网络异常")) {
                    errorMsg = "网络无法连接";
                }
            }
            mapHttpLoadController.remove(actionId + "");
            onProcessError(errorMsg, url, actionId);
        }
    };

    /**
     * 请求成功时执行方法。
     *
     * @param actionId 标识ID
     */
    public void onHttpSuccess(String result, int actionId) {

    }

    /**
     * 请求失败时执行方法。
     *
     * @param errorCode 错误代码
     * @param errorMsg  失败信息
     * @param actionId  标识ID
     */
    public void onHttpError(int errorCode, String errorMsg, int actionId) {
    }

    /**
     * 判断请求是否成功。
     */
    protected boolean isHttpSuccess(String result) {
        boolean r;
        // Replies without a "succ": key count as success. With the key, the result is false unless
        // the text is a JSON object whose succ reads as a boolean: {"succ":true} gives true, and
        // {"succ":"no"} throws inside getBoolean and stays false.
        if (result.indexOf("\"succ\":") == -1) {
            r = true;
        } else {
            r = false;
            if (StringUtil.isJSONObject(result)) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    r = jsonObject.getBoolean("succ");
                } catch (JSONException exc) {

                }
            }
        }

        return r;
    }


    /**
     * 执行服务器请求。
     *
     * @param url      服务器地址
     * @param actionId 请求输入的标识。
     */
    protected synchronized void httpPost(String url, int actionId) {
        httpPost(url, null, actionId);
    }

    protected synchronized void httpPost(String url, Map<String, String> mapParams, int actionId) {
        // When offline, the call reports error 404 with the cannot-connect message at once and
        // sends no request. When online, a call whose actionId is already in flight is ignored.
        if (NetworkUtil.isNetworkAvailable(this)) {
            if (!mapHttpLoadController.containsKey(actionId + "")) {
                RequestMap requestMap = new RequestMap();
                requestMap.put(mapParams);
                // randomTime is added before signing, so the sign covers the caller's parameters
                // plus the timestamp but not itself.
                requestMap.put("randomTime", "" + System.currentTimeMillis());
                requestMap.put("sign", SignUtil.sign(requestMap.getUrlParam()));
                LoadController loadController = requestManager.post(url, requestMap, getHttpHeader(), requestListener, actionId);
                mapHttpLoadController.put(actionId + "", loadController);
            }
        } else {
            onHttpError(404, "网络无法连接", actionId);
        }
    }


    /**
     * Same as httpPost, except that when the network is unavailable nothing is reported to the
     * subclass.
     */
    protected synchronized void httpPostNoRemind(String url, Map<String, String> mapParams, int actionId) {
        if (NetworkUtil.isNetworkAvailable(this)) {
            if (!mapHttpLoadController.containsKey(actionId + "")) {
                RequestMap requestMap = new RequestMap();
                requestMap.put(mapParams);
                requestMap.put("randomTime", "" + System.currentTimeMillis());
                requestMap.put("sign", SignUtil.sign(requestMap.getUrlParam()));
                LoadController loadController = requestManager.post(url, requestMap, getHttpHeader(), requestListener, actionId);
                mapHttpLoadController.put(actionId + "", loadController);
            }
        }
    }

    /**
     * 输出调试信息
     */
    protected void logDebug(Object obj) {
        if (obj != null) {
            Log.e("Debug", this.getClass().getName() + "-->" + obj.toString());
        }
    }

    /**
     * 获取请求HTTP头部。
     *
     * @return 返回头部各项信息
     */
    private Map<String, String> getHttpHeader() {
        Map<String, String> map = new HashMap<>();

        AppUser appUser = application.getAppUser();
        if (appUser != null) {
            // Logged-in requests carry userId and token. The empty-string prefix turns a null
            // value into the text "null" rather than failing. deviceId is sent with every request.
            map.put("userId", "" + appUser.getAppUserHttpHeaderId());
            map.put("token", "" + appUser.getToken());
        }

        map.put("deviceId", "" + AppUtil.getDeviceId(this));
        return map;
    }

    private void onProcessError(String cause, String url, int actionId) {
        // Transport errors are reported with code -1, and the url is not passed on.
        onHttpError(-1, cause, actionId);
    }

    /**
     * 关闭所有HttpTask请求
     */
    private void cancelAllTask() {
        Iterator<Map.Entry<String, LoadController>> iter = mapHttpLoadController.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry<String, LoadController> entry = iter.next();
            LoadController loadController = entry.getValue();
            loadController.cancel();
        }
        mapHttpLoadController.clear();
    }

}
