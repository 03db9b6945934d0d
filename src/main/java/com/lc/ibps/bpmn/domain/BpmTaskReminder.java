/*
 * Saves the reminder settings of one process definition, node by node. For each node it deletes
 * the stored reminders of that definition and node, then creates one row per reminder in the
 * node's settings. Creation goes through the base class's held data: each reminder is passed to
 * setData and then create. Unlike the runtime objects, it uses the definition cache name.
 */
package com.lc.ibps.bpmn.domain;

import com.lc.ibps.base.core.util.BeanUtils;
import com.lc.ibps.base.framework.domain.AbstractDomain;
import com.lc.ibps.base.framework.persistence.dao.IDao;
import com.lc.ibps.base.framework.persistence.dao.IQueryDao;
import com.lc.ibps.bpmn.model.setting.BpmDefineNode;
import com.lc.ibps.bpmn.persistence.dao.BpmTaskReminderDao;
import com.lc.ibps.bpmn.persistence.dao.BpmTaskReminderQueryDao;
import com.lc.ibps.bpmn.persistence.entity.BpmTaskReminderPo;
import com.lc.ibps.bpmn.repository.BpmTaskReminderRepository;

import java.util.List;

import javax.annotation.Resource;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

/**
 * 任务节点催办设置 领域对象；原型作用域，每次newInstance()持有自己的数据。
 */
@Service
@Scope(value = "prototype")
public class BpmTaskReminder extends AbstractDomain<String, BpmTaskReminderPo> {

	@Resource
	private BpmTaskReminderDao bpmTaskReminderDao;

	@Resource
	private BpmTaskReminderQueryDao bpmTaskReminderQueryDao;

	@Resource
	private BpmTaskReminderRepository bpmTaskReminderRepository;

	@Override
	protected IDao<String, BpmTaskReminderPo> getInternalDao() {
		return bpmTaskReminderDao;
	}

	@Override
	protected IQueryDao<String, BpmTaskReminderPo> getInternalQueryDao() {
		return bpmTaskReminderQueryDao;
	}

	@Override
	public String getInternalCacheName() {
		return "ibps.bpm.def";
	}

	/**
	 * 按设计器设置保存各节点的催办：先删该节点已有的，再新增节点设置中的。
	 */
	public void save(String defId, List<BpmDefineNode> nodes) {
		for (BpmDefineNode node : nodes) {
			// Old rows are deleted even when the node now has no reminders, so an empty reminder
			// list clears that node.
			for (BpmTaskReminderPo old : bpmTaskReminderRepository.findByDefIdAndNodeId(defId, node.getId())) {
				delete(old.getId());
			}
			if (BeanUtils.isEmpty(node.getReminders())) {
				continue;
			}
			for (BpmTaskReminderPo reminder : node.getReminders()) {
				// The incoming id is dropped, so every saved reminder becomes a new row and
				// matches the full delete above.
				reminder.setId(null);
				reminder.setProcDefId(defId);
				reminder.setNodeId(node.getId());
				// For example, a reminder on node UserTask1 with no relNodeId becomes related to
				// UserTask1 itself.
				if (BeanUtils.isEmpty(reminder.getRelNodeId())) {
					reminder.setRelNodeId(node.getId());
				}
				// create writes whatever setData last stored, so these two calls must stay paired
				// and in this order for each reminder.
				setData(reminder);
				create();
			}
		}
	}
}
