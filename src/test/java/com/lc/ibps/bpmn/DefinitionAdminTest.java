/*
 * Tests definition administration against both the definition tables and the Activiti engine. Each
 * test deploys fixture XML through the shared define/read helpers from DefinitionTest and acts
 * through a BpmDefine domain object built from a persistence row. It then checks the result in
 * three places: the define row, the related repositories (reminders, instances, authorisations,
 * guides) and the engine's RepositoryService. Every lookup by key or id comes after a deploy that
 * has been asserted to succeed, because the ids it reads are filled in by deployment.
 */
package com.lc.ibps.bpmn;

import static com.lc.ibps.bpmn.DefinitionTest.define;
import static com.lc.ibps.bpmn.DefinitionTest.read;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.lc.ibps.base.core.exception.BaseException;
import com.lc.ibps.base.db.model.DefaultQueryFilter;
import com.lc.ibps.bpmn.api.model.define.BpmDefineAttributes;
import com.lc.ibps.bpmn.api.model.inst.IBpmProcInst;
import com.lc.ibps.bpmn.api.model.node.Attribute;
import com.lc.ibps.bpmn.core.engine.def.BpmDefConditionServiceImpl;
import com.lc.ibps.bpmn.core.engine.def.handler.AttributesBpmnNodeXmlHandler;
import com.lc.ibps.bpmn.core.engine.def.reader.DefaultBpmDefineReader;
import com.lc.ibps.bpmn.domain.BpmDefine;
import com.lc.ibps.bpmn.persistence.entity.BpmAuthPo;
import com.lc.ibps.bpmn.persistence.entity.BpmDefinePo;
import com.lc.ibps.bpmn.persistence.entity.BpmGuidePo;
import com.lc.ibps.bpmn.persistence.entity.BpmInstPo;
import com.lc.ibps.bpmn.persistence.entity.BpmTaskReminderPo;
import com.lc.ibps.bpmn.repository.BpmAuthRepository;
import com.lc.ibps.bpmn.repository.BpmDefineRepository;
import com.lc.ibps.bpmn.repository.BpmGuideRepository;
import com.lc.ibps.bpmn.repository.BpmInstRepository;
import com.lc.ibps.bpmn.repository.BpmTaskReminderRepository;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.activiti.bpmn.model.SequenceFlow;
import org.activiti.engine.RepositoryService;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Definition administration: gateway conditions, node settings and process properties, removal,
 * export and import, copies, list pages, and edits classified against the stored BPMN.
 */
public class DefinitionAdminTest extends AbstractContextTest {

	/**
	 * Gives each test a fresh directory that JUnit deletes afterwards; exportThenImport writes its
	 * export files here.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	@Resource
	private BpmDefineRepository bpmDefineRepository;
	@Resource
	private DefaultBpmDefineReader bpmDefineReader;
	@Resource
	private RepositoryService repositoryService;
	@Resource
	private BpmDefConditionServiceImpl bpmDefConditionService;
	@Resource
	private AttributesBpmnNodeXmlHandler attributesHandler;
	@Resource
	private BpmTaskReminderRepository bpmTaskReminderRepository;
	@Resource
	private BpmInstRepository bpmInstRepository;
	@Resource
	private BpmAuthRepository bpmAuthRepository;
	@Resource
	private BpmGuideRepository bpmGuideRepository;

	/**
	 * Every domain operation in these tests acts on the row wrapped here, so callers pass the row
	 * whose fields the operation should read.
	 */
	private BpmDefine domain(BpmDefinePo po) {
		return bpmDefineRepository.newInstance(po);
	}

	/**
	 * Asserts that deploy reports success and then re-reads the row by key, because the ids the
	 * tests use next (defId, bpmnDefId) only exist on the stored row. A null creator is allowed
	 * and leaves createBy unset.
	 */
	private BpmDefinePo deploy(String key, String file, String creator) {
		BpmDefinePo po = define(key, file);
		po.setCreateBy(creator);
		assertTrue(domain(po).deploy());
		return bpmDefineRepository.getByDefKey(key, true);
	}

