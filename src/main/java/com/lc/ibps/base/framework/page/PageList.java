/*
 * ArrayList subclass used as the type of a paged result.
 */
package com.lc.ibps.base.framework.page;

import java.util.ArrayList;

/**
 * 分页结果列表。
 */
public class PageList<T> extends ArrayList<T> {

	private static final long serialVersionUID = 1L;

	public PageList() {
	}
}
