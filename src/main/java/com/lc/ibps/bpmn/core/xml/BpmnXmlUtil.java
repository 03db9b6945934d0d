/*
 * Reads BPMN XML into JAXB element objects and offers lookups over them. getDefinitionsByXml
 * parses the text, getProcess picks the first process, and getFlowElementMap indexes flow elements
 * by id. isAllowEmptyIdentity instead goes through the definition reader bean to check one node
 * attribute.
 */
package com.lc.ibps.bpmn.core.xml;

import java.io.StringReader;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBElement;
import javax.xml.bind.JAXBException;
import javax.xml.bind.JAXBIntrospector;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import com.lc.ibps.base.core.util.AppUtil;
import com.lc.ibps.base.core.util.string.StringUtil;
import com.lc.ibps.bpmn.api.define.IBpmDefineReader;
import com.lc.ibps.bpmn.api.model.node.Attribute;
import com.lc.ibps.bpmn.api.model.node.IBpmNodeDefine;
import com.lc.ibps.bpmn.core.xml.element.Definitions;
import com.lc.ibps.bpmn.core.xml.element.FlowElement;
import com.lc.ibps.bpmn.core.xml.element.ObjectFactory;
import com.lc.ibps.bpmn.core.xml.element.Process;

/**
 * BPMN 2.0 XML 与 JAXB 对象之间的读取工具，以及节点扩展属性的读取。
 */
public class BpmnXmlUtil {

	private static final Logger LOGGER = LoggerFactory.getLogger(BpmnXmlUtil.class);

	/**
	 * One JAXBContext is built lazily on first use and shared by every caller; getContext is
	 * synchronized, so concurrent first calls create it only once.
	 */
	private static JAXBContext context;

	private static synchronized JAXBContext getContext() throws JAXBException {
		if (context == null) {
			context = JAXBContext.newInstance(Definitions.class, ObjectFactory.class);
		}
		return context;
	}

	/**
	 * 解析BPMN XML；XML为空或无法解析时返回null。
	 */
	public static Definitions getDefinitionsByXml(String bpmnXml) {
		if (StringUtil.isEmpty(bpmnXml)) {
			return null;
		}
		try {
			// JAXBIntrospector.getValue unwraps a JAXBElement root, so the instanceof check sees
			// the bound object itself; any root other than Definitions yields null.
			Object root = JAXBIntrospector.getValue(getContext().createUnmarshaller().unmarshal(new StringReader(bpmnXml)));
			return root instanceof Definitions ? (Definitions) root : null;
		} catch (JAXBException e) {
			LOGGER.error("解析BPMN XML失败", e);
			return null;
		}
	}

	/**
	 * 返回第一个&lt;process&gt;，没有时返回null。
	 */
	public static Process getProcess(Definitions definitions) {
		List<Process> list = definitions.getProcess();
		// definitions must not be null; only the first process is returned, even if more are
		// declared.
		return list.isEmpty() ? null : list.get(0);
	}

	/**
	 * 流程元素按id索引（保持出现顺序）。
	 */
	public static Map<String, FlowElement> getFlowElementMap(List<JAXBElement<? extends FlowElement>> flowElements) {
		Map<String, FlowElement> map = new LinkedHashMap<String, FlowElement>();
		for (JAXBElement<? extends FlowElement> element : flowElements) {
			// When ids repeat, the later element replaces the earlier value but keeps the first
			// one's position in the map's order.
			map.put(element.getValue().getId(), element.getValue());
		}
		return map;
	}

	/**
	 * 节点是否允许执行人为空：节点属性（"attributes"设置）allowEmptyIdentity为true时允许；节点不存在时不允许。
	 */
	public static boolean isAllowEmptyIdentity(String procDefId, String nodeId) {
		// The reader bean is fetched from the application context on each call, and a missing node
		// counts as not allowed.
		IBpmNodeDefine node = AppUtil.getBean(IBpmDefineReader.class).getNode(procDefId, nodeId);
		if (node == null) {
			return false;
		}
		for (Attribute attribute : node.getAttributes()) {
			if ("allowEmptyIdentity".equals(attribute.getName())) {
				// The first attribute with this name decides; parseBoolean is true only for
				// "true", ignoring case, so a null or any other value means false.
				return Boolean.parseBoolean(attribute.getValue());
			}
		}
		return false;
	}
}
