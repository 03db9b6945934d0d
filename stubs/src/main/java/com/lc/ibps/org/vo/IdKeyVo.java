// Stand-in for the platform's org server: request carrying a list of ids.
package com.lc.ibps.org.vo;

import java.io.Serializable;
import java.util.List;

/**
 * 按ID批量查询的请求。
 */
public class IdKeyVo implements Serializable {

	private static final long serialVersionUID = 1L;

	private List<String> ids;

	public IdKeyVo(List<String> ids) {
		this.ids = ids;
	}

	public List<String> getIds() {
		return ids;
	}
}
