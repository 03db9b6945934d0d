/*
 * Holds the acting user's ID per thread; a value set in one thread is invisible to others, and
 * reads return null until it is set.
 */
package com.lc.ibps.base.web.context;

/**
 * 当前线程的操作人。
 */
public class ContextUtil {

	private static final ThreadLocal<String> CURRENT_USER_ID = new ThreadLocal<String>();

	public static String getCurrentUserId() {
		return CURRENT_USER_ID.get();
	}

	public static void setCurrentUserId(String userId) {
		CURRENT_USER_ID.set(userId);
	}
}
