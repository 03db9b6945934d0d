/*
 * Holds node reminder settings and the helpers a reminder needs at run time. Settings are found by
 * definition and node through the inherited findByKey. getRelStartTime takes its reference time
 * from the last approval record of a related node. findUserSetByTask turns a task into the set of
 * user ids to remind, expanding org, position and role assignees through the party user service.
 * wrapNodeForCurFirst keeps only start and user-task nodes and puts the current one first.
 */
package com.lc.ibps.bpmn.repository.impl;

import com.lc.ibps.api.base.model.User;
import com.lc.ibps.base.core.exception.BaseException;
import com.lc.ibps.base.core.util.AppUtil;
import com.lc.ibps.base.core.util.BeanUtils;
import com.lc.ibps.base.core.util.string.StringValidator;
import com.lc.ibps.base.framework.persistence.dao.IQueryDao;
import com.lc.ibps.base.framework.repository.AbstractRepository;
import com.lc.ibps.bpmn.api.constant.NodeType;
import com.lc.ibps.bpmn.api.identity.BpmIdentityExtractService;
import com.lc.ibps.bpmn.api.model.identity.BpmIdentity;
import com.lc.ibps.bpmn.api.model.node.IBpmNodeDefine;
import com.lc.ibps.bpmn.api.service.BpmTaskService;
import com.lc.ibps.bpmn.domain.BpmTaskReminder;
import com.lc.ibps.bpmn.persistence.dao.BpmTaskReminderQueryDao;
import com.lc.ibps.bpmn.persistence.entity.BpmApprovePo;
import com.lc.ibps.bpmn.persistence.entity.BpmTaskPo;
import com.lc.ibps.bpmn.persistence.entity.BpmTaskReminderPo;
import com.lc.ibps.bpmn.repository.BpmApproveRepository;
import com.lc.ibps.bpmn.repository.BpmTaskReminderRepository;
import com.lc.ibps.cloud.entity.APIResult;
import com.lc.ibps.org.api.IPartyUserService;
import com.lc.ibps.org.party.persistence.entity.DefaultPartyUserPo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.Resource;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Repository;

/**
 * 任务节点催办设置Repository实现类
 */
@Repository
public class BpmTaskReminderRepositoryImpl extends AbstractRepository<String, BpmTaskReminderPo, BpmTaskReminder> implements BpmTaskReminderRepository {
	
	@Resource
	private BpmTaskReminderQueryDao bpmTaskReminderQueryDao;
	@Resource
	private BpmTaskService bpmTaskService;
	@Resource
	private BpmIdentityExtractService bpmIdentityExtractService;
	@Resource
	private BpmApproveRepository bpmApproveRepository;
	@Autowired
	private IPartyUserService partyUserService;
	
	@Override
	public BpmTaskReminder newInstance() {
		BpmTaskReminderPo po = new BpmTaskReminderPo();
		BpmTaskReminder bpmTaskReminder = AppUtil.getBean(BpmTaskReminder.class);
		bpmTaskReminder.setData(po);
		return bpmTaskReminder;
	}

	@Override
	public BpmTaskReminder newInstance(BpmTaskReminderPo po){
		BpmTaskReminder bpmTaskReminder = AppUtil.getBean(BpmTaskReminder.class);
		bpmTaskReminder.setData(po);
		return bpmTaskReminder;
	}

	@Override
	protected IQueryDao<String, BpmTaskReminderPo> getQueryDao() {
		return bpmTaskReminderQueryDao;
	}
	
	@Override
	public String getInternalCacheName() {
		// Unlike the other task repositories here, these settings use the "ibps.bpm.def" cache.
		return "ibps.bpm.def";
	}

	@Override
	public List<IBpmNodeDefine> wrapNodeForCurFirst(List<IBpmNodeDefine> bpmNodeDefs, String curNodeId) {
		// Null or empty input comes back as the same reference, so callers may still get null.
		if (bpmNodeDefs == null || bpmNodeDefs.size() == 0) {
			return bpmNodeDefs;
		}
		List<IBpmNodeDefine> nodes = new ArrayList<IBpmNodeDefine>();
		for (IBpmNodeDefine node : bpmNodeDefs) {
			if (!NodeType.START.equals(node.getType()) && !NodeType.USERTASK.equals(node.getType()))
				continue;

			// curNodeId is dereferenced, so it must not be null once a start or user-task node is
			// reached. Example: [start A, gateway G, task B, task C] with current B gives [B, A,
			// C]; if two nodes share the current id, the later one ends up first.
			if (!curNodeId.equals(node.getNodeId())) {
				nodes.add(node);
			} else {
				nodes.add(0, node);
			}
		}
		return nodes;
	}

