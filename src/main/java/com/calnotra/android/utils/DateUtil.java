/*
 * Formats a timestamp relative to now for list display, and reads the year, month, day and month
 * length from the default Calendar.
 */
package com.calnotra.android.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 日期工具
 */
public class DateUtil {

	private static final long MINUTE = 60 * 1000L;
	private static final long HOUR = 60 * MINUTE;

	/**
	 * 列表显示的时间：刚刚、N分钟前、N小时前(今天)、昨天 HH:mm、今年MM-dd HH:mm、否则yyyy-MM-dd
	 */
	public static String getRegionTime(long time) {
		long now = System.currentTimeMillis();
		long diff = now - time;
		Calendar today = Calendar.getInstance();
		today.setTimeInMillis(now);
		// Truncating to midnight gives the start of today, which separates the hours-ago,
		// yesterday and dated branches.
		today.set(Calendar.HOUR_OF_DAY, 0);
		today.set(Calendar.MINUTE, 0);
		today.set(Calendar.SECOND, 0);
		today.set(Calendar.MILLISECOND, 0);
		long startOfToday = today.getTimeInMillis();
		Calendar then = Calendar.getInstance();
		then.setTimeInMillis(time);
		// A negative diff (a future time) skips every relative branch and ends up as a date.
		if (diff >= 0 && diff < MINUTE) {
			return "刚刚";
		} else if (diff >= 0 && diff < HOUR) {
			return (diff / MINUTE) + "分钟前";
		} else if (time >= startOfToday && diff >= 0) {
			return (diff / HOUR) + "小时前";
		} else if (time >= startOfToday - 24 * HOUR && time < startOfToday) {
			return "昨天 " + new SimpleDateFormat("HH:mm").format(new Date(time));
		} else if (then.get(Calendar.YEAR) == today.get(Calendar.YEAR)) {
			return new SimpleDateFormat("MM-dd HH:mm").format(new Date(time));
		}
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date(time));
	}

	public static String getDateTime(Date date) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date);
	}

	public static int getYear() {
		return Calendar.getInstance().get(Calendar.YEAR);
	}

	/**
	 * 当前月份，从0开始
	 */
	public static int getMonth() {
		return Calendar.getInstance().get(Calendar.MONTH);
	}

	public static int getDay() {
		return Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
	}

	/**
	 * 某年某月(从0开始)的天数
	 */
	public static int getMaxDayByMonth(int year, int month) {
		Calendar c = Calendar.getInstance();
		// clear() resets the other fields, so the day count depends only on year and month. Month
		// 1 of a leap year gives 29.
		c.clear();
		c.set(Calendar.YEAR, year);
		c.set(Calendar.MONTH, month);
		return c.getActualMaximum(Calendar.DAY_OF_MONTH);
	}
}
