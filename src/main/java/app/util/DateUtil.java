/*
 * Formats and parses dates for display and derives age and star sign from a birthday, using the
 * default calendar and time zone and the China locale for patterns. formatTime and getAge compare
 * calendar fields of the present moment with the given instant.
 */
package app.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 日期工具：时间参数均为毫秒
 */
public class DateUtil {

	private static final String[] CONSTELLATIONS = {"摩羯座", "水瓶座", "双鱼座", "白羊座",
			"金牛座", "双子座", "巨蟹座", "狮子座", "处女座", "天秤座", "天蝎座", "射手座"};
	/** 每月中星座交替的日子 */
	private static final int[] CONSTELLATION_DAYS = {20, 19, 21, 20, 21, 22, 23, 23, 23, 24, 23, 22};

	public static String format(long millis, String pattern) {
		return format(new Date(millis), pattern);
	}

	public static String format(Date date, String pattern) {
		return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
	}

	public static String formatDate(long millis) {
		return format(millis, "yyyy-MM-dd");
	}

	/**
	 * 今天的显示时分，昨天显示“昨天”，今年的显示月日，更早的显示年月日
	 */
	public static String formatTime(long millis) {
		Calendar now = Calendar.getInstance();
		Calendar then = Calendar.getInstance();
		then.setTimeInMillis(millis);
		if (now.get(Calendar.YEAR) != then.get(Calendar.YEAR)) {
			return format(millis, "yyyy-MM-dd");
		}
		// This is only reached within the same year, so the day-of-year difference counts calendar
		// days: 0 shows the time, 1 shows yesterday, and any other value, including a negative one
		// for a later date, shows month and day.
		int days = now.get(Calendar.DAY_OF_YEAR) - then.get(Calendar.DAY_OF_YEAR);
		if (days == 0) {
			return format(millis, "HH:mm");
		} else if (days == 1) {
			return "昨天";
		}
		return format(millis, "MM-dd");
	}

	public static int getAge(long birthday) {
		Calendar now = Calendar.getInstance();
		Calendar birth = Calendar.getInstance();
		birth.setTimeInMillis(birthday);
		int age = now.get(Calendar.YEAR) - birth.get(Calendar.YEAR);
		// One year comes off while this year's birthday is still ahead. For example, birth
		// day-of-year 200 in 2000 and today day 150 in 2024 give 24 − 1 = 23. A birthday in the
		// future clamps to 0.
		if (now.get(Calendar.DAY_OF_YEAR) < birth.get(Calendar.DAY_OF_YEAR)) {
			age--;
		}
		return age < 0 ? 0 : age;
	}

	public static String getConstellation(long birthday) {
		Calendar birth = Calendar.getInstance();
		birth.setTimeInMillis(birthday);
		int month = birth.get(Calendar.MONTH);
		int day = birth.get(Calendar.DAY_OF_MONTH);
		// Each month holds two signs, split at CONSTELLATION_DAYS. For example, 15 January (month
		// 0, day below 20) gives CONSTELLATIONS[0], and 25 December (month 11, day 22 or later)
		// wraps to (11 + 1) % 12 = 0.
		return CONSTELLATIONS[day < CONSTELLATION_DAYS[month] ? month : (month + 1) % 12];
	}

	public static int getYear(long millis) {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(millis);
		return c.get(Calendar.YEAR);
	}

	/**
	 * month 从 0 开始，与 Calendar 一致
	 */
	public static Date toDate(int year, int month, int day) {
		Calendar c = Calendar.getInstance();
		// clear() zeroes all fields first, so the Date is midnight of that day in the default zone
		// and does not carry the current time of day.
		c.clear();
		c.set(year, month, day);
		return c.getTime();
	}

	/**
	 * 解析失败返回 null
	 */
	public static Date parseDate(String text, String pattern) {
		try {
			return new SimpleDateFormat(pattern, Locale.CHINA).parse(text);
		} catch (ParseException e) {
			e.printStackTrace();
			return null;
		}
	}

}
