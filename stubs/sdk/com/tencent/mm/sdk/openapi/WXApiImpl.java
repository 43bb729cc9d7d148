// Stand-in for the WeChat open SDK (com.tencent.mm.sdk) together with the WeChat app itself.
// sendReq answers at once as WeChat would once the user agreed: a sign-in gets a one-time code made
// here for the device's one WeChat user (kept, so the server hands that user the same openid for each
// new code), a share succeeds. The answer goes, as with WeChat, to the app's <package>.wxapi.WXEntryActivity
// as an Intent, which the activity hands to handleIntent to get its onResp call.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;

import java.util.UUID;

final class WXApiImpl implements IWXAPI {
    private static final String WECHAT_PACKAGE = "com.tencent.mm";

    private final Context context;
    private String appId;

    WXApiImpl(Context context, String appId) {
        this.context = context;
        this.appId = appId;
    }

    @Override
    public boolean registerApp(String appId) {
        this.appId = appId;
        return appId != null;
    }

    @Override
    public boolean isWXAppInstalled() {
        try {
            context.getPackageManager().getPackageInfo(WECHAT_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    @Override
    public boolean isWXAppSupportAPI() {
        return isWXAppInstalled();
    }

    @Override
    public boolean sendReq(BaseReq req) {
        // WeChat answers only apps that gave their app id.
        if (appId == null || req == null) {
            return false;
        }
        BaseResp resp;
        if (req instanceof SendAuth.Req) {
            SendAuth.Resp auth = new SendAuth.Resp();
            SharedPreferences prefs = context.getSharedPreferences("tencent_wechat", Context.MODE_PRIVATE);
            String user = prefs.getString("user", null);
            if (user == null) {
                user = UUID.randomUUID().toString().replace("-", "");
                prefs.edit().putString("user", user).apply();
            }
            auth.code = user + "." + UUID.randomUUID().toString().replace("-", "");
            resp = auth;
        } else if (req instanceof SendMessageToWX.Req) {
            resp = new SendMessageToWX.Resp();
        } else {
            return false;
        }
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        Bundle extras = new Bundle();
        resp.toBundle(extras);
        Intent intent = new Intent();
        intent.setClassName(context.getPackageName(), context.getPackageName() + ".wxapi.WXEntryActivity");
        intent.putExtras(extras);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
        return true;
    }

    @Override
    public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
        if (intent == null) {
            return false;
        }
        int type = intent.getIntExtra("_wxapi_command_type", 0);
        for (BaseResp resp : new BaseResp[]{new SendAuth.Resp(), new SendMessageToWX.Resp()}) {
            if (resp.getType() == type) {
                resp.fromBundle(intent.getExtras());
                handler.onResp(resp);
                return true;
            }
        }
        return false;
    }
}
