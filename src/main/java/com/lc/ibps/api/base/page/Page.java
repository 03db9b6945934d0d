/*
 * Paging settings that default to page 1 with 20 rows per page.
 */
package com.lc.ibps.api.base.page;

/**
 * 分页描述：页码从1开始，每页条数为limit。
 */
public class Page {

	private int pageNo = 1;
	private int limit = 20;

	public Page() {
	}

	public Page(int pageNo, int limit) {
		this.pageNo = pageNo;
		this.limit = limit;
	}

	public int getPageNo() {
		return pageNo;
	}

	public int getLimit() {
		return limit;
	}

	/**
	 * 当前页第一条记录的偏移量。
	 */
	public int getOffset() {
		// Pages below 1 count as page 1, so Page(3, 20) gives (3-1)*20 = 40 and Page(0, 20) gives
		// 0.
		return (Math.max(pageNo, 1) - 1) * limit;
	}
}
