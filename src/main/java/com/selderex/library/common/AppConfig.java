/*
 * Static read and write helpers for app settings kept in the app's default SharedPreferences. Each
 * setter opens an editor, puts one value (or the four from a ConfigEntity) and commits, and each
 * getter reads the same key with a fixed default. The private key strings are the names the values
 * have on disk, so a setter and its getter agree only through the shared constant, and changing a
 * string leaves values already stored under the old name. No state is held in memory. Every call
 * goes through getSharedPreferences(Context), so callers need no setup order beyond passing a
 * usable Context.
 */
package com.selderex.library.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.selderex.library.entity.ConfigEntity;

public class AppConfig {
	public static String IS_LINK = "isLinkToWebView";
	public static String LINK_TITLE = "linkTitle";
	public static String LINK_URL = "linkUrl";

	/**
	 * QQ 分享appid
	 */
	public final static String TENCENT_APPID = "YOUR_TENCENT_APPID";
	/**
	 * 微信appid
	 */
	public final static String WX_APP_ID = "YOUR_WX_APP_ID";
	/**
	 * appSecret
	 */
	public final static String WX_APP_SECRET = "YOUR_WX_APP_SECRET";

	/**
	 * Plain static field that is not persisted: it starts false in every process and changes only
	 * if code assigns it.
	 */
	public static boolean IS_DEBUG = false;

	public static String RemindAlarm = "RemindAlarm";
	public static String SwitchAlarm = "SwitchAlarm";
	public static String TimeAlarm = "TimeAlarm";
	public static String DaysAlarm = "DaysAlarm";
	public static String CalId = "CalId";
	
	/**
	 * These four keys are written together by saveConfig; no getter for them appears in this
	 * class.
	 */
	private final static String _CONFIG_KEY_APP_VALID = "config_key_app_valid";
	private final static String _CONFIG_KEY_APP_UNREAD_NOTICE_COUNT = "config_key_app_unread_notice_count";
	private final static String _CONFIG_KEY_APP_UNREAD_SKINCARE_COUNT = "config_key_app_unread_skincare_count";
	/**
	 * The stored string does not follow the pattern of the constant's name, so code that reads
	 * this value must use the constant rather than retype the key.
	 */
	private final static String _CONFIG_KEY_APP_UNREAD_FEEDBACK_COUNT = "config_key_app_feedback_count";
	
	private final static String _KEY_IS_FIRST_START_APP = "key_is_first_start_app";
	private final static String _KEY_SHOW_WEATHER_DIALOG = "key_show_weather_dialog";
	private final static String _KEY_LAST_FACIAL_HAVE_NEWMESSAGE = "key_last_facial_have_newmessage";
	private final static String _KEY_LAST_FACIAL_HAVE_SKINMESSAGE = "key_last_facial_have_skinmessage";
	private final static String _KEY_LAST_FACIAL_READ_TIME = "key_last_facial_read_time";  //上次     美肤 时间
	private final static String _KEY_LAST_FACIAL_READ_LAST_MESSAGE = "key_last_facial_read_last_message"; //最后一次查看消息
	private final static String _KEY_LAST_NOTICE_FACIAL_MASK_TIME = "key_last_notice_facial_mask_time";   //美肤提示更换面膜
	public final static int _FACIAL_TIME_COUNT=720;
	private final static String _KEY_CURRENT_USER_ID = "current_user_id";
	private final static String _KEY_AD_URL = "key_ad_url";
	private final static String _KEY_APP_FEEDBACK_READ_TIME = "key_app_feedback_read_time" ;
	private final static String _KEY_APP_FEEDBACK_MESSAGE = "key_app_feedback_message";
	private final static String _KEY_APP_UPDATE = "key_app_update";
	private final static String _KEY_APP_UPDATE_HEAD = "key_app_update_head";
	private final static String _KEY_APP_UPDATE_FORCE = "key_app_update_FORCE";
	
