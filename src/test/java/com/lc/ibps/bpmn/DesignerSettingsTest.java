/*
 * Tests the designer settings path, where settings JSON is built from a deployed definition,
 * edited as the designer page would post it, and saved back. Saved settings are checked in the
 * rebuilt JSON, in the define row, through the reader's plugins, in the engine's deployed resource
 * and in the variable tree. Settings are also turned into BPMN by first applying the global
 * settings and then the node settings to the stored XML. Call-activity child settings and
 * trigger-flow persistence are checked too.
 */
package com.lc.ibps.bpmn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.lc.ibps.base.core.exception.BaseException;
import com.lc.ibps.bpmn.api.define.IBpmDefineReader;
import com.lc.ibps.bpmn.api.model.node.Button;
import com.lc.ibps.bpmn.api.model.node.IBpmNodeDefine;
import com.lc.ibps.bpmn.api.model.node.SignNodeDefine;
import com.lc.ibps.bpmn.domain.BpmTrigerFlow;
import com.lc.ibps.bpmn.helper.BpmDefineDataBuilder;
import com.lc.ibps.bpmn.helper.BpmDefineSettinglBuilder;
import com.lc.ibps.bpmn.helper.BpmDefineXmlBuilder;
import com.lc.ibps.bpmn.model.setting.BpmDefineNode;
import com.lc.ibps.bpmn.model.setting.BpmDefineSetting;
import com.lc.ibps.bpmn.persistence.entity.BpmDefinePo;
import com.lc.ibps.bpmn.persistence.entity.BpmTrigerFlowPo;
import com.lc.ibps.bpmn.persistence.entity.BpmTrigerParamPo;
import com.lc.ibps.bpmn.plugin.task.userassign.context.UserAssignPluginContext;
import com.lc.ibps.bpmn.plugin.task.userassign.def.UserAssignPluginDefine;
import com.lc.ibps.bpmn.repository.BpmDefineRepository;
import com.lc.ibps.bpmn.repository.BpmFormRightsRepository;
import com.lc.ibps.bpmn.repository.BpmTrigerFlowRepository;
import com.lc.ibps.bpmn.repository.BpmTrigerParamRepository;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.annotation.Resource;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.activiti.engine.RepositoryService;
import org.junit.Test;

/**
 * Designer settings — build the settings JSON and the variable tree, write posted
 * settings into BPMN, save the settings page, trigger flows.
 */
public class DesignerSettingsTest extends AbstractContextTest {

	@Resource
	private BpmDefineRepository bpmDefineRepository;
	@Resource
	private IBpmDefineReader bpmDefineReader;
	@Resource
	private RepositoryService repositoryService;
	@Resource
	private BpmFormRightsRepository bpmFormRightsRepository;
	@Resource
	private BpmTrigerFlowRepository bpmTrigerFlowRepository;
	@Resource
	private BpmTrigerParamRepository bpmTrigerParamRepository;

	/**
	 * Deploys the given row as is, so callers can alter its XML first, and re-reads it by key for
	 * the generated ids.
	 */
	private BpmDefinePo deploy(BpmDefinePo po) {
		assertTrue(bpmDefineRepository.newInstance(po).deploy());
		return bpmDefineRepository.getByDefKey(po.getDefKey(), true);
	}

	@SuppressWarnings("unchecked")
	private JSONObject settings(String defId) {
		// Builds the JSON the settings page works with from the defId and the reader's definition.
		// The same JSON is edited and posted back by saveSetting.
		return JSONObject.fromObject(BpmDefineDataBuilder.build(defId, bpmDefineReader.getBpmProcDefine(defId)));
	}

	private static JSONObject node(JSONObject settings, String id) {
		// Searches the nodes array in order. A missing id raises an AssertionError, which names
		// the id.
		for (Object node : settings.getJSONArray("nodes")) {
			if (id.equals(((JSONObject) node).getString("id"))) {
				return (JSONObject) node;
			}
		}
		throw new AssertionError("no node " + id);
	}

