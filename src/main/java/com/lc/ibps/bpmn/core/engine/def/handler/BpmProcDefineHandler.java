/*
 * Converts a JAXB-read BPMN process into the node model held by BpmProcDefine. handleBpmProcDefine
 * first reads process-level settings into a BpmProcExtendDefine and attaches it, then
 * handleFlowElements builds nodes from flow elements, reads each node's settings, and links nodes
 * through sequence flows, recursing into a child BpmProcDefine for each embedded subprocess. Every
 * setting is found by key in the element's extensionElements through getSetting, and plugin
 * settings become contexts through readPlugins and the PLUGINS table.
 */
package com.lc.ibps.bpmn.core.engine.def.handler;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

import javax.xml.bind.JAXBElement;

import org.w3c.dom.Element;

import com.lc.ibps.base.core.util.json.JsonUtil;
import com.lc.ibps.bpmn.api.constant.NodeType;
import com.lc.ibps.bpmn.api.constant.ScriptType;
import com.lc.ibps.bpmn.api.constant.ServiceTaskType;
import com.lc.ibps.bpmn.api.model.define.BpmDefineAttributes;
import com.lc.ibps.bpmn.api.model.define.DefaultBpmVariableDefine;
import com.lc.ibps.bpmn.api.model.define.IBpmVariableDefine;
import com.lc.ibps.bpmn.api.model.define.NodeAttributes;
import com.lc.ibps.bpmn.api.model.form.DefaultForm;
import com.lc.ibps.bpmn.api.model.node.Attribute;
import com.lc.ibps.bpmn.api.model.node.AutoTaskDefine;
import com.lc.ibps.bpmn.api.model.node.BaseNodeDefine;
import com.lc.ibps.bpmn.api.model.node.Button;
import com.lc.ibps.bpmn.api.model.node.CallActivityNodeDefine;
import com.lc.ibps.bpmn.api.model.node.DefaultJumpRule;
import com.lc.ibps.bpmn.api.model.node.IBpmNodeDefine;
import com.lc.ibps.bpmn.api.model.node.ProcBoDefine;
import com.lc.ibps.bpmn.api.model.node.ProcFormOpinion;
import com.lc.ibps.bpmn.api.model.node.SignNodeDefine;
import com.lc.ibps.bpmn.api.model.node.SubProcNodeDefine;
import com.lc.ibps.bpmn.api.model.node.UserTaskNodeDefine;
import com.lc.ibps.bpmn.api.plugin.context.IBpmPluginContext;
import com.lc.ibps.bpmn.core.xml.element.Activity;
import com.lc.ibps.bpmn.core.xml.element.CallActivity;
import com.lc.ibps.bpmn.core.xml.element.Definitions;
import com.lc.ibps.bpmn.core.xml.element.EndEvent;
import com.lc.ibps.bpmn.core.xml.element.ExclusiveGateway;
import com.lc.ibps.bpmn.core.xml.element.ExtensionElements;
import com.lc.ibps.bpmn.core.xml.element.FlowElement;
import com.lc.ibps.bpmn.core.xml.element.InclusiveGateway;
import com.lc.ibps.bpmn.core.xml.element.MultiInstanceLoopCharacteristics;
import com.lc.ibps.bpmn.core.xml.element.ParallelGateway;
import com.lc.ibps.bpmn.core.xml.element.Process;
import com.lc.ibps.bpmn.core.xml.element.ReceiveTask;
import com.lc.ibps.bpmn.core.xml.element.ScriptTask;
import com.lc.ibps.bpmn.core.xml.element.SequenceFlow;
import com.lc.ibps.bpmn.core.xml.element.ServiceTask;
import com.lc.ibps.bpmn.core.xml.element.StartEvent;
import com.lc.ibps.bpmn.core.xml.element.SubProcess;
import com.lc.ibps.bpmn.core.xml.element.UserTask;
import com.lc.ibps.bpmn.model.define.BpmProcDefine;
import com.lc.ibps.bpmn.helper.BpmDefineSettinglBuilder;
import com.lc.ibps.bpmn.model.define.BpmProcExtendDefine;
import com.lc.ibps.bpmn.plugin.execution.message.context.MessagePluginContext;
import com.lc.ibps.bpmn.plugin.execution.procnotify.context.ProcNotifyPluginContext;
import com.lc.ibps.bpmn.plugin.execution.script.context.ScriptNodePluginContext;
import com.lc.ibps.bpmn.plugin.execution.webservice.context.WebServicePluginContext;
import com.lc.ibps.bpmn.plugin.task.userassign.context.UserAssignPluginContext;

