/*
 * Reads handover records and joins them with their assignee rows. loadCascade and findUserByTask
 * fetch handover rows, then ask the assignee repository for the rows whose main id is each
 * handover's id. findUserByTask flattens the result into one string map per assignee. findByTask
 * and findByInst filter handover rows by task and status, or by a list of instance ids.
 */
package com.lc.ibps.bpmn.repository.impl;

import com.lc.ibps.base.core.util.AppUtil;
import com.lc.ibps.base.core.util.BeanUtils;
import com.lc.ibps.base.core.util.string.StringUtil;
import com.lc.ibps.base.framework.persistence.dao.IQueryDao;
import com.lc.ibps.base.framework.repository.AbstractRepository;
import com.lc.ibps.bpmn.builder.BpmTaskChangeAssignBuilder;
import com.lc.ibps.bpmn.domain.BpmTaskChange;
import com.lc.ibps.bpmn.persistence.dao.BpmTaskChangeQueryDao;
import com.lc.ibps.bpmn.persistence.entity.BpmTaskChangeAssignPo;
import com.lc.ibps.bpmn.persistence.entity.BpmTaskChangePo;
import com.lc.ibps.bpmn.repository.BpmTaskChangeAssignRepository;
import com.lc.ibps.bpmn.repository.BpmTaskChangeRepository;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.springframework.stereotype.Repository;

/**
 * 审批人移交Repository实现类
 */
@Repository
public class BpmTaskChangeRepositoryImpl extends AbstractRepository<String, BpmTaskChangePo, BpmTaskChange> implements BpmTaskChangeRepository {
	
	@Resource
	private BpmTaskChangeQueryDao bpmTaskChangeQueryDao;
	/**
	 * Source of the child rows; each handover's id is the main id of its assignees.
	 */
	@Resource
	private BpmTaskChangeAssignRepository bpmTaskChangeAssignRepository;

	@Override
	public BpmTaskChange newInstance() {
		BpmTaskChangePo po = new BpmTaskChangePo();
		BpmTaskChange bpmTaskChange = AppUtil.getBean(BpmTaskChange.class);
		bpmTaskChange.setData(po);
		return bpmTaskChange;
	}

	@Override
	public BpmTaskChange newInstance(BpmTaskChangePo po){
		BpmTaskChange bpmTaskChange = AppUtil.getBean(BpmTaskChange.class);
		bpmTaskChange.setData(po);
		return bpmTaskChange;
	}

	@Override
	protected IQueryDao<String, BpmTaskChangePo> getQueryDao() {
		return bpmTaskChangeQueryDao;
	}
	
	@Override
	public String getInternalCacheName() {
		return "ibps.bpm.running";
	}

	/**
	 * Returns null for an empty id or one without a record. Otherwise it loads the record and
	 * attaches its assignee rows, which are passed through BpmTaskChangeAssignBuilder first.
	 */
	@Override
	public BpmTaskChangePo loadCascade(String id) {
		BpmTaskChangePo bpmTaskChangePo = null;
		if (StringUtil.isNotEmpty(id)) {
			bpmTaskChangePo = get(id);
			if (bpmTaskChangePo == null) {
				return null;
			}
			List<BpmTaskChangeAssignPo> bpmTaskChangeAssignPoList = bpmTaskChangeAssignRepository.findByMainId(id);
			// The builder's return value, if any, is not used, so the list attached on the next
			// line is the same instance passed in.
			BpmTaskChangeAssignBuilder.build(bpmTaskChangeAssignPoList);
			bpmTaskChangePo.setBpmTaskChangeAssignPoList(bpmTaskChangeAssignPoList);
		}
		return bpmTaskChangePo;
	}

	@Override
	public String getStatus(String taskId, String currentUserId, String changeStatus) {
		return String.valueOf(bpmTaskChangeQueryDao.getStatus(taskId, currentUserId, changeStatus));
	}

	@Override
	public List<Map<String, String>> findUserByTask(String taskId, String changeStatus) {
		// An empty task id, or a task with no matching handovers, yields this empty list rather
		// than null.
		List<Map<String, String>> rs = new ArrayList<Map<String, String>>();
		if (StringUtil.isNotEmpty(taskId)) {
			List<BpmTaskChangePo> bpmTaskChangePoList = this.findByTask(taskId, changeStatus);
			if (BeanUtils.isNotEmpty(bpmTaskChangePoList)) {
				List<BpmTaskChangeAssignPo> bpmTaskChangeAssignPoList = null;
				Map<String, String> map = null;
				for (BpmTaskChangePo bpmTaskChangePo : bpmTaskChangePoList) {
					// One assignee query per handover record, so n handovers cost n extra lookups;
					// unlike loadCascade, the rows are not passed through
					// BpmTaskChangeAssignBuilder here.
					bpmTaskChangeAssignPoList = bpmTaskChangeAssignRepository.findByMainId(bpmTaskChangePo.getId());
					for (BpmTaskChangeAssignPo bpmTaskChangeAssignPo : bpmTaskChangeAssignPoList) {
						// Each assignee row becomes its own map: "employee" holds the assignee
						// type, "oid" the owner of the parent handover and "id" the executor. For
						// two handovers with three and one assignees the result has four maps, and
						// the three from the first share the same "oid".
						map = new HashMap<String, String>();
						map.put("employee", bpmTaskChangeAssignPo.getType());
						map.put("oid", bpmTaskChangePo.getOwnerId());
						map.put("id", bpmTaskChangeAssignPo.getExecutor());
						rs.add(map);
					}
				}
			}
		}
		return rs;
	}

	@Override
	public List<BpmTaskChangePo> findByTask(String taskId, String changeStatus) {
		return findByKey("findByTask","findIdsByTask",b().a("taskId", taskId).a("status", changeStatus).p());
	}

	@Override
	public List<BpmTaskChangePo> findByInst(List<String> instList) {
		return findByKey("findByInst","findIdsByInst",b().a("instList", instList).p());
	}
}
