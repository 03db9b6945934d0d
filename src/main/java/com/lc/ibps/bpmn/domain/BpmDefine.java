/*
 * Manages workflow definitions, each stored as a definition row plus an XML row under the same id,
 * and keeps the BPMN engine, call-activity child copies and per-node settings in step with them.
 * Designer XML is normalized, converted to BPMN, merged with plugin fragments and the previous
 * version's extension settings, and deployed to the engine. Deploy then creates a first version,
 * promotes a draft, or clones a new main version through cloneToMain. After an update or a new
 * version, updateData prunes or copies reminders, trigger flows, form rights and call-activity
 * children against the node ids in the new BPMN. The instance is prototype-scoped and stateful:
 * most operations replace its held data with setData, and nested deploys of children overwrite it,
 * so getData and getId afterwards may point at a child.
 */
package com.lc.ibps.bpmn.domain;

import com.lc.ibps.api.base.constants.DataStatus;
import com.lc.ibps.base.bo.constants.DataFormat;
import com.lc.ibps.base.core.exception.BaseException;
import com.lc.ibps.base.core.util.AppUtil;
import com.lc.ibps.base.core.util.BeanUtils;
import com.lc.ibps.base.core.util.Dom4jUtil;
import com.lc.ibps.base.core.util.FileUtil;
import com.lc.ibps.base.core.util.json.JsonUtil;
import com.lc.ibps.base.core.util.string.StringUtil;
import com.lc.ibps.base.db.id.UniqueIdUtil;
import com.lc.ibps.base.framework.domain.AbstractDomain;
import com.lc.ibps.base.framework.persistence.dao.IDao;
import com.lc.ibps.base.framework.persistence.dao.IQueryDao;
import com.lc.ibps.bpmn.api.constant.NodeType;
import com.lc.ibps.bpmn.api.define.IBpmDefineReader;
import com.lc.ibps.bpmn.api.event.BpmDefineDelEvent;
import com.lc.ibps.bpmn.api.model.define.BpmDefineAttributes;
import com.lc.ibps.bpmn.api.model.define.IBpmDefine;
import com.lc.ibps.bpmn.api.model.form.IForm;
import com.lc.ibps.bpmn.api.model.inst.IBpmProcInst;
import com.lc.ibps.bpmn.api.model.node.Attribute;
import com.lc.ibps.bpmn.api.model.node.ProcBoDefine;
import com.lc.ibps.bpmn.api.nat.def.DefTransform;
import com.lc.ibps.bpmn.api.nat.def.NatProDefineService;
import com.lc.ibps.bpmn.core.engine.def.DefXmlTransForm;
import com.lc.ibps.bpmn.core.engine.def.handler.AttributesBpmnNodeXmlHandler;
import com.lc.ibps.bpmn.helper.BpmDefineSettinglBuilder;
import com.lc.ibps.bpmn.model.setting.BpmDefineNode;
import com.lc.ibps.bpmn.model.setting.BpmDefineSetting;
import com.lc.ibps.bpmn.persistence.dao.BpmDefineDao;
import com.lc.ibps.bpmn.persistence.dao.BpmDefineQueryDao;
import com.lc.ibps.bpmn.persistence.entity.BpmAuthPo;
import com.lc.ibps.bpmn.persistence.entity.BpmDefinePo;
import com.lc.ibps.bpmn.persistence.entity.BpmDefineXmlPo;
import com.lc.ibps.bpmn.persistence.entity.BpmFavoritesPo;
import com.lc.ibps.bpmn.persistence.entity.BpmFormRightsPo;
import com.lc.ibps.bpmn.persistence.entity.BpmInstPo;
import com.lc.ibps.bpmn.persistence.entity.BpmTaskReminderPo;
import com.lc.ibps.bpmn.persistence.entity.BpmTrigerFlowPo;
import com.lc.ibps.bpmn.repository.BpmAuthDefRepository;
import com.lc.ibps.bpmn.repository.BpmAuthRepository;
import com.lc.ibps.bpmn.repository.BpmDefineRepository;
import com.lc.ibps.bpmn.repository.BpmDefineXmlRepository;
import com.lc.ibps.bpmn.repository.BpmFavoritesRepository;
import com.lc.ibps.bpmn.repository.BpmFormRightsRepository;
import com.lc.ibps.bpmn.repository.BpmInstRepository;
import com.lc.ibps.bpmn.repository.BpmTaskReminderRepository;
import com.lc.ibps.bpmn.repository.BpmTrigerFlowRepository;
import com.lc.ibps.bpmn.utils.BpmDefineXmlUtil;
import com.lc.ibps.form.api.IFormRightsMgrService;
import com.lc.ibps.form.form.persistence.vo.BpmFormPermissionVo;
import com.lc.ibps.form.vo.PermissionVo;

import java.io.File;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.Resource;

import net.sf.json.JSONObject;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Scope;
import org.springframework.transaction.annotation.Transactional;
import org.xml.sax.SAXException;

/**
 * 流程定义 领域对象
 *
 */
@Transactional
@Scope("prototype")
public class BpmDefine extends AbstractDomain<String, BpmDefinePo> {
	private Logger logger = LoggerFactory.getLogger(this.getClass());
	@Resource
	private BpmDefineDao bpmDefineDao;
	@Resource
	private BpmDefineQueryDao bpmDefineQueryDao;
	@Resource
	private BpmDefineRepository bpmDefineRepository;
	@Resource
	private NatProDefineService natProDefineService;
	@Resource
	private DefXmlTransForm defXmlTransForm;
	/**
	 * Form-side permission store; it is reset, saved or copied whenever rows in the form-rights
	 * repository change, so both sides describe the same permissions.
	 */
	@Autowired
	private IFormRightsMgrService formRightsMgrService;
	@Resource
	private IBpmDefineReader bpmDefineReader;
	@Resource
	private BpmDefineXmlRepository bpmDefineXmlRepository;
	@Resource
	private BpmInstRepository bpmInstRepository;
	@Resource
	private BpmTaskReminderRepository bpmTaskReminderRepository;
	@Resource
	private BpmFormRightsRepository bpmFormRightsRepository;
	@Resource
	private BpmAuthRepository bpmAuthRepository;
	@Resource
	private BpmAuthDefRepository bpmAuthDefRepository;
	@Resource
	private BpmFavoritesRepository bpmFavoritesRepository;
	@Resource
	private BpmTrigerFlowRepository bpmTrigerFlowRepository;

	/**
	 * Not injected; saveProperties fetches it from the application context on every call and
	 * stores it here.
	 */
	private AttributesBpmnNodeXmlHandler attributesBpmnNodeXmlHandler;
	/**
	 * Holds the definition version most recently created by cloneToMain. copyCallActivity reads it
	 * right after a nested deploy of a child, to re-link that child's new version to the new
	 * parent version.
	 */
	private BpmDefinePo currentDefine;

	@Override
	protected void init() {
	}

	@Override
	protected IDao<String, BpmDefinePo> getInternalDao() {
		return bpmDefineDao;
	}

	@Override
	protected IQueryDao<String, BpmDefinePo> getInternalQueryDao() {
		return bpmDefineQueryDao;
	}

	@Override
	public String getInternalCacheName() {
		// Cache region name returned to the base domain class for caching definitions of this
		// type.
		return "ibps.bpm.def";
	}

	@Override
	public void create() {
		// The XML row takes the definition's id, so both rows share one key; innerUpdateBpmXmlPo
		// and cloneToMain rely on this when they look one up by the other's id.
		super.create();
		getData().getBpmDefineXmlPo().setId(getId());
		BpmDefineXml bpmDefineXml = bpmDefineXmlRepository.newInstance(getData().getBpmDefineXmlPo());
		bpmDefineXml.create();
	}

	@Override
	protected void updateInternal() {
		// Besides the two rows, passes the definition key and name to updateNameByDefKey of the
		// auth definition repository and clears the reader cache, so later reads see the new XML.
		super.updateInternal();
		getData().getBpmDefineXmlPo().setId(getId());
		BpmDefineXml bpmDefineXml = bpmDefineXmlRepository.newInstance(getData().getBpmDefineXmlPo());
		bpmDefineXml.update();
		bpmAuthDefRepository.newInstance().updateNameByDefKey(getData().getDefKey(), getData().getName());
		bpmDefineReader.cleanCache(getId());
	}

	@Override
	protected void deleteInternal(String id) {
		// Deletes the XML row under the same id after the definition row, keeping the shared-key
		// pair consistent.
		super.deleteInternal(id);
		BpmDefineXml bpmDefineXml = bpmDefineXmlRepository.newInstance();
		bpmDefineXml.delete(id);
	}

	/**
	 * 流程部署，发布新版本时记得update defId,此时盛着的defId为旧的version-defId
	 */
	public boolean deploy() {
		// Returns false without side effects when name, key or design XML is missing, when a
		// brand-new key is already taken, when conversion yields an empty string, or when the
		// engine deploy raises an encoding error.
		IBpmDefine bpmDefine = getData();
		if (!isAvailable(bpmDefine)) {
			return false;
		}
		// An empty status marks a definition never saved; drafts carry "draft" and deployed ones
		// "deploy".
		boolean isNewDef = StringUtil.isEmpty(bpmDefine.getStatus());// 是否全新流程定义
		boolean isDraft = false;
		String oldBpmnXml = "";
		if (isNewDef) {
			// A new definition must not reuse an existing key; a clash makes the whole deploy
			// return false.
			BpmDefinePo mainBpmDefine = this.bpmDefineRepository.getByDefKey(bpmDefine.getDefKey(), false);
			if (mainBpmDefine != null) {
				return false;
			}
		} else {
			// For a stored definition, its previous BPMN feeds the plugin merge, and a missing
			// engine definition id means it was only ever saved as a draft.
			BpmDefinePo oldBpmDefine = bpmDefineRepository.get(bpmDefine.getDefId());
			oldBpmnXml = oldBpmDefine.getBpmnXml();
			if (oldBpmDefine != null && StringUtil.isEmpty(oldBpmDefine.getBpmnDefId())) {// 流程存稿
				isDraft = true;
			}
		}

		// Design XML is normalized first, because conversion and later parsing work on the renamed
		// tags.
		bpmDefine.setDefXml(transXmlns(bpmDefine.getDefXml())); // 特殊字符防止异常处理

		// The converter yields an empty string on any failure, which is what the check below
		// catches.
		String bpmnXml = convertBpmnXmlByDesignFile(bpmDefine);
		if (StringUtil.isEmpty(bpmnXml)) {
			return false;
		}
		// 获取插件
		bpmnXml = updateBpmnXmlPlugins(bpmnXml, oldBpmnXml);

		// This copy still has calledElement values naming the source child definitions. updateData
		// compares them with each child's source key, so it must be taken before the rewrite
		// below.
		String primaryBpmnXml = new String(bpmnXml);

		// The engine receives XML whose call activities point at per-parent child copies, e.g.
		// parent key "leave", node "Call_1", child "audit" becomes "leave_Call_1_audit".
		bpmnXml = replaceBpmnXmlCallActCalledElement(bpmDefine, bpmnXml);

		String deployId = null;
		String bpmnDefId = null;
		try {
			// An empty first argument is passed; the returned deployment id is then used to look
			// up the engine's process definition id.
			deployId = natProDefineService.deploy("", bpmDefine.getName(), bpmnXml);
			bpmnDefId = natProDefineService.getProcessDefinitionIdByDeployId(deployId);
		} catch (UnsupportedEncodingException e) {
			return false;
		}
		// The cast assumes callers pass a BpmDefinePo; the setters below change the caller's
		// object in place.
		BpmDefinePo def = (BpmDefinePo) bpmDefine;
		// First deploy: the definition becomes version 1 and its own main definition.
		if (isNewDef) {
			def.setVersion(1);
			def.setMainDefId(bpmDefine.getDefId());
			def.setIsMain("Y");
			def.setStatus("deploy");
			def.setTestStatus("test");
			def.setBpmnDefId(bpmnDefId);
			def.setBpmnDeployId(deployId);
			def.setPrimaryBpmnXml(primaryBpmnXml);
			def.setBpmnXml(bpmnXml);
			def.setUpdateTime(new Date());
			setData(def);
			create();
			// Runs after create so the parent row exists; child copies made here record this
			// definition's id as their parent.
			deployCallActivity(bpmDefine);
		} else if (isDraft) {
			// A draft is promoted in place: same row, version 1, now with engine ids.
			def.setStatus("deploy");
			def.setTestStatus("test");
			def.setVersion(1);
			def.setMainDefId(bpmDefine.getDefId());
			def.setIsMain("Y");
			def.setBpmnDefId(bpmnDefId);
			def.setBpmnDeployId(deployId);
			def.setPrimaryBpmnXml(primaryBpmnXml);
			def.setBpmnXml(bpmnXml);
			def.setUpdateTime(new Date());
			setData(def);
			update();
			// A null old id puts updateData in prune mode, dropping settings for nodes absent from
			// the new BPMN.
			updateData(getId(), null, primaryBpmnXml);
		} else {
			def.setStatus("deploy");
			def.setTestStatus("test");
			def.setBpmnDefId(bpmnDefId);
			def.setBpmnDeployId(deployId);
			def.setPrimaryBpmnXml(primaryBpmnXml);
			def.setBpmnXml(bpmnXml);
			def.setUpdateTime(new Date());
			setData(def);
			// An already deployed definition is never overwritten; cloneToMain stores a new
			// version row and makes it main.
			cloneToMain();
		}

		return true;
	}

