package com.lc.ibps.bpmn.utils;

import com.lc.ibps.base.core.util.AppUtil;
import com.lc.ibps.base.core.util.BeanUtils;
import com.lc.ibps.base.core.util.string.StringUtil;
import com.lc.ibps.bpmn.api.constant.NodeType;
import com.lc.ibps.bpmn.api.define.IBpmDefineReader;
import com.lc.ibps.bpmn.api.model.node.IBpmNodeDefine;
import com.lc.ibps.bpmn.persistence.dao.BpmTaskDao;
import com.lc.ibps.bpmn.persistence.entity.BpmExecPo;
import com.lc.ibps.bpmn.persistence.entity.BpmInstPo;
import com.lc.ibps.bpmn.repository.BpmInstRepository;

import java.util.EnumSet;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 执行路径工具：节点的进入网关、驳回目标与当前节点之间的网关/多实例节点、驳回后多实例的调整。
 */
public class BpmExecUtil {

	private static final EnumSet<NodeType> GATEWAYS = EnumSet.of(NodeType.EXCLUSIVEGATEWAY, NodeType.PARALLELGATEWAY,
			NodeType.INCLUSIVEGATEWAY, NodeType.SUBSTARTGATEWAY, NodeType.SUBENDGATEWAY);

	private static final EnumSet<NodeType> AND_OR_GATEWAYS = EnumSet.of(NodeType.PARALLELGATEWAY, NodeType.INCLUSIVEGATEWAY);

	private static final EnumSet<NodeType> MULTI_NODES = EnumSet.of(NodeType.PARALLELGATEWAY, NodeType.INCLUSIVEGATEWAY,
			NodeType.SIGNTASK);

	/**
	 * 节点直接进入的网关：上一执行所在节点连入的网关优先，否则为第一个进入网关；没有时返回null。
	 */
	public static IBpmNodeDefine getInComeGateway(String procDefId, String nodeId, BpmExecPo parentExec) {
		IBpmNodeDefine node = getReader().getNode(procDefId, nodeId);
		if (node == null || BeanUtils.isEmpty(node.getIncomeNodeList())) {
			return null;
		}
		IBpmNodeDefine first = null;
		for (IBpmNodeDefine income : node.getIncomeNodeList()) {
			if (!GATEWAYS.contains(income.getType())) {
				continue;
			}
			if (first == null) {
				first = income;
			}
			if (parentExec != null && containsNode(income.getIncomeNodeList(), parentExec.getNodeId())) {
				return income;
			}
		}
		return first;
	}

	/**
	 * 流程实例中驳回目标节点与当前节点之间是否有并行或包容网关。
	 */
	public static boolean hasAndOrGateway(String instId, String rejectTargetNodeId, String currentNodeId) {
		BpmInstPo inst = AppUtil.getBean(BpmInstRepository.class).get(instId);
		if (inst == null) {
			return false;
		}
		return hasBetween(inst.getProcDefId(), rejectTargetNodeId, currentNodeId, AND_OR_GATEWAYS);
	}

	/**
	 * 驳回目标节点与当前节点之间是否有多实例的节点（并行、包容网关或会签节点），即当前多实例是嵌套的。
	 */
	public static boolean hasMultiGatewayByBetweenNode(BpmExecPo exec, String defId, String rejectTargetNodeId,
			String currentNodeId) {
		String procDefId = StringUtil.isNotEmpty(defId) || exec == null ? defId : exec.getProcDefId();
		return hasBetween(procDefId, rejectTargetNodeId, currentNodeId, MULTI_NODES);
	}

	/**
	 * 驳回后调整多实例任务（以驳回后的执行ID）。
	 */
	public static void multipleInstancesRejectAdjust(String rejectAfterExecutionId) {
		AppUtil.getBean(BpmTaskDao.class).multipleInstancesRejectAdjust(rejectAfterExecutionId);
	}

	/**
	 * 位于from之后、to之前（不含两端）的节点中是否有给定类型的节点。
	 */
	private static boolean hasBetween(String procDefId, String fromNodeId, String toNodeId, EnumSet<NodeType> types) {
		if (StringUtil.isEmpty(procDefId) || StringUtil.isEmpty(fromNodeId) || StringUtil.isEmpty(toNodeId)) {
			return false;
		}
		IBpmDefineReader reader = getReader();
		IBpmNodeDefine from = reader.getNode(procDefId, fromNodeId);
		IBpmNodeDefine to = reader.getNode(procDefId, toNodeId);
		if (from == null || to == null) {
			return false;
		}
		Set<String> after = new HashSet<String>();
		collect(from, true, after, new HashSet<String>());
		Set<String> before = new HashSet<String>();
		collect(to, false, before, new HashSet<String>());
		for (String nodeId : before) {
			if (!after.contains(nodeId) || nodeId.equals(fromNodeId) || nodeId.equals(toNodeId)) {
				continue;
			}
			IBpmNodeDefine node = reader.getNode(procDefId, nodeId);
			if (node != null && types.contains(node.getType())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 沿连线（forward为向后，否则向前）收集可达节点的ID。
	 */
	private static void collect(IBpmNodeDefine node, boolean forward, Set<String> result, Set<String> visited) {
		if (!visited.add(node.getNodeId())) {
			return;
		}
		List<IBpmNodeDefine> next = forward ? node.getOutgoingNodeList() : node.getIncomeNodeList();
		if (next == null) {
			return;
		}
		for (IBpmNodeDefine n : next) {
			result.add(n.getNodeId());
			collect(n, forward, result, visited);
		}
	}

	private static boolean containsNode(List<IBpmNodeDefine> nodes, String nodeId) {
		if (nodes == null || nodeId == null) {
			return false;
		}
		for (IBpmNodeDefine node : nodes) {
			if (nodeId.equals(node.getNodeId())) {
				return true;
			}
		}
		return false;
	}

	private static IBpmDefineReader getReader() {
		return AppUtil.getBean(IBpmDefineReader.class);
	}
}
