/*
 * Base receiver for JPush broadcasts: onReceive routes the custom-message, notification-received
 * and notification-opened actions to processCustomMessagePushMessage with a type code, and ignores
 * the rest. That method reads the type's bundle extras and builds a PushMessage from the extraData
 * object in the extras JSON. It stamps the message with bundle and user data, then either clears a
 * kick notification or saves the message. Finally it hands the result to the subclass through
 * onPushMessage.
 */
package com.selderex.library.jpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.jpush.android.api.JPushInterface;

import com.selderex.library.util.StringUtil;
import com.alibaba.fastjson.JSON;
import com.selderex.library.cache.service.PushMessageService;
import com.selderex.library.cache.service.impl.PushMessageServiceImpl;
import com.selderex.library.entity.AppUser;
import com.selderex.library.entity.PushMessage;
import com.selderex.library.ui.XDMApplication;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能描述：接收极光推送广播，解析并保存推送消息
 */
public abstract class JPushReceiver extends BroadcastReceiver {
    /**
     * Being final ints with constant initializers, these are constant variables and can serve as
     * case labels; subclasses receive one of them as the type argument.
     */
    protected final int _PUSH_TYPE_MESSAGE_RECEIVED = 100001;
    protected final int _PUSH_TYPE_NOTIFICATION_RECEIVED = 100002;
    protected final int _PUSH_TYPE_NOTIFICATION_OPENED = 100003;

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();

