/*
 * Builds the status and border colour for each node of a process instance's diagram. Approval
 * records come from the open approval table, or from history newest first when the instance has
 * none there. For each record the definition id is taken from the running instance, falling back
 * to the historical one, and the node is looked up in that definition; countersign nodes get a
 * status derived from open tasks and the last sign result, other nodes keep the record's own
 * status. The first record seen for a node decides its entry, and the status is mapped to a colour
 * through FlowStatusColorUtil.
 */
package com.lc.ibps.bpmn.service.impl;

import com.lc.ibps.api.base.query.QueryOP;
import com.lc.ibps.base.core.util.BeanUtils;
import com.lc.ibps.base.core.util.string.StringUtil;
import com.lc.ibps.base.db.model.DefaultQueryFilter;
import com.lc.ibps.bpmn.api.constant.NodeStatus;
import com.lc.ibps.bpmn.api.define.IBpmDefineReader;
import com.lc.ibps.bpmn.api.model.image.FlowImageStyle;
import com.lc.ibps.bpmn.api.model.node.IBpmNodeDefine;
import com.lc.ibps.bpmn.api.model.node.SignNodeDefine;
import com.lc.ibps.bpmn.api.service.BpmProcStatusService;
import com.lc.ibps.bpmn.persistence.entity.BpmApprovePo;
import com.lc.ibps.bpmn.persistence.entity.BpmInstHisPo;
import com.lc.ibps.bpmn.persistence.entity.BpmInstPo;
import com.lc.ibps.bpmn.persistence.entity.BpmTaskPo;
import com.lc.ibps.bpmn.persistence.entity.BpmTaskSignPo;
import com.lc.ibps.bpmn.repository.BpmApproveHisRepository;
import com.lc.ibps.bpmn.repository.BpmApproveRepository;
import com.lc.ibps.bpmn.repository.BpmInstHisRepository;
import com.lc.ibps.bpmn.repository.BpmInstRepository;
import com.lc.ibps.bpmn.repository.BpmTaskRepository;
import com.lc.ibps.bpmn.repository.BpmTaskSignRepository;
import com.lc.ibps.bpmn.utils.FlowStatusColorUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * @desc
 * 		<p>节点实例状态service</p>
 *
 */
public class BpmProcStatusServiceImpl implements BpmProcStatusService {

	private Logger logger = LoggerFactory.getLogger(getClass());

	@Resource
	private BpmApproveRepository bpmApproveRepository;
	@Resource
	private BpmApproveHisRepository bpmApproveHisRepository;

	@Resource
	private BpmTaskRepository bpmTaskRepository;

	@Resource
	private BpmInstRepository bpmInstRepository;

	@Resource
	private BpmInstHisRepository bpmInstHisRepository;

	@Resource
	private IBpmDefineReader bpmDefineReader;

	@Resource
	private BpmTaskSignRepository bpmTaskSignRepository;

