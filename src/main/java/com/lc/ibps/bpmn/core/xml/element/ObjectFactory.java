/*
 * Registers one JAXB element declaration per BPMN tag the readers use, binding each tag to its
 * Java class. Each tag is placed in the flowElement substitution group, so the flowElement lists
 * in Process and SubProcess accept any of them, in document order. Every factory method just wraps
 * its value through create with the tag's qualified name. While reading, JAXB picks the class from
 * the tag name. List entries stay JAXBElement wrappers: getValue gives the element and getName the
 * tag.
 */
package com.lc.ibps.bpmn.core.xml.element;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlElementDecl;
import javax.xml.bind.annotation.XmlRegistry;
import javax.xml.namespace.QName;

/**
 * 流程元素的JAXB声明：各元素都属于flowElement替换组，未声明的元素在读取时被忽略。
 */
@XmlRegistry
public class ObjectFactory {

	/**
	 * The namespace of every declaration here and, through package-info, of the package's
	 * elements; tags in any other namespace match none of these declarations.
	 */
	public static final String BPMN_NS = "http://www.omg.org/spec/BPMN/20100524/MODEL";

	/**
	 * Pairs the local tag name with BPMN_NS; the name passed in must equal the name in the calling
	 * method's XmlElementDecl, or the wrapper's QName disagrees with the declared element.
	 */
	private static <T extends FlowElement> JAXBElement<T> create(String name, Class<T> type, T value) {
		return new JAXBElement<T>(new QName(BPMN_NS, name), type, value);
	}

	/**
	 * Head of the substitution group: a bare flowElement tag maps to the base class, which carries
	 * only id, name and extensionElements.
	 */
	@XmlElementDecl(namespace = BPMN_NS, name = "flowElement")
	public JAXBElement<FlowElement> createFlowElement(FlowElement value) {
		return create("flowElement", FlowElement.class, value);
	}

	@XmlElementDecl(namespace = BPMN_NS, name = "startEvent", substitutionHeadNamespace = BPMN_NS, substitutionHeadName = "flowElement")
	public JAXBElement<StartEvent> createStartEvent(StartEvent value) {
		return create("startEvent", StartEvent.class, value);
	}

	@XmlElementDecl(namespace = BPMN_NS, name = "endEvent", substitutionHeadNamespace = BPMN_NS, substitutionHeadName = "flowElement")
	public JAXBElement<EndEvent> createEndEvent(EndEvent value) {
		return create("endEvent", EndEvent.class, value);
	}

	@XmlElementDecl(namespace = BPMN_NS, name = "exclusiveGateway", substitutionHeadNamespace = BPMN_NS, substitutionHeadName = "flowElement")
	public JAXBElement<ExclusiveGateway> createExclusiveGateway(ExclusiveGateway value) {
		return create("exclusiveGateway", ExclusiveGateway.class, value);
	}

	@XmlElementDecl(namespace = BPMN_NS, name = "parallelGateway", substitutionHeadNamespace = BPMN_NS, substitutionHeadName = "flowElement")
	public JAXBElement<ParallelGateway> createParallelGateway(ParallelGateway value) {
		return create("parallelGateway", ParallelGateway.class, value);
	}

	@XmlElementDecl(namespace = BPMN_NS, name = "inclusiveGateway", substitutionHeadNamespace = BPMN_NS, substitutionHeadName = "flowElement")
	public JAXBElement<InclusiveGateway> createInclusiveGateway(InclusiveGateway value) {
		return create("inclusiveGateway", InclusiveGateway.class, value);
	}

	@XmlElementDecl(namespace = BPMN_NS, name = "userTask", substitutionHeadNamespace = BPMN_NS, substitutionHeadName = "flowElement")
	public JAXBElement<UserTask> createUserTask(UserTask value) {
		return create("userTask", UserTask.class, value);
	}

	/**
	 * 设计器XML中的通用task即用户任务（见BpmDefine.transXmlns）。
	 */
	@XmlElementDecl(namespace = BPMN_NS, name = "task", substitutionHeadNamespace = BPMN_NS, substitutionHeadName = "flowElement")
	public JAXBElement<UserTask> createTask(UserTask value) {
		// Both the task and userTask declarations yield UserTask, so code that must tell them
		// apart has to read the JAXBElement name rather than the value's class.
		return create("task", UserTask.class, value);
	}

	@XmlElementDecl(namespace = BPMN_NS, name = "scriptTask", substitutionHeadNamespace = BPMN_NS, substitutionHeadName = "flowElement")
	public JAXBElement<ScriptTask> createScriptTask(ScriptTask value) {
		return create("scriptTask", ScriptTask.class, value);
	}

	@XmlElementDecl(namespace = BPMN_NS, name = "serviceTask", substitutionHeadNamespace = BPMN_NS, substitutionHeadName = "flowElement")
	public JAXBElement<ServiceTask> createServiceTask(ServiceTask value) {
		return create("serviceTask", ServiceTask.class, value);
	}

	@XmlElementDecl(namespace = BPMN_NS, name = "receiveTask", substitutionHeadNamespace = BPMN_NS, substitutionHeadName = "flowElement")
	public JAXBElement<ReceiveTask> createReceiveTask(ReceiveTask value) {
		return create("receiveTask", ReceiveTask.class, value);
	}

	@XmlElementDecl(namespace = BPMN_NS, name = "callActivity", substitutionHeadNamespace = BPMN_NS, substitutionHeadName = "flowElement")
	public JAXBElement<CallActivity> createCallActivity(CallActivity value) {
		return create("callActivity", CallActivity.class, value);
	}

	/**
	 * SubProcess declares its own flowElement list, so elements nested inside a subprocess are
	 * read through this same group at any depth.
	 */
	@XmlElementDecl(namespace = BPMN_NS, name = "subProcess", substitutionHeadNamespace = BPMN_NS, substitutionHeadName = "flowElement")
	public JAXBElement<SubProcess> createSubProcess(SubProcess value) {
		return create("subProcess", SubProcess.class, value);
	}

	/**
	 * Sequence flows join the same group, so they appear in the flowElement lists interleaved with
	 * nodes, in document order.
	 */
	@XmlElementDecl(namespace = BPMN_NS, name = "sequenceFlow", substitutionHeadNamespace = BPMN_NS, substitutionHeadName = "flowElement")
	public JAXBElement<SequenceFlow> createSequenceFlow(SequenceFlow value) {
		return create("sequenceFlow", SequenceFlow.class, value);
	}
}
