// Stand-in for the platform's org server: client of its employee lookups.
package com.lc.ibps.org.api;

import com.lc.ibps.cloud.entity.APIResult;
import com.lc.ibps.org.party.persistence.entity.PartyEmployeePo;

/**
 * 员工查询接口。
 */
public interface IPartyEmployeeService {

	/**
	 * 按ID取员工；不存在时数据为null。
	 */
	APIResult<PartyEmployeePo> get(String id);
}
