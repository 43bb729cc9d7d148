/*
 * Global static settings: debug and new-user flags, a Tencent app ID, and alarm setting names that
 * each equal their own field name.
 */
package com.norretia.mohuan.comm;

public class AppConfig {

    public static boolean IS_DEBUG = false;

    public static final String TENCENT_APPID = "YOUR_TENCENT_APPID";

    /*提醒铃声*/
    public static  String  RemindAlarm = "RemindAlarm";
    public static  String  SwitchAlarm = "SwitchAlarm";
    public static  String  TimeAlarm = "TimeAlarm";
    public static  String  DaysAlarm = "DaysAlarm";
    public static  String  CalId = "CalId";

    /**新用户标识符*/
    public static boolean isNewUser = false;

}