	/**
	 * Returns the id that create assigned to the row, so tests can look the reminder up again
	 * after a copy, update or removal.
	 */
	private String reminder(String defId, String nodeId, String relNodeId) {
		BpmTaskReminderPo po = new BpmTaskReminderPo();
		po.setProcDefId(defId);
		po.setNodeId(nodeId);
		po.setRelNodeId(relNodeId);
		bpmTaskReminderRepository.newInstance(po).create();
		return po.getId();
	}

	/** An authorisation of one key for one user, saved as import saves it. */
	static BpmAuthPo auth(BpmAuthRepository repository, String defKey, String rights, String userId) {
		return auth(repository, defKey, rights, "user", userId);
	}

	/** An authorisation of one key for one owner (user, org, position, role or group). */
	static BpmAuthPo auth(BpmAuthRepository repository, String defKey, String rights, String ownerType, String ownerId) {
		// Builds the owner and definition JSON by string concatenation, each as a one-element
		// array. Because of this, defKey, ownerType and ownerId must be plain values without
		// quotes.
		BpmAuthPo po = new BpmAuthPo();
		po.setRightsOwner("[{\"type\":\"" + ownerType + "\",\"id\":\"" + ownerId + "\"}]");
		// The rights are themselves JSON stored as a string value, so their quotes are escaped.
		// For example {"start":"Y"} is written as {\"start\":\"Y\"} inside the rights field.
		po.setRightsDef("[{\"defKey\":\"" + defKey + "\",\"rights\":\"" + rights.replace("\"", "\\\"") + "\"}]");
		repository.newInstance(po).save();
		return po;
	}

	/**
	 * Always targets gateway gw1 with a single entry that maps the target node id to an
	 * expression, so each call sets one outgoing flow.
	 */
	private void condition(String defId, String target, String expression) throws Exception {
		Map<String, String> conditions = new HashMap<String, String>();
		conditions.put(target, expression);
		bpmDefConditionService.saveCondition(defId, "gw1", conditions);
	}

	@Test
	public void writeGatewayConditions() throws Exception {
		BpmDefinePo def = deploy("cond", "gateway.xml", null);
		// The target manager is reached through flow f3 and boss through f4. An empty expression
		// should leave that flow without a condition.
		condition(def.getDefId(), "manager", "amount < 500");
		condition(def.getDefId(), "boss", "");
		// written into the engine: the first flow gets the new condition, the second none
		assertEquals("${amount < 500}", ((SequenceFlow) repositoryService.getBpmnModel(def.getBpmnDefId()).getFlowElement("f3")).getConditionExpression());
		assertNull(((SequenceFlow) repositoryService.getBpmnModel(def.getBpmnDefId()).getFlowElement("f4")).getConditionExpression());
	}

	@Test
	public void settingsFollowNewVersionAndUpdate() throws Exception {
		// a new version gets the reminders of the old one
		BpmDefinePo v1 = deploy("ver", "simple.xml", null);
		reminder(v1.getDefId(), "task2", "task1");
		// Deploying an already deployed row creates a new version rather than changing this one,
		// so the fixture XML is supplied again.
		v1.setDefXml(read("simple.xml"));
		assertTrue(domain(v1).deploy());
		// Without the flag, the lookup by key returns the main version, which after the second
		// deploy is v2. The reminder count therefore shows it was copied forward.
		String v2 = bpmDefineRepository.getByDefKey("ver").getDefId();
		assertEquals(1, bpmTaskReminderRepository.findByDefId(v2).size());

		// an update keeps a reminder whose related node is gone, pointing at its own node
		BpmDefinePo def = deploy("rem", "simple.xml", null);
		// The related node gone does not exist in simple.xml.
		String id = reminder(def.getDefId(), "task2", "gone");
		def.setDefXml(read("simple.xml"));
		assertTrue(domain(def).update(def));
		assertEquals("task2", bpmTaskReminderRepository.get(id).getRelNodeId());

		// the stored condition replaces the designer's, once
		BpmDefinePo gw = deploy("gw", "gateway.xml", null);
		condition(gw.getDefId(), "manager", "amount < 500");
		// Re-read because saveCondition changed the stored BPMN. Updating the stale row would
		// start from XML that lacks the condition.
		gw = bpmDefineRepository.getByDefId(gw.getDefId(), true);
		gw.setDefXml(read("gateway.xml"));
		assertTrue(domain(gw).update(gw));
		String bpmn = bpmDefineRepository.getByDefId(gw.getDefId(), true).getBpmnXml();
		// Counts occurrences by splitting: n occurrences give n+1 pieces, so
		// "a<conditionExpression b<conditionExpression c" yields 3 pieces and 2 matches. Exactly 2
		// means the stored condition was not added on top of the designer's.
		assertEquals(2, bpmn.split("<conditionExpression").length - 1);
		// The expression is XML-escaped in the stored text, so < appears as &lt;.
		assertTrue(bpmn.contains("amount &lt; 500"));
	}