	/**
	 * Copies and deploys one child definition for each call activity of a newly deployed parent.
	 * Each copy has a parent id set, so when it is deployed in turn the guard below stops further
	 * nesting.
	 */
	private void deployCallActivity(IBpmDefine bpmDefine) {
		//如果流程存在父流程即为子流程，防止递归
		if (StringUtil.isNotBlank(bpmDefine.getParentDefId())) {
			return;
		}
		String defXml = bpmDefine.getDefXml();
		Document doc = null;
		try {
			doc = parseXml(defXml);
		} catch (DocumentException e) {
			throw new BaseException(e);
		}
		// Only call activities that are direct children of the process element are handled; ones
		// nested inside a subprocess are not visited.
		Element process = doc.getRootElement().element("process");
		List<Element> callActivitys = process.elements("callActivity");
		if (BeanUtils.isNotEmpty(callActivitys)) {
			for (Element callActivity : callActivitys) {
				String callActivityDefKey = callActivity.attributeValue("calledElement");
				// The key in calledElement must resolve to an existing definition, otherwise the
				// whole deploy fails with an exception.
				BpmDefinePo callActivityBpmDefine = bpmDefineRepository.getByDefKey(callActivityDefKey, true);
				if (BeanUtils.isEmpty(callActivityBpmDefine)) {
					throw new BaseException("子流程【" + callActivityDefKey + "】不存在或已被删除！");
				}
				//复制子流程定义
				updateNewCallActivity(bpmDefine, callActivity.attributeValue("id"), callActivityDefKey, callActivityBpmDefine);
				// The copied child replaces the domain's held data, so after this loop getData
				// refers to the last child deployed, not the parent.
				setData(callActivityBpmDefine);
				this.deploy();
			}
		}
	}

	/**
	 * Turns a loaded child definition object into a new per-parent copy. The child keeps a link to
	 * its source (srcDefId), its parent (parentDefId) and the calling node (parentNodeId).
	 */
	private void updateNewCallActivity(IBpmDefine bpmDefine, String callActivityId, String callActivityDefKey, BpmDefinePo callActivityBpmDefine) {
		callActivityBpmDefine.setParentDefId(bpmDefine.getDefId());
		callActivityBpmDefine.setSrcDefId(callActivityBpmDefine.getDefId());
		callActivityBpmDefine.setId(UniqueIdUtil.getId());
		// Clearing status makes the next deploy treat the copy as brand new, so it is created as a
		// fresh version-1 row.
		callActivityBpmDefine.setStatus(null);
		callActivityBpmDefine.setParentNodeId(callActivityId);

		//根据父defkey，本节点Id，子defkey 重新命名defkey
		String newCallActivityDefKey = bpmDefine.getDefKey() + '_' + callActivityId + '_' + callActivityDefKey;
		// The child's design XML is parsed and re-serialized; replaceDefXmlKey below then rewrites
		// its process id.
		String newCallActivityDefXml = callActivityBpmDefine.getDefXml();
		Document newCallActivityDoc = null;
		try {
			newCallActivityDoc = parseXml(newCallActivityDefXml);
		} catch (DocumentException e) {
			throw new BaseException(e);
		}

		//替换重新部署子流程定义的xml文件的defkey，防止死循环递归
		callActivityBpmDefine.setDefKey(newCallActivityDefKey);
		callActivityBpmDefine.setDefXml(newCallActivityDoc.asXML());
		// The BPMN is cleared because deploy regenerates it from the design XML.
		callActivityBpmDefine.setBpmnXml("");
		replaceDefXmlKey(newCallActivityDefKey, callActivityDefKey, callActivityBpmDefine.getBpmDefineXmlPo());
	}

	/**
	 * Parses an XML string with dom4j. External general and parameter entities and external DTD
	 * loading are switched off, and a parser that rejects these features surfaces as a
	 * DocumentException.
	 */
	private Document parseXml(String xml) throws DocumentException {
		SAXReader reader = new SAXReader();
		try {
			reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
			reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			reader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		} catch (SAXException e) {
			throw new DocumentException(e);
		}
		return reader.read(new StringReader(xml));
	}

	/**
	 * Stores new design XML and its converted BPMN on the XML row only; the engine deployment is
	 * not rewritten here. Returns null when the definition has no XML row, otherwise the BPMN
	 * text.
	 */
	public String updateBpmDefXml(String defId, String defXml) {
		BpmDefinePo bpmDefine = bpmDefineRepository.get(defId);
		BpmDefineXmlPo bpmDefineXml = bpmDefine.getBpmDefineXmlPo();
		if (bpmDefineXml == null) {
			return null;
		}
		bpmDefineXml.setDefXml(transXmlns(defXml)); // 特殊字符防止异常处理

		DefTransform trans = this.natProDefineService.getDefTransform();
		// The converter gets the normalized XML, the same text stored as design XML above.
		String bpmnDefXml = trans.convert(bpmDefine.getDefKey(), bpmDefine.getName(), transXmlns(defXml));

		bpmDefineXml.setBpmnXml(bpmnDefXml);
		BpmDefineXml bpmDefineXmlDomain = bpmDefineXmlRepository.newInstance(bpmDefineXml);
		bpmDefineXmlDomain.update();
		publishEvent(bpmDefine);// 刷新缓存
		return bpmnDefXml;
	}

	/**
	 * 保存BPMN XML，并写入流程引擎
	 *
	 * @param defId
	 * @param bpmnXml
	 */
	public void updateBpmnXml(String defId, String bpmnXml) {
		// Does nothing when no XML row exists for defId; otherwise the row and the engine
		// deployment both get the given BPMN.
		BpmDefineXmlPo bpmDefineXml = bpmDefineXmlRepository.get(defId);
		if (bpmDefineXml == null) {
			return;
		}
		bpmDefineXml.setBpmnXml(bpmnXml);
		innerUpdateBpmXmlPo(bpmDefineXml);
	}

	/**
	 * Public entry that reaches the same row-plus-engine write as updateBpmnXml, for a caller that
	 * already holds the XML row.
	 */
	public void updateBpmXmlPo(BpmDefineXmlPo bpmXmlPo) {
		innerUpdateBpmXmlPo(bpmXmlPo);
	}

	/**
	 * The XML row is saved first, then the definition under the same id supplies the engine
	 * deployment id into which the BPMN text is written.
	 */
	private void innerUpdateBpmXmlPo(BpmDefineXmlPo bpmXmlPo) {
		BpmDefineXml bpmDefineXml = bpmDefineXmlRepository.newInstance(bpmXmlPo);
		bpmDefineXml.update();
		BpmDefinePo bpmDefinePo = bpmDefineRepository.get(bpmXmlPo.getId());
		String deployId = bpmDefinePo.getBpmnDeployId();

		// Writes the BPMN into the existing engine deployment instead of creating a new one, so
		// the engine definition id stays unchanged.
		this.natProDefineService.writeDefXml(deployId, bpmXmlPo.getBpmnXml());
		// 刷新缓存
		bpmDefineReader.cleanCache(bpmXmlPo.getId());
		publishEvent(bpmDefinePo);
	}

	/**
	 * 更新流程主版本和非主版本
	 * 
	 * @param entityId
	 */
	public void updateMainVersion(String entityId) {
		// The definition is read before the two updates so the event published afterwards carries
		// it. Both named statements receive only the entity id.
		IBpmDefine def = bpmDefineRepository.get(entityId);
		// 根据id将同定义key的其他定义更新为非主版本
		update("updateNotMainVersion", entityId, entityId);
		// 指定主版本流程定义
		update("updateToMainVersion", entityId, entityId);
		publishEvent(def);// 刷新缓存
	}

	/**
	 * 更新流程定义状态
	 * 
	 * @param defId
	 * @param status
	 */
	public void updateStatus(String defId, String status) {
		// Passes defId and status as named parameters to the "updateStatus" statement; no event is
		// published here.
		update("updateStatus", defId, b().a("defId", defId).a("status", status).p());
	}

	/**
	 * 每次更新完BPMN文件后需要记得更新此流程的XML，保证XML与实际一致
	 * 
	 * @param bpmDefine
	 * @return
	 */
	public boolean update(IBpmDefine bpmDefine) {

		// Edits a definition in place without creating a version; returns false on missing fields
		// or a failed conversion.
		if (!isAvailable(bpmDefine)) {
			return false;
		}
		bpmDefine.setDefXml(transXmlns(bpmDefine.getDefXml())); // 特殊字符防止异常处理

		String bpmnXml = convertBpmnXmlByDesignFile(bpmDefine);
		if (StringUtil.isEmpty(bpmnXml)) {
			return false;
		}
		// 获取插件
		BpmDefinePo oldBpmDefine = bpmDefineRepository.get(bpmDefine.getDefId());
		String oldBpmnXml = oldBpmDefine.getBpmnXml();
		// Plugin fragments from the stored BPMN are carried into the freshly converted XML before
		// the merge.
		bpmnXml = updateBpmnXmlPlugins(bpmnXml, oldBpmnXml);

		BpmDefinePo def = (BpmDefinePo) bpmDefine;
		// Keeps the stored extension settings and sequence-flow conditions of every node whose id
		// survived in the new XML.
		bpmnXml = mergeBpmnXml(bpmnXml, oldBpmnXml);
		// Taken before call activities are rewritten, so it still names the source child keys.
		String primaryBpmnXml = new String(bpmnXml);

		bpmnXml = replaceBpmnXmlCallActCalledElement(bpmDefine, bpmnXml);

		def.setBpmnXml(bpmnXml);
		// Drafts have no deployment id, so their BPMN is only saved, not written into the engine.
		if (StringUtil.isNotEmpty(bpmDefine.getBpmnDeployId())) {
			this.natProDefineService.writeDefXml(bpmDefine.getBpmnDeployId(), bpmnXml);
		}
		setData(def);
		update();

		// Prune mode: reminders, triggers, form rights and child copies of nodes no longer present
		// are dropped or redeployed.
		updateData(getId(), null, primaryBpmnXml);

		publishEvent(bpmDefine);// 刷新缓存
		return true;
	}

	/**
	 * @param defId    新defid
	 * @param oldDefId 旧defid
	 * @param xml      通用xml
	 */
	private void updateData(String defId, String oldDefId, String xml) {
		// With a null old id each step prunes data of defId; with an old id each step copies the
		// old version's data to defId. The call-activity step may deploy children and so replaces
		// the held data.
		updateReminders(defId, oldDefId, xml);
		updateTrigerFlows(defId, oldDefId, xml);
		updateFormRights(defId, oldDefId, xml);
		updateCallActivity(defId, oldDefId, xml);
	}

	public boolean saveDraft(IBpmDefine bpmDefine) {
		// Only the key is required; name and design XML may be empty, and a failed conversion
		// stores an empty BPMN string.
		if (bpmDefine == null || StringUtil.isEmpty(bpmDefine.getDefKey())) {
			return false;
		}
		BpmDefinePo def = (BpmDefinePo) bpmDefine;
		bpmDefine.setDefXml(transXmlns(bpmDefine.getDefXml()));// 特殊字符防止异常处理
		// No engine deployment happens for drafts; version 0 with itself as main definition.
		String bpmnXml = convertBpmnXmlByDesignFile(bpmDefine);
		def.setBpmnXml(bpmnXml);
		def.setIsMain("Y");
		def.setTestStatus("test");
		def.setVersion(0);
		def.setMainDefId(bpmDefine.getDefId());
		def.setUpdateTime(new Date());
		setData(def);
		// Status decides create or update: only a definition never saved becomes "draft" and is
		// inserted, a saved one keeps its status and is updated.
		if (StringUtil.isEmpty(def.getStatus())) {
			def.setStatus("draft");
			create();
		} else {
			update();
		}
		return true;
	}

	public void updateDefineType(String typeId, List<String> defIds) {
		// An empty or null id list is a no-op.
		if (BeanUtils.isEmpty(defIds)) {
			return;
		}
		update("updateDefineType", defIds, b().a("list", defIds).a("typeId", typeId).p());
	}

	/**
	 * BPMN文件处理预留处理定制程序集成
	 * 
	 * @param defId
	 * @param attributes
	 */
	public void saveProperties(String defId, BpmDefineAttributes attributes) {
		// Node attributes go into the stored BPMN through the handler first, then status and test
		// status are saved on the row.
		String status = attributes.getStatus();
		attributesBpmnNodeXmlHandler = AppUtil.getBean(AttributesBpmnNodeXmlHandler.class);
		this.attributesBpmnNodeXmlHandler.saveBpmnNodeXml(defId, attributes.toList());
		BpmDefinePo bpmDefine = bpmDefineRepository.get(defId);
		// The old status must be captured before setStatus, because updateBpmDefineStatus compares
		// old and new to choose its side effects.
		String oldStatus = bpmDefine.getStatus();
		bpmDefine.setTestStatus(attributes.getTestStatus());
		bpmDefine.setStatus(status);
		setData(bpmDefine);
		update();
		updateBpmDefineStatus(oldStatus);
	}

