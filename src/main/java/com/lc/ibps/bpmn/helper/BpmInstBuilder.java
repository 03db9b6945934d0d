/*
 * Fills in the current-node text of process instances for display. For an instance with tasks, it
 * lists the names of its tasks, one name per node. For an instance without tasks, it falls back to
 * the task names in its approval records. Each instance costs one task query and, when needed, one
 * approval query through repository beans fetched from AppUtil.
 */
package com.lc.ibps.bpmn.helper;

import com.lc.ibps.base.core.util.AppUtil;
import com.lc.ibps.base.core.util.BeanUtils;
import com.lc.ibps.base.core.util.string.StringUtil;
import com.lc.ibps.bpmn.persistence.entity.BpmApprovePo;
import com.lc.ibps.bpmn.persistence.entity.BpmInstPo;
import com.lc.ibps.bpmn.persistence.entity.BpmTaskPo;
import com.lc.ibps.bpmn.repository.BpmApproveRepository;
import com.lc.ibps.bpmn.repository.BpmTaskRepository;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.slf4j.LoggerFactory;

/**
 * 流程实例当前节点构建工具类
 */
public class BpmInstBuilder {
	/**
	 * @param bpmInstList
	 */
	public static void build(List<BpmInstPo> bpmInstList){
		// Each instance is updated in place; nothing is returned.
		if(BeanUtils.isEmpty(bpmInstList)){
			return;
		}
		for(BpmInstPo po : bpmInstList){
			build(po);
		}
	}
	/**
	 * @param bpmInst
	 */
	public static void build(BpmInstPo bpmInst){
		if(BeanUtils.isEmpty(bpmInst)){
			return;
		}
		BpmTaskRepository bpmTaskRepository = AppUtil.getBean(BpmTaskRepository.class);
		List<BpmTaskPo> tasks = bpmTaskRepository.findByInstId(bpmInst.getId());
		if(BeanUtils.isEmpty(tasks)){
			//一些已完成的流程，已经没有任务了，则显示最后一条审批信息
			BpmApproveRepository bpmApproveRepository = AppUtil.getBean(BpmApproveRepository.class);
			List<BpmApprovePo> approveList = bpmApproveRepository.getByInstId(bpmInst.getId());
			if(BeanUtils.isEmpty(approveList)){
				LoggerFactory.getLogger(BpmInstBuilder.class).warn("流程实例不存在任务及审批意见，有可能数据出了问题，请检查数据");
				return;
			}
			// Ends up as the task name of the last record, in list order, whose instance id equals
			// this one, and stays blank if no record matches.
			String curNodeName = "";
			for (BpmApprovePo bpmApprovePo : approveList) {
				if(bpmApprovePo.getProcInstId().equals(bpmInst.getId())){
					curNodeName = bpmApprovePo.getTaskName();
				}
			}
			// Defaults to the task name of the last approval record in list order. When that record
			// is of another instance of the tree, it is shown under this instance's last one.
			String curNode = approveList.get(approveList.size() - 1).getTaskName();
			// Example: this instance's last record reads "Submit" and the final record belongs to
			// another instance with "Audit", which gives "Submit.Audit".
			if(StringUtil.isNotBlank(curNodeName) && !bpmInst.getId().equals(approveList.get(approveList.size() - 1).getProcInstId())){
				curNode = curNodeName + "." + approveList.get(approveList.size() - 1).getTaskName();
			}
			bpmInst.setCurNode(curNode);
			return;
		}
		StringBuilder taskNameBuilder = new StringBuilder();
		// A node with several tasks contributes its name once, from its first task in list order;
		// tasks on n1 "Review", n1 "Review" and n2 "Sign" give "Review,Sign".
		Set<String> hasNode = new HashSet<String>();
		//同一节点只取一次任务名称
		for(BpmTaskPo task : tasks){
			//已处理
			if(hasNode.contains(task.getNodeId())){
				continue;
			}
			hasNode.add(task.getNodeId());
			taskNameBuilder.append(task.getName()).append(",");
		}
		// Drops the trailing comma; tasks is non-empty here, so at least one name and comma were
		// appended.
		taskNameBuilder.setLength(taskNameBuilder.length()-1);
		bpmInst.setCurNode(taskNameBuilder.toString());
	}

}
