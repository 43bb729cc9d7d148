/*
 * Persists the state of facial device sessions in four SharedPreferences files opened in
 * multi-process mode: a current-session file; a sign file holding the mask count, mask time, a
 * start time and the parlor id; a last-session file; and a login snapshot file. A session begins
 * with startCurrentFacialData, which sets status STARTING. cancelCurrentFacialMask or
 * finishCurrentFacialMask then overwrite only the status, and clearCurrentFacialData wipes the
 * whole current-session file back to defaults. A key read from a file other than the one it was
 * written to returns its default, so the getter and setter for one value must use the same file
 * helper.
 */
package com.selderex.library.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.selderex.library.entity.FacialEverytimeValue;
import com.selderex.library.entity.LastestFacialMaskStat;

public class AppFacialConfig {
	/**
	 * These four strings are file names, not keys; the other constants are keys inside those
	 * files.
	 */
	private final static String _KEY_CURRENT_FACIAL_DATA = "current_facial_data";
	private final static String _KEY_LAST_FACIAL_DATA = "last_facial_data";
	private final static String _KEY_LOGIN_FACIAL_DATA = "login_facial_data";
	private final static String _KEY_CURRENT_FACIAL_SIGN = "current_facial_sign";

	private final static String _KEY_Last_FACIAL_INCREASE_RATE ="last_facial_increase_rate"; 

	private final static String _KEY_CURRENT_FACIAL_START_TIME = "current_facial_start_time";
	private final static String _KEY_CURRENT_FACIAL_MASK_STATUS = "current_facial_finish_status";
	private final static String _KEY_CURRENT_FACIAL_DATA_ID = "current_facial_data_id";
	private final static String _KEY_CURRENT_FACIAL_DEVICE_NAME = "current_facial_device_name";
	private final static String _KEY_CURRENT_FACIAL_INCREASE_RATE = "current_facial_increase_rate";
	
	
	/**
	 * Values stored under the current mask-status key. UNKONW is also what the getter returns
	 * before any start and after a clear.
	 */
	public final static int FACIAL_STATUS_UNKONW = 0;
	public final static int FACIAL_STATUS_STARTING = 1;
	public final static int FACIAL_STATUS_CANCELED = 3;
	public final static int FACIAL_STATUS_FINISH = 5;
	private final static String _KEY_CURRENT_FACIAL_USER_ID = "current_facial_user_id";
	private final static String _KEY_CURRENT_FACIAL_ADDRESS = "current_facial_device_address";
	
	private final static String _KEY_LAST_FACIAL_START_TIME = "last_facial_start_time";
	private final static String _KEY_LAST_FACIAL_MASK_STATUS = "last_facial_finish_status";
	private final static String _KEY_LAST_FACIAL_DATA_ID = "last_facial_data_id";
	private final static String _KEY_LAST_FACIAL_USER_ID = "last_facial_user_id";
	private final static String _KEY_LAST_FACIAL_ADDRESS = "last_facial_device_address";
	private final static String _KEY_LAST_FACIAL_DEVICE_NAME = "last_facial_device_name";

	private final static String _KEY_LAST_FACIAL_DATA_USERID = "last_facial_data_userid";
	private final static String _KEY_LAST_FACIAL_AFTERWATER = "last_facial_aftrewater";
	private final static String _KEY_LAST_FACIAL_AFTEROIL = "last_facial_afteroil";
	private final static String _KEY_LAST_FACIAL_FINISH_TIME = "last_facial_finish_time";
	private final static String _KEY_LAST_FACIAL_SHOW_FINISH_TIME = "key_last_facial_show_finish_time"; 

	
	private final static String _KEY_LOGIN_FACIAL_AFTER_WATER = "login_facial_after_water";
	private final static String _KEY_LOGIN_FACIAL_AFTER_OIL = "login_facial_after_oil";
	private final static String _KEY_LOGIN_FACIAL_FINISH_TIME = "login_facial_finish_time";
	private final static String _KEY_LOGIN_FACIAL_USER_ID = "login_facial_user_id";
	
