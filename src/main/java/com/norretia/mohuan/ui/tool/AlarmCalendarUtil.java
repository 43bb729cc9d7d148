/*
 * Single-instance enum that puts a recurring face-mask reminder into the system calendar through
 * its content provider. setAlarmCalendar parses an "HH:mm" time and a day count, saves both with
 * SPUtil, works out the reminder moment from a base time and passes it to setRemindCalendar.
 * setRemindCalendar makes sure a calendar row exists, removes earlier reminder events, then
 * inserts an event and an alert reminder for it. Reminder events are found only by their
 * description text, so cancelAlarmCalendar removes every event with that exact description.
 * clearAlarmCalendarInfo resets the saved settings and then deletes the events.
 */
package com.norretia.mohuan.ui.tool;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.CalendarContract;
import android.provider.CalendarContract.Calendars;
import android.provider.CalendarContract.Events;
import android.widget.Toast;

import com.selderex.library.common.AppFacialConfig;
import com.selderex.library.util.SPUtil;
import com.norretia.mohuan.comm.AppConfig;
import com.norretia.mohuan.comm.TimeAndDateUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.TimeZone;

public enum AlarmCalendarUtil {
	INSTANCE;
	
	/** 备注  */
    private String description = "已到该敷面膜的时间了，赶快给皮肤补补水吧！";
    /**
     * The provider authority depends on the SDK level, which Build.VERSION.SDK gives as a string:
     * level 8 and above uses the com.android.calendar authority.
     */
    private String calendarURL = Integer.parseInt(Build.VERSION.SDK) >= 8 ? "content://com.android.calendar/calendars"
        : "content://calendar/calendars";
    private String calendarEventURL = Integer.parseInt(Build.VERSION.SDK) >= 8 ?
        "content://com.android.calendar/events" : "content://calendar/events";
    private String calendarReminderURL = Integer.parseInt(Build.VERSION.SDK) >= 8 ?
        "content://com.android.calendar/reminders" : "content://calendar/reminders";
    
    /**
     * 设置开启日历提醒
     * @param context
     * @param String alarmTime 提醒的具体时间如：13:20
     * @param String alarmPeriod 多少天后提醒
     * @param int setMask 0：以当前时间为基准，1：以上次敷面膜的时间为基准
     */
    public void setAlarmCalendar(Context context, String alarmTime, String alarmPeriod, int setMask) {
    	// alarmTime needs integers on both sides of a ':', and alarmPeriod must be an integer;
    	// otherwise substring or Integer.valueOf throws.
    	int setHours = Integer.valueOf(alarmTime.substring(0, alarmTime.indexOf(":")));
    	int setMinutes = Integer.valueOf(alarmTime.substring(alarmTime.indexOf(":") + 1));
    	int setDays = Integer.valueOf(alarmPeriod);
		SPUtil.put(context, AppConfig.TimeAlarm, alarmTime);
		SPUtil.put(context, AppConfig.DaysAlarm, alarmPeriod);
		long markValue = 0;
    	// A setMask other than 0 or 1 leaves markValue at 0, the epoch.
    	if(setMask == 0){
    		 markValue = System.currentTimeMillis();
    	} else if(setMask == 1){
    		markValue = AppFacialConfig.getLastFacialMaskTimeMillis(context);
    	}
    	String remindAll = "";
    	int addDays = 0;
		SimpleDateFormat format_yMd = new SimpleDateFormat("yyyy-MM-dd");
		String markDateStr_yMd = TimeAndDateUtils.longToDateStr(markValue, format_yMd);
		SimpleDateFormat format_Hm = new SimpleDateFormat("HH:mm");
		String markDateStr_Hm = TimeAndDateUtils.longToDateStr(markValue, format_Hm);
		int markHours = Integer.valueOf(markDateStr_Hm.substring(0, markDateStr_Hm.indexOf(":")));
		// One day is added when the base clock time is later than the alarm time. Example: base
		// 21:30, alarm 20:00, period 3 gives addDays 1 + 3 = 4, so the reminder falls at 20:00
		// four days after the base date. Equal hour and minute add no extra day.
		if(markHours != setHours){
			if(markHours > setHours){
				addDays = 1;//如果标记时间的小时值大于设置的小时值，那么提醒时间就是标记时间+1天
			}
		} else {
			int markMinutes = Integer.valueOf(markDateStr_Hm.substring(markDateStr_Hm.indexOf(":") + 1));
			if(markMinutes > setMinutes){
				addDays = 1;//如果标记时间的分钟数大于设置的分钟数，那么提醒时间就是标记时间+1天
			}
		}
		addDays += setDays;
		try {
			String remindDate_yMd = TimeAndDateUtils.addOrReduceDate(markDateStr_yMd, 0, 0, addDays, format_yMd);
			// Hour and minute are joined without zero padding, so 8:05 is written as "8:5".
			remindAll = remindDate_yMd + "," + setHours + ":" + setMinutes;
			SimpleDateFormat format_yMdHm = new SimpleDateFormat("yyyy-MM-dd,HH:mm");
			long remindAllLong = TimeAndDateUtils.dateStrToLong(remindAll, format_yMdHm);
			setRemindCalendar(context, remindAllLong);
		} catch (ParseException e) {
			e.printStackTrace();
			if(AppConfig.IS_DEBUG){
				Toast.makeText(context, "AlarmCalendarUtil setAlarmCalendar 年月日解析错误！", Toast.LENGTH_SHORT).show();
			}
		}
    }
    
