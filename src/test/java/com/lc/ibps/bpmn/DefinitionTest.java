/*
 * Tests the life cycle of process definitions and supplies the fixture helpers read and define
 * that the other test classes import. Definitions are built from classpath XML, deployed through a
 * BpmDefine domain object, and then checked in the define table, in the Activiti RepositoryService
 * and through the definition reader. Versioning, drafts, in-place updates, main-version and status
 * changes, lookups, typed queries, deletion rules, model reading, gateway pairing, guides and form
 * rights are covered.
 */
package com.lc.ibps.bpmn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.lc.ibps.api.base.query.Direction;
import com.lc.ibps.api.base.query.FieldRelation;
import com.lc.ibps.api.base.query.QueryOP;
import com.lc.ibps.base.core.exception.BaseException;
import com.lc.ibps.base.db.model.DefaultQueryFilter;
import com.lc.ibps.bpmn.api.constant.NodeType;
import com.lc.ibps.bpmn.core.engine.def.reader.DefaultBpmDefineReader;
import com.lc.ibps.bpmn.api.model.node.IBpmNodeDefine;
import com.lc.ibps.bpmn.domain.BpmDefine;
import com.lc.ibps.bpmn.persistence.entity.BpmDefinePo;
import com.lc.ibps.bpmn.persistence.entity.BpmFormRightsPo;
import com.lc.ibps.bpmn.persistence.entity.BpmGuidePo;
import com.lc.ibps.bpmn.persistence.query.BpmDefFieldSorts;
import com.lc.ibps.bpmn.persistence.query.BpmDefQueryFields;
import com.lc.ibps.bpmn.repository.BpmDefineRepository;
import com.lc.ibps.bpmn.repository.BpmFormRightsRepository;
import com.lc.ibps.bpmn.repository.BpmGuideRepository;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;

import javax.annotation.Resource;

import org.activiti.engine.RepositoryService;
import org.junit.Test;

/**
 * Definitions.
 */
public class DefinitionTest extends AbstractContextTest {

	@Resource
	private BpmDefineRepository bpmDefineRepository;
	@Resource
	private DefaultBpmDefineReader bpmDefineReader;
	@Resource
	private RepositoryService repositoryService;
	@Resource
	private BpmGuideRepository bpmGuideRepository;
	@Resource
	private BpmFormRightsRepository bpmFormRightsRepository;

