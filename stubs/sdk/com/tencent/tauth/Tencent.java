// Stand-in for the QQ open SDK (com.tencent.tauth) together with the QQ app. Sign-in answers at once,
// as QQ does once the user agreed: the openid is made once per app id on this device and kept (a QQ
// user keeps one openid per app), the access token is new for each sign-in. Shares succeed. Answers
// reach the listener on the main thread; no activity is started, so no activity result carries one.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.tencent.connect.common.Constants;
import com.tencent.open.utils.ThreadManager;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.UUID;

public class Tencent {
    /** Lifetime of a QQ access token in seconds (90 days). */
    private static final long TOKEN_LIFETIME_SECONDS = 90L * 24 * 60 * 60;

    private final String appId;
    private final Context context;

    private Tencent(String appId, Context context) {
        this.appId = appId;
        this.context = context.getApplicationContext();
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId, context);
    }

    public int login(Activity activity, String scope, final IUiListener listener) {
        SharedPreferences prefs = context.getSharedPreferences("tencent_qq", Context.MODE_PRIVATE);
        String openId = prefs.getString("openid_" + appId, null);
        if (openId == null) {
            openId = newId();
            prefs.edit().putString("openid_" + appId, openId).apply();
        }
        final JSONObject answer = new JSONObject();
        try {
            answer.put("ret", 0);
            answer.put(Constants.PARAM_OPEN_ID, openId);
            answer.put(Constants.PARAM_ACCESS_TOKEN, newId());
            answer.put(Constants.PARAM_EXPIRES_IN, String.valueOf(TOKEN_LIFETIME_SECONDS));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        complete(listener, answer);
        return 0;
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        shared(listener);
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        shared(listener);
    }

    /** QQ's answers come back through an activity result; the stand-in starts none, so there is none. */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        return false;
    }

    private static void shared(IUiListener listener) {
        JSONObject answer = new JSONObject();
        try {
            answer.put("ret", 0);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        complete(listener, answer);
    }

    private static void complete(final IUiListener listener, final JSONObject answer) {
        ThreadManager.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                listener.onComplete(answer);
            }
        });
    }

    private static String newId() {
        return UUID.randomUUID().toString().replace("-", "").toUpperCase();
    }
}