	public static void saveConfig(Context context,ConfigEntity value){
		SharedPreferences spf = getSharedPreferences(context);
		// value must be non-null, because its getters are called while the chain is built. All
		// four puts then share one editor and one commit, so they are saved together.
		spf.edit().putBoolean(_CONFIG_KEY_APP_VALID, value.isValid())
				  .putInt(_CONFIG_KEY_APP_UNREAD_SKINCARE_COUNT, value.getUnReadSkincareCount())
				  .putInt(_CONFIG_KEY_APP_UNREAD_NOTICE_COUNT, value.getUnReadNoticeCount())
				  .putInt(_CONFIG_KEY_APP_UNREAD_FEEDBACK_COUNT,value.getUnReadFeedbackCount())
				  .commit();
	}
	
	public static void setCurrentUserId(Context context , long id){
		SharedPreferences spf = getSharedPreferences(context);
		// commit() writes synchronously and returns whether the write succeeded; the result is
		// dropped here, as in each setter of this class.
		spf.edit().putLong(_KEY_CURRENT_USER_ID, id).commit();
	}
	
	public static long getCurrentUserId(Context context){
		// Returns 0 when nothing was saved, so callers cannot tell an unset id from a stored 0.
		return getSharedPreferences(context).getLong(_KEY_CURRENT_USER_ID, 0L);
	}

	/**
	 * 设置FeedBack
	 * @param context
	 * @param flag
     */
	public static void setFeedbackMessageState(Context context , boolean flag){
		// Overwrites the single flag; getFeedbackMessageState reads false until this has stored
		// true.
		SharedPreferences spf = getSharedPreferences(context);
		spf.edit().putBoolean(_KEY_APP_FEEDBACK_MESSAGE,flag).commit();
	}
	/**
	 * 是否有FeedBack消息
	 * @param context
     * @return
     */
	public static boolean getFeedbackMessageState(Context context){
		return getSharedPreferences(context).getBoolean(_KEY_APP_FEEDBACK_MESSAGE,false);
	}



	/**
	 * 修改上次更新FeedBack信息的时间
	 * @param context
	 * @param time
	 */
	public static void setFeedbackReadLastTime(Context context , long time){
		SharedPreferences spf = getSharedPreferences(context);
		// Stored as a raw long; getFeedbackReadLastTime returns 0 until a time has been saved.
		spf.edit().putLong(_KEY_APP_FEEDBACK_READ_TIME,time).commit();
	}
	/**
	 * 获取上次更新FeedBack信息的时间
	 * @param context
	 * @return
	 */
	public static long getFeedbackReadLastTime(Context context){
		return getSharedPreferences(context).getLong(_KEY_APP_FEEDBACK_READ_TIME,0L);
	}


	/**
	 * 设置版本更新
	 * @param context
	 * @param flag
	 */
	public static void setUpdateState(Context context , boolean flag){
		// The update, force-update and update-head flags each have their own key, and each reads
		// back false until set.
		SharedPreferences spf = getSharedPreferences(context);
		spf.edit().putBoolean(_KEY_APP_UPDATE,flag).commit();
	}
	/**
	 * 获取版本更新
	 * @param context
	 * @return
	 */
	public static boolean getUpdateState(Context context){
		return getSharedPreferences(context).getBoolean(_KEY_APP_UPDATE,false);
	}

	/**
	 * 设置版本是否强制更新
	 * @param context
	 * @param flag
	 */
	public static void setUpdateForce(Context context , boolean flag){
		SharedPreferences spf = getSharedPreferences(context);
		spf.edit().putBoolean(_KEY_APP_UPDATE_FORCE,flag).commit();
	}
	/**
	 * 获取版本是否强制更新
	 * @param context
	 * @return
	 */
	public static boolean getUpdateForce(Context context){
		return getSharedPreferences(context).getBoolean(_KEY_APP_UPDATE_FORCE,false);
	}
	/**
	 * 设置版本更新头
	 * @param context
	 * @param flag
	 */
	public static void setUpdateStateHead(Context context , boolean flag){
		SharedPreferences spf = getSharedPreferences(context);
		spf.edit().putBoolean(_KEY_APP_UPDATE_HEAD,flag).commit();
	}
	/**
	 * 获取版本更新头
	 * @param context
	 * @return
	 */
	public static boolean getUpdateStateHead(Context context){
		return getSharedPreferences(context).getBoolean(_KEY_APP_UPDATE_HEAD,false);
	}
	public static void setFirstStartApp(Context context , boolean isStartApp){
		SharedPreferences spf = getSharedPreferences(context);
		// Pairs with isFirstStartApp, whose default is true rather than false.
		spf.edit().putBoolean(_KEY_IS_FIRST_START_APP,isStartApp).commit();
	}
	
