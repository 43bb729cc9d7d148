package com.norretia.mohuan.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * WeChat entry of the app (the class WeChat answers to: <package>.wxapi.WXEntryActivity).
 * UIHelper starts it with "wxtype" = "login" (sign in) or "share" (a web page to a chat or the
 * friends' circle, "where" = "friend" | "circle", with "title", "content", "url"); it sends that
 * request to WeChat. WeChat answers by starting it again (singleTop: onNewIntent), and the answer
 * goes back by broadcast: the sign-in code to LoginActivity, the end of a share to the share
 * screens. No UI of its own.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    /** The app id LoginActivity trades the sign-in code with. */
    private static final String WX_APP_ID = "YOUR_WX_APP_ID";
    /** Read by LoginActivity's receiver (LoginActivity._BROADCAST_RECEIVER_LOGIN_NOTIFICATION, extra "code"). */
    private static final String _BROADCAST_RECEIVER_LOGIN_NOTIFICATION = "com.selderex.xdm.customer.ui.login.BROADCAST_RECEIVER_LOGIN_NOTIFICATION";
    /** Read by ShareActivity and business.WebActivity (_BROADCAST_RECEIVER_SHARE_NOTIFICATION). */
    private static final String _BROADCAST_RECEIVER_SHARE_NOTIFICATION = "com.selderex.xdm.customer.ui.login._BROADCAST_RECEIVER_SHARE_NOTIFICATION";
    private static final String WEIXIN_SCOPE = "snsapi_userinfo";
    private static final String WEIXIN_STATE = "login_state";

    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, WX_APP_ID, false);
        api.registerApp(WX_APP_ID);
        // Started by WeChat with its answer, or by the app with a request to send.
        if (!api.handleIntent(getIntent(), this)) {
            sendRequest(getIntent());
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    private void sendRequest(Intent intent) {
        String wxtype = intent.getStringExtra("wxtype");
        boolean sent = false;
        if ("login".equals(wxtype)) {
            SendAuth.Req req = new SendAuth.Req();
            req.scope = WEIXIN_SCOPE;
            req.state = WEIXIN_STATE;
            sent = api.sendReq(req);
        } else if ("share".equals(wxtype)) {
            WXMediaMessage msg = new WXMediaMessage();
            msg.mediaObject = new WXWebpageObject(intent.getStringExtra("url"));
            msg.title = intent.getStringExtra("title");
            msg.description = intent.getStringExtra("content");
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = "webpage" + System.currentTimeMillis();
            req.message = msg;
            req.scene = "circle".equals(intent.getStringExtra("where"))
                    ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
            sent = api.sendReq(req);
        }
        if (!sent) {
            finish();
        }
    }

    @Override
    public void onReq(BaseReq req) {
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp instanceof SendAuth.Resp) {
            // A refused or cancelled sign-in sends nothing: LoginActivity hides its HUD by itself.
            if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
                Intent intent = new Intent(_BROADCAST_RECEIVER_LOGIN_NOTIFICATION);
                intent.putExtra("code", ((SendAuth.Resp) resp).code);
                sendBroadcast(intent, getPackageName() + ".permission.C2D_MESSAGE");
            }
        } else {
            sendBroadcast(new Intent(_BROADCAST_RECEIVER_SHARE_NOTIFICATION));
        }
        finish();
    }
}
