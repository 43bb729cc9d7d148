/*
 * Builds Chinese reminder messages about how often the user applies face masks. getRemaindString
 * measures the time since the last finish time stored by AppFacialConfig and picks a message by
 * elapsed-time band. insideThreeDay, reached through getDetailRemain, derives average gaps from a
 * list of record timestamps in seconds for one month and picks a piece of advice. The message
 * strings are public static fields and are shared with callers.
 */
package com.norretia.mohuan.ui.tool;

import android.content.Context;
import android.text.TextUtils;

import com.selderex.library.common.AppFacialConfig;

import java.util.Calendar;
import java.util.List;

public class GetRemindString {

	/**
	 * Durations in milliseconds; the products still fit in int, since 15 days is 1,296,000,000 and
	 * below 2^31.
	 */
	private final long THREE_DAY = 3 * 24 * 60 * 60 * 1000;
	private final long FIVE_DAY = 5 * 24 * 60 * 60 * 1000;
	private final long FIFTEEN_DAY = 15 * 24 * 60 * 60 * 1000;

	public static String tinyDayStr;
	public static String smallDayStr;
	public static String medialDayStr;
	public static String largeDayStr;
	public static String tooBusy;

	static {
		tinyDayStr = "有面膜相伴，是不是感觉整个人都美美哒~~再接再厉，让美丽继续吧！";
		smallDayStr = "一片面膜就能让你的肌肤焕发生机咯！小小坚持，就有大大惊喜！";
		medialDayStr = "如果偶尔也有一些皮肤小困扰，记得面膜绝对是您的救急神器哦~";
		largeDayStr = "敷一张面膜，让你的皮肤更加光彩照人吧！只要你需要，我一直在这里！";
		tooBusy = "您还未敷过面膜，太忙了吗？再忙也别忘记来片面膜，给肌肤喝点水吧！";
	}

	public String getRemaindString(Context mContext,List<Long> longs) {
		String remaindString = "";
		long lastDoFacalMillis = AppFacialConfig.getLoginLastTimeFinishTime(mContext);
		long nowTimeMillis = System.currentTimeMillis();
		// Elapsed milliseconds, not days. Because every comparison is strict, an elapsed time
		// exactly on a bound matches no branch and an empty string is returned.
		long day = nowTimeMillis - lastDoFacalMillis;
		if (day < THREE_DAY) {
			remaindString = tinyDayStr;
		}
		if (day > THREE_DAY && day < FIVE_DAY) {
			// Converts milliseconds to whole days by truncation, e.g. 4.5 days = 388,800,000 ms,
			// which gives 4.
			remaindString = "您已经超过" + (day / 1000) / 24 / 3600 + "天没敷面膜了！"
					+ smallDayStr;
		}
		if (day > FIVE_DAY && day < FIFTEEN_DAY) {
			remaindString = "您已经超过" + (day / 1000) / 24 / 3600 + "天没敷面膜了！"
					+ medialDayStr;
		}
		if (day > FIFTEEN_DAY) {
			remaindString = "您已经超过" + (day / 1000) / 24 / 3600 + "天没敷面膜了！"
					+ largeDayStr;
		}
		return remaindString;
	}
	
	public String getDetailRemain(Context mContext,List<Long> longs,String yearAndMonth){
		return insideThreeDay(longs,yearAndMonth);
	}