	@Override
	public List<BpmTaskReminderPo> findByDefIdAndNodeId(String procDefId, String nodeId) {
		return findByKey("findByDefIdAndNodeId","findIdsByDefIdAndNodeId",b().a("procDefId", procDefId).a("nodeId", nodeId).p());
	}

	@Override
	public Date getRelStartTime(String procInstId, String relNodeId, String relNodeEvent) {
		List<BpmApprovePo> approvels = bpmApproveRepository.getListByInstNodeId(procInstId, relNodeId);
		BpmApprovePo approvel = getLastApprovel(approvels);
		if (approvel != null) {
			// Only "create" selects the creation time; any other event value, null included,
			// selects the completion time. No approval records gives null.
			if ("create".equals(relNodeEvent)) {
				return approvel.getCreateTime();
			} else {
				return approvel.getCompleteTime();
			}
		}
		return null;
	}

	private BpmApprovePo getLastApprovel(List<BpmApprovePo> approvels) {
		if (BeanUtils.isEmpty(approvels)) {
			return null;
		}
		// "Last" means last in the list order returned by getListByInstNodeId.
		return approvels.get(approvels.size() - 1);
	}

	@Override
	public Set<String> findUserSetByTask(BpmTaskPo task) {
		Set<String> set = new HashSet<String>();

		String ownerId = task.getOwnerId();

		// When isZeroEmpty is false for the owner id, the set holds only the owner and the
		// assignees are not consulted.
		if (!StringValidator.isZeroEmpty(ownerId)) {
			set.add(ownerId);
		} else {
			List<BpmIdentity> bpmIdentities = bpmTaskService.getTaskAssginer(task.getTaskId());
			if (BeanUtils.isEmpty(bpmIdentities)) {
				return set;
			}
			
			List<Map<String, String>> users = bpmIdentityExtractService.extractUser(bpmIdentities);
			if(BeanUtils.isEmpty(users)){
				return set;
			}
			
			List<User> partyUsers = null;
			APIResult<List<DefaultPartyUserPo>> userResult = null;
			// Types other than employee, org, position and role are skipped. The HashSet drops
			// repeats: an employee u1 plus a role holding u1 and u2 gives {u1, u2}.
			for(Map<String, String> user : users){
				if("employee".equals(user.get("type"))){
					set.add(user.get("id"));
				}else if("org".equals(user.get("type")) || "position".equals(user.get("type"))){
					userResult = partyUserService.findByParty(user.get("id"),user.get("type"));
					if(userResult.isSuccess()) {
						partyUsers = cast2User(userResult.getData());
						if (BeanUtils.isEmpty(partyUsers)) {
							continue;
						}
						for (User u : partyUsers) {
							set.add(u.getUserId());
						}
					}else{
						// A failed lookup throws BaseException with the API cause, so one failing
						// org, position or role lookup aborts the whole set rather than returning
						// a partial one.
						throw new BaseException(userResult.getCause());
					}
				}else if("role".equals(user.get("type"))){
					userResult = partyUserService.findByRoleId(user.get("id"));
					if(userResult.isSuccess()) {
						partyUsers = cast2User(userResult.getData());
						if (BeanUtils.isEmpty(partyUsers)) {
							continue;
						}
						for (User u : partyUsers) {
							set.add(u.getUserId());
						}
					}else{
						throw new BaseException(userResult.getCause());
					}
				}
				
			}
		}
		return set;
	}

	@Override
	public List<BpmTaskReminderPo> findByDefId(String defId) {
		// The definition id is passed as the query parameter itself, not inside a parameter map.
		return findByKey("findByDefId","findIdsByDefId",defId);
	}
	
	@SuppressWarnings({ "unchecked", "rawtypes" })
	private List<User> cast2User(List<DefaultPartyUserPo> users){
		if(BeanUtils.isEmpty(users)){
			return Collections.emptyList();
		}
		List<User> res = new ArrayList<>();
		for(DefaultPartyUserPo user : users){
			((List) res).add(user);
		}		
		return res;
	}
}
