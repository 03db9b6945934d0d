/*
 * Read-only view of a user that exposes its ID and full name.
 */
package com.lc.ibps.api.base.model;

/**
 * 用户视图。
 */
public interface User {

	String getUserId();

	String getFullname();
}