	public static void saveShowWeatherDialog(Context context, boolean isShow){
		SharedPreferences spf = getSharedPreferences(context);
		// isShowWeatherDialog reads false until this stores true.
		spf.edit().putBoolean(_KEY_SHOW_WEATHER_DIALOG,isShow).commit();
	}
	
	public static boolean isShowWeatherDialog(Context context){
		return getSharedPreferences(context).getBoolean(_KEY_SHOW_WEATHER_DIALOG,false);
	}

	public static void setNewMessageFlag(Context context, boolean hasNew){
		SharedPreferences spf = getSharedPreferences(context);
		// setNewMessageFlag and setSkinCareMessageFlag write different keys, so clearing one
		// leaves the other set.
		spf.edit().putBoolean(_KEY_LAST_FACIAL_HAVE_NEWMESSAGE, hasNew).commit();
	}
	
	public static boolean getNewMessageFlag(Context context){
		return getSharedPreferences(context).getBoolean(_KEY_LAST_FACIAL_HAVE_NEWMESSAGE,false);
	}

	public static void setSkinCareMessageFlag(Context context, boolean hasNew){
		SharedPreferences spf = getSharedPreferences(context);
		spf.edit().putBoolean(_KEY_LAST_FACIAL_HAVE_SKINMESSAGE, hasNew).commit();
	}

	public static boolean getSkinCareMessageFlag(Context context){
		return getSharedPreferences(context).getBoolean(_KEY_LAST_FACIAL_HAVE_SKINMESSAGE,false);
	}
	public static void setADurl(Context context, String value){
		SharedPreferences spf = getSharedPreferences(context);
		// Passing null removes the key, after which getADurl returns its fallback.
		spf.edit().putString(_KEY_AD_URL, value).commit();
	}
	
	public static String getADurl(Context context){
		// The fallback is the literal string "error", not null, so callers that test for a missing
		// URL must compare with that.
		return getSharedPreferences(context).getString(_KEY_AD_URL,"error");
	}
	
	public static void setSkinCareReadTime(Context context, long time){
		// The three millisecond times below use separate keys, and each reads 0 when never stored.
		SharedPreferences spf = getSharedPreferences(context);
		spf.edit().putLong(_KEY_LAST_FACIAL_READ_TIME,time).commit();
	}
	
	public static long getSkinCareReadTime(Context context){
		return getSharedPreferences(context).getLong(_KEY_LAST_FACIAL_READ_TIME,0);
	}
	
	
	public static void setLastReadNewMessageMillis(Context context, long millis){
		SharedPreferences spf = getSharedPreferences(context);
		spf.edit().putLong(_KEY_LAST_FACIAL_READ_LAST_MESSAGE,millis).commit();
	}
	
	public static long getLastReadNewMessageMillis(Context context){
		return getSharedPreferences(context).getLong(_KEY_LAST_FACIAL_READ_LAST_MESSAGE,0);
	}
	
	
	public static void setLastNoticeFacialMaskTimeMillis(Context context, long millis){
		SharedPreferences spf = getSharedPreferences(context);
		spf.edit().putLong(_KEY_LAST_NOTICE_FACIAL_MASK_TIME,millis).commit();
	}
	
	public static long getLastNoticeFacialMaskTimeMillis(Context context){
		return getSharedPreferences(context).getLong(_KEY_LAST_NOTICE_FACIAL_MASK_TIME,0);
	}
	
	public static boolean isFirstStartApp(Context context){
		// Unlike the other boolean getters, this defaults to true, so a new install reports a
		// first start until setFirstStartApp(context, false) is called.
		return getSharedPreferences(context).getBoolean(_KEY_IS_FIRST_START_APP, true);
	}
	
	public static SharedPreferences getSharedPreferences(Context context,
			String name) {
		// Opens a named file in private mode; values there are kept apart from the default file
		// that every other helper here uses.
		return context.getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	// 获取默认的SharedPreferences
	public static SharedPreferences getSharedPreferences(Context context) {
		// All the getters and setters above go through this overload, so they share the one
		// default preferences file of the app.
		return PreferenceManager.getDefaultSharedPreferences(context);
	}
}
