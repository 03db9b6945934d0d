/*
 * Treats the placeholder "0" the same as a missing value.
 */
package com.lc.ibps.base.core.util.string;

/**
 * 字符串校验。
 */
public class StringValidator {

	/**
	 * null、空字符串与"0"（无父、无执行人、未锁定的占位值）都视为空。
	 */
	public static boolean isZeroEmpty(String s) {
		return s == null || s.isEmpty() || "0".equals(s);
	}
}
