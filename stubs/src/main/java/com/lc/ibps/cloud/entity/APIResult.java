// Stand-in for the other server: result of a remote call of the platform.
package com.lc.ibps.cloud.entity;

import java.io.Serializable;

/**
 * 远程调用结果：成功时带数据，失败时带原因。
 */
public class APIResult<T> implements Serializable {

	private static final long serialVersionUID = 1L;

	private boolean success;
	private String cause;
	private T data;

	private APIResult(boolean success, String cause, T data) {
		this.success = success;
		this.cause = cause;
		this.data = data;
	}

	public static <T> APIResult<T> success(T data) {
		return new APIResult<T>(true, null, data);
	}

	public static <T> APIResult<T> failure(String cause) {
		return new APIResult<T>(false, cause, null);
	}

	public boolean isSuccess() {
		return success;
	}

	public boolean isFailed() {
		return !success;
	}

	public String getCause() {
		return cause;
	}

	public T getData() {
		return data;
	}
}