	/**
	 * 根据敷面膜记录（秒）的间隔生成提示语
	 */
	public static String insideThreeDay(List<Long> longs,String yearAndMonth) {
		Calendar calendar = Calendar.getInstance();
		int day = calendar.get(Calendar.DAY_OF_MONTH);
		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH);
		// Stays 0 when yearAndMonth is empty; it is only read when the requested month differs
		// from the current one, which requires yearAndMonth to be set.
		int monthActualMaxValue = 0;
		// Calendar.MONTH is zero-based, so it is shifted to match the 1–12 month parsed from
		// yearAndMonth.
		month+=1;
		int tempYear = 0,tempMonth = 0;
		if(TextUtils.isEmpty(yearAndMonth)){
			tempYear = year;
			tempMonth = month;
		}else{
			// yearAndMonth is expected as "yyyyMM"; a shorter or non-numeric value throws.
			tempYear = Integer.valueOf(yearAndMonth.substring(0, 4));
			tempMonth = Integer.valueOf(yearAndMonth.substring(4,6));
			Calendar tempCal = Calendar.getInstance();
			tempCal.set(tempYear, tempMonth - 1, 1);
			monthActualMaxValue = tempCal.getActualMaximum(Calendar.DAY_OF_MONTH);
		}
		int factVerageValue = -1,monthVerageValue = -1;
		// The default 0.29 is just below the 0.3 threshold, so with fewer than two records the
		// occasional-lapse message cannot be chosen.
		float overstepProportionValue = 0.29f;
		if(longs.size() == 0){
		}else if(longs.size()==1){
			// A single record has no gap to measure, so the elapsed days of the current month, or
			// the full length of a past month, stand in as the average.
			if(year==tempYear&&month==tempMonth){
				factVerageValue = day;
				monthVerageValue = day;
			}else {
				factVerageValue = monthActualMaxValue;
				monthVerageValue = 1;
			}
		}else {
			// The span between the first and last record is made absolute, so it does not depend
			// on which end is earlier.
			double tempDay = longs.get(longs.size()-1) - longs.get(0);
			// The span in seconds is rounded to days, divided by the number of gaps, then rounded
			// again, e.g. a 10-day span over 3 records gives (10 + 0.5) / 2 + 0.5 = 5.75, which
			// truncates to 5.
			factVerageValue = (int) ((Math.abs(tempDay)/(24 * 60 * 60) +0.5)/(longs.size() - 1)+0.5);
			int count = getOverProportionValueCount(longs);
			overstepProportionValue = count/(float)(longs.size()-1);
			if(year==tempYear&&month==tempMonth){
				// The integer division happens before adding 0.5, so the result is just the
				// truncated quotient, e.g. day 10 with 3 records gives 5.
				monthVerageValue = (int) (day/(longs.size() - 1)+0.5);
			}else {
				monthVerageValue = (int) (monthActualMaxValue/(longs.size() - 1)+0.5);
				if(factVerageValue>monthActualMaxValue){
					factVerageValue = monthActualMaxValue;
				}
			}
		};
		String string ="";
		// Checks run in priority order: no records, a long average gap, a low monthly frequency,
		// then more than 30% long gaps; if none applies, the encouraging tinyDayStr is used.
		if(factVerageValue == -1){
			string = "该月未敷过面膜，太忙了吗？再忙也别忘记来片面膜，给肌肤喝点水吧！";
		}else if(factVerageValue>4){
			string = "每次敷面膜间隔的天数太久了，平均<big><big><font color=\"#f44a98\">"+factVerageValue+"&nbsp</font></big></big>天才敷面膜，需要继续努力哦！";
		}else if(monthVerageValue >4){
			string = "每次敷面膜间隔的天数保持的很好，但是月内敷面膜的次数偏少，建议再勤快点，多给皮肤补补水吧！";
		}else if(overstepProportionValue>0.3){
			string = "敷面膜的次数和每次间隔的天数基本都很合理，只是偶尔有点偷懒吧？可以设置个闹钟，提醒下自己按时敷面膜。";
		};
		if(string.equals("")){
			string = tinyDayStr;
		}
		return string;
	}

	/**
	 * 统计相邻两次记录间隔超过四天的次数
	 */
	private static int getOverProportionValueCount(List<Long> longs) {
		int coutn = 0;
		// Four days in seconds, matching the second-based record values; only gaps strictly longer
		// than this are counted.
		long forday = 4 * 24 * 60 * 60; 
		for (int i = 0; i < longs.size()-1; i++) {
			long temp = longs.get(i+1) - longs.get(i);
			if(temp > forday){
				coutn ++;
			}
		}
		return coutn;
	}	

}