	@Test
	public void ancestorWalkEndsAtLoop() {
		BpmDefinePo po = define("loop", "gateway.xml");
		// Inserts flow f8 from gw2 back to apply ahead of f1, which closes a cycle in the graph.
		po.setDefXml(read("gateway.xml").replace("<sequenceFlow id=\"f1\"", "<sequenceFlow id=\"f8\" sourceRef=\"gw2\" targetRef=\"apply\"/><sequenceFlow id=\"f1\""));
		assertTrue(domain(po).deploy());
		// The walk back from boss must stop on the cycle and return a finite list of 3 nodes.
		assertEquals(3, bpmDefineReader.findNodeNoStartEndBehand(po.getDefId(), "boss").size());
	}

	@Test
	public void saveNodeAttributesAndProperties() {
		BpmDefinePo po = define("prop", "simple.xml");
		// saveDraft fills the defId on the row it was given, and the next line reads it from
		// there.
		assertTrue(domain(po).saveDraft(po));
		String defId = po.getDefId();
		attributesHandler.saveBpmnNodeXml(defId, "task1", Arrays.asList(new Attribute("hidePath", "true")));
		// The attribute written into the node XML is read back as a typed local property.
		assertTrue(bpmDefineReader.getNode(defId, "task1").getLocalProperties().isHidePath());

		// a draft set to "deploy" is deployed; forbidding instances marks the key's instances
		BpmDefineAttributes attributes = new BpmDefineAttributes();
		attributes.setStatus("deploy");
		attributes.setTestStatus("test");
		attributes.setSubjectRule("{title}-{startUser}");
		// With status deploy, saving properties of a draft deploys it. The following assertions
		// check the row status, the engine definition and the extended subject rule.
		domain(po).saveProperties(defId, attributes);
		BpmDefinePo deployed = bpmDefineRepository.getByDefId(defId);
		assertEquals("deploy", deployed.getStatus());
		assertNotNull(repositoryService.createProcessDefinitionQuery().processDefinitionId(deployed.getBpmnDefId()).singleResult());
		assertEquals("{title}-{startUser}", bpmDefineReader.getBpmProcDefine(defId).getBpmProcExtendDefine().getExtendAttributes().getSubjectRule());

		BpmInstPo inst = new BpmInstPo();
		inst.setProcDefId(defId);
		inst.setProcDefKey("prop");
		inst.setIsForbidden(IBpmProcInst.FORBIDDEN_NO);
		bpmInstRepository.newInstance(inst).create();
		attributes.setStatus("forbidden_instance");
		// forbidden_instance marks existing instances of the key as forbidden, as the flag on the
		// instance created above shows.
		domain(deployed).saveProperties(defId, attributes);
		assertEquals(IBpmProcInst.FORBIDDEN_YES, bpmInstRepository.get(inst.getId()).getIsForbidden());
	}

