/*
 * Handles JPush callbacks by push type, after the JPushReceiver base class has built the
 * PushMessage. Received messages and received notifications share the same URL handling.
 * Facial-mask web tips and the long-unused reminder are rebroadcast with the PushMessage, and the
 * reminder also sets the weather dialog flag. A kick URL naming the current user with a different
 * token logs that user out. Opened notifications go to processUrl, which opens web URLs in
 * WebActivity and runs the version check for upgrade URLs.
 */
package com.norretia.mohuan.receiver;

import android.content.Context;
import android.content.Intent;

import com.sellevan.library.util.AppUtil;
import com.selderex.library.util.StringUtil;
import com.selderex.library.common.AppConfig;
import com.selderex.library.entity.AppUser;
import com.selderex.library.entity.PushMessage;
import com.selderex.library.jpush.JPushReceiver;
import com.selderex.library.ui.WebActivity;
import com.selderex.library.ui.XDMApplication;
import com.norretia.mohuan.ui.tool.UpdateTask;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * JPush推送监听
 */
public class PushReceiver extends JPushReceiver {

	@Override
	public void onPushMessage(Context context, int pushType, PushMessage pushMessage) {
		// A received message or notification only broadcasts; an opened notification opens the URL.
		switch (pushType) {
			// Unlike the Xiaomi receiver, only tip, reminder and kick URLs are handled here;
			// skincare, feedback and upgrade URLs are ignored.
			case _PUSH_TYPE_MESSAGE_RECEIVED:{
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
					}
				}
			}
			break;
			// Same handling as a received message; no new-message flag is set here.
			case _PUSH_TYPE_NOTIFICATION_RECEIVED:{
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
					}
				}
			}
			break;
			case _PUSH_TYPE_NOTIFICATION_OPENED:{
				if(pushMessage!=null){
					processUrl(context, pushMessage.getUrl());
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
		// Only web and upgrade URLs act on an opened notification; other URLs, including the
		// long-unused reminder, open nothing, and the new-message flag is left as it is.
		if(url==null){
			return;
		}
		if (url.startsWith("http://")||url.startsWith("https://")) {
			openActivity(context, WebActivity.class, url);
		} else if (!url.matches("xiangdemei://facialmask/toolongtimenotuse") && url.startsWith("xiangdemei://version/upgrade")) {
			// The version check runs only when AppUtil does not report the app as being in the
			// background.
			if(!AppUtil.isBackground(context)){
				UpdateTask.checkAppVersion(context, true);
			}
		}
	}
	
	/**
	 * 打开Activity
	 * @param context
	 * @param clazz
	 * @param url
	 */
	private void openActivity(Context context, Class clazz, String url) {
        // Needs FLAG_ACTIVITY_NEW_TASK because it starts from a receiver context; a web URL is
        // passed as '_object_data'.
        Intent intentAction = new Intent(context, clazz);
        if(url.startsWith("http://")||url.startsWith("https://")){
        	intentAction.putExtra("_object_data", url);
        }
        intentAction.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // This call replaces the previous flags, leaving NEW_TASK plus CLEAR_TOP.
        intentAction.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intentAction);
    }
}