    /**
     * 设置不开启日历提醒
     * @param context
     */
    public void clearAlarmCalendarInfo(Context context) {
    	// Turns both switches off and blanks the saved time and period before deleting the
    	// calendar events.
    	SPUtil.put(context,AppConfig.SwitchAlarm, false);
		SPUtil.put(context,AppConfig.RemindAlarm, false);
		SPUtil.put(context,AppConfig.TimeAlarm,"");
		SPUtil.put(context,AppConfig.DaysAlarm,"");
        cancelAlarmCalendar(context);
    }
    
    /**
     * 删除日历中的闹钟
     * @param context
     */
    public void cancelAlarmCalendar(Context context) {
    	try{
    		// Matching on description is how old reminders are found; any provider error is only
    		// printed.
    		context.getContentResolver().delete(Uri.parse(calendarEventURL), "description=?",new String[]{description});	
    	} catch(Exception e){
    		e.printStackTrace();
    	}
    }
    
    /**
     * 通过指定时间来设置日历提醒
     * @param context
     * @param remindMillis 设置提醒的时间（毫秒），通过TimeAndDateUtils.dateStrToLong(..., new SimpleDateFormat("yyyy-MM-dd,HH:mm"))来获取
     */
    public void setRemindCalendar(Context context, long remindMillis) {
    	 // "1" is kept as the calendar id when the query returns no rows.
    	 String calId = "1";
    	 Cursor userCursor = context.getContentResolver().query(Uri.parse(calendarURL), null, null, null, null);
		 // With no calendars, one is added and the query is repeated; otherwise old reminder
		 // events are deleted first so they do not pile up.
		 if (userCursor.getCount() <= 0) {
			 addCalendars(context);
			 userCursor.close();
			 userCursor = context.getContentResolver().query(Uri.parse(calendarURL), null, null, null, null);
		 } else{
			cancelAlarmCalendar(context);//设置之前先删除旧的日历闹钟，防止日历提醒过多
		 }
	     // The _ID of the last calendar row is used and saved under CalId.
	     if (userCursor.moveToLast()) {
	         calId = userCursor.getString(userCursor.getColumnIndex(Calendars._ID));
	     }
	     userCursor.close();
	     SPUtil.put(context,AppConfig.CalId, calId );

         long start = remindMillis;
         long end = start + 5 * 60 * 1000;
         ContentValues event = new ContentValues();
         event.put(Events.TITLE, description);
         event.put(Events.DESCRIPTION, description);
         event.put(Events.CALENDAR_ID, calId);
         TimeZone tz = TimeZone.getDefault();
		 // Starts at remindMillis, repeats daily and lasts 1800 seconds (30 minutes); the calendar
		 // provider requires DURATION rather than DTEND on a recurring event.
		 event.put(Events.DTSTART, start);
		 event.put(Events.HAS_ALARM, 1);
		 event.put(Events.DURATION, "P1800S");
		 event.put(Events.RRULE, "FREQ=" + "DAILY" + ";" + "INTERVAL=" + 0);
		 event.put(Events.EVENT_TIMEZONE, tz.getID());
		 Uri newEvent = context.getContentResolver().insert(Uri.parse(calendarEventURL), event);
         // The new event's id is the last path segment of the Uri that insert returns, and it
         // links the reminder row to this event.
         long id = Long.parseLong(newEvent.getLastPathSegment());
         ContentValues values = new ContentValues();
         values.put(CalendarContract.Reminders.EVENT_ID, id);
         // Zero minutes makes the alert fire at the event's start time.
         values.put(CalendarContract.Reminders.MINUTES, 0);
         values.put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT);
         context.getContentResolver().insert(Uri.parse(calendarReminderURL), values);
         if(AppConfig.IS_DEBUG){
        	 Toast.makeText(context, "面膜提醒设置成功!", Toast.LENGTH_SHORT).show();
         }
    }
    
    /**
     * 往手机日历的账户中插入记录
     * @param context
     */
    private void addCalendars(final Context context) {
        TimeZone timeZone = TimeZone.getDefault();
        ContentValues value = new ContentValues();
        value.put(Calendars.NAME, "yy");
        value.put(Calendars.ACCOUNT_NAME, "account@mail.example");
        value.put(Calendars.ACCOUNT_TYPE, "com.android.exchange");
        value.put(Calendars.CALENDAR_DISPLAY_NAME, "魔幻");
        value.put(Calendars.VISIBLE, 1);
        value.put(Calendars.CALENDAR_COLOR, -9206951);
        value.put(Calendars.CALENDAR_ACCESS_LEVEL, Calendars.CAL_ACCESS_OWNER);
        value.put(Calendars.SYNC_EVENTS, 1);
        value.put(Calendars.CALENDAR_TIME_ZONE, timeZone.getID());
        value.put(Calendars.OWNER_ACCOUNT, "account@mail.example");
        value.put(Calendars.CAN_ORGANIZER_RESPOND, 0);
        Uri calendarUri = CalendarContract.Calendars.CONTENT_URI;
        calendarUri = calendarUri.buildUpon()
                .appendQueryParameter(CalendarContract.CALLER_IS_SYNCADAPTER, "true")
                .appendQueryParameter(Calendars.ACCOUNT_NAME, "account@mail.example")
                .appendQueryParameter(Calendars.ACCOUNT_TYPE, "com.android.exchange")
                .build();
        context.getContentResolver().insert(calendarUri, value);
    }
}