	/**
	 * 删除流程
	 * 1.删除所有流程实例
	 * 2.删除流程任务提醒设置
	 * 3.删除触发流程、表单权限
	 * 4.删除子流程及流程引擎数据
	 *
	 * @param defId
	 */
	public void remove(String defId) {
		// Cascades over one definition: instances, reminders, triggers, form rights, child copies,
		// engine rows and finally the definition with its XML row.
		IBpmDefine bpmDef = bpmDefineRepository.get(defId);
		// Published first, while the definition still exists.
		publishEvent(bpmDef);// 刷新缓存

		// Every process instance of this definition is deleted, one at a time, through a single
		// reused domain object.
		List<BpmInstPo> instList = bpmInstRepository.findByDefId(defId);

		BpmInst bpmInst = bpmInstRepository.newInstance();
		for (BpmInstPo inst : instList) {
			bpmInst.delete(inst.getId());
		}
		BpmTaskReminder bpmTaskReminder = bpmTaskReminderRepository.newInstance();
		List<BpmTaskReminderPo> list = bpmTaskReminderRepository.findByDefIdAndNodeId(defId, null);
		for (BpmTaskReminderPo bpmTaskReminderPo : list) {
			bpmTaskReminder.delete(bpmTaskReminderPo.getId());
		}

		removeBpmTrigerFlow(defId);

		// Null node id and rights type are passed to the permission reset and to the row delete.
		removeFormRights(defId, null, null);

		// Each child is removed through remove itself, so children of children are removed too.
		removeByParent(defId);

		// Engine rows go before the definition row; removeActvitiByDefId takes the definition id.
		removeActvitiByDefId(defId);
		delete(defId);
	}

	//递归删除主流程下子流程
	private void removeByParent(String defId) {
		// Definitions the repository lists as call-activity copies of defId; an empty list stops
		// the recursion.
		List<BpmDefinePo> callActivitys = bpmDefineRepository.findCallActivity(defId);
		if (BeanUtils.isEmpty(callActivitys)) {
			return;
		}
		for (BpmDefinePo callActivity : callActivitys) {
			remove(callActivity.getDefId());
		}
	}

	private void removeBpmTrigerFlow(String defId) {
		// Gathers all trigger-flow ids of the definition and removes them in a single cascading
		// delete.
		List<BpmTrigerFlowPo> bpmTrigerFlows = bpmTrigerFlowRepository.findByDefId(defId);
		if (BeanUtils.isNotEmpty(bpmTrigerFlows)) {
			List<String> ids = new ArrayList<String>();
			for (BpmTrigerFlowPo bpmTrigerFlow : bpmTrigerFlows) {
				ids.add(bpmTrigerFlow.getId());
			}
			BpmTrigerFlow bpmTrigerFlowDomain = bpmTrigerFlowRepository.newInstance();
			// The array is sized to the list so toArray fills it in place.
			String[] idArr = new String[ids.size()];
			bpmTrigerFlowDomain.deleteByIdsCascade(ids.toArray(idArr));
		}
	}

	/**
	 * 删除流程定义及同定义key的所有版本
	 *
	 * @param defIds
	 */
	public void removeByDefIds(String... defIds) {
		// Every version sharing a key is removed, not only the given ids; ids with no definition
		// are skipped.
		if (BeanUtils.isEmpty(defIds)) {
			return;
		}
		BpmDefinePo define = null;
		List<BpmDefinePo> sameKeyDefines = null;
		for (String defId : defIds) {
			define = bpmDefineRepository.getByDefId(defId);
			if (BeanUtils.isEmpty(define)) {
				continue;
			}

			// All versions with the same key, including the given one, go through the full remove
			// cascade.
			sameKeyDefines = bpmDefineRepository.findByDefKey(define.getDefKey());
			for (BpmDefinePo sameKeyDefine : sameKeyDefines) {
				remove(sameKeyDefine.getDefId());
			}
		}
	}

	public String transXmlns(String defXml) {
		// Plain text replacement of every occurrence: xmlns=" becomes xns=", and any tag text
		// starting with <task or </task gains the user prefix, e.g. <task id="a"> becomes
		// <userTask id="a">.
		return defXml.replaceAll("xmlns=\"", "xns=\"").replaceAll("<task", "<userTask").replaceAll("</task", "</userTask");
	}

	private void updateReminders(String defId, String oldDefId, String bpmnXml) {
		String idAttrName = "id";
		String processName = "process";

		// Reads the primary BPMN; node ids found under the process element decide which reminders
		// survive or are copied.
		Document newDoc = Dom4jUtil.loadXml(bpmnXml);
		Element newRootElement = newDoc.getRootElement();
		Element newProcessElement = newRootElement.element(processName);
		List<Element> newElements = newProcessElement.elements();
		Set<String> nodeIdSetAll = new HashSet<String>();
		Set<String> nodeIdSet = new HashSet<String>();

		// nodeIdSetAll collects every element id, nodeIdSet only user-task and sign-task ids,
		// including those inside subprocesses.
		this.resolveReminders(idAttrName, newElements, nodeIdSetAll, nodeIdSet);

		// With no task node in the new XML, existing reminders are left untouched.
		if (BeanUtils.isEmpty(nodeIdSet)) {
			return;
		}

		removeReminders(defId, oldDefId, nodeIdSetAll, nodeIdSet);
	}

	/**
	 * Walks elements recursively; subprocess children are visited through the same method with the
	 * same two sets.
	 */
	private void resolveReminders(String idAttrName, List<Element> newElements, Set<String> nodeIdSetAll, Set<String> nodeIdSet) {
		int len = newElements.size();
		for (int i = 0; i < len; i++) {
			Element tmpNewElement = newElements.get(i);
			String nodeId = tmpNewElement.attributeValue(idAttrName);
			String nodeType = tmpNewElement.getName();
			logger.debug("element name is <{}>,ID is <{}>.", nodeType, nodeId);
			// Ids without a value are left out of the all-ids set, but a task is still added to
			// the task set.
			if (StringUtil.isNotEmpty(nodeId)) {
				nodeIdSetAll.add(nodeId);
			}
			if (NodeType.USERTASK.getKey().equals(nodeType) || NodeType.SIGNTASK.getKey().equals(nodeType)) {
				nodeIdSet.add(nodeId);
			} else if (NodeType.SUBPROCESS.getKey().equals(nodeType)) {
				// Subprocess children are searched with the same sets; set semantics ignore ids
				// already added.
				List<Element> newSubElements = tmpNewElement.elements();
				int jlen = newSubElements.size();
				for (int j = 0; j < jlen; j++) {
					resolveReminders(idAttrName, newSubElements, nodeIdSetAll, nodeIdSet);
				}
			}
		}
	}

	private void removeReminders(String defId, String oldDefId, Set<String> nodeIdSetAll, Set<String> nodeIdSet) {
		List<BpmTaskReminderPo> reminders = null;
		// Null old id means prune the current definition's reminders; otherwise the old version's
		// reminders are copied to defId.
		if (StringUtil.isEmpty(oldDefId)) {
			reminders = bpmTaskReminderRepository.findByDefId(defId);
			if (BeanUtils.isEmpty(reminders)) {
				return;
			}
			removeReminders(nodeIdSetAll, nodeIdSet, reminders);
		} else {
			reminders = bpmTaskReminderRepository.findByDefId(oldDefId);
			if (BeanUtils.isEmpty(reminders)) {
				return;
			}
			copyReminders(defId, nodeIdSetAll, nodeIdSet, reminders);
		}
	}

	private void removeReminders(Set<String> nodeIdSetAll, Set<String> nodeIdSet, List<BpmTaskReminderPo> reminders) {
		BpmTaskReminder bpmTaskReminder = null;
		// Example: task ids {A,B}, all ids {A,B,G}. Reminder on A related to G is kept; on A
		// related to X becomes related to A; on C is deleted.
		for (BpmTaskReminderPo reminder : reminders) {
			bpmTaskReminder = bpmTaskReminderRepository.newInstance(reminder);
			// 新节点存在，原节点存在，什么都不做
			if (nodeIdSet.contains(reminder.getNodeId()) && nodeIdSetAll.contains(reminder.getRelNodeId())) {
				continue;
			}
			// 新节点存在，原节点不存在，指向新节点，更新并删除
			if (nodeIdSet.contains(reminder.getNodeId()) && !nodeIdSetAll.contains(reminder.getRelNodeId())) {
				// A reminder whose related node disappeared is kept, pointing at its own node.
				reminder.setRelNodeId(reminder.getNodeId());
				bpmTaskReminder.update();
				continue;
			}
			// 新节点不存在，原节点不存在，一般不会发生，删除
			// 新节点不存在，原节点存在，删除已有record
			bpmTaskReminder.delete(reminder.getId());
		}
	}

	private void copyReminders(String defId, Set<String> nodeIdSetAll, Set<String> nodeIdSet, List<BpmTaskReminderPo> reminders) {
		BpmTaskReminder bpmTaskReminder = null;
		// Reuses the loaded old reminder objects: each kept one gets a new id and the new
		// definition id and is inserted, the old row stays with the old version.
		for (BpmTaskReminderPo reminder : reminders) {
			bpmTaskReminder = bpmTaskReminderRepository.newInstance(reminder);
			// 新节点存在，原节点存在，复制到新定义
			// 新节点存在，原节点不存在，指向新节点后复制到新定义
			if (nodeIdSet.contains(reminder.getNodeId()) && nodeIdSetAll.contains(reminder.getRelNodeId())) {
				// A new id is required, otherwise the insert would reuse the old version's primary
				// key.
				reminder.setId(UniqueIdUtil.getId());
				reminder.setProcDefId(defId);
				bpmTaskReminder.create();
			} else if (nodeIdSet.contains(reminder.getNodeId()) && !nodeIdSetAll.contains(reminder.getRelNodeId())) {
				reminder.setId(UniqueIdUtil.getId());
				reminder.setProcDefId(defId);
				reminder.setRelNodeId(reminder.getNodeId());
				bpmTaskReminder.create();
			}
			// 新节点不存在，什么都不做
		}
	}

	private void updateFormRights(String defId, String oldDefId, String bpmnXml) {
		// Same node scan as reminders, restricted to user and sign tasks; no task in the new XML
		// leaves form rights untouched.
		String idAttrName = "id";
		String processName = "process";

		Document newDoc = Dom4jUtil.loadXml(bpmnXml);
		Element newRootElement = newDoc.getRootElement();
		Element newProcessElement = newRootElement.element(processName);
		List<Element> newElements = newProcessElement.elements();
		Set<String> nodeIdSetAll = new HashSet<String>();
		Set<String> nodeIdSet = new HashSet<String>();

		this.resolveFormRights(idAttrName, newElements, nodeIdSetAll, nodeIdSet);

		if (BeanUtils.isEmpty(nodeIdSet)) {
			return;
		}

		removeFormRights(defId, oldDefId, nodeIdSetAll, nodeIdSet);
	}

	/**
	 * Recursion into subprocesses mirrors resolveReminders, filling the same two sets.
	 */
	private void resolveFormRights(String idAttrName, List<Element> newElements, Set<String> nodeIdSetAll, Set<String> nodeIdSet) {
		int len = newElements.size();
		for (int i = 0; i < len; i++) {
			Element tmpNewElement = newElements.get(i);
			String nodeId = tmpNewElement.attributeValue(idAttrName);
			String nodeType = tmpNewElement.getName();
			logger.debug("element name is <{}>,ID is <{}>.", nodeType, nodeId);
			if (StringUtil.isNotEmpty(nodeId)) {
				nodeIdSetAll.add(nodeId);
			}
			if (NodeType.USERTASK.getKey().equals(nodeType) || NodeType.SIGNTASK.getKey().equals(nodeType)) {
				nodeIdSet.add(nodeId);
			} else if (NodeType.SUBPROCESS.getKey().equals(nodeType)) {
				List<Element> newSubElements = tmpNewElement.elements();
				int jlen = newSubElements.size();
				for (int j = 0; j < jlen; j++) {
					resolveFormRights(idAttrName, newSubElements, nodeIdSetAll, nodeIdSet);
				}
			}
		}
	}

	private void removeFormRights(String defId, String oldDefId, Set<String> nodeIdSetAll, Set<String> nodeIdSet) {
		List<BpmFormRightsPo> bpmFormRights = null;
		// Null old id prunes rights of defId, otherwise the old version's rights are copied to
		// defId.
		if (StringUtil.isEmpty(oldDefId)) {
			bpmFormRights = bpmFormRightsRepository.findByDefId(defId);
			if (BeanUtils.isEmpty(bpmFormRights)) {
				return;
			}
			removeFormRights(nodeIdSetAll, nodeIdSet, bpmFormRights);
		} else {
			bpmFormRights = bpmFormRightsRepository.findByDefId(oldDefId);
			if (BeanUtils.isEmpty(bpmFormRights)) {
				return;
			}
			copyFormRights(defId, nodeIdSetAll, nodeIdSet, bpmFormRights);
		}
	}