	private final static String _KEY_LAST_FACIAL_MASK_TIME = "key_last_facial_mask_time";  //上次通知美肤仪可使用时间
	private final static String _KEY_FACIAL_MASK_TOTAL_COUNT = "key_facial_mask_total_count"; //面膜可使用次数
	private final static String _KEY_IS_BEAUTY_SALON_USERS = "is_beauty_salon_users";
	
	public static long getCurrentFacailStartTime(Context context) {
		// Reads the current-session file, so it returns 0 before startCurrentFacialData and after
		// clearCurrentFacialData.
		return getSharedPreferencesData(context).getLong(
				_KEY_CURRENT_FACIAL_START_TIME, 0L);
	}

	public static long getLastFacialStartTime(Context context) {
		// Reads the sign file. saveLastTimeFacailValue writes the same key into the last-session
		// file, a separate store, so a start time saved there is not returned here.
		return getSharedPreferencesSign(context).getLong(
				_KEY_LAST_FACIAL_START_TIME, 0L);
	}

	public static void setLastFacailStartTime(Context context, long startTime) {
		SharedPreferences spf = getSharedPreferencesSign(context);
		spf.edit()
				.putLong(_KEY_LAST_FACIAL_START_TIME, startTime).commit();
	}

	public static void startCurrentFacialData(Context context,
            FacialEverytimeValue value, String deviceAddress) {
        // One commit stores the address, id, user, start time (the value's before time), device
        // name and rate, and sets status STARTING. Keys it does not set, such as the show-finish
        // time, keep their old values.
        SharedPreferences spf = getSharedPreferencesData(context);
        spf.edit()
                .putString(_KEY_CURRENT_FACIAL_ADDRESS, deviceAddress)
                .putLong(_KEY_CURRENT_FACIAL_DATA_ID, value.getId())
                .putInt(_KEY_CURRENT_FACIAL_MASK_STATUS, FACIAL_STATUS_STARTING)
                .putLong(_KEY_CURRENT_FACIAL_USER_ID, value.getUserId())
                .putLong(_KEY_CURRENT_FACIAL_START_TIME, value.getBeforeTime())
                .putString(_KEY_CURRENT_FACIAL_DEVICE_NAME,
                        value.getDeviceName())
                .putFloat(_KEY_CURRENT_FACIAL_INCREASE_RATE,
                        Double.valueOf(value.getIncreaseRate()).floatValue())
                .commit();
    }

	public static void saveLastTimeFacailValue(Context context,
			FacialEverytimeValue value) {
		// Copies a session into the last-session file. Water and oil are narrowed from double to
		// float, so readers get back only float precision.
		SharedPreferences spf = getSharedPreferencesLastTime(context);
		spf.edit().putLong(_KEY_LAST_FACIAL_DATA_ID, value.getId())
				  .putLong(_KEY_LAST_FACIAL_DATA_USERID, value.getUserId())
				  .putLong(_KEY_LAST_FACIAL_START_TIME, value.getBeforeTime())
				  .putLong(_KEY_LAST_FACIAL_FINISH_TIME, value.getAfterTime())
				  .putString(_KEY_LAST_FACIAL_DEVICE_NAME, value.getDeviceName())
				  .putFloat(_KEY_LAST_FACIAL_AFTERWATER,(float) value.getAfterWater())
				  .putFloat(_KEY_LAST_FACIAL_AFTEROIL,(float) value.getAfterOil()).commit();

	}

	/**
	 * Each of these four readers returns 0 when saveLastTimeFacailValue has not run.
	 */
	public static float getLastTimeFacailWater(Context context) {
		return getSharedPreferencesLastTime(context).getFloat(_KEY_LAST_FACIAL_AFTERWATER, 0f);
	}

	public static float getLastTimeFacailOil(Context context) {
		return getSharedPreferencesLastTime(context).getFloat(_KEY_LAST_FACIAL_AFTEROIL, 0f);
	}
	public static long getLastTimeFacailFinishTime(Context context) {
		return getSharedPreferencesLastTime(context).getLong(_KEY_LAST_FACIAL_FINISH_TIME, 0L);
	}
	public static long getLastTimeFacailUserID(Context context) {
		return getSharedPreferencesLastTime(context).getLong(_KEY_LAST_FACIAL_DATA_USERID, 0L);
	}
	
