/*
 * Receives Xiaomi push callbacks, turns each message into a PushMessage and routes it by push
 * type. Pass-through, arrival and click callbacks all go through processCustomMessagePushMessage.
 * It parses the 'data' field of the extras JSON into a PushMessage and stamps it with title,
 * content, message id, device time and the logged-in partner id. It then stores it through a
 * lazily created PushMessageService and hands it to onPushMessage. onPushMessage either sends
 * app-internal broadcasts, sets AppConfig flags and clears a kicked session, or, for clicks, opens
 * an activity through processUrl and openActivity.
 */
package com.norretia.mohuan.receiver;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.sellevan.library.util.AppUtil;
import com.selderex.library.util.StringUtil;
import com.alibaba.fastjson.JSON;
import com.selderex.library.cache.service.PushMessageService;
import com.selderex.library.cache.service.impl.PushMessageServiceImpl;
import com.selderex.library.common.AppConfig;
import com.selderex.library.entity.AppUser;
import com.selderex.library.entity.PushMessage;
import com.selderex.library.ui.WebActivity;
import com.selderex.library.ui.XDMApplication;
import com.norretia.mohuan.R;
import com.norretia.mohuan.ui.main.TDDSMainActivity;
import com.norretia.mohuan.ui.tool.UpdateTask;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class MipushMessageReceiver extends PushMessageReceiver {

	/**
	 * Created on first use inside processCustomMessagePushMessage and kept on this instance for
	 * later calls.
	 */
	private PushMessageService pushMessageService;
	/**
	 * Push types passed from the three callbacks to onPushMessage, where they serve as switch
	 * labels, so each value must stay a distinct constant.
	 */
	protected final int _PUSH_TYPE_MESSAGE_THROUGTH = 100001;
	protected final int _PUSH_TYPE_NOTIFICATION_CLICK = 100002;
	protected final int _PUSH_TYPE_NOTIFICATION_ARRIVED = 100003;
	
	@Override
	public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
		Log.e("tag", "onReceivePassThroughMessage");
		processCustomMessagePushMessage(context, message,  _PUSH_TYPE_MESSAGE_THROUGTH);
	}

	@Override
	public void onNotificationMessageClicked(Context context, MiPushMessage message) {
		Log.e("tag", "onNotificationMessageClicked");
		processCustomMessagePushMessage(context, message,  _PUSH_TYPE_NOTIFICATION_CLICK);
	}

	@Override
	public void onNotificationMessageArrived(Context context, MiPushMessage message) {
		Log.e("tag", "onNotificationMessageArrived");
		processCustomMessagePushMessage(context, message,  _PUSH_TYPE_NOTIFICATION_ARRIVED);
	}

	/**
	 * Only successful set-alias and set-account results are used: a result code of 0 means
	 * success, and the first command argument is then read as the alias or account, so a success
	 * is taken to carry at least one argument.
	 */
	@Override
	public void onCommandResult(Context context, MiPushCommandMessage message) {
		Log.e("tag", "onNotificationMessageArrived");
		String command = message.getCommand();
		List<String> arguments = message.getCommandArguments();
		String mAlias;
		if ("set-alias".equals(command)) {
			if (message.getResultCode() == 0L) {
				mAlias = arguments.get(0);
				Log.e("debug", "    =======" + mAlias);
			}
		}
		String mAccount;	
		if ("set-account".equals(command)) {
			if (message.getResultCode() == 0L) {
				mAccount = arguments.get(0);
				Log.e("debug", "    ========" + mAccount);
			}
		}
	}
	
	@Override
	public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
		String command = message.getCommand();
		List<String> arguments = message.getCommandArguments();
		// Each argument falls back to null when the list is null or too short; a one-element list
		// sets cmdArg1 and leaves cmdArg2 null.
		String cmdArg1 = ((arguments != null && arguments.size() > 0) ? arguments.get(0) : null);
		String cmdArg2 = ((arguments != null && arguments.size() > 1) ? arguments.get(1) : null);
		if ("register".equals(command)) {
			if (message.getResultCode() == 0L) {
				String text = context.getString(R.string.about_us_phone);
			} else {
				String text = context.getString(R.string.about_us_phone);
			}
		} else {
			message.getReason();
		}
	}

	/**
	 * Formats the current time in the default time zone; hh is the 12-hour clock with no AM/PM
	 * field, so a time of 14:05:09 prints its hour as 02.
	 */
	@SuppressLint("SimpleDateFormat")
	public static String getSimpleDate() {
		SimpleDateFormat format = new SimpleDateFormat("MM-dd hh:mm:ss");
		return format.format(new Date());
	}
	
	/**
	 * Builds a PushMessage from the Xiaomi message and always calls onPushMessage afterward,
	 * passing null when the extras hold no parseable 'data' object, so every switch branch there
	 * has to handle null.
	 */
	private void processCustomMessagePushMessage(Context context, MiPushMessage message, int pushType) {
		// 通知标题
		String pushMsgTitle = message.getTitle();
		// 通知内容
		String pushMsgContent = message.getContent();
		// 通知自定义内容
		String pushMsgContentExtras =message.getExtra().toString();
		JSONObject jsonObject=null;
		String dataStr=null;
		String pushMsgTypeStr=null;
		String pushMsgFile=null;
		String pushMsgFileHtml=null;
		String pushMsgId=message.getMessageId();
		int messageId=0;
		String content =null;
		PushMessage pushMessage=null;
		
		// The length check skips an empty object: "{}" has length 2 and is never parsed.
		if(StringUtil.isJSONObject(pushMsgContentExtras)&&pushMsgContentExtras.length()>2){
			try {
				jsonObject = new JSONObject(pushMsgContentExtras);
				// getString throws JSONException when 'data' is absent, and the catch turns that
				// into a null pushMessage; a 'data' value that is not a JSON object also leaves it
				// null.
				dataStr=jsonObject.getString("data");
				if(StringUtil.isJSONObject(dataStr)){
					pushMessage=JSON.parseObject(dataStr, PushMessage.class);
				}
			} catch (JSONException e) {
				pushMessage=null;
				messageId=0;
			}
		}
		// Title, content and raw extras are taken from the Xiaomi message, replacing whatever the
		// parse put in those fields.
		if(pushMessage!=null){
			pushMessage.setLocalSavePushMessageDeviceTime(System.currentTimeMillis());
			pushMessage.setPushMsgTitle(pushMsgTitle);
			pushMessage.setPushMsgContent(pushMsgContent);
			pushMessage.setPushMsgContentExtras(pushMsgContentExtras);
			pushMessage.setPushMsgTypeStr(pushMsgTypeStr);
			pushMessage.setPushMsgFile(pushMsgFile);
			pushMessage.setPushMsgFileHtml(pushMsgFileHtml);
			pushMessage.setPushMsgId(pushMsgId);
			// The cast requires the application class to be XDMApplication; with no logged-in user
			// the login id keeps its parsed value.
			AppUser appUser = ((XDMApplication) context.getApplicationContext()).getAppUser();
			if(appUser!=null){
				pushMessage.setLoginUserId(appUser.getPartnerId());
			}
	
			if(pushMessage.getUrl()!=null&&messageId!=0 && content.matches("\\d+") && pushMessage.getUrl().matches("xiangdemei://login/kick/\\d+/\\w+")){
				JPushInterface.clearNotificationById(context, Integer.parseInt(content));
			}else if(pushMessageService==null){
				pushMessageService = new PushMessageServiceImpl(context);
				try {
					// The long-unused reminder is not stored, while messages with no URL are; any
					// exception from save is printed and dropped so the message is still
					// dispatched below.
					if(pushMessage.getUrl()==null||!pushMessage.getUrl().matches("xiangdemei://facialmask/toolongtimenotuse")){
						pushMessageService.save(pushMessage);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	
		onPushMessage(context, pushType, pushMessage);
	}
	/**
     * 推送监听<br>
     * <li>pushType 通知类型：消息透传、通知点击、通知到达</li><br>
     * <li>pushMessage 通知的数据实体，用于获取通知标题、内容、自定义内容、和用于区分通知是那个 ID，详见:{@link com.selderex.library.entity.PushMessage}</li><br>
     * @param context 	 上下文
     * @param pushType  通知类型：消息透传、通知点击、通知到达
     * @param pushMessage
     */
	private void onPushMessage(Context context, int pushType, PushMessage pushMessage){
		switch (pushType) {
			// Pass-through messages update in-app state by URL: each recognised URL sends a
			// broadcast carrying the PushMessage as 'contentObj', and a URL matching none of the
			// patterns is ignored.
			case _PUSH_TYPE_MESSAGE_THROUGTH:{
				if(pushMessage!=null&&pushMessage.getUrl()!=null){
					String url = pushMessage.getUrl();
					if (StringUtil.isHttpWeb(url)&&url.contains("/facialmask/")) {
						Intent intentMain = new Intent("com.selderex.xdm.customer.ui.main.BROADCAST_RECEIVER_TDDS_MAIN_NOTIFICATION_TIPS");
						intentMain.putExtra("contentObj", pushMessage);
						context.sendBroadcast(intentMain);
					} else  if (url.matches("xiangdemei://facialmask/toolongtimenotuse")) {
						Intent intentMain = new Intent("com.selderex.xdm.customer.ui.main.BROADCAST_RECEIVER_TDDS_MAIN_NOTIFICATION_WEATHER");
						intentMain.putExtra("contentObj", pushMessage);
						context.sendBroadcast(intentMain);
						AppConfig.saveShowWeatherDialog(context, true);
					} else if (url.matches("xiangdemei://version/upgrade")) {
						Intent intentMain = new Intent("com.selderex.xdm.customer.ui.main.BROADCAST_RECEIVER_TDDS_MAIN_NOTIFICATION_UPDATE");
						context.sendBroadcast(intentMain);
					}else if (url.matches("xiangdemei://login/kick/\\d+/\\w+")) {
						Pattern p = Pattern.compile("xiangdemei://login/kick/(\\d+)/(\\w+)"); 
						Matcher m = p.matcher(url);
						if(m.matches()&&m.groupCount()==2){
							String userId=m.group(1);
							String userToken=m.group(2);
							XDMApplication application = ((XDMApplication) context.getApplicationContext());
							AppUser appUser = application.getAppUser();
							if(appUser!=null&&userId.equalsIgnoreCase(""+appUser.getAppUserHttpHeaderId())&&userToken!=null&&!userToken.equalsIgnoreCase(appUser.getToken())){
								// The user id goes to AppConfig before the stored user and all
								// login users are cleared; the arrival branch below skips this
								// step.
								AppConfig.setCurrentUserId(context, appUser.getUserId());
								application.saveAppUser(null);
								application.clearAllLoginAppUser();
								Intent intentMain = new Intent("com.selderex.xdm.customer.ui.main.BROADCAST_RECEIVER_TDDS_MAIN_NOTIFICATION_LOGIN");
								intentMain.putExtra("contentObj", pushMessage);
								context.sendBroadcast(intentMain);
							}
						} 
					}else if (url.matches("xiangdemei://skincare/new")) {
						Intent intentMain = new Intent("com.selderex.xdm.customer.ui.main.BROADCAST_RECEIVER_TDDS_MAIN_NOTIFICATION_SKINCARE");
						intentMain.putExtra("contentObj", pushMessage);
						context.sendBroadcast(intentMain);
					}
				}
			}
			break;
			// Clicks route only on the URL, through processUrl.
			case _PUSH_TYPE_NOTIFICATION_CLICK:{
				if(pushMessage!=null){
					processUrl(context, pushMessage.getUrl());
				}
			}
			break;
			// Arrival handles the pass-through URLs plus feedback replies, and also marks web tips
			// as a new message. Here the upgrade URL is matched by prefix, so suffixed forms count
			// too, and it only broadcasts while the app is not in the background.
			case _PUSH_TYPE_NOTIFICATION_ARRIVED:{
				if(pushMessage!=null&&pushMessage.getUrl()!=null){
					String url = pushMessage.getUrl();
					if (StringUtil.isHttpWeb(url)&&url.contains("/facialmask/")) {
						
						Intent intentMain = new Intent("com.selderex.xdm.customer.ui.main.BROADCAST_RECEIVER_TDDS_MAIN_NOTIFICATION_TIPS");
						intentMain.putExtra("contentObj", pushMessage);
						context.sendBroadcast(intentMain);
						
						Intent intent = new Intent();
						intent.setAction("com.selderex.xdm.customer.ui.main.BROADCAST_RECEIVER_TDDS_MAIN_NOTIFICATION_NOTICE");
						intent.putExtra("isNew", true);
						context.sendBroadcast(intent);
						AppConfig.setNewMessageFlag(context, true);
					} else  if (url.matches("xiangdemei://facialmask/toolongtimenotuse")) {
						Intent intentMain = new Intent("com.selderex.xdm.customer.ui.main.BROADCAST_RECEIVER_TDDS_MAIN_NOTIFICATION_WEATHER");
						intentMain.putExtra("contentObj", pushMessage);
						context.sendBroadcast(intentMain);	
						AppConfig.saveShowWeatherDialog(context, true);
					} else if (url.matches("xiangdemei://login/kick/\\d+/\\w+")) {
						Pattern p = Pattern.compile("xiangdemei://login/kick/(\\d+)/(\\w+)"); 
						Matcher m = p.matcher(url);
						if(m.matches()&&m.groupCount()==2){
							String userId=m.group(1);
							String userToken=m.group(2);
							XDMApplication application = ((XDMApplication) context.getApplicationContext());
							AppUser appUser = application.getAppUser();
							if(appUser!=null&&userId.equalsIgnoreCase(""+appUser.getAppUserHttpHeaderId())&&userToken!=null&&!userToken.equalsIgnoreCase(appUser.getToken())){
								application.saveAppUser(null);
								application.clearAllLoginAppUser();
								Intent intentMain = new Intent("com.selderex.xdm.customer.ui.main.BROADCAST_RECEIVER_TDDS_MAIN_NOTIFICATION_LOGIN");
								intentMain.putExtra("contentObj", pushMessage);
								context.sendBroadcast(intentMain);
							}
						} 
					}else if (url.matches("xiangdemei://skincare/new")) {
						Intent intentMain = new Intent("com.selderex.xdm.customer.ui.main.BROADCAST_RECEIVER_TDDS_MAIN_NOTIFICATION_SKINCARE");
						intentMain.putExtra("contentObj", pushMessage);
						context.sendBroadcast(intentMain);
					}else if (url.matches("xiangdemei://feedback/reply/new")) {
						Intent intent = new Intent();
						intent.setAction("com.selderex.xdm.customer.ui.main.BROADCAST_RECEIVER_TDDS_MAIN_NOTIFICATION_FEEDBACK");
						intent.putExtra("isNew", true);
						context.sendBroadcast(intent);
						Intent intentMain = new Intent("com.selderex.xdm.customer.ui.login.BROADCAST_RECEIVER_FEEDBACK_NOTIFICATION");
						context.sendBroadcast(intentMain);
						AppConfig.setFeedbackMessageState(context, true);
					} else if (url.startsWith("xiangdemei://version/upgrade")) {
						if(!AppUtil.isBackground(context)){
							Intent intentMain = new Intent("com.selderex.xdm.customer.ui.main.BROADCAST_RECEIVER_TDDS_MAIN_NOTIFICATION_UPDATE_ARRIVE");
							context.sendBroadcast(intentMain);
						}
					}
				}
			}
			break;
	
			default:
				break;
		}
	}
	/**
	 * 处理本地通知跳转
	 * @param context
	 * @param url
	 */
	private void processUrl(Context context, String url) {
		// Acts on a clicked notification's URL; a null URL or an unrecognised one does nothing.
		if(url==null){
			return;
		}
		if (url.startsWith("http://")||url.startsWith("https://")) {
			// Clears the new-message flag that the arrival branch sets for web tips, then shows
			// the page in WebActivity.
			AppConfig.setNewMessageFlag(context, false);
			openActivity(context, WebActivity.class, url);
		} else  if (url.equals("xiangdemei://facialmask/toolongtimenotuse")) {
			// Non-web targets open TDDSMainActivity without the URL, because openActivity attaches
			// it only for http(s) addresses.
			openActivity(context, TDDSMainActivity.class, url);
		} else if (url.startsWith("xiangdemei://version/upgrade")) {
			if(!AppUtil.isBackground(context)){
				UpdateTask.checkAppVersion(context, true);
			}
		} else if (url.matches("xiangdemei://skincare/new")) {
			openActivity(context, TDDSMainActivity.class, url);
		}else if (url.matches("xiangdemei://feedback/reply/new")) {
			openActivity(context, TDDSMainActivity.class, url);
		}
	}
	
	/**
	 * 打开Activity
	 * @param context
	 * @param clazz
	 * @param url
	 */
	private void openActivity(Context context, Class clazz, String url) {
        // Starts clazz from a receiver context, which needs FLAG_ACTIVITY_NEW_TASK; web URLs
        // travel in the '_object_data' extra.
        Intent intentAction = new Intent(context, clazz);
        if(url.startsWith("http://")||url.startsWith("https://")){
        	intentAction.putExtra("_object_data", url);
        }
        intentAction.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // setFlags replaces rather than adds, so the final flags are NEW_TASK plus CLEAR_TOP,
        // which brings an existing instance forward and finishes the activities above it.
        intentAction.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intentAction);
    }
}
