// Stand-in for the platform's org server: client of its party lookups and translation.
package com.lc.ibps.org.api;

import com.lc.ibps.cloud.entity.APIResult;
import com.lc.ibps.org.party.persistence.entity.PartyEntityPo;
import com.lc.ibps.org.vo.IdKeyVo;
import com.lc.ibps.org.vo.PartyEntityTransResultVo;
import com.lc.ibps.org.vo.PartyEntityTransVo;

import java.util.List;

/**
 * 参与者查询接口。
 */
public interface IPartyEntityService {

	/**
	 * 把每个翻译单元的参与者展开为用户（带姓名、邮箱、手机、微信）及参与者名称。
	 */
	APIResult<PartyEntityTransResultVo> trans(PartyEntityTransVo transVo);

	/**
	 * 按ID取参与者（用户或组织、岗位、角色、用户组）；partyType为null时不限类型；不存在时数据为null。
	 */
	APIResult<PartyEntityPo> getByIdPartyType(String id, String partyType);

	/**
	 * 按ID列表取参与者；不存在的ID不在结果中。
	 */
	APIResult<List<PartyEntityPo>> findByIds(IdKeyVo idKeyVo);
}