	public static void setLoginLastTimeFacialValue(Context context,LastestFacialMaskStat value,long usedID){
		SharedPreferences spf = getSharedPreferencesLoginLastTime(context);
		// The user id comes from the usedID argument, not from value, and is stored beside the
		// value's water, oil and finish time.
		spf.edit().putFloat(_KEY_LOGIN_FACIAL_AFTER_WATER, Double.valueOf(value.getAfterWater()).floatValue())
				  .putFloat(_KEY_LOGIN_FACIAL_AFTER_OIL, Double.valueOf(value.getAfterOil()).floatValue())
				  .putLong(_KEY_LOGIN_FACIAL_FINISH_TIME, value.getAfterTime())
				  .putLong(_KEY_LOGIN_FACIAL_USER_ID, usedID).commit();
	}
	
	public static float getLoginLastTimeAfterWater(Context context){
		// Opens the same login file, in the same mode, as getSharedPreferencesLoginLastTime, so
		// these readers see what setLoginLastTimeFacialValue wrote; each returns 0 when the key is
		// absent.
		return context.getSharedPreferences(_KEY_LOGIN_FACIAL_DATA, Context.MODE_MULTI_PROCESS).getFloat(_KEY_LOGIN_FACIAL_AFTER_WATER, 0f);
	}
	
	public static float getLoginLastTimeAfterOil(Context context){
		return context.getSharedPreferences(_KEY_LOGIN_FACIAL_DATA, Context.MODE_MULTI_PROCESS).getFloat(_KEY_LOGIN_FACIAL_AFTER_OIL, 0f);
	}
	
	public static long getLoginLastTimeFinishTime(Context context){
		return context.getSharedPreferences(_KEY_LOGIN_FACIAL_DATA, Context.MODE_MULTI_PROCESS).getLong(_KEY_LOGIN_FACIAL_FINISH_TIME, 0L);
	}
	
	public static long getLoginLastTimeUserId(Context context){
		return context.getSharedPreferences(_KEY_LOGIN_FACIAL_DATA, Context.MODE_MULTI_PROCESS).getLong(_KEY_LOGIN_FACIAL_USER_ID, 0L);
	}
	
	public static void setShowFinishDialogTime(Context context , long time){
		// Stored in the current-session file, so clearCurrentFacialData also removes it, and
		// getLastestShowFinishDialogTime then returns 0.
		SharedPreferences spf = getSharedPreferencesData(context);
		spf.edit().putLong(_KEY_LAST_FACIAL_SHOW_FINISH_TIME, time).commit();
	}
	public static long getLastestShowFinishDialogTime(Context context){
		return getSharedPreferencesData(context).getLong(_KEY_LAST_FACIAL_SHOW_FINISH_TIME, 0);
	}

	
	
	public static void cancelCurrentFacialMask(Context context){
		// Only the status changes here and in finishCurrentFacialMask; the address, ids and times
		// from startCurrentFacialData stay readable until the file is cleared.
		SharedPreferences spf = getSharedPreferencesData(context);
		spf.edit().putInt(_KEY_CURRENT_FACIAL_MASK_STATUS, FACIAL_STATUS_CANCELED).commit();
	}

	public static void finishCurrentFacialMask(Context context){
		SharedPreferences spf = getSharedPreferencesData(context);
		spf.edit().putInt(_KEY_CURRENT_FACIAL_MASK_STATUS, FACIAL_STATUS_FINISH).commit();
	}
	
	public static int getCurrentFacialMaskStatus(Context context){
		// A finished or canceled session keeps its status until the next start or clear.
		return getSharedPreferencesData(context).getInt(_KEY_CURRENT_FACIAL_MASK_STATUS, FACIAL_STATUS_UNKONW);
	}
	
	/**
	 * 清除单次美容仪数据缓存
	 * @param context
	 */
	public static void clearCurrentFacialData(Context context) {
		Log.d("FacialData","To clear facial data.");
		SharedPreferences spf = getSharedPreferencesData(context);
		// clear() removes every key in the current-session file: status, device data and
		// show-finish time alike. Keys in the sign, last-session and login files are untouched.
		spf.edit().clear().commit();
	}