	@Override
	public Map<String, FlowImageStyle> getProcInstStatus(String bpmnInstId) {
		Map<String, String> statusColorMap = FlowStatusColorUtil.getStatusColorMap();
		// 优先从未结束审批中查询。
		DefaultQueryFilter filter = new DefaultQueryFilter();
		// With no paging, every approval record of the instance is read.
		filter.setPage(null);
		filter.addFilter("proc_inst_id_", bpmnInstId, QueryOP.EQUAL);
		List<BpmApprovePo> statusList = bpmApproveRepository.query(filter);
		// 无状态则从历史审批将查询。
		if(BeanUtils.isEmpty(statusList)){
			// Ordered by create_time_ descending, so in the history case the newest record of each
			// node is the one kept.
			statusList = bpmApproveHisRepository.queryHistorys(bpmnInstId, "create_time_ desc");
		}
		Map<String, FlowImageStyle> colourMap = new HashMap<String, FlowImageStyle>();
		if(BeanUtils.isEmpty(statusList)){
			// With no records at all the map is empty and no node is coloured.
			return colourMap;
		}

		BpmInstPo instPo = null;
		BpmInstHisPo instHisPo = null;
		String defId = null;
		String instId = null;
		BpmTaskSignPo taskSign = null;

		String nodeId = null;
		String status = null;
		String color = null;
		FlowImageStyle style = null;

		for (BpmApprovePo bpmApprove : statusList) {
			defId = null;  //流程定义ID
			instId = bpmApprove.getProcInstId();  //流程实例ID
			instPo = bpmInstRepository.get(instId);
			if(BeanUtils.isNotEmpty(instPo)){
				defId = instPo.getProcDefId();
			}
			instHisPo = bpmInstHisRepository.get(instId);
			// The running instance wins; the historical instance supplies the definition id only
			// when the running one gives none.
			if(StringUtil.isEmpty(defId) && BeanUtils.isNotEmpty(instHisPo)){
				defId = instHisPo.getProcDefId();
			}

			nodeId = bpmApprove.getTaskKey();  //任务或节点Id或者节点key
			// Once a node has an entry, later records for it are ignored.
			if(colourMap.containsKey(nodeId)){
				continue;
			}

			// Without a definition the node type is unknown, so the record's status is used as it
			// is.
			if(StringUtil.isEmpty(defId)){
				status = bpmApprove.getStatus();  //审批通过，不通过，主动结束
			}else{
				IBpmNodeDefine nodeDefine = bpmDefineReader.getNode(defId, nodeId);
				// The stored key "startNode" is resolved to the definition's real start event id,
				// and that id is used as the map key; only its first record counts too.
				if(null == nodeDefine  && "startNode".equalsIgnoreCase(nodeId)) {
					nodeDefine = bpmDefineReader.getStartEvent(defId);
					nodeId = nodeDefine.getNodeId();
					if(colourMap.containsKey(nodeId)){
						continue;
					}
				}
				if(null == nodeDefine){
					logger.debug("节点ID[{}]", nodeId);
				}else{
					logger.debug("节点名称[{}]节点类型[{}]", nodeDefine.getName(), nodeDefine.getType());
				}

				// 会签节点状态特殊，另外处理
				if(nodeDefine instanceof SignNodeDefine){

					// Open tasks on the countersign node mean it is still in progress, shown as
					// pending.
					List<BpmTaskPo> tasks = bpmTaskRepository.findByInstAndNode(instId, nodeId);
					if(BeanUtils.isEmpty(tasks)){
						// With no open tasks, the status comes from the node's last sign result.
						taskSign = bpmTaskSignRepository.getLastResult(instId, nodeId);
						if(BeanUtils.isEmpty(taskSign)){
							// With no sign result, a manual end keeps that status and anything
							// else counts as not passed.
							if(NodeStatus.MANUAL_END.getKey().equals(bpmApprove.getStatus())){
								status = NodeStatus.MANUAL_END.getKey();
							}else{
								status = NodeStatus.SIGN_NO_PASS.getKey();
							}

						}else{
							// Example: a last sign result equal to the AGREE key maps to
							// SIGN_PASS, the OPPOSE key maps to SIGN_NO_PASS, and any other value
							// becomes the status itself.
							if(NodeStatus.AGREE.getKey().equals(taskSign.getSignResult())){
								status = NodeStatus.SIGN_PASS.getKey();
							}else if(NodeStatus.OPPOSE.getKey().equals(taskSign.getSignResult())){
								status = NodeStatus.SIGN_NO_PASS.getKey();
							}else{
								status = taskSign.getSignResult();
							}

						}

					}else{
						status = NodeStatus.PENDING.getKey();
					}



				}else{
					status = bpmApprove.getStatus(); //审批通过，不通过，主动结束
				}
			}

			// A status missing from the colour map gives a null border colour.
			color = statusColorMap.get(status);
			style = new FlowImageStyle();
			style.setBorderColor(color);
			style.setStatus(status);
			// Keyed by node id, which for a stored "startNode" key is the definition's start event
			// id.
			colourMap.put(nodeId, style);
		}
		return colourMap;
	}


}