import net.sf.json.JSONObject;

/**
 * 把JAXB读出的BPMN流程转为节点模型（BpmProcDefine）。扩展设置的格式：
 * 节点设置在该节点的&lt;extensionElements&gt;中，流程级设置在&lt;process&gt;的&lt;extensionElements&gt;中；
 * 每个设置一个子元素 &lt;ext:setting xmlns:ext="urn:ibps:bpmn:ext" key="KEY"&gt;JSON&lt;/ext:setting&gt;，
 * JSON为设置对象或列表经json-lib输出的文本，每个key只出现一次。
 * 现用的key：
 * <ul>
 * <li>流程上："procAttributes"（BpmDefineAttributes对象）、"bo"（ProcBoDefine）、"globalForm"、"instForm"（DefaultForm的JSON）、
 * "formOpinions"（ProcFormOpinion数组）、"variables"（变量数组）；</li>
 * <li>节点上："attributes"（Attribute{name,value}数组，也构成节点本地属性NodeAttributes）、"buttons"（Button数组）、
 * "form"（DefaultForm的JSON）、"scripts"（脚本类型key → 脚本）、"jumpRules"（DefaultJumpRule数组）、
 * "signRule"、"privileges"（设置页的形状，见BpmDefineSettinglBuilder）、"formInit"、"subProcForms"（只写）；</li>
 * <li>插件：key为插件上下文的标题，内容为其JSON——"userAssign"、"procNotify"（节点或流程），
 * 自动任务节点上"message"、"script"、"webService"之一。</li>
 * </ul>
 */
public enum BpmProcDefineHandler {

	/**
	 * Enum singleton with no per-call state; all input comes through method arguments, and the
	 * only shared data is PLUGINS, filled once in the static block.
	 */
	INSTANCE;

	/** 扩展设置元素的命名空间 */
	public static final String EXT_NS = "urn:ibps:bpmn:ext";
	/** 扩展设置元素的本地名 */
	public static final String EXT_SETTING = "setting";

	/** 插件标题 → 插件上下文 */
	private static final Map<String, Supplier<IBpmPluginContext>> PLUGINS = new LinkedHashMap<String, Supplier<IBpmPluginContext>>();

	static {
		// Insertion order is kept, so readPlugins adds contexts in the order written here, each
		// from a fresh supplier call.
		PLUGINS.put(UserAssignPluginContext.TITLE, UserAssignPluginContext::new);
		PLUGINS.put(ProcNotifyPluginContext.TITLE, ProcNotifyPluginContext::new);
		PLUGINS.put(ServiceTaskType.MESSAGE.getKey(), MessagePluginContext::new);
		PLUGINS.put(ServiceTaskType.SCRIPT.getKey(), ScriptNodePluginContext::new);
		PLUGINS.put(WebServicePluginContext.TITLE, WebServicePluginContext::new);
	}

