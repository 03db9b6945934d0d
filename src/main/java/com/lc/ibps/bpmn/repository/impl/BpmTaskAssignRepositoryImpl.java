/*
 * Reads task-assignee records for the inherited AbstractRepository. newInstance wraps a
 * persistence object in a domain bean fetched from the application context, and getQueryDao hands
 * the inherited methods their DAO. The finders either go through the inherited findByKey with a
 * pair of query keys or call the DAO directly.
 */
package com.lc.ibps.bpmn.repository.impl;

import com.lc.ibps.api.base.query.QueryFilter;
import com.lc.ibps.base.core.util.BeanUtils;
import com.lc.ibps.base.core.util.AppUtil;
import com.lc.ibps.base.framework.persistence.dao.IQueryDao;
import com.lc.ibps.base.framework.repository.AbstractRepository;
import com.lc.ibps.bpmn.domain.BpmTaskAssign;
import com.lc.ibps.bpmn.persistence.dao.BpmTaskAssignQueryDao;
import com.lc.ibps.bpmn.persistence.entity.BpmTaskAssignPo;
import com.lc.ibps.bpmn.repository.BpmTaskAssignRepository;

import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.springframework.stereotype.Repository;

/**
 * 任务执行人Repository实现类
 */
@Repository
public class BpmTaskAssignRepositoryImpl extends AbstractRepository<String, BpmTaskAssignPo, BpmTaskAssign> implements BpmTaskAssignRepository {
	
	@Resource
	private BpmTaskAssignQueryDao bpmTaskAssignQueryDao;
	
	@Override
	public BpmTaskAssign newInstance() {
		BpmTaskAssignPo po = new BpmTaskAssignPo();
		// The domain object is taken from the context rather than constructed, so it is whatever
		// bean the container supplies for BpmTaskAssign; the persistence object is attached
		// afterwards with setData.
		BpmTaskAssign bpmTaskAssign = AppUtil.getBean(BpmTaskAssign.class);
		bpmTaskAssign.setData(po);
		return bpmTaskAssign;
	}

	@Override
	public BpmTaskAssign newInstance(BpmTaskAssignPo po){
		BpmTaskAssign bpmTaskAssign = AppUtil.getBean(BpmTaskAssign.class);
		bpmTaskAssign.setData(po);
		return bpmTaskAssign;
	}

	@Override
	protected IQueryDao<String, BpmTaskAssignPo> getQueryDao() {
		return bpmTaskAssignQueryDao;
	}
	
	@Override
	public String getInternalCacheName() {
		return "ibps.bpm.running";
	}
	
    @Override
	public List<BpmTaskAssignPo> getByTask(String taskId) {
		return findByKey("getByTask","getIdByTask",b().a("taskId", taskId).p());
	}

	@Override
	public BpmTaskAssignPo getByTaskExeType(String taskId, String executorId, String type) {
		Map<String, Object> params = b().a("taskId", taskId).a("executorId", executorId).a("type", type).p();
		// The key query only supplies a row id, which is then reloaded through the inherited get,
		// so the returned object comes from that second lookup; no match returns null.
		BpmTaskAssignPo po = bpmTaskAssignQueryDao.getByKey("getIdByTaskExeType", params);
		if(BeanUtils.isEmpty(po)){
			return null;
		}
		return get(po.getId());
	}
	
	@Override
	public List<BpmTaskAssignPo> getByInst(List<String> instList) {
		// The instance ids are passed under the parameter name "list".
		return findByKey("getByInst","getIdByInst",b().a("list", instList).p());
	}
	
	@Override
	public List<String> queryALLExecutor(QueryFilter queryFilter) {
		return bpmTaskAssignQueryDao.queryALLExecutor(queryFilter);
	}

	@Override
	public Integer countGroup(final String groupId) {
		return bpmTaskAssignQueryDao.countGroup(groupId);
	}
}