	private void saveSetting(BpmDefinePo def, JSONObject settings) {
		// Posts the settings as text, the same way the page sends them.
		bpmDefineRepository.newInstance(def).saveSetting(def.getDefId(), settings.toString());
	}

	private static void assertRefused(Runnable action, String message) {
		try {
			// Only a BaseException counts as a refusal. Any other exception propagates and fails
			// the test.
			action.run();
			fail("accepted: " + message);
		} catch (BaseException e) {
			assertTrue(e.getMessage(), e.getMessage().contains(message));
		}
	}

	/** Save the settings page, read back as settings JSON, through the reader and as the variable tree. */
	@SuppressWarnings("unchecked")
	@Test
	public void saveSettingsRoundTrip() throws IOException {
		BpmDefinePo def = deploy(DefinitionTest.define("simple", "simple.xml"));
		JSONObject posted = settings(def.getDefId());
		assertEquals("simple", posted.getJSONObject("global").getString("id"));
		// Nodes appear in start, task1, task2, end order, and the start node's first button is
		// start.
		assertEquals(Arrays.asList("start", "task1", "task2", "end"), nodeIds(posted));
		assertEquals("start", node(posted, "start").getJSONArray("buttons").getJSONObject(0).getString("alias"));

		JSONObject global = posted.getJSONObject("global");
		// json-lib accepts single-quoted and unquoted keys, which keeps the posted fragments
		// short.
		global.put("bo", JSONObject.fromObject("{saveMode:'table',code:'leave',name:'请假',version:2}"));
		global.put("variables", JSONArray.fromObject("[{name:'天数',key:'days',dataType:'number',isRequired:'true'}]"));
		// status stays "" as built (unset): the row keeps the default "deploy"
		global.getJSONObject("attributes").putAll(JSONObject.fromObject("{testStatus:'formal',description:'说明'}"));
		JSONObject task1 = node(posted, "task1");
		task1.put("users", JSONArray.fromObject("[{name:'张三',type:'employee',ids:'u1'}]"));
		task1.put("buttons", JSONArray.fromObject("[{alias:'agree',code:'agree',name:'提交'},{alias:'reject',code:'reject',name:'驳回'}]"));
		task1.put("attributes", JSONObject.fromObject("{buttonInitialized:true}"));
		task1.put("scripts", JSONObject.fromObject("{create:'return 1;',complete:''}"));
		task1.getJSONObject("form").putAll(JSONObject.fromObject("{type:'inner',formValue:'leaveForm',name:'请假单',editFormRights:'{\"fields\":{}}'}"));
		// The action is posted in upper case and read back in lower case. The two empty entries
		// stand for two trigger parameters.
		task1.put("trigerFlows", JSONArray.fromObject("[{action:'AGREE',trigerFlowKey:'other',bpmTrigerParamPoList:[{},{}]}]"));
		task1.put("reminders", JSONArray.fromObject("[{}]"));
		saveSetting(def, posted);

		JSONObject saved = settings(def.getDefId());
		JSONObject task = node(saved, "task1");
		// The posted user rule comes back unchanged, and both posted buttons are kept in order.
		assertEquals(task1.getJSONArray("users"), task.getJSONArray("users"));
		assertEquals("提交", task.getJSONArray("buttons").getJSONObject(0).getString("name"));
		assertEquals(2, task.getJSONArray("buttons").size());
		assertEquals("return 1;", task.getJSONObject("scripts").getString("create"));
		assertEquals("leaveForm", task.getJSONObject("form").getString("formValue"));
		assertEquals("{\"fields\":{}}", task.getJSONObject("form").getString("editFormRights"));
		JSONObject flow = task.getJSONArray("trigerFlows").getJSONObject(0);
		assertEquals("agree", flow.getString("action"));
		assertEquals("other", flow.getString("trigerFlowKey"));
		assertEquals(2, flow.getJSONArray("bpmTrigerParamPoList").size());
		assertEquals(1, task.getJSONArray("reminders").size());
		assertEquals("leave", saved.getJSONObject("global").getJSONObject("bo").getString("code"));
		assertEquals("formal", saved.getJSONObject("global").getJSONObject("attributes").getString("testStatus"));
		assertEquals("说明", saved.getJSONObject("global").getJSONObject("attributes").getString("description"));
		// A node without trigger flows still gets an empty array.
		assertEquals(0, node(saved, "task2").getJSONArray("trigerFlows").size());

		// the define row, the reader and the deployed BPMN carry the same settings
		BpmDefinePo row = bpmDefineRepository.getByDefId(def.getDefId());
		assertEquals("formal", row.getTestStatus());
		assertEquals("deploy", row.getStatus());
		assertEquals("leave", row.getBoCode());
		assertEquals("说明", row.getDesc());
		// Saving the form settings of task1 created a form-rights row of type node.
		assertEquals("node", bpmFormRightsRepository.getByDefIdAndNodeIdAndRightsType(def.getDefId(), "task1", "node").getRightsType());
		UserAssignPluginDefine users = (UserAssignPluginDefine) bpmDefineReader.getNode(def.getDefId(), "task1").getPluginContext(UserAssignPluginContext.class).getBpmPluginDefine();
		assertEquals("u1", users.getRuleList().get(0).getIds());
		// The settings were also written into the resource deployed in the engine, which holds the
		// user rule JSON and the button name.
		try (InputStream in = repositoryService.getProcessModel(def.getBpmnDefId())) {
			String deployed = new String(in.readAllBytes(), StandardCharsets.UTF_8);
			assertTrue(deployed, deployed.contains("\"ids\":\"u1\"") && deployed.contains("提交"));
		}

		// The variable tree: the BO, then the variables group with the posted variable, then the constants
		JSONArray vars = JSONArray.fromObject(BpmDefineDataBuilder.buildFormVars(bpmDefineReader.getBpmProcDefine(def.getDefId())));
		assertEquals("leave", vars.getJSONObject(0).getString("key"));
		assertEquals("流程变量", vars.getJSONObject(1).getString("name"));
		assertEquals("days", vars.getJSONObject(2).getString("key"));
		assertEquals(vars.getJSONObject(1).getString("id"), vars.getJSONObject(2).getString("parentId"));
		assertEquals("流程常量", vars.getJSONObject(3).getString("name"));
		assertEquals("startUser", vars.getJSONObject(6).getString("key"));

		// a trigger flow on a button the node does not have is refused
		task1.put("trigerFlows", JSONArray.fromObject("[{action:'delegate',trigerFlowKey:'other'}]"));
		assertRefused(() -> saveSetting(def, posted), "没有配置对应的按钮");
	}