        if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
            bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID);
        } else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
            processCustomMessagePushMessage(context, bundle, _PUSH_TYPE_MESSAGE_RECEIVED);

        } else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {

            processCustomMessagePushMessage(context, bundle, _PUSH_TYPE_NOTIFICATION_RECEIVED);

        } else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
            processCustomMessagePushMessage(context, bundle, _PUSH_TYPE_NOTIFICATION_OPENED);
            
        } else if (JPushInterface.ACTION_RICHPUSH_CALLBACK.equals(intent.getAction())) {
            // 富媒体回调不做处理
        } else if(JPushInterface.ACTION_CONNECTION_CHANGE.equals(intent.getAction())) {
            intent.getBooleanExtra(JPushInterface.EXTRA_CONNECTION_CHANGE,false);
        }
    }

    //消息推送
    private void processCustomMessagePushMessage(Context context, Bundle bundle, int type) {

        String title = null;
        String message = null;
        String extras = null;
        String notificationId = null;
        String contentType = null;
        String richPath = null;
        String richResPath = null;
        String msgId = null;

        // Only the two notification types set notificationId, so a custom message keeps it null
        // and can never reach the notification-clearing branch below.
        switch (type) {
            case _PUSH_TYPE_MESSAGE_RECEIVED:
                title = bundle.getString(JPushInterface.EXTRA_TITLE);
                message = bundle.getString(JPushInterface.EXTRA_MESSAGE);
                // The raw extras JSON, later stored as pushMsgContentExtras.
                extras = bundle.getString(JPushInterface.EXTRA_EXTRA);
                contentType = bundle.getString(JPushInterface.EXTRA_CONTENT_TYPE);
                richPath = bundle.getString(JPushInterface.EXTRA_RICHPUSH_FILE_PATH);
                msgId = bundle.getString(JPushInterface.EXTRA_MSG_ID);
                break;
            case _PUSH_TYPE_NOTIFICATION_RECEIVED:

                title = bundle.getString(JPushInterface.EXTRA_NOTIFICATION_TITLE);
                message = bundle.getString(JPushInterface.EXTRA_ALERT);
                extras = bundle.getString(JPushInterface.EXTRA_EXTRA);
                // Bundle.getInt returns 0 when the key is absent, so this yields "0" rather than
                // null.
                notificationId = bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID)+"";
                contentType = bundle.getString(JPushInterface.EXTRA_CONTENT_TYPE);
                richResPath = bundle.getString(JPushInterface.EXTRA_RICHPUSH_HTML_PATH);
                richPath = bundle.getString(JPushInterface.EXTRA_RICHPUSH_HTML_RES);
                msgId = bundle.getString(JPushInterface.EXTRA_MSG_ID);
                break;

            case _PUSH_TYPE_NOTIFICATION_OPENED:
                title = bundle.getString(JPushInterface.EXTRA_NOTIFICATION_TITLE);
                message = bundle.getString(JPushInterface.EXTRA_ALERT);
                extras = bundle.getString(JPushInterface.EXTRA_EXTRA);
                notificationId = bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID)+"";
                contentType = bundle.getString(JPushInterface.EXTRA_CONTENT_TYPE);
                richResPath = bundle.getString(JPushInterface.EXTRA_RICHPUSH_HTML_PATH);
                richPath = bundle.getString(JPushInterface.EXTRA_RICHPUSH_HTML_RES);
                msgId = bundle.getString(JPushInterface.EXTRA_MSG_ID);
                break;
        }

        PushMessage pushMessage = null;
        // The length check rejects "{}", whose two characters leave nothing to parse.
        if (StringUtil.isJSONObject(extras) && extras.length() > 2) {
            try {
                JSONObject obj = new JSONObject(extras);
                // A missing extraData key, like malformed extras, throws JSONException, which the
                // empty catch absorbs, leaving pushMessage null.
                String extraData = obj.getString("extraData");
                if (StringUtil.isJSONObject(extraData)) {
                    // fastjson copies extraData's keys onto PushMessage properties such as
                    // content, thumbTitle and url.
                    pushMessage = JSON
                            .parseObject(extraData, PushMessage.class);
                }
            } catch (JSONException e) {
            }
        }

        // Bundle values always replace the pushMsg fields, even when they are null.
        if(pushMessage!=null){
            pushMessage.setLocalSavePushMessageDeviceTime(System.currentTimeMillis());
            pushMessage.setPushMsgTitle(title);
            pushMessage.setPushMsgContent(message);
            pushMessage.setPushMsgContentExtras(extras);
            pushMessage.setPushMsgTypeStr(contentType);
            pushMessage.setPushMsgFile(richPath);
            pushMessage.setPushMsgFileHtml(richResPath);
            pushMessage.setPushMsgId(msgId);

            // Requires the application object to be an XDMApplication; otherwise the cast throws
            // ClassCastException.
            AppUser appUser = ((XDMApplication) context.getApplicationContext()).getAppUser();
            if (appUser != null) {
                pushMessage.setLoginUserId(appUser.getPartnerId());
            }

            //把消息入库
            if (pushMessage.getUrl() != null && notificationId != null && notificationId.matches("\\d+") && pushMessage
                    .getUrl().matches("xiangdemei://login/kick/\\d+/\\w+")) {
                // A url that fully matches the kick pattern, for example one ending in
                // /kick/12/abc, together with a numeric id such as "3", removes notification 3,
                // and the message is never stored.
                JPushInterface.clearNotificationById(context, Integer.parseInt(notificationId));
            } else {
                // The service is built the first time it is needed and kept in the field for later
                // messages handled by this receiver instance.
                if(pushMessageService==null){
                    pushMessageService = new PushMessageServiceImpl(context);
                }
                try {
                    //避免失效的网址存储入库
                    if(pushMessage.getUrl() == null || !pushMessage.getUrl().matches("xiangdemei://facialmask/toolongtimenotuse")) {
                        pushMessageService.save(pushMessage);
                    }
                } catch (Exception e) {
                    // Save failures are only printed, so onPushMessage still runs.
                    e.printStackTrace();
                }
            }
        }

        // Runs for each of the three types, even when parsing failed and pushMessage is null, and
        // only after any saving or clearing has finished, so subclass implementations must accept
        // a null message.
        onPushMessage(context, type, pushMessage);
    }

    //子类实现
    public abstract void onPushMessage(Context context,int type,PushMessage pushMessage);
    private PushMessageService pushMessageService;


}
