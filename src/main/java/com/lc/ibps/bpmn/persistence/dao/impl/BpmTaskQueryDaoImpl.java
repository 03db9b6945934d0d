/*
 * Read-side MyBatis queries over BpmTaskPo rows. The per-user task lists build a parameter map
 * from the user id and group map and add fixed status and user-type values. They add two
 * visibility flags only when the matching application properties are true. Other methods look
 * tasks up by instance, node, parent, related task or user, and one reads PandingStatVO statistics
 * from a caller-built map.
 */
package com.lc.ibps.bpmn.persistence.dao.impl;

import com.lc.ibps.api.base.page.Page;
import com.lc.ibps.api.base.query.QueryFilter;
import com.lc.ibps.base.core.util.AppUtil;
import com.lc.ibps.base.db.ddd.dao.MyBatisQueryDaoImpl;
import com.lc.ibps.bpmn.api.model.identity.BpmIdentity;
import com.lc.ibps.bpmn.domain.BpmTaskChange;
import com.lc.ibps.bpmn.model.statistics.PandingStatVO;
import com.lc.ibps.bpmn.persistence.dao.BpmTaskQueryDao;
import com.lc.ibps.bpmn.persistence.entity.BpmTaskPo;

import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Service;

@Service
@SuppressWarnings("unchecked")
public class BpmTaskQueryDaoImpl extends MyBatisQueryDaoImpl<String, BpmTaskPo> implements BpmTaskQueryDao {
	
	@Override
	public String getNamespace() {
		return BpmTaskPo.class.getName();
	}

	@Override
	public BpmTaskPo getByRelateTask(String relateTaskId) {
		return getByKey("getByRelateTask", relateTaskId);
	}

	/**
	 * <pre>
	 *  根据用户查询当前运行态中的任务
	 * </pre>
	 * @param userId	用户ID
	 * @param groupMap	用户所属组
	 */
	@Override
	public List<BpmTaskPo> findByUser(String userId, Map<String, String> groupMap) {
		Map<String, Object> params = getParamByGroupMap(userId, groupMap);
		// Fixed values are added: tcStatus is BpmTaskChange.STATUS_RUNNING, tccStatus is cancel
		// and typeUser is employee. queryByUser with a Page repeats this same set, so both methods
		// must change together.
		params.put("tcStatus", BpmTaskChange.STATUS_RUNNING);
		params.put("tccStatus", "cancel");
		params.put("typeUser", "employee");
		// Boolean.valueOf is true only for "true" in any letter case. A property of TRUE adds
		// delegatorVisible=1, while yes, 1 or an unset property (default "false") leaves the key
		// out entirely rather than setting it to 0.
		boolean delegatorVisible = Boolean.valueOf(AppUtil.getProperty("bpm.delegator.visible", "false"));
		if(delegatorVisible){
			params.put("delegatorVisible", "1");
		}
		// Same rule for lockVisible, read from bpm.lock.visible.
		boolean lockVisible = Boolean.valueOf(AppUtil.getProperty("bpm.lock.visible", "false"));
		if(lockVisible){
			params.put("lockVisible", "1");
		}
		return findByKey("getByUser", params);
	}
	
	@Override
	public List<BpmTaskPo> queryByUser(String userId, Map<String, String> groupMap, Page page) {
		Map<String, Object> params = getParamByGroupMap(userId, groupMap);
		params.put("tcStatus", BpmTaskChange.STATUS_RUNNING);
		params.put("tccStatus", "cancel");
		params.put("typeUser", "employee");
		boolean delegatorVisible = Boolean.valueOf(AppUtil.getProperty("bpm.delegator.visible", "false"));
		if(delegatorVisible){
			params.put("delegatorVisible", "1");
		}
		boolean lockVisible = Boolean.valueOf(AppUtil.getProperty("bpm.lock.visible", "false"));
		if(lockVisible){
			params.put("lockVisible", "1");
		}
		return this.findByKey("getByUser", params, page);
	}

	/**
	 * Only queryFilter reaches getByUser here. Any assignee, group or status criteria that
	 * findByUser would add must already be in the filter.
	 */
	@Override
	public List<BpmTaskPo> queryByUser(String userId, Map<String, String> groupMap, QueryFilter queryFilter) {
		return this.queryByQueryFilter("getByUser", queryFilter);
	}
	
	@Override
	public List<PandingStatVO> queryPendingStat(Map<String, Object> params) {
		return findList("pendingStatistics", params);
	}
	
	@Override
	public List<BpmTaskPo> findByInstAndNode(String instId, String nodeId) {
		return findByKey("getByInstAndNode", b().a("instId", instId).a("nodeId", nodeId).p());
		
	}

	@Override
	public List<BpmTaskPo> findByInstUser(String instId, String userId) {
		// The user id is bound as assigneeId here, whereas getParamByGroupMap binds it as assignee
		// and findByInstUserGroup binds it as userId.
		Map<String, Object> params = b().a("instId", instId).a("assigneeId", userId).p();
		params.put("typeUser", "employee");
		return findByKey("getByInstUser", params);
	}
	
	@Override
	public List<BpmTaskPo> findByInstUserGroup(String bpmnInstId, String userId, List<BpmIdentity> groupList) {
		Map<String, Object> params = b().a("bpmnInstId", bpmnInstId).a("userId", userId).a("groupList", groupList).p();
		params.put("typeUser", "employee");
		return findByKey("getByInstUserGroup", params);
	}
	
	@Override
	public List<BpmTaskPo> findByParent(String parentTaskId) {
		return findByKey("getByParent", parentTaskId);
	}

	@Override
	public List<BpmTaskPo> findByInst(List<String> instIds) {
		return findByKey("getByInst", b().a("instIds", instIds).p());
	}

	@Override
	public List<BpmTaskPo> findReminderTask() {
		// The statement takes no input, so null is passed as the parameter.
		return findByKey("findReminderTask", null);
	}
	
	/**
	 * <pre>
	 * 	 获取Map类型组参数
	 * </pre>
	 */
	private Map<String, Object> getParamByGroupMap(String userId, Map<String, String> groupMap) {
		// Callers call put on the returned map, so it must accept further keys. The user id is
		// stored under assignee.
		return b().a("groupMap", groupMap).a("assignee", userId).p();
	}
	


	@Override
	public List<BpmTaskPo> findByInstId(String instId) {
		return findByKey("findByInstId", instId);
	}
}