	@SuppressWarnings("unchecked")
	private static List<String> nodeIds(JSONObject settings) {
		List<String> ids = new ArrayList<String>();
		for (Object node : settings.getJSONArray("nodes")) {
			ids.add(((JSONObject) node).getString("id"));
		}
		return ids;
	}

	/** Write posted settings into BPMN: gateway conditions, a script task, sign rule and privileges. */
	@Test
	public void writeSettingsIntoBpmn() {
		BpmDefinePo po = DefinitionTest.define("gateway", "gateway.xml");
		// Makes boss a multi-instance task with cardinality 2 and turns manager into a script
		// task, so that sign and script settings apply to them.
		po.setDefXml(po.getDefXml().replace("<task id=\"boss\" name=\"总经理审批\"/>", "<task id=\"boss\" name=\"总经理审批\">"
				+ "<multiInstanceLoopCharacteristics isSequential=\"false\"><loopCardinality>2</loopCardinality></multiInstanceLoopCharacteristics></task>")
				.replace("<task id=\"manager\" name=\"经理审批\"/>", "<scriptTask id=\"manager\" name=\"经理审批\" scriptFormat=\"javascript\"><script>1</script></scriptTask>"));
		BpmDefinePo def = deploy(po);
		JSONObject posted = settings(def.getDefId());
		JSONObject gw = node(posted, "gw1");
		gw.getJSONArray("conditions").getJSONObject(0).put("value", "${amount < 500}");
		gw.getJSONArray("conditions").getJSONObject(1).put("value", "${amount >= 500}");
		JSONObject boss = node(posted, "boss");
		// The multi-instance task is reported as a sign task, which is what allows a sign rule and
		// privileges on it.
		assertEquals("signTask", boss.getString("node_type"));
		boss.put("signRule", JSONObject.fromObject("{decideType:'refuse',followMode:'complete',voteType:'amount',voteAmount:2}"));
		boss.put("privileges", JSONObject.fromObject("{allowAddSign:[{type:'employee',ids:'u9'}]}"));
		node(posted, "manager").put("scripts", JSONObject.fromObject("{node:'return 5;'}"));

		BpmDefineSetting setting = BpmDefineSettinglBuilder.build(posted.toString());
		String stored = bpmDefineRepository.getByDefId(def.getDefId(), true).getBpmnXml();
		// The global settings are applied to the stored BPMN first, and the node settings are
		// applied to that result. Building the XML does not store it, as the next assertion shows.
		String bpmn = BpmDefineXmlBuilder.buildNodeXml(setting, BpmDefineXmlBuilder.buildGlobalXml(setting, stored));
		assertEquals(stored, bpmDefineRepository.getByDefId(def.getDefId(), true).getBpmnXml());

		// Only this call stores the built BPMN. After it, the reader sees the conditions (keyed by
		// target node id), the sign rule and the privilege user.
		bpmDefineRepository.newInstance(def).updateBpmnXml(def.getDefId(), bpmn);
		IBpmNodeDefine gateway = bpmDefineReader.getNode(def.getDefId(), "gw1");
		assertEquals("${amount < 500}", gateway.getConditionMap().get("manager"));
		assertEquals("${amount >= 500}", gateway.getConditionMap().get("boss"));
		SignNodeDefine sign = (SignNodeDefine) bpmDefineReader.getNode(def.getDefId(), "boss");
		assertEquals(Integer.valueOf(2), sign.getSignRule().getVoteAmount());
		assertEquals("refuse", sign.getSignRule().getDecideType().getKey());
		assertEquals("u9", sign.getPrivilegeList().get(0).getUserRuleList().get(0).getIds());
		JSONObject saved = settings(def.getDefId());
		assertEquals("return 5;", node(saved, "manager").getJSONObject("scripts").getString("node"));
		assertEquals("u9", node(saved, "boss").getJSONObject("privileges").getJSONArray("allowAddSign").getJSONObject(0).getString("ids"));
	}