	public static long getCurrentFacialUserId(Context context) {
		return getSharedPreferencesData(context).getLong(
				_KEY_CURRENT_FACIAL_USER_ID, 0L);
	}

	public static double getCurrentFacialIncreaseRate(Context context) {
		// The rate is stored as a float and widened to double here, so it carries float rounding:
		// a rate of 0.1 comes back as about 0.10000000149. The 0.236f fallback used when nothing
		// is stored widens the same way.
		return getSharedPreferencesData(context).getFloat(
				_KEY_CURRENT_FACIAL_INCREASE_RATE, 0.236f);
	}

	public static String getCurrentFacialDeviceAddress(Context context) {
		// Null when no session has been started or the file was cleared, so callers need to check
		// before using it.
		return getSharedPreferencesData(context).getString(_KEY_CURRENT_FACIAL_ADDRESS, null);
	}
	
	public static String getCurrentFacialDeviceName(Context context){
		// Falls back to a fixed name string when none is stored.
		return getSharedPreferencesData(context).getString(_KEY_CURRENT_FACIAL_DEVICE_NAME, "设备");
	}

	public static long getCurrentFacialDataId(Context context){
		return getSharedPreferencesData(context).getLong(_KEY_CURRENT_FACIAL_DATA_ID, 0L);
	}

	public static void setFacialMaskTotalCount(Context context,int count){
		// Kept in the sign file, so clearCurrentFacialData does not reset it; the count reads 0
		// until set.
		SharedPreferences spf = getSharedPreferencesSign(context);
		spf.edit().putInt(_KEY_FACIAL_MASK_TOTAL_COUNT, count).commit();
	}
	
	public static int getFacialMaskTotalCount(Context context){
		return getSharedPreferencesSign(context).getInt(_KEY_FACIAL_MASK_TOTAL_COUNT, 0);
	}


	
	public static void setLastFacialMaskTimeMillis(Context context, long millis){
		SharedPreferences spf = getSharedPreferencesSign(context);
		spf.edit().putLong(_KEY_LAST_FACIAL_MASK_TIME, millis).commit();
	}
	
	public static long getLastFacialMaskTimeMillis(Context context){
		return getSharedPreferencesSign(context).getLong(_KEY_LAST_FACIAL_MASK_TIME,0);
	}

	protected static SharedPreferences getSharedPreferencesData(Context context) {
		// MODE_MULTI_PROCESS asks the platform to reload the file when another process has changed
		// it, so values written by another process of the app can be read here.
		return context
				.getSharedPreferences(_KEY_CURRENT_FACIAL_DATA, Context.MODE_MULTI_PROCESS);
	}
	
	protected static SharedPreferences getSharedPreferencesSign(Context context) {
		return context
				.getSharedPreferences(_KEY_CURRENT_FACIAL_SIGN, Context.MODE_MULTI_PROCESS);
	}
	
	protected static SharedPreferences getSharedPreferencesLastTime(Context context) {
		// The last-session and login files each hold their own keys, and nothing in this class
		// clears them.
		return context
				.getSharedPreferences(_KEY_LAST_FACIAL_DATA, Context.MODE_MULTI_PROCESS);
	}
	
	protected static SharedPreferences getSharedPreferencesLoginLastTime(Context context) {
		return context
				.getSharedPreferences(_KEY_LOGIN_FACIAL_DATA, Context.MODE_MULTI_PROCESS);
	}

    public static int getParlorId(Context context){
        // Stored in the sign file under _KEY_IS_BEAUTY_SALON_USERS, so it survives
        // clearCurrentFacialData; it reads 0 when never set.
        return getSharedPreferencesSign(context).getInt(_KEY_IS_BEAUTY_SALON_USERS,0);
    }

    public static void setParlorId(Context context, int id){
        getSharedPreferencesSign(context).edit().putInt(_KEY_IS_BEAUTY_SALON_USERS,id).commit();
    }
}