	@Test
	public void removeDefinitionsWithEverythingAttached() {
		// parent.xml calls simple, so simple has to exist before the parent is deployed.
		deploy("simple", "simple.xml", null);
		BpmDefinePo parent = deploy("parent", "parent.xml", null);
		String reminderId = reminder(parent.getDefId(), "task1", "task1");
		BpmInstPo inst = new BpmInstPo();
		inst.setProcDefId(parent.getDefId());
		bpmInstRepository.newInstance(inst).create();

		domain(parent).removeByDefIds(parent.getDefId(), "nothing");
		assertNull(bpmDefineRepository.getByDefKey("parent"));
		// The called child was copied under the key parent_call1_simple, made of the parent key,
		// call node id and called key. It must be removed with the parent.
		assertNull(bpmDefineRepository.getByDefKey("parent_call1_simple"));
		assertNull(bpmTaskReminderRepository.get(reminderId));
		assertNull(bpmInstRepository.get(inst.getId()));
		assertEquals(0, repositoryService.createProcessDefinitionQuery().processDefinitionKey("parent").count());
		assertEquals(0, repositoryService.createProcessDefinitionQuery().processDefinitionKey("parent_call1_simple").count());
		// Only the copies go: the source definition simple is still in the engine.
		assertEquals(1, repositoryService.createProcessDefinitionQuery().processDefinitionKey("simple").count());
	}

	@Test
	public void exportThenImport() throws Exception {
		BpmDefinePo def = deploy("exp", "simple.xml", null);
		reminder(def.getDefId(), "task2", "task1");
		auth(bpmAuthRepository, "exp", "{\"start\":\"Y\"}", "u_li");
		File dir = tmp.newFolder();
		// Export writes one file per definition, named key_defId.xml, into the given folder.
		bpmDefineRepository.export(Arrays.asList(def.getDefId()), dir.getPath());
		assertTrue(new File(dir, "exp_" + def.getDefId() + ".xml").isFile());
		// The key must be free again before import, or the import would meet an existing key.
		domain(def).removeByDefIds(def.getDefId());

		domain(def).importBpm(dir.getPath(), "u_admin");
		BpmDefinePo back = bpmDefineRepository.getByDefKey("exp", true);
		// Import creates a new row with a new defId while keeping the key, the engine key and the
		// reminder's related node.
		assertFalse(def.getDefId().equals(back.getDefId()));
		assertEquals("exp", repositoryService.createProcessDefinitionQuery().processDefinitionId(back.getBpmnDefId()).singleResult().getKey());
		assertEquals("task1", bpmTaskReminderRepository.findByDefId(back.getDefId()).get(0).getRelNodeId());
		// the authorisation comes back as a second one with the same rights and owner
		List<BpmAuthPo> auths = bpmAuthRepository.findByDefKey("exp", true);
		// The original authorisation and the imported one both exist. The index-1 checks rely on
		// findByDefKey listing the imported row second.
		assertEquals(2, auths.size());
		assertEquals("u_li", auths.get(1).getRightsOwnerList().get(0).getRightsId());
		assertEquals("{\"start\":\"Y\"}", auths.get(1).getRightsDefList().get(0).getRights());

		// A non-XML file in the import folder makes the whole import fail with a BaseException
		// carrying the expected message.
		new File(dir, "readme.txt").createNewFile();
		try {
			domain(def).importBpm(dir.getPath(), "u_admin");
			fail("a file that is not XML imported");
		} catch (BaseException e) {
			assertTrue(e.getMessage().contains("文件格式不正确"));
		}
	}

	@Test
	public void copyUnderNewKey() {
		deploy("simple", "simple.xml", null);
		BpmDefinePo parent = deploy("parent", "parent.xml", null);
		reminder(parent.getDefId(), "task1", "task1");
		// The creator given to copy becomes createBy of the copy. Reminders and the engine
		// deployment follow under the new key.
		domain(parent).copy(parent.getDefId(), "parent2", "u_li", null, null);
		BpmDefinePo copy = bpmDefineRepository.getByDefKey("parent2", true);
		assertEquals("u_li", copy.getCreateBy());
		assertEquals(1, bpmTaskReminderRepository.findByDefId(copy.getDefId()).size());
		assertEquals("parent2", repositoryService.createProcessDefinitionQuery().processDefinitionId(copy.getBpmnDefId()).singleResult().getKey());
		// the copy calls its own copy of the child
		BpmDefinePo child = bpmDefineRepository.getByDefKey("parent2_call1_simple");
		// The child copy is named from the new key (parent2_call1_simple), points back to the copy
		// as parent, and the copy's call activity calls it.
		assertEquals(copy.getDefId(), child.getParentDefId());
		assertEquals("parent2_call1_simple", ((org.activiti.bpmn.model.CallActivity) repositoryService.getBpmnModel(copy.getBpmnDefId()).getFlowElement("call1")).getCalledElement());

		try {
			// Copying onto a key that already exists throws a RuntimeException rather than
			// returning false.
			domain(parent).copy(parent.getDefId(), "simple", "u_li", null, null);
			fail("copied onto an existing key");
		} catch (RuntimeException e) {
			assertTrue(e.getMessage().contains("已存在"));
		}
	}