	private void removeFormRights(Set<String> nodeIdSetAll, Set<String> nodeIdSet, List<BpmFormRightsPo> bpmFormRights) {
		// Rights whose node id is not a current task id are removed, which also resets the
		// permission on the form side.
		for (BpmFormRightsPo bpmFormRight : bpmFormRights) {
			// 新节点存在，原节点存在，什么都不做
			if (nodeIdSet.contains(bpmFormRight.getNodeId())) {
				continue;
			}
			// 新节点不存在，原节点不存在，一般不会发生，删除
			// 新节点不存在，原节点存在，删除已有record
			removeFormRights(bpmFormRight.getProcDefId(), bpmFormRight.getNodeId(), "node");
		}
	}

	private void copyFormRights(String defId, Set<String> nodeIdSetAll, Set<String> nodeIdSet, List<BpmFormRightsPo> bpmFormRights) {
		BpmFormRights bpmFormRightsDomain = null;
		// Only rights of nodes still present are copied; the form-side permission is saved again
		// from the stored JSON before the copied row is inserted under a new id.
		for (BpmFormRightsPo bpmFormRight : bpmFormRights) {
			// 新节点存在，原节点存在，更新并保存
			if (nodeIdSet.contains(bpmFormRight.getNodeId())) {
				bpmFormRightsDomain = bpmFormRightsRepository.newInstance(bpmFormRight);
				formRightsMgrService.saveFlowPermission(new PermissionVo(bpmFormRight.getPermission()));
				bpmFormRight.setId(UniqueIdUtil.getId());
				bpmFormRight.setProcDefId(defId);
				bpmFormRightsDomain.create();
			}
			// 新节点不存在，原节点存在，什么都不做
			// 新节点不存在，原节点不存在，一般不会发生，什么都不做
		}
	}

	/**
	 * Reads call activities from the primary BPMN, whose calledElement values name source
	 * definitions rather than per-parent copies.
	 */
	private void updateCallActivity(String defId, String oldDefId, String bpmnXml) {
		String idAttrName = "id";
		String processName = "process";
		Document newDoc = Dom4jUtil.loadXml(bpmnXml);
		Element newRootElement = newDoc.getRootElement();
		Element newProcessElement = newRootElement.element(processName);
		List<Element> newElements = newProcessElement.elements();
		Set<String> nodeIdSetAll = new HashSet<String>();
		Set<String> nodeIdSet = new HashSet<String>();
		Map<String, String> nodeCallActivityMap = new HashMap<>();
		// nodeCallActivityMap maps each call-activity node id to its calledElement key; it is
		// consumed by the steps below.
		this.resolveCallActivity(idAttrName, newElements, nodeIdSetAll, nodeIdSet, nodeCallActivityMap);
		if (BeanUtils.isEmpty(nodeIdSet)) {
			return;
		}
		removeCallActivity(defId, oldDefId, nodeIdSetAll, nodeIdSet, nodeCallActivityMap);
	}

	private void resolveCallActivity(String idAttrName, List<Element> newElements, Set<String> nodeIdSetAll, Set<String> nodeIdSet, Map<String, String> nodeCallActivityMap) {
		int len = newElements.size();
		for (int i = 0; i < len; i++) {
			Element tmpNewElement = newElements.get(i);
			String nodeId = tmpNewElement.attributeValue(idAttrName);
			String nodeType = tmpNewElement.getName();
			logger.debug("element name is <{}>,ID is <{}>.", nodeType, nodeId);
			if (StringUtil.isNotEmpty(nodeId)) {
				nodeIdSetAll.add(nodeId);
			}
			// Unlike the other scans, only call activities count as relevant nodes here.
			if (NodeType.CALLACTIVITY.getKey().equals(nodeType)) {
				nodeIdSet.add(nodeId);
				nodeCallActivityMap.put(nodeId, tmpNewElement.attributeValue("calledElement"));
			} else if (NodeType.SUBPROCESS.getKey().equals(nodeType)) {
				List<Element> newSubElements = tmpNewElement.elements();
				int jlen = newSubElements.size();
				for (int j = 0; j < jlen; j++) {
					resolveCallActivity(idAttrName, newSubElements, nodeIdSetAll, nodeIdSet, nodeCallActivityMap);
				}
			}
		}
	}

	/**
	 * 1.记录节点id需要删除关联的子流程，
	 * 2.一致则删除，子流程主版本定义
	 * 3.删除关系
	 *
	 * @param defId
	 * @param oldDefId
	 * @param nodeIdSetAll
	 * @param nodeIdSet
	 * @param nodeCallActivityMap
	 */
	private void removeCallActivity(String defId, String oldDefId, Set<String> nodeIdSetAll, Set<String> nodeIdSet, Map<String, String> nodeCallActivityMap) {
		List<BpmDefinePo> defines = null;
		// Both branches treat a missing child list as empty, so brand-new call activities still
		// get deployed.
		if (StringUtil.isEmpty(oldDefId)) {
			defines = bpmDefineRepository.findCallActivity(defId);
			if (BeanUtils.isEmpty(defines)) {
				defines = new ArrayList<>();
			}
			removeCallActivity(defId, nodeIdSetAll, nodeIdSet, nodeCallActivityMap, defines);
		} else {
			defines = bpmDefineRepository.findCallActivity(oldDefId);
			if (BeanUtils.isEmpty(defines)) {
				defines = new ArrayList<>();
			}
			copyCallActivity(defId, nodeIdSetAll, nodeIdSet, nodeCallActivityMap, defines);
		}
	}

	private void removeCallActivity(String defId, Set<String> nodeIdSetAll, Set<String> nodeIdSet, Map<String, String> nodeCallActivityMap, List<BpmDefinePo> defines) {
		for (BpmDefinePo define : defines) {
			// 新节点存在，原节点存在
			if (nodeIdSet.contains(define.getParentNodeId())) {
				// The source definition's key is what the node called before, which the map entry
				// is compared against.
				BpmDefinePo oldCallActivityDefine = bpmDefineRepository.getByDefId(define.getSrcDefId());
				if (BeanUtils.isEmpty(oldCallActivityDefine)) {
					throw new BaseException("原外部子流程定义【" + define.getSrcDefId() + "】不存在或已被删除！");
				}
				//相对比原外部子流程定义,nodeCallActivityMap没有该定义key,则认为修改了定义key
				if (!oldCallActivityDefine.getDefKey().equals(nodeCallActivityMap.get(define.getParentNodeId()))) {
					deployNewCallActivity(defId, nodeCallActivityMap, define.getParentNodeId());
					// When the node now calls another key, a new copy is deployed and the old copy
					// removed with its full cascade.
					remove(define.getDefId());
				}
				// Handled nodes are removed from the map so the loop below sees only new call
				// activities.
				nodeCallActivityMap.remove(define.getParentNodeId());
			}
		}
		// Entries left are call activities with no existing copy; each gets a fresh copy deployed.
		Set<String> nodeSet = nodeCallActivityMap.keySet();
		for (String nodeId : nodeSet) { //新的外部子流程定义
			deployNewCallActivity(defId, nodeCallActivityMap, nodeId);
		}
	}

	/**
	 * 1.比较老的节点是否存在defines里
	 * 2.存在则，查看有没有子流程更新，并发布新版本子流程
	 * 3.不存在则，新增并发布子流程定义
	 *
	 * @param defId
	 * @param nodeIdSetAll
	 * @param nodeIdSet
	 * @param nodeCallActivityMap
	 * @param defines
	 */
	private void copyCallActivity(String defId, Set<String> nodeIdSetAll, Set<String> nodeIdSet, Map<String, String> nodeCallActivityMap, List<BpmDefinePo> defines) {
		// Creating a new parent version also creates new versions of unchanged children, or new
		// copies for changed ones.
		for (BpmDefinePo define : defines) {
			// 新节点存在，原节点存在，更新并保存
			if (nodeIdSet.contains(define.getParentNodeId())) {
				// A child whose source definition is gone makes the whole operation fail.
				BpmDefinePo oldCallActivityDefine = bpmDefineRepository.getByDefId(define.getSrcDefId());
				if (BeanUtils.isEmpty(oldCallActivityDefine)) {
					throw new BaseException("原外部子流程定义【" + define.getSrcDefId() + "】不存在或已被删除！");
				}
				//相对比原外部子流程定义,nodeCallActivityMap没有改定义key，则认为未修改子流程,则更新子流程定义版本
				if (oldCallActivityDefine.getDefKey().equals(nodeCallActivityMap.get(define.getParentNodeId()))) {
					// The child's XML row is attached before deploy, because deploy converts from
					// its design XML.
					BpmDefineXmlPo xml = bpmDefineXmlRepository.get(define.getDefId());
					if (BeanUtils.isEmpty(xml)) {
						throw new BaseException("外部子流程【" + define.getDefKey() + "】xml定义不存在或已被删除！");
					}
					define.setBpmDefineXmlPo(xml);
					setData(define);
					// The child is already deployed, so this deploy goes through cloneToMain and
					// sets currentDefine to the child's new version.
					boolean succ = this.deploy();
					if (!succ) {
						throw new BaseException("子流程【" + define.getDefKey() + "】发布新版失败！");
					}
					// currentDefine is re-linked to the new parent only when its key matches this
					// child's key, i.e. the version just cloned.
					if (BeanUtils.isNotEmpty(currentDefine)) {
						if (currentDefine.getDefKey().equals(define.getDefKey())) {
							currentDefine.setParentDefId(defId);
							setData(currentDefine);
							update();
						}
					}
				}
				//相对比原外部子流程定义,定义key已变更，则部署新的子流程定义
				else {
					// Calling a different key now: a new copy is made for this parent; the old
					// child is not removed here.
					deployNewCallActivity(defId, nodeCallActivityMap, define.getParentNodeId());
				}
				nodeCallActivityMap.remove(define.getParentNodeId());
			}
			// 新节点不存在，原节点不存在，一般不会发生，什么都不做
			// 新节点不存在，原节点存在，什么都不做
		}
		// Remaining entries are new call activities; each gets a new copy.
		Set<String> nodeSet = nodeCallActivityMap.keySet();
		for (String nodeId : nodeSet) { //新的外部子流程定义
			deployNewCallActivity(defId, nodeCallActivityMap, nodeId);
		}
	}

	private void deployNewCallActivity(String defId, Map<String, String> nodeCallActivityMap, String nodeId) {
		String defKey;
		// Loads the parent by id and the source child by the node's key, makes a per-parent copy
		// and deploys it, replacing the held data.
		BpmDefinePo parentDefine = bpmDefineRepository.getByDefId(defId, true);
		BpmDefinePo callActivityDefine;
		defKey = nodeCallActivityMap.get(nodeId);
		callActivityDefine = bpmDefineRepository.getByDefKey(defKey, true);
		if (BeanUtils.isEmpty(callActivityDefine)) {
			throw new BaseException("子流程【" + defKey + "】不存在或已被删除！");
		}
		// The copy's key becomes parentKey_nodeId_childKey, matching the calledElement written by
		// replaceBpmnXmlCallActCalledElement.
		updateNewCallActivity(parentDefine, nodeId, defKey, callActivityDefine);
		setData(callActivityDefine);
		this.deploy();
	}

	private void updateTrigerFlows(String defId, String oldDefId, String bpmnXml) {
		String idAttrName = "id";
		String processName = "process";

		// Same node scan as reminders; trigger flows of nodes that are no longer user or sign
		// tasks are dropped or not copied.
		Document newDoc = Dom4jUtil.loadXml(bpmnXml);
		Element newRootElement = newDoc.getRootElement();
		Element newProcessElement = newRootElement.element(processName);
		List<Element> newElements = newProcessElement.elements();
		Set<String> nodeIdSetAll = new HashSet<String>();
		Set<String> nodeIdSet = new HashSet<String>();

		this.resolveTrigerFlows(idAttrName, newElements, nodeIdSetAll, nodeIdSet);

		if (BeanUtils.isEmpty(nodeIdSet)) {
			return;
		}

		removeTrigerFlows(defId, oldDefId, nodeIdSetAll, nodeIdSet);
	}

	private void resolveTrigerFlows(String idAttrName, List<Element> newElements, Set<String> nodeIdSetAll, Set<String> nodeIdSet) {
		int len = newElements.size();
		for (int i = 0; i < len; i++) {
			Element tmpNewElement = newElements.get(i);
			String nodeId = tmpNewElement.attributeValue(idAttrName);
			String nodeType = tmpNewElement.getName();
			logger.debug("element name is <{}>,ID is <{}>.", nodeType, nodeId);
			if (StringUtil.isNotEmpty(nodeId)) {
				nodeIdSetAll.add(nodeId);
			}
			if (NodeType.USERTASK.getKey().equals(nodeType) || NodeType.SIGNTASK.getKey().equals(nodeType)) {
				nodeIdSet.add(nodeId);
			} else if (NodeType.SUBPROCESS.getKey().equals(nodeType)) {
				List<Element> newSubElements = tmpNewElement.elements();
				int jlen = newSubElements.size();
				for (int j = 0; j < jlen; j++) {
					resolveTrigerFlows(idAttrName, newSubElements, nodeIdSetAll, nodeIdSet);
				}
			}
		}
	}