	/**
	 * 构建节点图（含内嵌子流程）并读取流程级扩展设置。
	 */
	public void handleBpmProcDefine(BpmProcDefine bpmProcDefine, Definitions definitions, Process process) {
		BpmProcExtendDefine extendDefine = new BpmProcExtendDefine();
		ExtensionElements ext = process.getExtensionElements();
		// Each key missing from the process leaves the matching BpmProcExtendDefine field at its
		// default.
		String procAttributes = getSetting(ext, "procAttributes");
		if (procAttributes != null) {
			extendDefine.setExtendAttributes(JsonUtil.getDTO(procAttributes, BpmDefineAttributes.class));
		}
		String setting = getSetting(ext, "bo");
		if (setting != null) {
			extendDefine.setBoDefine(JsonUtil.getDTO(setting, ProcBoDefine.class));
		}
		setting = getSetting(ext, "globalForm");
		if (setting != null) {
			extendDefine.setGlobalForm(DefaultForm.fromJson(JSONObject.fromObject(setting)));
		}
		setting = getSetting(ext, "instForm");
		if (setting != null) {
			extendDefine.setInstForm(DefaultForm.fromJson(JSONObject.fromObject(setting)));
		}
		setting = getSetting(ext, "formOpinions");
		if (setting != null) {
			extendDefine.setFormOpinionList(JsonUtil.getDTOList(setting, ProcFormOpinion.class));
		}
		setting = getSetting(ext, "variables");
		if (setting != null) {
			// Copied into a new list so the parsed DefaultBpmVariableDefine list fits the
			// IBpmVariableDefine element type.
			extendDefine.setVarList(new ArrayList<IBpmVariableDefine>(JsonUtil.getDTOList(setting, DefaultBpmVariableDefine.class)));
		}
		readPlugins(ext, extendDefine.getPluginContextList());
		// Attached before the nodes are built because each embedded subprocess copies this extend
		// define from its parent.
		bpmProcDefine.setBpmProcExtendDefine(extendDefine);
		handleFlowElements(bpmProcDefine, process.getFlowElement());
	}

	private void handleFlowElements(BpmProcDefine bpmProcDefine, List<JAXBElement<? extends FlowElement>> flowElements) {
		Map<String, BaseNodeDefine> nodeMap = new LinkedHashMap<String, BaseNodeDefine>();
		// Flows are set aside and linked after all nodes exist, because a flow can appear before
		// its target in document order.
		List<SequenceFlow> flows = new ArrayList<SequenceFlow>();
		for (JAXBElement<? extends FlowElement> jaxbElement : flowElements) {
			FlowElement element = jaxbElement.getValue();
			if (element instanceof SequenceFlow) {
				flows.add((SequenceFlow) element);
				continue;
			}
			BaseNodeDefine node = createNode(bpmProcDefine, element);
			// Elements createNode does not know are left out, and so are any flows touching them.
			if (node == null) {
				continue;
			}
			node.setNodeId(element.getId());
			node.setName(element.getName());
			node.setBpmProcDefine(bpmProcDefine);
			handleNodeSettings(node, element.getExtensionElements());
			// The LinkedHashMap keeps document order for the final node list; a repeated id would
			// replace the earlier node in the map.
			nodeMap.put(node.getNodeId(), node);
		}

		for (SequenceFlow flow : flows) {
			BaseNodeDefine source = nodeMap.get(flow.getSourceRef());
			BaseNodeDefine target = nodeMap.get(flow.getTargetRef());
			// Only flows whose ends are both in this scope's map are linked, so each flow is
			// resolved within the process or subprocess that holds it.
			if (source == null || target == null) {
				continue;
			}
			source.getOutgoingNodeList().add(target);
			target.getIncomeNodeList().add(source);
			if (flow.getConditionExpression() != null && flow.getConditionExpression().getValue() != null) {
				// Conditions are kept per target and trimmed; e.g. a flow to node B with text "
				// ${a>1} " stores B -> ${a>1} on the source.
				source.getConditionMap().put(target.getNodeId(), flow.getConditionExpression().getValue().trim());
			}
		}
		bpmProcDefine.setBpmNodeDefineList(new ArrayList<IBpmNodeDefine>(nodeMap.values()));
	}