	@Test
	public void listPagesWithRightsGuideAndFavourites() {
		// Three definitions with two creators. The manage grant on lb is for the creator of la, so
		// lc is neither theirs nor granted to them.
		deploy("la", "simple.xml", "u_li");
		BpmDefinePo lb = deploy("lb", "simple.xml", "u_zhang");
		deploy("lc", "simple.xml", "u_zhang");
		auth(bpmAuthRepository, "lb", "{\"manage\":\"Y\"}", "u_li");
		BpmGuidePo guide = new BpmGuidePo();
		guide.setDefId(lb.getDefId());
		bpmGuideRepository.newInstance(guide).create();

		// As a non-admin, this user sees their own la and the granted lb but not lc. That is 2
		// rows in no fixed order, so the next two lines pick them by key.
		List<BpmDefinePo> list = bpmDefineRepository.query(new DefaultQueryFilter(), "u_li", false);
		assertEquals(2, list.size());
		BpmDefinePo b = "lb".equals(list.get(0).getDefKey()) ? list.get(0) : list.get(1);
		BpmDefinePo a = list.get(0) == b ? list.get(1) : list.get(0);
		// A user's own definition allows delete (Y), while the manage grant on lb does not (N).
		assertEquals("Y", a.getAuthorizeRight().getManagementDel());
		assertEquals("N", b.getAuthorizeRight().getManagementDel());
		assertTrue(b.isHasGuide());
		// The admin query is not limited by rights. It uses >= because other rows may exist.
		assertTrue(bpmDefineRepository.query(new DefaultQueryFilter(), "u_admin", true).size() >= 3);

		domain(lb).saveFavorites("u_li", new String[] { lb.getDefId() });
		assertEquals(1, bpmDefineRepository.queryByFavorites(new DefaultQueryFilter(), "u_li", false).size());
		// loadFavorites sets the flag on the objects of the given list, which is why b, taken from
		// that list, now reports it.
		bpmDefineRepository.loadFavorites(list, "u_li");
		assertTrue(b.isFavorites());
		// only their own definition may be started by u_li (the grant on lb is a manage right)
		List<BpmDefinePo> startable = bpmDefineRepository.queryDef("u_li", false);
		assertEquals(1, startable.size());
		assertEquals("la", startable.get(0).getDefKey());
	}

	@Test
	public void classifyDesignerEdit() {
		BpmDefinePo def = deploy("edit", "simple.xml", null);
		String xml = read("simple.xml");
		assertEquals("pass", bpmDefineRepository.operationJudgment(def.getDefId(), xml).get("operation"));
		// A null defId has no stored definition to compare against, so the edit passes.
		assertEquals("pass", bpmDefineRepository.operationJudgment(null, xml).get("operation"));
		String added = xml.replace("<endEvent", "<task id=\"task3\" name=\"归档\"/><endEvent");
		assertEquals("Operation-Add", bpmDefineRepository.operationJudgment(def.getDefId(), added).get("operation"));
		String removed = xml.replace("<sequenceFlow id=\"f3\" sourceRef=\"task2\" targetRef=\"end\"/>", "");
		assertEquals("Operation-Del", bpmDefineRepository.operationJudgment(def.getDefId(), removed).get("operation"));
		// Keeping the id but changing the element type counts as an update, not as a delete plus
		// an add.
		String retyped = xml.replace("<task id=\"task2\" name=\"审批\"/>", "<exclusiveGateway id=\"task2\"/>");
		assertEquals("Operation-Update", bpmDefineRepository.operationJudgment(def.getDefId(), retyped).get("operation"));
		// Unparsable XML is reported under result rather than operation.
		assertEquals("failed", bpmDefineRepository.operationJudgment(def.getDefId(), "<definitions").get("result"));
	}
}
