/*
 * Static date helpers that convert between epoch milliseconds, Date and formatted strings through
 * a caller-supplied SimpleDateFormat, and do Calendar arithmetic for weekdays, month lengths, day
 * gaps and date offsets. Month arguments are 1-based and shifted to Calendar's 0-based months
 * before use.
 */
package com.norretia.mohuan.comm;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class TimeAndDateUtils {

	/**
	 * Throws even when reached by reflection, so the class can only be used through its statics.
	 */
	private TimeAndDateUtils() {
		throw new UnsupportedOperationException("cannot be instantiated");
	}

	public static boolean isOverCurrentTime(long timeLong) {
		// Strictly later than now; a value equal to the current millisecond gives false.
		return timeLong > System.currentTimeMillis();
	}

	public static String dateToString(Date date, SimpleDateFormat dateFormat) {
		return dateFormat.format(date);
	}

	public static String longToDateStr(long timeLong,
			SimpleDateFormat dateFormat) {
		Date date = new Date(timeLong);
		return dateToString(date, dateFormat);
	}

	public static long dateStrToLong(String dateStr, SimpleDateFormat dateFormat)
			throws ParseException {
		Date date = dateFormat.parse(dateStr);
		return date.getTime(); // 毫秒
	}
	
	public static int getWeekFromData(int year, int month, int day) {
		Calendar ca = Calendar.getInstance();    
		ca.set(year, month-1, day);
		// Returns Calendar's numbering, Sunday = 1 through Saturday = 7.
		return ca.get(Calendar.DAY_OF_WEEK);
	}
	
	public static int getWeekFromData(Date date) {
		Calendar ca = Calendar.getInstance();    
		ca.setTime(date);
		return ca.get(Calendar.DAY_OF_WEEK);
	}
	
	public static int getDaysFromData(int year, int month) 
	{ 
	    Calendar time = Calendar.getInstance(); 
	    // Clearing first resets the day to 1; otherwise a current day of 31 would roll a 30-day
	    // month forward into the next month.
	    time.clear(); 
	    time.set(Calendar.YEAR, year); 
	    time.set(Calendar.MONTH, month - 1);//注意,Calendar对象默认一月为0 
	    return time.getActualMaximum(Calendar.DAY_OF_MONTH);//本月份的天数 
	} 
	
	/** 
	 * 获取时间之间的间隔天数
	 * @param beginDateStr 开始
	 * @param endDateStr 结束
	 * @return 相隔天数
	 * @throws ParseException 
	 */ 
	public static long getDaySub(String beginDateStr, String endDateStr, SimpleDateFormat dateFormat) throws ParseException 
	{ 
	    long day = 0; 
            java.util.Date beginDate = dateFormat.parse(beginDateStr); 
            java.util.Date endDate= dateFormat.parse(endDateStr); 
            // Integer division truncates toward zero: a 36-hour gap gives 1 and a -36-hour gap
            // gives -1.
            day = (endDate.getTime() - beginDate.getTime()) / (24 * 60 * 60 * 1000); 
		            
	    return day; 
	} 
	
	/**
     * 对日期进行加减操作 
     * @param dateStr 起始日期
     * @param year 年增加,负数为减少
     * @param month 月增加,负数为减少
     * @param dateFormat 时间格式
     * @param day 日增加,负数为减少
     * @return 计算后的日期字符串
	 * @throws ParseException 
     */
    public static String addOrReduceDate(String dateStr,int year,int month,int day,SimpleDateFormat dateFormat) throws ParseException{
		java.util.Date dt = dateFormat.parse(dateStr);
		java.util.Calendar rightNow =java.util.Calendar.getInstance();
		rightNow.setTime(dt);
		// Year, month and day are added in that order; adding a month clamps the day, so the 31st
		// plus one month into a 30-day month lands on the 30th before the day offset applies.
		rightNow.add(java.util.Calendar.YEAR,year);
		rightNow.add(java.util.Calendar.MONTH,month);
		rightNow.add(java.util.Calendar.DAY_OF_YEAR,day);
		java.util.Date dt1=rightNow.getTime();
		return dateFormat.format(dt1);
	}
}
