/*
 * Base for handlers that write a node setting of type T into a process definition's BPMN XML and
 * store it. saveBpmnNodeXml asks the subclass's genNewXml for the complete new XML. updateXml then
 * loads the definition's XML record, replaces its text and saves it through the domain object.
 * genNewXmlByBpmnXml lets subclasses apply the same change to XML held by the caller. getNodeList
 * gives subclasses the start, user-task and sign-task nodes to work on.
 */
package com.lc.ibps.bpmn.core.engine.def.handler;

import com.lc.ibps.bpmn.api.constant.NodeType;
import com.lc.ibps.bpmn.api.define.IBpmDefineReader;
import com.lc.ibps.bpmn.api.define.IBpmnNodeXmlHandler;
import com.lc.ibps.bpmn.api.model.node.IBpmNodeDefine;
import com.lc.ibps.bpmn.domain.BpmDefine;
import com.lc.ibps.bpmn.persistence.entity.BpmDefineXmlPo;
import com.lc.ibps.bpmn.repository.BpmDefineRepository;
import com.lc.ibps.bpmn.repository.BpmDefineXmlRepository;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.transaction.annotation.Transactional;

@Transactional
public abstract class AbstractBpmnNodeXmlHandler<T> implements IBpmnNodeXmlHandler<T> {
	
	protected Logger logger = LoggerFactory.getLogger(getClass());

	@Resource
	protected IBpmDefineReader bpmDefineReader;
	@Resource
	protected BpmDefineXmlRepository bpmDefineXmlRepository;
	@Resource
	protected BpmDefineRepository bpmDefineRepository;
	@Resource
	protected BpmDefine bpmDefineDomain;

	public void saveBpmnNodeXml(String procDefineId, T setting) {
		// Delegates with an empty node id; what genNewXml does with it is up to the subclass.
		saveBpmnNodeXml(procDefineId, "", setting);
	}

	public void saveBpmnNodeXml(String defId, String nodeId, T setting) {
		String xml = genNewXml(defId, nodeId, setting);
		updateXml(defId, xml);
	}
	
	protected void updateXml(String procDefineId, String bpmnXml) {
		// procDefineId must have a stored XML record, since the result is used without a null
		// check.
		BpmDefineXmlPo bpmnXmlPo = bpmDefineXmlRepository.get(procDefineId);
		bpmnXmlPo.setBpmnXml(bpmnXml);
		bpmDefineDomain.updateBpmXmlPo(bpmnXmlPo);
	}

	protected abstract String genNewXml(String defId, String nodeId, T setting);
	
	public abstract String genNewXmlByBpmnXml(String bpmnXml, String nodeId, T setting);

	protected List<IBpmNodeDefine> getNodeList(String procDefineId) {
		List<IBpmNodeDefine> res = new ArrayList<IBpmNodeDefine>();
		List<IBpmNodeDefine> bpmNodeDefList = bpmDefineReader.findNodeWithSubProcess(procDefineId);

		for (IBpmNodeDefine bpmNodeDefine : bpmNodeDefList) {
			// findNodeWithSubProcess has already flattened embedded subprocesses, so matching
			// nodes inside them are kept too, in the same depth-first order.
			if (NodeType.START.equals(bpmNodeDefine.getType()) || NodeType.USERTASK.equals(bpmNodeDefine.getType())
					|| NodeType.SIGNTASK.equals(bpmNodeDefine.getType())) {
				res.add(bpmNodeDefine);
			}
		}
		return res;
	}

}
