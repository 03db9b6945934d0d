/*
 * Domain object for process authorizations whose create also writes per-definition rights rows and
 * registers rights owners with the rights service. create inserts the authorization first, then
 * reads its id from the data to set authId on each rights row, and calls the rights service last.
 * A failed service result throws BaseException after the database rows were already written.
 */
package com.lc.ibps.bpmn.domain;

import com.lc.ibps.api.common.rights.constants.RightsKey;
import com.lc.ibps.base.core.exception.BaseException;
import com.lc.ibps.base.core.util.string.StringUtil;
import com.lc.ibps.base.framework.domain.AbstractDomain;
import com.lc.ibps.base.framework.persistence.dao.IDao;
import com.lc.ibps.base.framework.persistence.dao.IQueryDao;
import com.lc.ibps.bpmn.persistence.dao.BpmAuthDao;
import com.lc.ibps.bpmn.persistence.dao.BpmAuthQueryDao;
import com.lc.ibps.bpmn.persistence.entity.BpmAuthDefPo;
import com.lc.ibps.bpmn.persistence.entity.BpmAuthPo;
import com.lc.ibps.bpmn.repository.BpmAuthDefRepository;
import com.lc.ibps.cloud.entity.APIResult;
import com.lc.ibps.common.api.IRightsDefService;

import javax.annotation.Resource;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

/**
 * 流程授权领域对象；原型作用域，每次newInstance()持有自己的数据。
 */
@Service
@Scope(value = "prototype")
public class BpmAuth extends AbstractDomain<String, BpmAuthPo> {

	@Resource
	private BpmAuthDao bpmAuthDao;

	@Resource
	private BpmAuthQueryDao bpmAuthQueryDao;

	@Resource
	private BpmAuthDefRepository bpmAuthDefRepository;

	@Resource
	private IRightsDefService rightsDefService;

	/**
	 * 新增授权，同时按rightsDef（BpmAuthDefPo数组的JSON）保存其流程权限，
	 * 按rightsOwner（RightsDefBuilder格式的JSON）在权限服务中保存其权限所有者。
	 */
	@Override
	public void create() {
		super.create();
		BpmAuthPo po = getData();
		// An empty rightsDef skips the per-definition rows, but the rights service below is still
		// called.
		if (StringUtil.isNotEmpty(po.getRightsDef())) {
			// json-lib reads a value that looks like JSON as a nested object; optString gives its text back.
			JSONArray array = JSONArray.fromObject(po.getRightsDef());
			for (int i = 0; i < array.size(); i++) {
				// An array of two objects creates two BpmAuthDefPo rows, each through its own
				// domain instance; a missing defKey, defName or rights key becomes null.
				JSONObject json = array.getJSONObject(i);
				BpmAuthDefPo def = new BpmAuthDefPo();
				def.setAuthId(po.getId());
				def.setDefKey(json.optString("defKey", null));
				def.setDefName(json.optString("defName", null));
				def.setRights(json.optString("rights", null));
				bpmAuthDefRepository.newInstance(def).create();
			}
		}
		// Owner data goes to the service under the BPM_AUTH rights key and this authorization's
		// id, so the owners are tied to the record just created.
		APIResult<Void> result = rightsDefService.save(RightsKey.BPM_AUTH.getKey(), po.getId(), po.getRightsOwner());
		if (!result.isSuccess()) {
			throw new BaseException(result.getCause());
		}
	}

	@Override
	protected IDao<String, BpmAuthPo> getInternalDao() {
		return bpmAuthDao;
	}

	@Override
	protected IQueryDao<String, BpmAuthPo> getInternalQueryDao() {
		return bpmAuthQueryDao;
	}

	@Override
	public String getInternalCacheName() {
		return "ibps.bpm.auth";
	}
}