	private void removeTrigerFlows(String defId, String oldDefId, Set<String> nodeIdSetAll, Set<String> nodeIdSet) {
		List<BpmTrigerFlowPo> trigerFlows = null;
		if (StringUtil.isEmpty(oldDefId)) {
			// Null old id prunes triggers of defId; otherwise triggers of the old version are
			// copied.
			trigerFlows = bpmTrigerFlowRepository.findByDefId(defId);
			if (BeanUtils.isEmpty(trigerFlows)) {
				return;
			}
			removeTrigerFlows(nodeIdSetAll, nodeIdSet, trigerFlows);
		} else {
			trigerFlows = bpmTrigerFlowRepository.findByDefId(oldDefId);
			if (BeanUtils.isEmpty(trigerFlows)) {
				return;
			}
			copyTrigerFlows(defId, nodeIdSetAll, nodeIdSet, trigerFlows);
		}
	}

	private void removeTrigerFlows(Set<String> nodeIdSetAll, Set<String> nodeIdSet, List<BpmTrigerFlowPo> trigerFlows) {
		for (BpmTrigerFlowPo trigerFlow : trigerFlows) {
			// 新节点存在，原节点存在，什么都不做
			if (nodeIdSet.contains(trigerFlow.getNodeId())) {
				continue;
			}
			// 新节点不存在，原节点不存在，一般不会发生，删除
			// 新节点不存在，原节点存在，删除已有record
			BpmTrigerFlow bpmTrigerFlowDomain = bpmTrigerFlowRepository.newInstance();
			// Each orphaned trigger is deleted on its own with a cascade, one id per call.
			bpmTrigerFlowDomain.deleteByIdsCascade(new String[]{trigerFlow.getId()});
		}
	}

	private void copyTrigerFlows(String defId, Set<String> nodeIdSetAll, Set<String> nodeIdSet, List<BpmTrigerFlowPo> trigerFlows) {
		for (BpmTrigerFlowPo trigerFlow : trigerFlows) {
			// 新节点存在，原节点存在，更新并保存
			if (nodeIdSet.contains(trigerFlow.getNodeId())) {
				// The loaded object gets a new id and the new definition id and is saved with its
				// cascaded data; the old row stays.
				trigerFlow.setId(UniqueIdUtil.getId());
				trigerFlow.setDefId(defId);
				BpmTrigerFlow bpmTrigerFlowDomain = bpmTrigerFlowRepository.newInstance(trigerFlow);
				bpmTrigerFlowDomain.saveCascade();
			}
			// 新节点不存在，原节点存在，什么都不做
			// 新节点不存在，原节点不存在，一般不会发生，什么都不做
		}
	}

	/**
	 * Carries hand-edited settings from the stored BPMN into freshly converted BPMN, but only when
	 * both process ids match. If the key changed, the new XML is returned unmerged, only
	 * re-serialized.
	 */
	private String mergeBpmnXml(String newBpmnXml, String oldBpmnXml) {
		String idAttrName = "id";
		String processName = "process";
		String conditionExpressionName = "conditionExpression";
		String extensionName = "extensionElements";

		Document newDoc = Dom4jUtil.loadXml(newBpmnXml);
		Element newRootElement = newDoc.getRootElement();
		Element newProcessElement = newRootElement.element(processName);
		String newProcessId = newProcessElement.attributeValue(idAttrName);

		Document oldDoc = Dom4jUtil.loadXml(oldBpmnXml);
		Element oldRootElement = oldDoc.getRootElement();
		Element oldProcessElement = oldRootElement.element(processName);
		String oldProcessId = oldProcessElement.attributeValue(idAttrName);
		if (newProcessId.equals(oldProcessId)) {
			mergeBpmnXml(idAttrName, NodeType.SUBPROCESS.getKey(), conditionExpressionName, extensionName, newProcessElement, oldProcessElement);
		}

		return newDoc.asXML();
	}

	private void mergeBpmnXml(String idAttrName, String subProcessName, String conditionExpressionName, String extensionName, Element newProcessElement, Element oldProcessElement) {
		Element newExtensionElements = null;
		Element oldExtensionElements = null;

		// Process-level extension elements are replaced wholesale by the stored ones.
		newExtensionElements = newProcessElement.element(extensionName); // process下扩展属性
		oldExtensionElements = oldProcessElement.element(extensionName);
		copySubElement(newExtensionElements, oldExtensionElements);

		List<Element> newElements = newProcessElement.elements();
		int len = newElements.size();
		// Each top-level element of the new process is merged with the stored element that has the
		// same id.
		for (int i = 0; i < len; i++) {
			mergeBpmnXml(idAttrName, subProcessName, conditionExpressionName, extensionName, oldProcessElement, newElements, i);
		}
	}

	private void mergeBpmnXml(String idAttrName, String subProcessName, String conditionExpressionName, String extensionName, Element oldProcessElement, List<Element> newElements, int i) {
		Element tmpOldElement;

		Element tmpNewElement = newElements.get(i);
		logger.debug("element name is <{}>,ID is <{}>.", tmpNewElement.getName(), tmpNewElement.attributeValue(idAttrName));
		// The old element is searched by id under the whole old process, so nodes inside a
		// subprocess are found from the same root.
		tmpOldElement = BpmDefineXmlUtil.elementByID(oldProcessElement, "*", tmpNewElement.attributeValue(idAttrName));
		logger.debug("tmpOldElement is {}", tmpOldElement);
		// Merging happens only when an element with that id exists and has the same tag; otherwise
		// the new element stays as converted.
		if (BeanUtils.isNotEmpty(tmpOldElement) && tmpNewElement.getName().equals(tmpOldElement.getName())) {
			// Switching a node between single and multi-instance aborts the whole merge with an
			// exception.
			if (!isSameType(tmpNewElement, tmpOldElement)) {
				throw new RuntimeException("多实例节点不能与单实例节点合并，请删除节点【" + tmpNewElement.attributeValue(idAttrName) + "】重新添加需要的节点！");
			}
			Element newExtensionElements = tmpNewElement.element(extensionName);
			Element oldExtensionElements = tmpOldElement.element(extensionName);
			// Stored extension children replace the new ones only when the stored element has an
			// extensions block.
			if (BeanUtils.isNotEmpty(oldExtensionElements)) {
				copySubElement(newExtensionElements, oldExtensionElements);
			}
			// A stored sequence-flow condition replaces the one in the new XML.
			Element oldConditionExpression = tmpOldElement.element(conditionExpressionName); // sequenceFlow条件属性
			if (BeanUtils.isNotEmpty(oldConditionExpression)) {
				// Detaching from the old tree lets dom4j accept the node under a parent in the new
				// document.
				oldConditionExpression.setParent(null);
				tmpNewElement.remove(tmpNewElement.element(conditionExpressionName));
				tmpNewElement.add(oldConditionExpression);
			}
			// Subprocess children are merged recursively, still looking up old elements under the
			// old process root.
			if (subProcessName.equals(tmpNewElement.getQName().getName())) { // 子流程需递归处理
				List<Element> newSubElements = tmpNewElement.elements();
				int len = newSubElements.size();
				for (int j = 0; j < len; j++) {
					mergeBpmnXml(idAttrName, subProcessName, conditionExpressionName, extensionName, oldProcessElement, newSubElements, j);
				}
			}
		}
	}

	private boolean isSameType(Element tmpNewElement, Element tmpOldElement) {
		String multiInstanceName = "multiInstanceLoopCharacteristics";
		Element multiElemNew = tmpNewElement.element(multiInstanceName);
		Element multiElemOld = tmpOldElement.element(multiInstanceName);
		// True when both elements have a multiInstanceLoopCharacteristics child or both lack one.
		if (BeanUtils.isEmpty(multiElemNew) && BeanUtils.isEmpty(multiElemOld) || BeanUtils.isNotEmpty(multiElemNew) && BeanUtils.isNotEmpty(multiElemOld)) {
			return true;
		}
		return false;
	}

	private void copySubElement(Element newElement, Element oldElement) {
		// Clears all children of the new element, then attaches the old element's children, so
		// stored settings fully replace generated ones.
		List<Element> newElementSub = newElement.elements();
		int len = newElementSub.size();
		for (int i = 0; i < len; i++) {
			newElement.remove(newElementSub.get(i));
		}

		List<Element> oldElementSub = oldElement.elements();
		Element sub = null;
		int len1 = oldElementSub.size();
		for (int i = 0; i < len1; i++) {
			sub = oldElementSub.get(i);
			// Each old child is detached before being added, since dom4j refuses a node that still
			// has a parent.
			sub.setParent(null);
			newElement.add(sub);
		}
	}

	private BpmDefinePo cloneToMain() {
		// Creates the next main version from the held data. Returns null when cloning is not
		// supported, otherwise the new version, which also becomes the held data.
		BpmDefinePo bpmDefine = getData();
		BpmDefinePo newBpmDefine = null;
		try {
			newBpmDefine = bpmDefine.clone();
		} catch (CloneNotSupportedException e) {
			return null;
		}

		// The stored BPMN of the version being superseded, looked up through the shared id of the
		// XML row.
		BpmDefineXmlPo oldBpmnXmlPo = bpmDefineXmlRepository.get(getId());
		String oldBpmnXml = oldBpmnXmlPo.getBpmnXml();
		// The primary XML set in deploy is merged with the stored BPMN, so node settings survive
		// into the new version.
		String bpmnXml = mergeBpmnXml(bpmDefine.getPrimaryBpmnXml(), oldBpmnXml);

		// This unrewritten copy is what updateData reads, so call-activity keys compare against
		// source definitions.
		String primaryBpmnXml = new String(bpmnXml);

		bpmnXml = replaceBpmnXmlCallActCalledElement(newBpmDefine, bpmnXml);

		newBpmDefine.setBpmnXml(bpmnXml);
		// A new definition id makes this an insert; the old version keeps its row and id.
		newBpmDefine.setDefId(UniqueIdUtil.getId());
		newBpmDefine.setIsMain("Y");
		// Version is whatever the repository returns for the key.
		Integer maxVersion = bpmDefineRepository.getMaxVersion(bpmDefine.getDefKey());
		newBpmDefine.setVersion(maxVersion);
		setData(newBpmDefine);
		create();
		// The new id is marked main only after the row exists.
		updateMainVersion(newBpmDefine.getDefId());

		this.currentDefine = newBpmDefine;// 此属性只用于在子流程copy定义
		// Copy mode: reminders, triggers, rights and children of the previous version are carried
		// over to the new id.
		updateData(newBpmDefine.getDefId(), bpmDefine.getDefId(), primaryBpmnXml);
		return newBpmDefine;
	}

	private String replaceBpmnXmlCallActCalledElement(IBpmDefine define, String bpmnXml) {
		// Rewrites calledElement of each direct call activity to parentKey_nodeId_childKey and
		// throws when a called key has no definition.
		Document doc = Dom4jUtil.loadXml(bpmnXml);
		Element rootElement = doc.getRootElement();
		Element processElement = rootElement.element("process");
		List<Element> callActivitys = processElement.elements("callActivity");
		if (BeanUtils.isNotEmpty(callActivitys)) {
			for (Element callActivity : callActivitys) {
				String callActivityDefKey = callActivity.attributeValue("calledElement");
				BpmDefinePo callActivityBpmDefine = bpmDefineRepository.getByDefKey(callActivityDefKey, true);
				if (BeanUtils.isEmpty(callActivityBpmDefine)) {
					throw new BaseException("子流程【" + callActivityDefKey + "】不存在或已被删除！");
				}
				// Example: key "leave", node "Call_1", calledElement "audit" gives
				// "leave_Call_1_audit", the key updateNewCallActivity gives the copy.
				String newCallActivityDefKey = define.getDefKey() + '_' + callActivity.attributeValue("id") + '_' + callActivityDefKey;
				callActivity.remove(callActivity.attribute("calledElement"));
				callActivity.addAttribute("calledElement", newCallActivityDefKey);
			}
		}
		return doc.asXML();
	}

	/**
	 * 删除流程引擎中该定义的相关数据
	 *
	 * @param defId
	 */
	private void removeActvitiByDefId(String defId) {
		// Three DAO calls delete engine byte arrays, deployment and process definition rows tied
		// to the definition id.
		this.bpmDefineDao.delActByteArrayByDefId(defId);
		this.bpmDefineDao.delActDeployByDefId(defId);
		this.bpmDefineDao.delActDefByDefId(defId);
	}

	private void updateBpmDefineStatus(String oldStatus) {
		BpmDefinePo bpmDefine = getData();
		String status = bpmDefine.getStatus();
		// A draft switched to "deploy" is deployed now; the held status is already "deploy" with
		// no engine id, so deploy takes the draft-promotion path.
		if ("draft".equalsIgnoreCase(oldStatus) && "deploy".equalsIgnoreCase(status)) {
			this.deploy();
		}
		BpmInst bpmInstDomain = bpmInstRepository.newInstance();
		// Comparisons ignore case. Entering "deploy" clears the forbidden flag on instances of
		// this key; entering "forbidden_instance" sets it.
		if (!status.equalsIgnoreCase(oldStatus) && "deploy".equalsIgnoreCase(status)) {
			bpmInstDomain.updForbiddenByDefKey(bpmDefine.getDefKey(), IBpmProcInst.FORBIDDEN_NO);
		}
		if (!status.equalsIgnoreCase(oldStatus) && "forbidden_instance".equalsIgnoreCase(status)) {
			bpmInstDomain.updForbiddenByDefKey(bpmDefine.getDefKey(), IBpmProcInst.FORBIDDEN_YES);
		}
	}