	/**
	 * Loads a fixture from the classpath folder /bpm as UTF-8 text. An IOException is rethrown
	 * unchecked so the helper can be used in expressions.
	 */
	static String read(String name) {
		try (InputStream in = DefinitionTest.class.getResourceAsStream("/bpm/" + name)) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Builds an undeployed row whose name is the key plus " name". The key may be null;
	 * deployDefinition relies on that to check refusal.
	 */
	static BpmDefinePo define(String key, String file) {
		BpmDefinePo po = new BpmDefinePo();
		po.setName(key + " name");
		po.setDefKey(key);
		po.setDefXml(read(file));
		return po;
	}

	private BpmDefine domain(BpmDefinePo po) {
		return bpmDefineRepository.newInstance(po);
	}

	/**
	 * Deploys a fresh row and re-reads it by key so the generated ids are available.
	 */
	BpmDefinePo deploy(String key, String file) {
		assertTrue(domain(define(key, file)).deploy());
		return bpmDefineRepository.getByDefKey(key, true);
	}

	@Test
	public void deployDefinition() {
		BpmDefinePo first = deploy("simple", "simple.xml");
		// A first deploy gives version 1, marks it main and sets status deploy.
		assertEquals(Integer.valueOf(1), first.getVersion());
		assertEquals("Y", first.getIsMain());
		assertEquals("deploy", first.getStatus());
		// singleResult fails if the deployment holds more than one definition, so this also checks
		// that one deployment carries exactly one definition.
		assertEquals(first.getBpmnDefId(), repositoryService.createProcessDefinitionQuery().deploymentId(first.getBpmnDeployId()).singleResult().getId());

		// a new key that already exists is refused; so is a definition without a key
		assertFalse(domain(define("simple", "simple.xml")).deploy());
		assertFalse(domain(define(null, "simple.xml")).deploy());

		// deploying a deployed definition makes a new main version
		BpmDefinePo again = bpmDefineRepository.getByDefKey("simple", true);
		again.setDefXml(read("simple.xml"));
		assertTrue(domain(again).deploy());
		// Without the flag, the lookup by key returns the main version, now version 2. The first
		// row is still stored but no longer main.
		BpmDefinePo second = bpmDefineRepository.getByDefKey("simple", false);
		assertEquals(Integer.valueOf(2), second.getVersion());
		assertEquals("N", bpmDefineRepository.getByDefId(first.getDefId()).getIsMain());
		// The engine keeps both versions under the one key.
		assertEquals(2, repositoryService.createProcessDefinitionQuery().processDefinitionKey("simple").count());

		// a called child is copied and deployed under the parent's key
		BpmDefinePo parent = deploy("parent", "parent.xml");
		BpmDefinePo child = bpmDefineRepository.getByDefKey("parent_call1_simple", false);
		assertNotNull(child);
		assertEquals(parent.getDefId(), child.getParentDefId());
		// The child records both its parent definition and the call node it was copied for.
		assertEquals("call1", child.getParentNodeId());
		assertNotNull(child.getBpmnDefId());
	}

	@Test
	public void saveDraftThenDeploy() {
		BpmDefinePo po = define("draft", "simple.xml");
		assertTrue(domain(po).saveDraft(po));
		BpmDefinePo draft = bpmDefineRepository.getByDefKey("draft", true);
		assertEquals("draft", draft.getStatus());
		// A draft has version 0 and no engine definition until it is deployed.
		assertEquals(Integer.valueOf(0), draft.getVersion());
		assertNull(draft.getBpmnDefId());

		draft.setDefXml(read("simple.xml"));
		// Deploying the draft keeps its defId and raises it to version 1.
		assertTrue(domain(draft).deploy());
		BpmDefinePo deployed = bpmDefineRepository.getByDefId(draft.getDefId());
		assertEquals("deploy", deployed.getStatus());
		assertEquals(Integer.valueOf(1), deployed.getVersion());
	}

	@Test
	public void updateDefinitionInPlace() {
		BpmDefinePo def = deploy("upd", "simple.xml");
		def.setDefXml(read("simple.xml").replace("审批", "复核"));
		assertTrue(domain(def).update(def));
		assertTrue(bpmDefineRepository.getByDefId(def.getDefId(), true).getBpmnXml().contains("复核"));
		// An update rewrites the deployed definition in place: the engine still has one definition
		// for the key, and its model shows the new name.
		assertEquals(1, repositoryService.createProcessDefinitionQuery().processDefinitionKey("upd").count());
		assertEquals("复核", repositoryService.getBpmnModel(def.getBpmnDefId()).getFlowElement("task2").getName());
	}

	@Test
	public void replaceDesignerXmlAndStoreBpmn() {
		BpmDefinePo def = deploy("xml", "simple.xml");
		BpmDefine domain = domain(def);
		// Converts the designer XML to BPMN, stores it on the row and returns it.
		String bpmn = domain.updateBpmDefXml(def.getDefId(), read("simple.xml").replace("填写", "起草"));
		assertTrue(bpmn.contains("起草"));
		assertTrue(bpmDefineRepository.getByDefId(def.getDefId(), true).getBpmnXml().contains("起草"));
		// the engine still has the deployed text until the BPMN is written into it
		assertEquals("填写", repositoryService.getBpmnModel(def.getBpmnDefId()).getFlowElement("task1").getName());
		// Writing the returned BPMN into the engine is a separate step. After it, both the engine
		// model and the reader show the new name.
		domain.updateBpmnXml(def.getDefId(), bpmn);
		assertEquals("起草", repositoryService.getBpmnModel(def.getBpmnDefId()).getFlowElement("task1").getName());
		assertEquals("起草", bpmDefineReader.getNode(def.getDefId(), "task1").getName());
	}

	@Test
	public void changeMainVersionStatusAndType() {
		BpmDefinePo v1 = deploy("state", "simple.xml");
		BpmDefinePo again = bpmDefineRepository.getByDefKey("state", true);
		again.setDefXml(read("simple.xml"));
		// The second deploy makes v2 main, so the next call has something to switch back.
		domain(again).deploy();
		BpmDefine domain = domain(v1);
		domain.updateMainVersion(v1.getDefId());
		assertEquals("Y", bpmDefineRepository.getByDefId(v1.getDefId()).getIsMain());
		// Without the flag, the lookup by key follows the main flag, so it now returns v1.
		assertEquals(v1.getDefId(), bpmDefineRepository.getByDefKey("state").getDefId());
		domain.updateStatus(v1.getDefId(), "forbidden");
		assertEquals("forbidden", bpmDefineRepository.getByDefId(v1.getDefId()).getStatus());
		domain.updateDefineType("type1", Arrays.asList(v1.getDefId()));
		assertEquals("type1", bpmDefineRepository.getByDefId(v1.getDefId()).getTypeId());
	}

	@Test
	public void lookUpDefinitions() {
		BpmDefinePo def = deploy("look", "simple.xml");
		assertEquals(def.getDefId(), bpmDefineRepository.getByBpmnDefId(def.getBpmnDefId()).getDefId());
		assertEquals(def.getDefId(), bpmDefineRepository.getDefIdByBpmnDefId(def.getBpmnDefId()));
		assertEquals(def.getDefId(), bpmDefineRepository.getByBpmnDeployId(def.getBpmnDeployId()).getDefId());
		assertEquals(1, bpmDefineRepository.findByDefKey("look").size());
		// Unknown keys and engine ids give null rather than an exception.
		assertNull(bpmDefineRepository.getByDefKey("nothing"));
		assertNull(bpmDefineRepository.getByBpmnDefId("nothing"));
		assertNull(bpmDefineRepository.getByBpmnDeployId("nothing"));
		deploy("simple", "simple.xml");
		BpmDefinePo parent = deploy("parent", "parent.xml");
		List<BpmDefinePo> children = bpmDefineRepository.findCallActivity(parent.getDefId());
		assertEquals(1, children.size());
		// getCallActivity finds the same child by parent, call node and the child's source
		// definition id.
		assertEquals(children.get(0).getDefId(), bpmDefineRepository.getCallActivity(parent.getDefId(), "call1", children.get(0).getSrcDefId()).getDefId());
	}

	@Test
	public void queryDefinitionsByTypedFields() {
		deploy("typed", "simple.xml");
		BpmDefinePo again = bpmDefineRepository.getByDefKey("typed", true);
		again.setDefXml(read("simple.xml"));
		domain(again).deploy();
		deploy("simple", "simple.xml");
		BpmDefQueryFields fields = new BpmDefQueryFields();
		// Fields are named by table column. The two deploys of typed give versions 1 and 2.
		fields.addQueryField("DEF_KEY_", "typed", QueryOP.EQUAL);
		BpmDefFieldSorts sorts = new BpmDefFieldSorts();
		sorts.addFieldSort("VERSION_", Direction.ASC);
		List<BpmDefinePo> found = bpmDefineRepository.find(fields, FieldRelation.AND, sorts);
		assertEquals(2, found.size());
		assertEquals(Arrays.asList(1, 2), Arrays.asList(found.get(0).getVersion(), found.get(1).getVersion()));
		// A second condition on the same column: AND of two different keys matches nothing, while
		// OR matches the 2 typed rows plus the 1 simple row, 3 in all.
		fields.addQueryField("DEF_KEY_", "simple", QueryOP.EQUAL);
		assertTrue(bpmDefineRepository.query(fields, FieldRelation.AND, null).isEmpty());
		assertEquals(3, bpmDefineRepository.query(fields, FieldRelation.OR, null).size());
	}

	@Test
	public void checkDefinitionsCanBeDeleted() {
		BpmDefinePo po = define("del", "simple.xml");
		po.setCreateBy("u1");
		assertTrue(domain(po).deploy());
		BpmDefinePo def = bpmDefineRepository.getByDefKey("del");
		// an administrator, and the creator, may delete a test definition without instances
		bpmDefineRepository.cannotDelete(new DefaultQueryFilter(), "admin", true, def.getDefId());
		bpmDefineRepository.cannotDelete(new DefaultQueryFilter(), "u1", false, def.getDefId());
		// The overload without the admin flag returns an empty string when deletion is allowed.
		assertEquals("", bpmDefineRepository.cannotDelete(new DefaultQueryFilter(), "u1", def.getDefId()));
		assertDeleteRefused(def, "u2", "没有删除操作权限");
		// After the test status is set to formal and saved with update(), even the administrator
		// is refused.
		def.setTestStatus("formal");
		domain(def).update();
		assertDeleteRefused(def, "admin", "正式状态");
	}

	private void assertDeleteRefused(BpmDefinePo def, String user, String message) {
		try {
			// The admin flag is true only for the user named admin. The message is passed to
			// assertTrue so a mismatch shows the actual text.
			bpmDefineRepository.cannotDelete(new DefaultQueryFilter(), user, "admin".equals(user), def.getDefId());
			fail("delete allowed");
		} catch (BaseException e) {
			assertTrue(e.getMessage(), e.getMessage().contains(message));
		}
	}

	@Test
	public void readProcessModel() {
		BpmDefinePo def = deploy("gateway", "gateway.xml");
		List<IBpmNodeDefine> nodes = bpmDefineReader.findNode(def.getDefId());
		// The reader lists 7 nodes for gateway.xml, and gw1 is read as an exclusive gateway with
		// two outgoing nodes.
		assertEquals(7, nodes.size());
		IBpmNodeDefine gw = bpmDefineReader.getNode(def.getDefId(), "gw1");
		assertEquals(NodeType.EXCLUSIVEGATEWAY, gw.getType());
		assertEquals(2, gw.getOutgoingNodeList().size());
		assertEquals("apply", bpmDefineReader.getStartEvent(def.getDefId()).getOutgoingNodeList().get(0).getNodeId());
		assertEquals(1, bpmDefineReader.findEndEvent(def.getDefId()).size());
		// apply is the node right after the start event, which the reader counts as a start node.
		assertTrue(bpmDefineReader.isStartNode(def.getDefId(), "apply"));
		// the reader hands out copies
		bpmDefineReader.getNode(def.getDefId(), "apply").getOutgoingNodeList().clear();
		// Clearing the list on one returned node leaves the next lookup unchanged.
		assertEquals(1, bpmDefineReader.getNode(def.getDefId(), "apply").getOutgoingNodeList().size());
		deploy("simple", "simple.xml");
		BpmDefinePo parent = deploy("parent", "parent.xml");
		assertTrue(bpmDefineReader.isContainCallActivity(parent.getDefId()));
	}

	@Test
	public void checkGatewayPairs() {
		String xml = read("gateway.xml");
		// Neither check throws on the unchanged fixture.
		bpmDefineReader.checkInclusiveGateway(xml);
		bpmDefineReader.checkParallelGateway(xml);
		try {
			// Turning gw1 into a parallel gateway breaks the pairing, and the check throws a
			// BaseException with the expected text.
			bpmDefineReader.checkParallelGateway(xml.replace("<exclusiveGateway id=\"gw1\"", "<parallelGateway id=\"gw1\""));
			fail("odd parallel gateways accepted");
		} catch (BaseException e) {
			assertTrue(e.getMessage().contains("同步网关缺失"));
		}
	}

	@Test
	public void lookUpGuideAndFormRights() {
		BpmDefinePo def = deploy("guide", "simple.xml");
		// No guide exists for a newly deployed definition, so the lookup gives null.
		assertNull(bpmGuideRepository.getByDefId(def.getDefId()));
		BpmGuidePo guide = new BpmGuidePo();
		guide.setDefId(def.getDefId());
		bpmGuideRepository.newInstance(guide).create();
		assertEquals(guide.getId(), bpmGuideRepository.getByDefId(def.getDefId()).getId());

		// One form-rights row of type node for each task. The three lookups then filter by
		// definition, by node, and by node plus type.
		for (String node : new String[] { "task1", "task2" }) {
			BpmFormRightsPo rights = new BpmFormRightsPo();
			rights.setProcDefId(def.getDefId());
			rights.setNodeId(node);
			rights.setRightsType("node");
			rights.setPermission("{}");
			bpmFormRightsRepository.newInstance(rights).create();
		}
		assertEquals(2, bpmFormRightsRepository.findByDefId(def.getDefId()).size());
		assertEquals(1, bpmFormRightsRepository.findByDefIdAndNodeId(def.getDefId(), "task1").size());
		assertEquals("task2", bpmFormRightsRepository.getByDefIdAndNodeIdAndRightsType(def.getDefId(), "task2", "node").getNodeId());
	}
}
