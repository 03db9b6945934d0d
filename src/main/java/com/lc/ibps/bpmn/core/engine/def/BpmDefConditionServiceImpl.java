/*
 * Rewrites the condition settings of one node inside a process definition's BPMN XML.
 * saveCondition does this on the stored definition and writes the result back through the domain
 * object's updateBpmXmlPo. saveConditionByXml does it on XML the caller passes in. Both hand the
 * node id, the settings map and the XML to DefTransFormUtil.converConditionXml.
 */
package com.lc.ibps.bpmn.core.engine.def;

import com.lc.ibps.bpmn.api.service.BpmDefConditionService;
import com.lc.ibps.bpmn.domain.BpmDefine;
import com.lc.ibps.bpmn.persistence.entity.BpmDefinePo;
import com.lc.ibps.bpmn.persistence.entity.BpmDefineXmlPo;
import com.lc.ibps.bpmn.repository.BpmDefineRepository;

import java.util.Map;

import javax.annotation.Resource;

import org.springframework.transaction.annotation.Transactional;

@Transactional
public class BpmDefConditionServiceImpl implements BpmDefConditionService {

	protected String bpmnXmlns = "http://www.omg.org/spec/BPMN/20100524/MODEL";

	@Resource
	private BpmDefineRepository bpmDefineRepository;
	@Resource
	private BpmDefine bpmDefDomain;

	
	/**
	 * <pre> 
	 * 根据流程定义ID和节点ID保存配置
	 * </pre>
	 * @param defId
	 * @param nodeId
	 * @param map
	 * @throws Exception
	 */
	public void saveCondition(String defId, String nodeId,
			Map<String, String> map) throws Exception {
		// defId must name a stored definition, because the result is dereferenced at once.
		BpmDefinePo bpmDef = bpmDefineRepository.get(defId);
		String bpmnXml = bpmDef.getBpmnXml();
		bpmnXml = DefTransFormUtil.converConditionXml(nodeId, map, bpmnXml);
		// The converted XML is set on the definition's XML record, and that record is saved
		// through the domain object.
		BpmDefineXmlPo defData = bpmDef.getBpmDefineXmlPo();
		defData.setBpmnXml(bpmnXml);
		bpmDefDomain.updateBpmXmlPo(defData);
	}

	
	/**
	 * <pre> 
	 * 根据流程定义XML保存
	 * </pre>
	 * @param bpmnXml
	 * @param nodeId
	 * @param map
	 * @return
	 * @throws Exception
	 */
	@Override
	public String saveConditionByXml(String bpmnXml, String nodeId, Map<String, String> map) throws Exception {
		// Nothing is stored here; the caller receives the converted XML and chooses where to keep
		// it.
		bpmnXml = DefTransFormUtil.converConditionXml(nodeId, map, bpmnXml);
		return bpmnXml;
	}
	
	
}