	/**
	 * 发布事件，刷新缓存
	 *
	 * @param define
	 */
	private void publishEvent(IBpmDefine define) {
		// Wraps the definition in a BpmDefineDelEvent and publishes it through AppUtil to whatever
		// listeners are registered.
		AppUtil.publishEvent(new BpmDefineDelEvent(define));
	}

	/**
	 * 获取插件片段，然后重新拼接
	 * 
	 * @param newBpmnXml
	 * @param oldBpmnXml
	 * @return
	 */
	private String updateBpmnXmlPlugins(String newBpmnXml, String oldBpmnXml) {
		// Without stored BPMN there are no plugin fragments to carry over, so the new XML is
		// returned as is.
		if (StringUtil.isEmpty(oldBpmnXml)) {
			return newBpmnXml;
		}
		return this.defXmlTransForm.transform(oldBpmnXml, newBpmnXml);
	}

	/**
	 * 转换失败时返回空串“”
	 * 
	 * @param bpmDefine
	 * @return
	 */
	private String convertBpmnXmlByDesignFile(IBpmDefine bpmDefine) {
		// Any exception during conversion is printed and swallowed; callers test for the empty
		// string.
		String bpmnXml = "";
		try {
			DefTransform trans = this.natProDefineService.getDefTransform();
			bpmnXml = trans.convert(bpmDefine.getDefKey(), bpmDefine.getName(), bpmDefine.getDefXml());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bpmnXml;
	}

	private boolean isAvailable(IBpmDefine bpmDefine) {
		// Name, key and design XML must all be non-empty; null input is rejected.
		if (bpmDefine == null || StringUtil.isEmpty(bpmDefine.getName()) || StringUtil.isEmpty(bpmDefine.getDefKey()) || StringUtil.isEmpty(bpmDefine.getDefXml())) {
			return false;
		}
		return true;
	}

	/**
	 * 导入解压目录下的流程定义文件
	 * 
	 * @param unZipFilePath
	 * @param curUserId
	 */
	public void importBpm(String unZipFilePath, String curUserId) {
		File dir = new File(unZipFilePath);
		// listFiles returns null for a non-directory or an unreadable path, which ends the import
		// quietly.
		File[] files = dir.listFiles();
		if (files == null) {
			return;
		}
		for (int i = 0; i < files.length; i++) {
			if (files[i].isDirectory()) {
				// recursive the directory
				importBpm(files[i].getAbsolutePath(), curUserId);
			} else {
				// Directories recurse; each plain file must be XML or the import stops with an
				// exception.
				importBpmFile(files[i], curUserId);
			}
		}
	}

	private void importBpmFile(File file, String curUserId) {
		String fileName = file.getName();
		// The suffix is compared case-insensitively, so "a.XML" and "a.xml" both pass.
		String fileSuffix = StringUtil.substringAfterLast(fileName, ".");
		if (StringUtil.isNotEmpty(fileSuffix) && DataFormat.XML.value().equalsIgnoreCase(fileSuffix)) {
			String filePath = file.getAbsolutePath();
			String xmlStr = FileUtil.readFile(filePath);
			BpmDefinePo bpmDef = bpmDefineRepository.parse(xmlStr, DataFormat.XML);
			importBpm(bpmDef, curUserId);
			return;
		}
		throw new BaseException("文件格式不正确！");
	}

	private void importBpm(BpmDefinePo bpmDef, String curUserId) {
		// Imports one parsed definition as a new main version with a fresh id, redeploying it and
		// re-creating its reminders, triggers and auths.
		if (BeanUtils.isEmpty(bpmDef)) {
			return;
		}
		// Engine ids are set before create; on an encoding error they remain as parsed from the
		// file.
		this.reDeploy(bpmDef);
		// A new id per import keeps repeated imports of one file from colliding.
		String defId = UniqueIdUtil.getId();
		bpmDef.setDefId(defId);
		this.setVersion(bpmDef);
		this.importReminder(bpmDef, defId);
		this.importTrigerFlow(bpmDef, defId);
		this.importRights(bpmDef);
		bpmDef.setUpdateBy(curUserId);
		bpmDef.setUpdateTime(new Date());
		setData(bpmDef);
		create();
		// The imported definition is made main after insert.
		updateMainVersion(bpmDef.getDefId());
	}

	/**
	 * 设置流程定义是草稿还是主版本
	 * 
	 * @param bpmDef
	 */
	private void setVersion(BpmDefinePo bpmDef) {
		// 流程定义都是主版本
		bpmDef.setIsMain("Y");
		// Drafts keep their parsed version; others get the repository's max-version value for the
		// key.
		if (!"draft".equals(bpmDef.getStatus())) {
			Integer maxVersion = bpmDefineRepository.getMaxVersion(bpmDef.getDefKey());
			bpmDef.setVersion(maxVersion);
		}
	}

	/**
	 * 将导入的流程定义重新部署到流程引擎
	 * 
	 * @param bpmDef
	 */
	private void reDeploy(BpmDefinePo bpmDef) {
		String deployId = null;
		String bpmnDefId = null;
		try {
			// Deploys the imported BPMN as given; no conversion from design XML happens here.
			deployId = this.natProDefineService.deploy("", bpmDef.getName(), bpmDef.getBpmnXml());
			bpmnDefId = this.natProDefineService.getProcessDefinitionIdByDeployId(deployId);
		} catch (UnsupportedEncodingException e) {
			return;
		}
		bpmDef.setBpmnDefId(bpmnDefId);
		bpmDef.setBpmnDeployId(deployId);
	}

	/**
	 * 导入完后自动生成ID
	 * 
	 * @param bpmDef
	 */
	private void importRights(BpmDefinePo bpmDef) {
		List<BpmAuthPo> auths = bpmDef.getAuths();
		if (BeanUtils.isNotEmpty(auths)) {
			String rightJson = null;
			String authDefJson = null;
			BpmAuth bpmAuth = null;
			for (BpmAuthPo auth : auths) {
				// Clearing the id makes save insert a new row.
				auth.setId(null);
				// Owner and rights lists are turned back into JSON strings before saving.
				rightJson = bpmAuthRepository.toRightsOwnerJson(auth.getRightsOwnerList());
				auth.setRightsOwner(rightJson);
				authDefJson = JsonUtil.getJSONString(auth.getRightsDefList());
				auth.setRightsDef(authDefJson);
				bpmAuth = bpmAuthRepository.newInstance(auth);
				bpmAuth.save();
			}
		}
	}

	/**
	 * 导入完后自动生成ID
	 * 
	 * @param bpmDef
	 * @param defId
	 */
	private void importReminder(BpmDefinePo bpmDef, String defId) {
		List<BpmTaskReminderPo> reminders = bpmDef.getReminders();
		if (BeanUtils.isNotEmpty(reminders)) {
			BpmTaskReminder bpmTaskReminder = null;
			for (BpmTaskReminderPo reminder : reminders) {
				// A null id makes save insert; the reminder points at the new definition id.
				reminder.setId(null);
				reminder.setProcDefId(defId);
				bpmTaskReminder = bpmTaskReminderRepository.newInstance(reminder);
				bpmTaskReminder.save();
			}
		}
	}

	/**
	 * 流程触发自动生成ID
	 * 
	 * @param bpmDef
	 * @param defId
	 */
	private void importTrigerFlow(BpmDefinePo bpmDef, String defId) {
		List<BpmTrigerFlowPo> trigerFlows = bpmDef.getTrigerFlows();
		if (BeanUtils.isNotEmpty(trigerFlows)) {
			for (BpmTrigerFlowPo trigerFlow : trigerFlows) {
				// A null id plus the new definition id makes saveCascade insert fresh trigger
				// rows.
				trigerFlow.setId(null);
				trigerFlow.setDefId(defId);
				BpmTrigerFlow bpmTrigerFlowDomain = bpmTrigerFlowRepository.newInstance(trigerFlow);
				bpmTrigerFlowDomain.saveCascade();
			}
		}
	}

	// ----保存流程设置start-----
	/**
	 * 如果 存在节点Id and 数据为空 ，则需要清理数据；不存在节点Id and 数据为空,或者存在数据，则重新保存
	 * 
	 * @param defId    新设置所属defId
	 * @param data     前端设置JSON数据
	 */
	public void saveSetting(String defId, String data) {
		// Builds new BPMN from the settings JSON, saves per-node data, recurses into child
		// definitions, then updates the row and XML and clears the cache.
		String bpmnXml = BpmDefineXmlUtil.getNewXml(defId, data);
		// Each save step parses the settings JSON again.
		this.saveFormRights(defId, data, DataStatus.DEFAULT.getValue());
		this.saveReminders(defId, data, DataStatus.DEFAULT.getValue());
		this.saveTrigerFlows(defId, data, DataStatus.DEFAULT.getValue());
		// Runs before the definition update, so child settings are saved even if a later step
		// fails.
		this.updateCallActivityData(defId, data, DataStatus.DEFAULT.getValue());
		// Written last, so the engine receives BPMN matching the settings just saved.
		this.updateDefinition(defId, data, bpmnXml, DataStatus.DEFAULT.getValue());

		// 刷新缓存
		bpmDefineReader.cleanCache(defId);
	}

	private void updateDefinition(String defId, String data, String bpmnXml, String dataStatus) {
		// Each step reloads the row and saves it separately, so later steps see earlier changes.
		this.updateStatusTestStatus(defId, data);
		this.updateBoInfo(defId, data);
		this.updateOtherInfo(defId, data);
		// Returns silently when there is no XML row for defId.
		this.updateBpmnXml(defId, bpmnXml);
	}

	/**
	 * @param parentDefId setting得到的子流程各key值与m_bpmn_define,m_bpmn_define_xml,相关表无直接关联，需重新定位数据
	 * @param data
	 * @param dataStatus
	 */
	private void updateCallActivityData(String parentDefId, String data, String dataStatus) {
		// Each call-activity node's nested setting is saved onto the child copy found by parent id
		// and node id.
		BpmDefineSetting setting = BpmDefineSettinglBuilder.build(data);
		if (BeanUtils.isNotEmpty(setting.getNodes())) {
			List<BpmDefineNode> nodes = setting.getNodes();
			BpmDefinePo callActivityDefine;
			for (BpmDefineNode node : nodes) {
				if (NodeType.CALLACTIVITY.getKey().equalsIgnoreCase(node.getNodeType())) {
					// A missing child copy makes the save fail with an exception.
					callActivityDefine = bpmDefineRepository.getCallActivity(parentDefId, node.getId(), null);
					if (BeanUtils.isEmpty(callActivityDefine)) {
						throw new BaseException("子流程定义【" + node.getId() + "】不存在或已删除！");
					}
					logger.debug("node {}'s flow {}'s setting ==> {}", node.getId(), node.getCallActivity().getFlowKey(), node.getCallActivity().getSetting());
					// Recurses through saveSetting, so nested call activities are handled at every
					// depth.
					this.saveSetting(callActivityDefine.getDefId(), node.getCallActivity().getSetting());
				}
			}
		}
	}

	private void updateOtherInfo(String defId, String data) {
		// Sets the description from the "description" attribute; a missing attribute stores null.
		BpmDefinePo po = bpmDefineRepository.get(defId);
		if (BeanUtils.isEmpty(po)) {
			return;
		}
		BpmDefineSetting setting = BpmDefineSettinglBuilder.build(data);
		List<Attribute> attrs = setting.getGlobal().getAttributes();
		if (BeanUtils.isEmpty(attrs)) {
			return;
		}
		// getAttrValue has no default for this key, so an absent attribute clears the description.
		po.setDesc(getAttrValue(attrs, "description"));
		setData(po);
		update();
	}

	private void updateBoInfo(String defId, String data) {
		// A missing definition or BO section leaves the row unchanged; otherwise BO key and
		// version are stored.
		BpmDefinePo po = bpmDefineRepository.get(defId);
		if (BeanUtils.isEmpty(po)) {
			return;
		}
		BpmDefineSetting setting = BpmDefineSettinglBuilder.build(data);
		ProcBoDefine boDefine = setting.getGlobal().getBo();
		if (BeanUtils.isEmpty(boDefine)) {
			return;
		}
		po.setBoCode(boDefine.getKey());
		po.setBoVersion(boDefine.getVersion());
		setData(po);
		update();
	}

	private void updateStatusTestStatus(String defId, String data) {
		// Absent attributes fall back to "test" and "deploy", not to the stored values.
		BpmDefinePo po = bpmDefineRepository.get(defId);
		if (BeanUtils.isEmpty(po)) {
			return;
		}
		BpmDefineSetting setting = BpmDefineSettinglBuilder.build(data);
		List<Attribute> attrs = setting.getGlobal().getAttributes();
		if (BeanUtils.isEmpty(attrs)) {
			return;
		}
		// Example: attributes containing only status "draft" give test status "test" and status
		// "draft".
		po.setTestStatus(getAttrValue(attrs, "testStatus"));
		po.setStatus(getAttrValue(attrs, "status"));
		setData(po);
		update();
	}

	private String getAttrValue(List<Attribute> attrs, String key) {
		// First attribute with a matching name wins.
		for (Attribute attr : attrs) {
			if (key.equals(attr.getName())) {
				return attr.getValue();
			}
		}
		// 默认返回值
		if ("testStatus".equals(key)) {
			return "test";
		}
		if ("status".equals(key)) {
			return "deploy";
		}
		return null;
	}

	private void saveFormRights(String defId, String data, String dataStatus) {
		// Global form rights use null node id and type "flow", instance form rights "inst", node
		// rights "node".
		BpmDefineSetting setting = BpmDefineSettinglBuilder.build(data);
		if (BeanUtils.isNotEmpty(setting.getGlobal()) && BeanUtils.isNotEmpty(setting.getGlobal().getGlobalForm())) {
			IForm frm = setting.getGlobal().getGlobalForm();
			this.saveFormRights(defId, null, "flow", frm);
		}
		if (BeanUtils.isNotEmpty(setting.getGlobal()) && BeanUtils.isNotEmpty(setting.getGlobal().getInstForm())) {
			IForm frm = setting.getGlobal().getInstForm();
			this.saveFormRights(defId, null, "inst", frm);
		}
		if (BeanUtils.isNotEmpty(setting.getNodes())) {
			List<BpmDefineNode> nodes = setting.getNodes();
			IForm frm;
			for (BpmDefineNode node : nodes) {
				if (BeanUtils.isEmpty(node.getForm())) {
					// A node without a form loses its rights and form-side permission.
					this.removeFormRights(defId, node.getId(), "node");
					continue;
				}
				frm = node.getForm();
				this.saveFormRights(defId, node.getId(), "node", frm);
			}
		}
	}

	private void saveFormRights(String defId, String nodeId, String rightsType, IForm frm) {
		// Old rights go first, so rights under changed field names do not linger.
		this.removeFormRights(defId, nodeId, rightsType);// 防止name属性变更，
		String formRights = frm.getEditFormRights();
		logger.debug("{} formRights ==> {}", rightsType, formRights);
		// Only JSON rights are saved; anything else leaves the node with no rights after the
		// removal above.
		if (JsonUtil.isJson(formRights)) {
			formRightsMgrService.saveFlowPermission(new PermissionVo(formRights));
			BpmFormRightsPo po = new BpmFormRightsPo();
			po.setProcDefId(defId);
			po.setNodeId(nodeId);
			po.setRightsType(rightsType);
			po.setPermission(formRights);
			BpmFormRights bpmFormRights = bpmFormRightsRepository.newInstance(po);
			bpmFormRights.create();
		}
	}

	private void removeFormRights(String defId, String nodeId, String rightsType) {
		// The form side is reset from a JSON naming the flow key, node and scope, then matching
		// rows are deleted.
		String formRights = getPrimaryPermission(defId, nodeId, rightsType);
		formRightsMgrService.resetFlowPermission(new PermissionVo(formRights));

		BpmFormRights bpmFormRights = bpmFormRightsRepository.newInstance();
		// Delete scope is defId, node id and rights type; remove passes nulls for the last two.
		bpmFormRights.deleteByProcNodeId(defId, nodeId, rightsType);
	}

	/**
	 * 构造用于重置表单权限的JSON
	 *
	 * @param defId
	 * @param nodeId
	 * @param rightsType
	 * @return
	 */
	private String getPrimaryPermission(String defId, String nodeId, String rightsType) {
		logger.debug("{} formRights {}", defId, nodeId);
		// The definition must exist; its key identifies the flow on the form side.
		BpmDefinePo definePo = bpmDefineRepository.get(defId);
		JSONObject permissionJson = new JSONObject();
		permissionJson.put("flowKey", definePo.getDefKey());
		permissionJson.put("parentFlowKey", null);
		permissionJson.put("nodeId", nodeId);
		permissionJson.put("rightsScope", rightsType);
		return permissionJson.toString();
	}

	/**
	 * 通过删除定义ID所有内容，然后再重新保存
	 * 
	 * @param defId
	 * @param data
	 * @param dataStatus
	 */
	private void saveReminders(String defId, String data, String dataStatus) {
		// No nodes in the settings means existing reminders are kept.
		BpmDefineSetting setting = BpmDefineSettinglBuilder.build(data);
		if (BeanUtils.isEmpty(setting.getNodes())) {
			return;
		}
		BpmTaskReminder bpmTaskReminder = bpmTaskReminderRepository.newInstance();
		bpmTaskReminder.save(defId, setting.getNodes());
	}

	private void saveTrigerFlows(String defId, String data, String dataStatus) {
		// Same rule as reminders: an empty node list leaves trigger flows alone.
		BpmDefineSetting setting = BpmDefineSettinglBuilder.build(data);
		if (BeanUtils.isEmpty(setting.getNodes())) {
			return;
		}
		BpmTrigerFlow bpmTrigerFlow = bpmTrigerFlowRepository.newInstance();
		bpmTrigerFlow.save(defId, setting.getNodes());
	}

	// ----保存流程设置end-----

	public void copy(String oldDefId, String newDefKey, String uid, String parentDefId, String srcDefId) {
		// Throws if the new key exists or the source definition or its XML is missing.
		BpmDefinePo bpmDefinePo = this.validation(oldDefId, newDefKey);
		String newDefId = UniqueIdUtil.getId();
		String oldDefKey = bpmDefinePo.getDefKey();

		this.copyBpmDefine(newDefKey, bpmDefinePo, newDefId, oldDefKey, uid, parentDefId, srcDefId);
		this.copyReminder(oldDefId, newDefId);
		this.copyTrigerFlow(oldDefId, newDefId);
		this.copyFormRights(oldDefId, newDefKey, newDefId, oldDefKey);
		// Children are copied last, once the new parent id exists.
		this.copyCallActivity(oldDefId, newDefKey, newDefId, oldDefKey, uid);
	}

	private void copyCallActivity(String oldDefId, String newDefKey, String newDefId, String oldDefKey, String uid) {
		// Source children of the old definition; none means nothing to copy.
		List<BpmDefinePo> defines = bpmDefineRepository.findCallActivity(oldDefId);
		if (BeanUtils.isEmpty(defines)) {
			return;
		}
		for (BpmDefinePo define : defines) {
			// Every occurrence of the old key in the child key is replaced, e.g.
			// "leave_Call_1_audit" becomes "trip_Call_1_audit" for new key "trip".
			this.copy(define.getDefId(), define.getDefKey().replace(oldDefKey, newDefKey), uid, newDefId, null);
		}
	}

	private void copyFormRights(String oldDefId, String newDefKey, String newDefId, String oldDefKey) {
		// 复制流程定义保存到权限表数据
		BpmFormPermissionVo vo = new BpmFormPermissionVo(oldDefKey, newDefKey);
		// Form-side permissions are copied by key before the row copies.
		formRightsMgrService.copyPermissionByFlowKey(vo);
		// 复制表单权限
		List<BpmFormRightsPo> formRights = bpmFormRightsRepository.findByDefId(oldDefId);
		if (BeanUtils.isNotEmpty(formRights)) {
			BpmFormRights bpmFormRights = null;
			for (BpmFormRightsPo formRight : formRights) {
				// A null id lets create insert the copy under the new definition id.
				formRight.setId(null);
				formRight.setProcDefId(newDefId);
				bpmFormRights = bpmFormRightsRepository.newInstance(formRight);
				bpmFormRights.create();
			}
		}
	}

	private void copyReminder(String oldDefId, String newDefId) {
		// The old reminders stay; each loaded object gets a new id and is inserted for the new
		// definition.
		List<BpmTaskReminderPo> reminders = bpmTaskReminderRepository.findByDefId(oldDefId);
		if (BeanUtils.isEmpty(reminders)) {
			return;
		}
		BpmTaskReminder bpmTaskReminder = null;
		for (BpmTaskReminderPo reminder : reminders) {
			reminder.setId(UniqueIdUtil.getId());
			reminder.setProcDefId(newDefId);
			bpmTaskReminder = bpmTaskReminderRepository.newInstance(reminder);
			bpmTaskReminder.create();
		}
	}

	private void copyTrigerFlow(String oldDefId, String newDefId) {
		// Each trigger flow is inserted again with cascade under a new id.
		List<BpmTrigerFlowPo> trigerFlows = bpmTrigerFlowRepository.findByDefId(oldDefId);
		if (BeanUtils.isEmpty(trigerFlows)) {
			return;
		}
		for (BpmTrigerFlowPo trigerFlow : trigerFlows) {
			trigerFlow.setId(UniqueIdUtil.getId());
			trigerFlow.setDefId(newDefId);
			BpmTrigerFlow bpmTrigerFlowDomain = bpmTrigerFlowRepository.newInstance(trigerFlow);
			bpmTrigerFlowDomain.saveCascade();
		}
	}

	private void copyBpmDefine(String newDefKey, BpmDefinePo bpmDefinePo, String newDefId, String oldDefKey, String uid, String parentDefId, String srcDefId) {
		// Blank parent or source ids keep the values loaded from the source definition.
		if (StringUtil.isNotBlank(parentDefId)) {
			bpmDefinePo.setParentDefId(parentDefId);//把parentDefId作为子流程复制时保留
		}
		if (StringUtil.isNotBlank(srcDefId)) {
			bpmDefinePo.setSrcDefId(srcDefId);
		}
		bpmDefinePo.setDefId(newDefId);
		bpmDefinePo.setDefKey(newDefKey);
		// Forbidden, forbidden_instance and suspend copies start as deploy.
		if ("forbidden".equalsIgnoreCase(bpmDefinePo.getStatus())
				|| "forbidden_instance".equalsIgnoreCase(bpmDefinePo.getStatus())
				|| "suspend".equalsIgnoreCase(bpmDefinePo.getStatus())) {
			bpmDefinePo.setStatus("deploy");
		}
		// m_bpmn_define_xml_copy
		BpmDefineXmlPo bpmDefineXmlPo = bpmDefinePo.getBpmDefineXmlPo();
		// The XML row takes the new id to keep the shared-key pair.
		bpmDefineXmlPo.setId(newDefId);

		// Both XMLs get the new process id; they throw if no process carries the old key.
		replaceDefXmlKey(newDefKey, oldDefKey, bpmDefineXmlPo);
		replaceBpmnXmlKey(newDefKey, oldDefKey, bpmDefineXmlPo);
		// Text replacement of the parent-key prefix in calledElement, e.g. calledElement="leave_
		// becomes calledElement="trip_.
		bpmDefineXmlPo.setBpmnXml(bpmDefineXmlPo.getBpmnXml().replace("calledElement=\"" + oldDefKey + '_', "calledElement=\"" + newDefKey + '_'));

		// Drafts are not deployed; other statuses are deployed before insert.
		if ("draft".equals(bpmDefinePo.getStatus())) {
			setDraftAttr(bpmDefinePo, uid);
		} else {
			setDeployAttr(newDefKey, bpmDefinePo, newDefId, bpmDefineXmlPo, uid);
		}
		setData(bpmDefinePo);
		// Inserts row and XML row through create.
		this.create();
	}

	/**
	 * 部署新的
	 * 
	 * @param newDefKey
	 * @param bpmDefinePo
	 * @param newDefId
	 * @param bpmDefineXmlPo
	 * @param uid
	 */
	private void setDeployAttr(String newDefKey, BpmDefinePo bpmDefinePo, String newDefId, BpmDefineXmlPo bpmDefineXmlPo, String uid) {
		String deployId = null;
		String bpmnDefId = null;
		try {
			// Deploys the rewritten BPMN as a fresh version 1 whose main definition is itself.
			deployId = this.natProDefineService.deploy("", bpmDefinePo.getName(), bpmDefineXmlPo.getBpmnXml());
			bpmnDefId = this.natProDefineService.getProcessDefinitionIdByDeployId(deployId);
		} catch (UnsupportedEncodingException e) {
			// Unlike deploy, an encoding failure here throws instead of returning.
			throw new RuntimeException("流程定义【" + newDefKey + "】发布失败！");
		}
		bpmDefinePo.setBpmnDefId(bpmnDefId);
		bpmDefinePo.setBpmnDeployId(deployId);
		bpmDefinePo.setMainDefId(newDefId);
		bpmDefinePo.setVersion(1);
		bpmDefinePo.setIsMain("Y");
		bpmDefinePo.setCreateBy(uid);
		bpmDefinePo.setCreateTime(new Date());
		bpmDefinePo.setUpdateBy(null);
		bpmDefinePo.setUpdateTime(null);
	}

	private void setDraftAttr(BpmDefinePo bpmDefinePo, String uid) {
		// m_bpmn_define_copy
		bpmDefinePo.setBpmnDefId(null);
		// A draft copy has no engine ids or main definition and starts at version 0.
		bpmDefinePo.setBpmnDeployId(null);
		bpmDefinePo.setMainDefId(null);
		bpmDefinePo.setVersion(0);
		bpmDefinePo.setIsMain("Y");
		bpmDefinePo.setCreateBy(uid);
		bpmDefinePo.setCreateTime(new Date());
		bpmDefinePo.setUpdateBy(null);
		bpmDefinePo.setUpdateTime(null);
	}

	private void replaceBpmnXmlKey(String newDefKey, String oldDefKey, BpmDefineXmlPo bpmDefineXmlPo) {
		// Loads the stored BPMN and renames the process whose id equals the old key.
		String bpmnXml = bpmDefineXmlPo.getBpmnXml();
		Document bpmnDoc = Dom4jUtil.loadXml(bpmnXml);
		Element bpmnRootElm = bpmnDoc.getRootElement();
		// The lookup requires a process element with the old key as id.
		Element bpmnElm = BpmDefineXmlUtil.elementByID(bpmnRootElm, "process", oldDefKey);// 系统自动支持process
		if (BeanUtils.isEmpty(bpmnElm)) {
			throw new RuntimeException("流程定义Key【" + oldDefKey + "】与xml中Key不一致！");
		}
		bpmnElm.remove(bpmnElm.attribute("id"));
		bpmnElm.addAttribute("id", newDefKey);
		bpmDefineXmlPo.setBpmnXml(bpmnDoc.asXML());
	}

	private void replaceDefXmlKey(String newDefKey, String oldDefKey, BpmDefineXmlPo bpmDefineXmlPo) {
		// Same rename for the design XML.
		String defXml = bpmDefineXmlPo.getDefXml();
		Document defDoc = Dom4jUtil.loadXml(defXml);
		Element defRootElm = defDoc.getRootElement();
		Element defElm = BpmDefineXmlUtil.elementByID(defRootElm, "process", oldDefKey);// 系统自动支持process
		if (BeanUtils.isEmpty(defElm)) {
			throw new RuntimeException("流程定义Key【" + oldDefKey + "】与xml中Key不一致！");
		}
		defElm.remove(defElm.attribute("id"));
		defElm.addAttribute("id", newDefKey);
		bpmDefineXmlPo.setDefXml(defDoc.asXML());
	}

	private BpmDefinePo validation(String oldDefId, String newDefKey) {
		// The new key must be unused; the source is loaded by id.
		BpmDefinePo existingDefinePo = bpmDefineRepository.getByDefKey(newDefKey, false);
		if (BeanUtils.isNotEmpty(existingDefinePo)) {
			throw new RuntimeException("流程定义【" + newDefKey + "】已存在！");
		}
		// The XML row must be present because copy rewrites it.
		BpmDefinePo bpmDefinePo = bpmDefineRepository.getByDefId(oldDefId, true);
		if (BeanUtils.isEmpty(bpmDefinePo) || BeanUtils.isEmpty(bpmDefinePo.getBpmDefineXmlPo())) {
			throw new RuntimeException("流程定义【" + oldDefId + "】不存在！");
		}
		return bpmDefinePo;
	}

	/**
	 * 收藏流程定义
	 *
	 * @param currentUserId
	 * @param defIds
	 */
	public void saveFavorites(String currentUserId, String[] defIds) {
		// Serial numbers continue from the user's last favourite, e.g. last sn 5, two ids gives 6
		// and 7.
		if (BeanUtils.isEmpty(defIds)) {
			throw new BaseException("请选择需要收藏的流程");
		}
		BpmFavoritesPo lastBpmFavoritesPo = bpmFavoritesRepository.getLastByCreateBy(currentUserId);
		int sn = 0;
		//检验是不是第一个收藏
		if (BeanUtils.isNotEmpty(lastBpmFavoritesPo)) {
			sn = lastBpmFavoritesPo.getSn();
		}
		StringBuilder hasFavoritiesName = new StringBuilder();
		BpmFavoritesPo bpmFavoritesPo = null;
		BpmFavorites bpmFavorites = null;
		for (String defId : defIds) {
			// Each already favourited id adds its name to the error text.
			BpmFavoritesPo existingFavoritesPo = bpmFavoritesRepository.getByDefIdCreateBy(currentUserId, defId);
			if (BeanUtils.isNotEmpty(existingFavoritesPo)) {
				hasFavoritiesName.append(loadDefName(defId)).append(",");
			}
			// After the first duplicate, no further inserts; the exception below ends the call.
			if (hasFavoritiesName.length() <= 0) {
				bpmFavoritesPo = new BpmFavoritesPo();
				bpmFavoritesPo.setDefId(defId);
				bpmFavoritesPo.setCreateBy(currentUserId);
				sn++;
				bpmFavoritesPo.setSn(sn);
				bpmFavorites = bpmFavoritesRepository.newInstance(bpmFavoritesPo);
				bpmFavorites.create();
			}
		}
		//一旦有已收藏的流程，抛出异常回滚数据
		if (hasFavoritiesName.length() > 0) {
			// The message lists names, falling back to ids.
			hasFavoritiesName.append("已收藏，无法重复收藏！");
			throw new BaseException(hasFavoritiesName.toString());
		}
	}

	/**
	 * 取消收藏流程定义
	 *
	 * @param currentUserId
	 * @param defIds
	 */
	public void removeFavorites(String currentUserId, String[] defIds) {
		// Mirrors saveFavorites: any id not favourited stops further deletes and triggers an
		// exception.
		if (BeanUtils.isEmpty(defIds)) {
			throw new BaseException("请选择需要取消收藏的流程");
		}
		StringBuilder hasFavoritiesName = new StringBuilder();
		// One object is reused; only its definition id changes per delete.
		BpmFavoritesPo bpmFavoritesPo = new BpmFavoritesPo();
		bpmFavoritesPo.setCreateBy(currentUserId);
		BpmFavorites bpmFavorites = null;
		for (String defId : defIds) {
			BpmFavoritesPo existingFavoritesPo = bpmFavoritesRepository.getByDefIdCreateBy(currentUserId, defId);
			if (BeanUtils.isEmpty(existingFavoritesPo)) {
				hasFavoritiesName.append(loadDefName(defId)).append(",");
			}
			if (hasFavoritiesName.length() <= 0) {
				bpmFavoritesPo.setDefId(defId);
				bpmFavorites = bpmFavoritesRepository.newInstance(bpmFavoritesPo);
				bpmFavorites.removeByDefIdCreateBy();
			}
		}
		//一旦有未收藏的流程，抛出异常回滚数据
		if (hasFavoritiesName.length() > 0) {
			hasFavoritiesName.append("未收藏，无法取消收藏！");
			throw new BaseException(hasFavoritiesName.toString());
		}
	}

	private String loadDefName(String defId) {
		// Falls back to the id when no definition exists.
		BpmDefinePo po = bpmDefineRepository.get(defId);
		return BeanUtils.isEmpty(po) ? defId : po.getName();
	}

	/**
	 * 收藏流程定义排序
	 *
	 * @param currentUserId
	 * @param sort
	 * @param defIds
	 */
	public void sortFavorites(String currentUserId, String sort, String[] defIds) {
		// Reorders by rewriting sns. Up and first anchor on the first selected id, down and last
		// on the last.
		if (BeanUtils.isEmpty(defIds)) {
			throw new BaseException("请选择需要排序的流程收藏！");
		}
		List<BpmFavoritesPo> leftRightBpmFavoritesList = null;
		String orgingSqlKey = null;
		String leftRightSqlKey = null;
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("currentUserId", currentUserId);
		String direct = "";
		//向上移动
		if ("up".equalsIgnoreCase(sort) || "first".equalsIgnoreCase(sort)) {
			// The anchor's sn is read to find its neighbour.
			params.put("defId", defIds[0]);
			orgingSqlKey = "findLeftByCreateBySn";
			leftRightSqlKey = "findLeftIdsByCreateBySn";
			direct = "第";
			//向下移动
		} else if ("down".equalsIgnoreCase(sort) || "last".equalsIgnoreCase(sort)) {
			// Down and last use the last selected id as anchor.
			params.put("defId", defIds[defIds.length - 1]);
			orgingSqlKey = "findRightByCreateBySn";
			leftRightSqlKey = "findRightIdsByCreateBySn";
			direct = "最后";
		} else {
			throw new BaseException(sort + ",排序类型不支持！");
		}
		//获取本节点的排序号位置
		BpmFavoritesPo bpmFavoritesPo = bpmFavoritesRepository.getByDefIdCreateBy(params);
		params.clear();
		params.put("currentUserId", currentUserId);
		// The neighbour query uses the user and the anchor's sn.
		params.put("sn", bpmFavoritesPo.getSn());
		leftRightBpmFavoritesList = bpmFavoritesRepository.findByKey(orgingSqlKey, leftRightSqlKey, params);
		// No neighbour means the anchor is already at the edge; the message names first or last.
		if (BeanUtils.isEmpty(leftRightBpmFavoritesList)) {
			throw new BaseException("已经是" + direct + "一条，无法再移动！");
		}
		BpmFavoritesPo leftRightBpmFavoritesPo = leftRightBpmFavoritesList.get(0);
		String[] defIdArray = new String[defIds.length + 1];
		int startSn = 0;
		//向上移动
		if ("up".equalsIgnoreCase(sort)) {
			//获取左或右的ID的SN
			startSn = leftRightBpmFavoritesPo.getSn();
			// Up example: A1 B2 C3, move C: neighbour B has sn 2, array [C,B] gives C 2, B 3.
			System.arraycopy(defIds, 0, defIdArray, 0, defIds.length);
			defIdArray[defIdArray.length - 1] = leftRightBpmFavoritesPo.getDefId();
			this.stepMove(currentUserId, defIdArray, startSn);
			//向下移动
		} else if ("down".equalsIgnoreCase(sort)) {
			//获取左或右的ID的SN
			params.clear();
			params.put("currentUserId", currentUserId);
			params.put("defId", defIds[0]);
			bpmFavoritesPo = bpmFavoritesRepository.getByDefIdCreateBy(params);
			// Down example: A1 B2 C3, move A: start at A's sn 1, array [B,A] gives B 1, A 2.
			startSn = bpmFavoritesPo.getSn();
			System.arraycopy(defIds, 0, defIdArray, 1, defIds.length);
			defIdArray[0] = leftRightBpmFavoritesPo.getDefId();
			this.stepMove(currentUserId, defIdArray, startSn);
		} else if ("first".equalsIgnoreCase(sort)) {
			List<BpmFavoritesPo> all = bpmFavoritesRepository.findByKey("findIdsByCreateBy", params);
			// First starts at the sn of the user's first favourite and numbers the selection, then
			// the user's other favourites, upward.
			startSn = all.get(0).getSn();
			// Ids already placed are skipped when numbering the rest.
			Set<String> sortDefIdSet = new HashSet<String>();
			BpmFavoritesPo updateBpmFavoritesPo = new BpmFavoritesPo();
			for (String defId : defIds) {
				sortDefIdSet.add(defId);
				this.stepMove(currentUserId, defId, startSn++, updateBpmFavoritesPo);
			}
			for (BpmFavoritesPo po : all) {
				if (sortDefIdSet.contains(po.getDefId())) {
					continue;
				}
				this.stepMove(currentUserId, po.getDefId(), startSn++, updateBpmFavoritesPo);
			}
		} else if ("last".equalsIgnoreCase(sort)) {
			List<BpmFavoritesPo> all = bpmFavoritesRepository.findByKey("findIdsByCreateBy", params);
			// Last numbers downward from the user's last sn: move A in A1 B2 C3 gives A 3, C 2, B
			// 1.
			startSn = all.get(all.size() - 1).getSn();
			Set<String> sortDefIdSet = new HashSet<String>();
			BpmFavoritesPo updateBpmFavoritesPo = new BpmFavoritesPo();
			for (int i = defIds.length - 1; i >= 0; i--) {
				sortDefIdSet.add(defIds[i]);
				this.stepMove(currentUserId, defIds[i], startSn--, updateBpmFavoritesPo);
			}
			for (int i = all.size() - 1; i >= 0; i--) {
				if (sortDefIdSet.contains(all.get(i).getDefId())) {
					continue;
				}
				this.stepMove(currentUserId, all.get(i).getDefId(), startSn--, updateBpmFavoritesPo);
			}

		}
	}

	private void stepMove(String currentUserId, String defId, int startSn, BpmFavoritesPo updateBpmFavoritesPo) {
		// Sets one favourite's sn via updateSn, reusing the given object.
		updateBpmFavoritesPo.setSn(startSn);
		updateBpmFavoritesPo.setDefId(defId);
		updateBpmFavoritesPo.setCreateBy(currentUserId);
		BpmFavorites bpmFavorites = bpmFavoritesRepository.newInstance(updateBpmFavoritesPo);
		bpmFavorites.updateSn();
	}

	private void stepMove(String currentUserId, String[] defIdArray, int startSn) {
		// Gives consecutive sns from startSn to the array in order.
		BpmFavoritesPo updateBpmFavoritesPo = new BpmFavoritesPo();
		for (String defId : defIdArray) {
			updateBpmFavoritesPo.setSn(startSn++);
			updateBpmFavoritesPo.setDefId(defId);
			updateBpmFavoritesPo.setCreateBy(currentUserId);
			BpmFavorites bpmFavorites = bpmFavoritesRepository.newInstance(updateBpmFavoritesPo);
			bpmFavorites.updateSn();
		}
	}
}
