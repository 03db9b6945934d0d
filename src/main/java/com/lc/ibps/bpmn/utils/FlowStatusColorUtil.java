package com.lc.ibps.bpmn.utils;

import com.lc.ibps.bpmn.api.constant.NodeStatus;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 流程图节点状态颜色：节点状态key → 边框颜色。
 */
public class FlowStatusColorUtil {

	private static final Map<String, String> COLORS;

	static {
		Map<String, String> map = new LinkedHashMap<String, String>();
		map.put(NodeStatus.START.getKey(), "#F89800");
		map.put(NodeStatus.PENDING.getKey(), "#FF0000");
		map.put(NodeStatus.AGREE.getKey(), "#00FF00");
		map.put(NodeStatus.OPPOSE.getKey(), "#0000FF");
		map.put(NodeStatus.REJECT.getKey(), "#8A0902");
		map.put(NodeStatus.REJECT_TO_START.getKey(), "#8A0902");
		map.put(NodeStatus.ABANDON.getKey(), "#808080");
		map.put(NodeStatus.SKIP.getKey(), "#888888");
		map.put(NodeStatus.AUTOTASK.getKey(), "#00FFFF");
		map.put(NodeStatus.MANUAL_END.getKey(), "#FFAC5A");
		map.put(NodeStatus.SIGN_PASS.getKey(), "#00FF00");
		map.put(NodeStatus.SIGN_NO_PASS.getKey(), "#0000FF");
		map.put(NodeStatus.CALL_SUB_PROC.getKey(), "#6600CC");
		COLORS = Collections.unmodifiableMap(map);
	}

	/**
	 * 各节点状态的颜色。
	 */
	public static Map<String, String> getStatusColorMap() {
		return COLORS;
	}
}