	/** Call activities: saving the settings page stores the child copy's setting; the settings JSON rebuilds it, also inside an embedded sub-process. */
	@Test
	public void saveAndBuildCallActivitySettings() {
		deploy(DefinitionTest.define("simple", "simple.xml"));
		BpmDefinePo parent = deploy(DefinitionTest.define("parent", "parent.xml"));
		JSONObject posted = settings(parent.getDefId());
		// The child copy's settings sit inside the call node under callActivity.setting. Saving
		// the parent page stores them on the child parent_call1_simple.
		JSONObject child = node(posted, "call1").getJSONObject("callActivity").getJSONObject("setting");
		node(child, "task1").put("users", JSONArray.fromObject("[{name:'李四',type:'employee',ids:'u2'}]"));
		saveSetting(parent, posted);
		String childId = bpmDefineRepository.getByDefKey("parent_call1_simple", false).getDefId();
		UserAssignPluginDefine users = (UserAssignPluginDefine) bpmDefineReader.getNode(childId, "task1").getPluginContext(UserAssignPluginContext.class).getBpmPluginDefine();
		assertEquals("u2", users.getRuleList().get(0).getIds());

		BpmDefinePo def = deploy(DefinitionTest.define("nested", "nested.xml"));
		// a first deploy copies only top-level call activities; the update copies the nested one
		def.setDefXml(DefinitionTest.read("nested.xml"));
		bpmDefineRepository.newInstance(def).update(def);
		// call2 lies inside the embedded sub-process sub1, and its parentId says so. Its setting
		// is rebuilt for the child copy nested_call2_simple.
		JSONObject call = node(settings(def.getDefId()), "call2");
		assertEquals("sub1", call.getString("parentId"));
		// fromObject accepts the setting whether it comes back as an object or as JSON text.
		JSONObject setting = JSONObject.fromObject(call.getJSONObject("callActivity").get("setting"));
		assertEquals("nested_call2_simple", setting.getJSONObject("global").getString("id"));
	}

