// Replacement of a class missing from Activiti 5.22.
package org.activiti.engine.impl.entity;

import com.lc.ibps.bpmn.api.model.delegate.BpmDelegateExecution;

/**
 * 子流程启动或结束的事件模型：所在的执行、节点和节点类型。
 */
public class SubProcessStartOrEndEventModel {

	public BpmDelegateExecution bpmDelegateExecution;

	private String nodeId;
	private String nodeName;
	private String noteType;

	public String getNodeId() {
		return nodeId;
	}

	public void setNodeId(String nodeId) {
		this.nodeId = nodeId;
	}

	public String getNodeName() {
		return nodeName;
	}

	public void setNodeName(String nodeName) {
		this.nodeName = nodeName;
	}

	public String getNoteType() {
		return noteType;
	}

	public void setNoteType(String noteType) {
		this.noteType = noteType;
	}
}
