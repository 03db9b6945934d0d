/*
 * Domain object for form rights. It adds one delete scoped by definition, node and rights type to
 * the base persistence hooks.
 */
package com.lc.ibps.bpmn.domain;

import com.lc.ibps.base.framework.domain.AbstractDomain;
import com.lc.ibps.base.framework.persistence.dao.IDao;
import com.lc.ibps.base.framework.persistence.dao.IQueryDao;
import com.lc.ibps.bpmn.persistence.dao.BpmFormRightsDao;
import com.lc.ibps.bpmn.persistence.dao.BpmFormRightsQueryDao;
import com.lc.ibps.bpmn.persistence.entity.BpmFormRightsPo;

import javax.annotation.Resource;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

/**
 * 表单权限 领域对象；原型作用域，每次newInstance()持有自己的数据。
 */
@Service
@Scope(value = "prototype")
public class BpmFormRights extends AbstractDomain<String, BpmFormRightsPo> {

	@Resource
	private BpmFormRightsDao bpmFormRightsDao;

	@Resource
	private BpmFormRightsQueryDao bpmFormRightsQueryDao;

	@Override
	protected IDao<String, BpmFormRightsPo> getInternalDao() {
		return bpmFormRightsDao;
	}

	@Override
	protected IQueryDao<String, BpmFormRightsPo> getInternalQueryDao() {
		return bpmFormRightsQueryDao;
	}

	@Override
	public String getInternalCacheName() {
		return "ibps.bpm.def";
	}

	/**
	 * 按流程定义删除表单权限。类型为空时删除该定义（或该节点）的全部权限；
	 * 类型不为空时节点为空表示流程级（节点ID为空的）记录。
	 */
	public void deleteByProcNodeId(String procDefId, String nodeId, String rightsType) {
		// All three values are passed even when null. Following the rule above, (def1, null, null)
		// clears every rights row of def1, while (def1, null, t) clears only its process-level
		// rows of type t.
		bpmFormRightsDao.deleteByKey("deleteByProcNodeId", b().a("procDefId", procDefId).a("nodeId", nodeId).a("rightsType", rightsType).p());
	}
}