	/**
	 * 按元素种类建节点；不认识的元素返回null（不进入节点图）。
	 */
	private BaseNodeDefine createNode(BpmProcDefine bpmProcDefine, FlowElement element) {
		// Only activities can be multi-instance; other elements get null.
		MultiInstanceLoopCharacteristics loop = element instanceof Activity
				? ((Activity) element).getMultiInstanceLoopCharacteristics() : null;
		if (element instanceof StartEvent) {
			return new BaseNodeDefine(NodeType.START);
		} else if (element instanceof EndEvent) {
			return new BaseNodeDefine(NodeType.END);
		} else if (element instanceof ExclusiveGateway) {
			return new BaseNodeDefine(NodeType.EXCLUSIVEGATEWAY);
		} else if (element instanceof ParallelGateway) {
			return new BaseNodeDefine(NodeType.PARALLELGATEWAY);
		} else if (element instanceof InclusiveGateway) {
			return new BaseNodeDefine(NodeType.INCLUSIVEGATEWAY);
		} else if (element instanceof ScriptTask) {
			return new AutoTaskDefine(NodeType.SCRIPTTASK);
		} else if (element instanceof ServiceTask) {
			return new AutoTaskDefine(NodeType.SERVICETASK);
		} else if (element instanceof ReceiveTask) {
			return new AutoTaskDefine(NodeType.RECEIVETASK);
		} else if (element instanceof UserTask) {
			if (loop == null) {
				return new UserTaskNodeDefine();
			}
			SignNodeDefine signNode = new SignNodeDefine();
			// A multi-instance user task becomes a sign node; e.g. isSequential true gives
			// parallel false.
			signNode.setParallel(!loop.isSequential());
			return signNode;
		} else if (element instanceof CallActivity) {
			CallActivityNodeDefine callNode = new CallActivityNodeDefine();
			callNode.setFlowKey(((CallActivity) element).getCalledElement());
			callNode.setMultiInstance(loop != null);
			// Without loop characteristics a call activity is neither multi-instance nor parallel.
			callNode.setParallel(loop != null && !loop.isSequential());
			return callNode;
		} else if (element instanceof SubProcess) {
			BpmProcDefine child = new BpmProcDefine();
			// The child shares the parent's definition id and extend define object, and takes the
			// subprocess element's id and name as its key and name.
			child.setProcDefineId(bpmProcDefine.getProcDefineId());
			child.setProcDefineKey(element.getId());
			child.setProcDefineName(element.getName());
			child.setParentProcDefine(bpmProcDefine);
			child.setBpmProcExtendDefine(bpmProcDefine.getBpmProcExtendDefine());
			// Recursion gives the subprocess its own node map and node list, which hang off the
			// SubProcNodeDefine rather than joining the parent's list.
			handleFlowElements(child, ((SubProcess) element).getFlowElement());
			SubProcNodeDefine subNode = new SubProcNodeDefine();
			subNode.setBpmChildProcDefine(child);
			return subNode;
		}
		return null;
	}

