/*
 * Enum singleton that builds calendar content URIs and removes reminder events. Each URI getter
 * picks the newer calendar authority when the device SDK level is at least FROYO, otherwise the
 * older one. Events are identified by a fixed description text, not by an id.
 * clearAlarmCalendarInfo resets the stored alarm settings, then calls cancelAlarmCalendar to
 * delete the matching events.
 */
package com.selderex.library.util;

import android.content.Context;
import android.net.Uri;

import com.selderex.library.common.AppConfig;

/**
 * 日历提醒工具类
 */
public enum AlarmCalendarUtil {
    INSTANCE;

    public String getCalanderURL() {
        // The SDK string is parsed as an int; for example, level 21 is at least FROYO (8) and gets
        // the com.android.calendar authority.
        return Integer.parseInt(android.os.Build.VERSION.SDK) >= android.os.Build.VERSION_CODES.FROYO ?
                "content://com.android.calendar/calendars" :
                "content://calendar/calendars";
    }

    public String getCalanderEventURL() {
        return Integer.parseInt(android.os.Build.VERSION.SDK) >= android.os.Build.VERSION_CODES.FROYO ?
                "content://com.android.calendar/events" :
                "content://calendar/events";
    }

    public String getCalanderRemiderURL() {
        return Integer.parseInt(android.os.Build.VERSION.SDK) >= android.os.Build.VERSION_CODES.FROYO ?
                "content://com.android.calendar/reminders" :
                "content://calendar/reminders";
    }

    public String getDescription() {
        // The same fixed text is written as an event description and used as the delete key in
        // cancelAlarmCalendar.
        return "已到该敷面膜的时间了，赶快给皮肤补补水吧！";
    }

    /**
     * 清除日历提醒信息
     */
    public void clearAlarmCalendarInfo(Context activity) {
        // Preferences are reset before the delete, so they are already cleared even if the delete
        // throws.
        SPUtil.put(activity, AppConfig.SwitchAlarm, false);
        SPUtil.put(activity, AppConfig.RemindAlarm, false);
        SPUtil.put(activity, AppConfig.TimeAlarm, "");
        SPUtil.put(activity, AppConfig.DaysAlarm, "");
        cancelAlarmCalendar(activity);
    }


    /**
     * 取消日历提醒
     */
    public void cancelAlarmCalendar(Context activity) {
        // The default "-1" means no calendar id was stored, and then nothing is deleted.
        String ALARM_CALENDAR_ID = (String) SPUtil.get(activity, AppConfig.CalId, "-1");
        if (!ALARM_CALENDAR_ID.equals("-1")) {
            // The stored id only gates the call; rows are matched by description alone, so any
            // event with this exact text is removed.
            activity.getContentResolver().delete(Uri.parse(getCalanderEventURL()), "description=?", new String[]{getDescription()});
        }
    }
}
