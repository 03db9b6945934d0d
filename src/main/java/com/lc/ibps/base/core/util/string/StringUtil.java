/*
 * String helpers that delegate to Hutool's StrUtil and IterUtil.
 */
package com.lc.ibps.base.core.util.string;

import java.util.Iterator;

import cn.hutool.core.collection.IterUtil;
import cn.hutool.core.util.StrUtil;

/**
 * 字符串工具。
 */
public class StringUtil {

	public static boolean isEmpty(String s) {
		return StrUtil.isEmpty(s);
	}

	public static boolean isNotEmpty(String s) {
		return StrUtil.isNotEmpty(s);
	}

	/**
	 * Blank also covers whitespace-only text, unlike empty: " " is blank but not empty.
	 */
	public static boolean isBlank(String s) {
		return StrUtil.isBlank(s);
	}

	public static boolean isNotBlank(String s) {
		return StrUtil.isNotBlank(s);
	}

	public static String join(Iterator<String> iterator, String separator) {
		return IterUtil.join(iterator, separator);
	}

	public static String[] split(String s, String separator) {
		// A null input yields null instead of an array.
		return s == null ? null : StrUtil.splitToArray(s, separator);
	}

	public static String substringAfterLast(String s, String separator) {
		// Splits on the last occurrence of separator, so "a.b.c" with "." gives "c".
		return StrUtil.subAfter(s, separator, true);
	}
}