	/**
	 * 读节点的扩展设置。
	 */
	private void handleNodeSettings(BaseNodeDefine node, ExtensionElements ext) {
		String setting = getSetting(ext, "attributes");
		// Runs only when attributes are present, so a node without them gets no NodeAttributes
		// added here.
		if (setting != null) {
			node.setAttributes(JsonUtil.getDTOList(setting, Attribute.class));
			node.addNodeProperties(toNodeAttributes(node.getAttributes()));
		}
		setting = getSetting(ext, "buttons");
		if (setting != null) {
			node.setButtons(JsonUtil.getDTOList(setting, Button.class));
		}
		setting = getSetting(ext, "form");
		if (setting != null) {
			node.setForm(DefaultForm.fromJson(JSONObject.fromObject(setting)));
		}
		setting = getSetting(ext, "scripts");
		if (setting != null) {
			JSONObject scripts = JSONObject.fromObject(setting);
			// Only keys equal to a ScriptType key are read; other keys in the object are ignored.
			for (ScriptType type : ScriptType.values()) {
				if (scripts.containsKey(type.getKey())) {
					node.getScriptMap().put(type, scripts.getString(type.getKey()));
				}
			}
		}
		// Must run before the auto-task step below, which searches the contexts added here.
		readPlugins(ext, node.getPluginContextList());
		if (node instanceof UserTaskNodeDefine) {
			// Jump rules are read only for UserTaskNodeDefine nodes; on other node types the key
			// is ignored.
			setting = getSetting(ext, "jumpRules");
			if (setting != null) {
				((UserTaskNodeDefine) node).setJumpRuleList(JsonUtil.getDTOList(setting, DefaultJumpRule.class));
			}
		}
		if (node instanceof SignNodeDefine) {
			// signRule and privileges use the settings-page JSON shape, so they go through
			// BpmDefineSettinglBuilder rather than JsonUtil.
			setting = getSetting(ext, "signRule");
			if (setting != null) {
				((SignNodeDefine) node).setSignRule(BpmDefineSettinglBuilder.buildSignRule(JSONObject.fromObject(setting)));
			}
			setting = getSetting(ext, "privileges");
			if (setting != null) {
				((SignNodeDefine) node).setPrivilegeList(BpmDefineSettinglBuilder.buildPrivileges(JSONObject.fromObject(setting)));
			}
		}
		if (node instanceof AutoTaskDefine) {
			for (IBpmPluginContext context : node.getPluginContextList()) {
				String title = context.getTitle();
				// Each matching context overwrites the previous one, so the last in list order
				// wins; when the list holds only what readPlugins appended in PLUGINS order,
				// webService beats script and script beats message.
				if (ServiceTaskType.MESSAGE.getKey().equals(title) || ServiceTaskType.SCRIPT.getKey().equals(title)
						|| WebServicePluginContext.TITLE.equals(title)) {
					((AutoTaskDefine) node).setAutoTaskBpmPluginContext(context);
					((AutoTaskDefine) node).setAutoTaskBpmPluginDefine(context.getBpmPluginDefine());
				}
			}
		}
	}

	/**
	 * 由属性列表建节点本地属性（按钮已初始化、跳转方式、隐藏路径）。
	 */
	private NodeAttributes toNodeAttributes(List<Attribute> attributes) {
		NodeAttributes nodeAttributes = new NodeAttributes();
		for (Attribute attribute : attributes) {
			// Unknown names are skipped; Boolean.parseBoolean gives true only for "true" in any
			// case, so "TRUE" is true while "yes" or null is false.
			if ("buttonInitialized".equals(attribute.getName())) {
				nodeAttributes.setButtonInitialized(Boolean.parseBoolean(attribute.getValue()));
			} else if ("jumpType".equals(attribute.getName())) {
				nodeAttributes.setJumpType(attribute.getValue());
			} else if ("hidePath".equals(attribute.getName())) {
				nodeAttributes.setHidePath(Boolean.parseBoolean(attribute.getValue()));
			}
		}
		return nodeAttributes;
	}

	/**
	 * 按标题读插件设置，建上下文并解析出插件定义。
	 */
	private void readPlugins(ExtensionElements ext, List<IBpmPluginContext> contexts) {
		for (Map.Entry<String, Supplier<IBpmPluginContext>> entry : PLUGINS.entrySet()) {
			String json = getSetting(ext, entry.getKey());
			if (json != null) {
				// A new context per match, so nodes do not share plugin context instances.
				IBpmPluginContext context = entry.getValue().get();
				// parseJson turns the stored text into the plugin definition, which is then set on
				// the same context.
				context.setBpmPluginDefine(context.parseJson(json));
				contexts.add(context);
			}
		}
	}

	/**
	 * 取extensionElements中key对应的设置文本，没有时返回null。
	 */
	private String getSetting(ExtensionElements extensionElements, String key) {
		// An element without extensionElements reports every key as absent.
		if (extensionElements == null) {
			return null;
		}
		for (Element element : extensionElements.getAny()) {
			if (EXT_NS.equals(element.getNamespaceURI()) && EXT_SETTING.equals(element.getLocalName())
					&& key.equals(element.getAttribute("key"))) {
				// The first matching setting wins, so a later element with the same key is not
				// read; the result is the element's full text content.
				return element.getTextContent();
			}
		}
		return null;
	}
}
