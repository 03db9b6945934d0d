/*
 * Formats the current time as text.
 */
package com.lc.ibps.base.core.util.time;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 日期工具：按格式取当前时间。
 */
public class DateUtil {

	/**
	 * 当前时间，格式yyyy-MM-dd HH:mm:ss。
	 */
	public static String getCurrentTime() {
		return getCurrentTime("yyyy-MM-dd HH:mm:ss");
	}

	/**
	 * 按指定格式返回当前时间。
	 */
	public static String getCurrentTime(String pattern) {
		// A fresh SimpleDateFormat is created on each call because its instances must not be
		// shared between threads.
		return new SimpleDateFormat(pattern).format(new Date());
	}
}