	/** Trigger flows: replace per node, save with parameters, delete. */
	@Test
	public void saveAndDeleteTrigerFlows() {
		BpmTrigerFlow domain = bpmTrigerFlowRepository.newInstance();
		BpmDefineNode node = new BpmDefineNode();
		node.setId("task1");
		node.setTrigerFlows(Collections.singletonList(flow("approve", 1)));
		// A node with trigger flows but no buttons is refused.
		assertRefused(() -> domain.save("d1", Collections.singletonList(node)), "没有配置按钮");
		Button button = new Button();
		button.setCode("agree");
		// The trigger's action approve matches this button's alias.
		button.setAlias("approve");
		node.setButtons(Collections.singletonList(button));
		domain.save("d1", Collections.singletonList(node));
		String first = bpmTrigerFlowRepository.findByDefIdAndNodeId("d1", "task1").get(0).getId();
		node.setTrigerFlows(Collections.singletonList(flow("Agree", 2)));
		// Saving again replaces the node's trigger flows. The earlier flow and its single
		// parameter are removed, and the new flow keeps its action Agree as given, with two
		// parameters.
		domain.save("d1", Collections.singletonList(node));
		List<BpmTrigerFlowPo> stored = bpmTrigerFlowRepository.findByDefIdAndNodeId("d1", "task1");
		assertEquals(1, stored.size());
		assertEquals(0, bpmTrigerParamRepository.findByMainId(first).size());
		assertEquals("Agree", stored.get(0).getAction());
		assertEquals(2, bpmTrigerParamRepository.findByMainId(stored.get(0).getId()).size());

		// saveCascade on a stored flow replaces its parameters when asked to
		BpmTrigerFlowPo po = stored.get(0);
		// With delBeforeSave set, saveCascade deletes the stored parameters before saving the new
		// list, so the count drops from 2 to 1.
		po.setDelBeforeSave(true);
		po.setBpmTrigerParamPoList(flow("agree", 1).getBpmTrigerParamPoList());
		domain.setData(po);
		domain.saveCascade();
		assertEquals(1, bpmTrigerParamRepository.findByMainId(po.getId()).size());

		// The unknown id in the list does not stop the deletion. The flow and its parameters are
		// removed.
		domain.deleteByIdsCascade(new String[] { po.getId(), "missing" });
		assertNull(bpmTrigerFlowRepository.get(po.getId()));
		assertEquals(0, bpmTrigerParamRepository.findByMainId(po.getId()).size());
	}

	/**
	 * Builds an unsaved flow to the key other with the given number of empty parameters.
	 */
	private static BpmTrigerFlowPo flow(String action, int params) {
		BpmTrigerFlowPo po = new BpmTrigerFlowPo();
		po.setAction(action);
		po.setTrigerFlowKey("other");
		po.setBpmTrigerParamPoList(new ArrayList<BpmTrigerParamPo>());
		for (int i = 0; i < params; i++) {
			po.getBpmTrigerParamPoList().add(new BpmTrigerParamPo());
		}
		return po;
	}
}
