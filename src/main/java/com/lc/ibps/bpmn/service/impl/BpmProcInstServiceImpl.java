/*
 * Manages process instances across the local instance tables and the process engine: it starts
 * them, saves drafts, suspends and resumes them, ends, revokes and deletes them, and runs queries.
 * A start builds or reloads a BpmInstPo from the command and places the command in
 * BpmnContextUtil. It then publishes a PREV start event, starts the engine instance and publishes
 * a POST event. Last, it saves the row and finishes any skippable tasks that BpmnContextUtil
 * gathered for that instance id during the engine start. Drafts are stored with draft status and
 * engine id "0", and startDraftProcInst later starts them through startProcInst. Suspend, recover
 * and end call the engine and then update the instance and task rows; several lookups fall back to
 * history when the running table has no match.
 */
package com.lc.ibps.bpmn.service.impl;

import com.lc.ibps.api.base.context.CurrentContext;
import com.lc.ibps.api.base.page.Page;
import com.lc.ibps.api.base.query.QueryFilter;
import com.lc.ibps.base.core.entity.ResultMessage;
import com.lc.ibps.base.core.monitor.StopWatchUtil;
import com.lc.ibps.base.core.util.AppUtil;
import com.lc.ibps.base.core.util.BeanUtils;
import com.lc.ibps.base.core.util.string.StringUtil;
import com.lc.ibps.base.db.id.UniqueIdUtil;
import com.lc.ibps.bpmn.api.cmd.ActionCmd;
import com.lc.ibps.bpmn.api.cmd.BaseActionCmd;
import com.lc.ibps.bpmn.api.cmd.ProcInstCmd;
import com.lc.ibps.bpmn.api.constant.AopType;
import com.lc.ibps.bpmn.api.constant.ProcInstStatus;
import com.lc.ibps.bpmn.api.context.BpmnContextUtil;
import com.lc.ibps.bpmn.api.define.IBpmDefineReader;
import com.lc.ibps.bpmn.api.event.BpmStartEvent;
import com.lc.ibps.bpmn.api.event.BpmStartModel;
import com.lc.ibps.bpmn.api.exception.StartFlowException;
import com.lc.ibps.bpmn.api.model.define.IBpmProcDefine;
import com.lc.ibps.bpmn.api.model.define.IBpmProcExtendDefine;
import com.lc.ibps.bpmn.api.model.inst.IBpmProcInst;
import com.lc.ibps.bpmn.api.model.node.IBpmNodeDefine;
import com.lc.ibps.bpmn.api.model.task.IBpmTask;
import com.lc.ibps.bpmn.api.nat.inst.NatProInstService;
import com.lc.ibps.bpmn.api.service.BpmProcInstService;
import com.lc.ibps.bpmn.api.service.BpmTaskManagerService;
import com.lc.ibps.bpmn.cmd.IbpsProcInstCmd;
import com.lc.ibps.bpmn.domain.BpmApprove;
import com.lc.ibps.bpmn.domain.BpmInst;
import com.lc.ibps.bpmn.domain.BpmInstHis;
import com.lc.ibps.bpmn.domain.BpmTask;
import com.lc.ibps.bpmn.model.define.BpmProcExtendDefine;
import com.lc.ibps.bpmn.persistence.entity.BpmApprovePo;
import com.lc.ibps.bpmn.persistence.entity.BpmDefinePo;
import com.lc.ibps.bpmn.persistence.entity.BpmInstPo;
import com.lc.ibps.bpmn.persistence.entity.BpmTaskPo;
import com.lc.ibps.bpmn.repository.BpmApproveRepository;
import com.lc.ibps.bpmn.repository.BpmDefineRepository;
import com.lc.ibps.bpmn.repository.BpmInstHisRepository;
import com.lc.ibps.bpmn.repository.BpmInstRepository;
import com.lc.ibps.bpmn.repository.BpmTaskRepository;
import com.lc.ibps.bpmn.utils.BpmUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Future;

import javax.annotation.Resource;

import org.slf4j.event.Level;
import org.springframework.context.ApplicationEvent;
import org.springframework.scheduling.annotation.Async;
import org.springframework.scheduling.annotation.AsyncResult;
import org.springframework.transaction.annotation.Transactional;

/**
 *
 * <pre>
 * 描述：流程实例表 服务实现类
 * </pre>
 */
@Transactional
public class BpmProcInstServiceImpl implements BpmProcInstService {

	/**
	 * This field has no injection annotation, unlike the others. It is read only through
	 * getBpmDefineRepository, which fetches the bean from AppUtil while the field is empty and
	 * keeps it for later calls.
	 */
	private BpmDefineRepository bpmDefineRepository;
	@Resource
	private BpmInstRepository bpmInstRepository;
	@Resource
	private BpmInstHisRepository bpmInstHisRepository;
	@Resource
	private IBpmDefineReader bpmDefineReader;
	@Resource
	private NatProInstService natProInstService;
	@Resource
	private BpmTaskRepository bpmTaskRepository;
	@Resource
	private BpmApproveRepository bpmApproveRepository;
	@Resource
	private CurrentContext context;

	private BpmDefineRepository getBpmDefineRepository(){
		if(BeanUtils.isEmpty(bpmDefineRepository)){
			bpmDefineRepository=AppUtil.getBean(BpmDefineRepository.class);
		}
		return bpmDefineRepository;
	}

	/**
	 * getBpmInst runs first and may clear the command's instId when that id has no stored row, so
	 * the isAdd check below sees an empty id and the row is created rather than updated. Example:
	 * a command with instId "x" and no row "x" gives a new instance with id "x", followed by
	 * create(). Timing segments are recorded by StopWatchUtil under "bpm.startProcInst" and
	 * printed at the end.
	 */
	@Override
	public IBpmProcInst startProcInst(ProcInstCmd procInstCmd) {
		if (BeanUtils.isEmpty(procInstCmd)) {
			throw new RuntimeException("流程实例命令对象为空！");
		}
		StopWatchUtil.initAndStart(UniqueIdUtil.getId(), Level.DEBUG, "bpm.startProcInst", "getBpmInst");
		BpmInstPo instance = getBpmInst(procInstCmd, false);
		String curUser = procInstCmd.getCurUser();
		String curUserName = procInstCmd.getCurUserName();
		// The command is cast to BaseActionCmd and refilled with its own user, tenant, form
		// options and version plus the resolved instance id. It is then stored in BpmnContextUtil
		// so that code running during the engine start can read it.
		BaseActionCmd baseActionCmd = (BaseActionCmd) procInstCmd;
		boolean isAdd=false;
		if(StringUtil.isEmpty(procInstCmd.getInstId())){
			isAdd=true;
		}
		baseActionCmd.setInstId(instance.getId());
		baseActionCmd.addTransitVars("processInstance", instance);
		baseActionCmd.setCurUser(curUser);
		baseActionCmd.setTenantId(procInstCmd.getTenantId());
		baseActionCmd.setCurUserName(curUserName);
		baseActionCmd.setFormOptions(procInstCmd.getFormOptions());
		baseActionCmd.setVersion(procInstCmd.getVersion());
		BpmnContextUtil.setActionCmd(baseActionCmd);
		StopWatchUtil.stopAndStartNew("bpm.startProcInst", "prevBpmStartEvent");
		// The PREV event is published before the engine variables below are added and before
		// bpmnInstId is set; only the POST event sees the engine id.
		AppUtil.publishEvent(getBpmStartEvent(instance, baseActionCmd, AopType.PREV));
		// These five variables go into the map passed to the engine start, so the engine instance
		// carries the business key, subject, local instance id, definition id and definition key.
		baseActionCmd.addVariable("businessKey_", instance.getBizKey());
		baseActionCmd.addVariable("subject_", instance.getSubject());
		baseActionCmd.addVariable("instanceId_", instance.getId());
		baseActionCmd.addVariable("processDefId_", instance.getProcDefId());
		baseActionCmd.addVariable("flowKey_", instance.getProcDefKey());

		String destination = baseActionCmd.getDestination();
		boolean isDestEmpty = StringUtil.isBlank(destination);
		StopWatchUtil.stopAndStartNew("bpm.startProcInst", "realyStartProcInst");
		String bpmnInstId="";
		// A blank destination uses the engine's plain start call. Otherwise the single destination
		// is passed as a one-element array to the overload that takes destinations.
		if (isDestEmpty) {
			bpmnInstId=natProInstService.startProcInst(instance.getBpmnDefId(), instance.getBizKey(), baseActionCmd.getVariables(), curUser);
		} else {
			bpmnInstId=natProInstService.startProcInst(instance.getBpmnDefId(), instance.getBizKey(), baseActionCmd.getVariables(), curUser, new String[]{destination});
		}
		instance.setBpmnInstId(bpmnInstId);
		StopWatchUtil.stopAndStartNew("bpm.startProcInst", "postBpmStartEvent");
		AppUtil.publishEvent(getBpmStartEvent(instance, baseActionCmd, AopType.POST));
		StopWatchUtil.stopAndStartNew("bpm.startProcInst", "saveInstance");
		// The row is written only after the engine start and the POST event, so this method saves
		// no instance row if anything before this point throws.
		BpmInst bpmInst = bpmInstRepository.newInstance(instance);
		if(isAdd) {
			bpmInst.create();
		} else {
			bpmInst.update();
		}
		StopWatchUtil.stopAndStartNew("bpm.startProcInst", "handlerSkipTask");
		// Runs after the instance row has been saved.
		handlerSkipTask(instance, curUser);

		StopWatchUtil.stopAndPrintAndClean("bpm.startProcInst");
		return instance;
	}

	/**
	 * Runs startProcInst on the executor bean named "startProcInstExecutor" when called through
	 * the Spring proxy. The Future holds the finished instance, and an exception thrown during the
	 * start comes out of Future.get.
	 */
	@Async("startProcInstExecutor")
	public Future<IBpmProcInst> startProcInstAsync(ProcInstCmd procInstCmd) {
		return new AsyncResult<>(startProcInst(procInstCmd));
	}

	/**
	 * Wraps the instance, the command and the phase (PREV or POST) into a BpmStartEvent for
	 * AppUtil.publishEvent.
	 */
	private ApplicationEvent getBpmStartEvent(BpmInstPo instance, ActionCmd actionCmd, AopType aopType) {
		return new BpmStartEvent(new BpmStartModel(instance, actionCmd, aopType));
	}

	/**
	 * 处理跳过的任务.
	 *
	 * @param instance
	 * @param curUser
	 */
	private void handlerSkipTask(BpmInstPo instance, String curUser) {
		// Reads the tasks that BpmnContextUtil gathered under this instance id during the engine
		// start; a null or empty set means there is nothing to do.
		String instId = instance.getId();
		Set<IBpmTask> set = BpmnContextUtil.getByInstId(instId);
		if (BeanUtils.isEmpty(set))
			return;

		// The context entry is cleared before the loop, while the local set still holds the tasks.
		// BpmUtil.setTaskSkip gives each task its skip result for curUser, and only tasks whose
		// result says skip are finished as curUser.
		BpmnContextUtil.clearTaskByInstId(instId);
		Iterator<IBpmTask> it = set.iterator();
		while (it.hasNext()) {
			IBpmTask task = it.next();
			BpmUtil.setTaskSkip(task, curUser);
			if (task.getSkipResult().isSkipTask()) {
				BpmUtil.finishTask(task, curUser);
			}

		}
	}

	/**
	 * 解析标题存储
	 *
	 * @param instance
	 * @param procInstCmd
	 */
	private void saveSubject(BpmInstPo instance, ProcInstCmd procInstCmd) {
		// Recomputes the subject from the definition and the command after the draft row is saved
		// and writes it to the instance row. It then copies the same subject onto every task row
		// found for the instance, so the instance and task subjects match.
		IBpmProcDefine<IBpmProcExtendDefine> processDef = bpmDefineReader.getBpmProcDefine(instance.getProcDefId());
		String subject = bpmInstRepository.getSubject(processDef, procInstCmd, instance);
		instance.setSubject(subject);
		BpmInst bpmInst = bpmInstRepository.newInstance(instance);
		bpmInst.update();

		List<BpmTaskPo> listTasks = bpmTaskRepository.findByInstId(instance.getId());
		for (BpmTaskPo taskPo : listTasks) {
			taskPo.setSubject(subject);
			BpmTask bpmTask = bpmTaskRepository.newInstance(taskPo);
			bpmTask.update();
		}
	}

	/**
	 * Loads the stored row when the command names an existing id. Otherwise it builds a new
	 * top-level row (parentInstId "0") from the definition chosen by getDefByCmd, reusing the
	 * given id or generating one. Loaded and new rows both then get a fresh subject, the global
	 * form type and key when the definition extension has one, the not-forbidden flag, the
	 * creator, the creation time and a status.
	 */
	private BpmInstPo getBpmInst(ProcInstCmd cmd, boolean isDraft) {
		IbpsProcInstCmd procInstCmd = (IbpsProcInstCmd) cmd;
		String instId = procInstCmd.getInstId();
		String curUser = procInstCmd.getCurUser();
		BpmInstPo inst = null;
		if (StringUtil.isNotEmpty(instId)) {
			inst = bpmInstRepository.get(instId);
		}
		if (inst == null) {
			BpmDefinePo bpmDefinition = getDefByCmd(procInstCmd);
			inst = new BpmInstPo();
			if (StringUtil.isEmpty(instId)) {
				inst.setId(UniqueIdUtil.getId());
			} else {
				// The id is cleared from the command so that callers testing for an empty instId
				// treat this row as new.
				procInstCmd.setInstId(null);
				inst.setId(instId);
			}

			inst.setProcDefId(bpmDefinition.getDefId());
			inst.setProcDefKey(bpmDefinition.getDefKey());
			inst.setBpmnDefId(bpmDefinition.getBpmnDefId());
			inst.setProcDefName(bpmDefinition.getName());
			inst.setBizKey(procInstCmd.getBusinessKey());
			inst.setParentInstId("0");
			// New rows are formal ("Y") only when the definition's test status is "run"; any other
			// status gives "N".
			if (bpmDefinition.getTestStatus().equals("run")) {
				inst.setIsFormmal("Y");
			} else {
				inst.setIsFormmal("N");
			}
		}

		IBpmProcDefine<IBpmProcExtendDefine> processDef = bpmDefineReader.getBpmProcDefine(inst.getProcDefId());
		// 格式化标题
		String subject = bpmInstRepository.getSubject(processDef, procInstCmd, inst);
		inst.setSubject(subject);

		BpmProcExtendDefine ext = (BpmProcExtendDefine) processDef.getBpmProcExtendDefine();
		if (BeanUtils.isNotEmpty(ext.getGlobalForm())) {
			inst.setFormType(ext.getGlobalForm().getType().value());
			inst.setFormKey(ext.getGlobalForm().getFormValue());
		}
		inst.setIsForbidden(IBpmProcInst.FORBIDDEN_NO);
		inst.setCreateBy(curUser);
		// Only a loaded row can reach this with an empty flag, because new rows set it above; such
		// a row then defaults to formal.
		if (StringUtil.isEmpty(inst.getIsFormmal())) {
			inst.setIsFormmal("Y");
		}
		inst.setCreateTime(new Date());
		// Draft status when isDraft is set, running status otherwise; startProcInst passes false.
		inst.setStatus(isDraft ? ProcInstStatus.STATUS_DRAFT.getKey() : ProcInstStatus.STATUS_RUNNING.getKey());
		// Writes the resolved definition id and key back into the command, so later steps have
		// them even when the command named the definition only by bpmnDefId.
		procInstCmd.setProcDefId(inst.getProcDefId());
		procInstCmd.setFlowKey(inst.getProcDefKey());

		return inst;
	}

	/**
	 * Picks the definition by the first non-empty value among procDefId, flowKey and bpmnDefId.
	 * For example, a command with both flowKey and bpmnDefId uses flowKey. If all three are empty
	 * it throws StartFlowException; a bpmnDefId is first mapped to a definition id and then
	 * loaded.
	 */
	private BpmDefinePo getDefByCmd(ProcInstCmd procInstCmd) {
		BpmDefinePo bpmDefine = null;
		if (StringUtil.isEmpty(procInstCmd.getProcDefId()) && StringUtil.isEmpty(procInstCmd.getFlowKey()) && StringUtil.isEmpty(procInstCmd.getBpmnDefId())) {
			throw new StartFlowException("没有传入流程定义ID,请传入ProcDefId,FlowKey,BpmnDefId中的任何一个");
		}
		if (StringUtil.isNotEmpty(procInstCmd.getProcDefId())) {
			bpmDefine = getBpmDefineRepository().get(procInstCmd.getProcDefId());
		} else if (StringUtil.isNotEmpty(procInstCmd.getFlowKey())) {
			bpmDefine = getBpmDefineRepository().getByDefKey(procInstCmd.getFlowKey(), false);
		} else {
			// 根据实际的流程定义ID查询
			String defId = getBpmDefineRepository().getDefIdByBpmnDefId(procInstCmd.getBpmnDefId());
			bpmDefine = getBpmDefineRepository().get(defId);
		}
		return bpmDefine;
	}

	/**
	 * Stores a draft without starting the engine: getProcInst with isDraft true sets draft status
	 * and engine id "0", and only the PREV start event is published. The row is created when the
	 * command's id is empty, which includes an id that getProcInst cleared because it had no row;
	 * otherwise it is updated. saveSubject then rewrites the subject on the row and on any task
	 * rows.
	 */
	public IBpmProcInst saveDraft(ProcInstCmd procInstCmd) {
		if (BeanUtils.isEmpty(procInstCmd)) {
			throw new RuntimeException("流程实例命令对象为空！");
		}
		BpmInstPo instance = getProcInst(procInstCmd, true);
		// 触发草稿启动前事件
		AppUtil.publishEvent(getBpmStartEvent(instance, procInstCmd, AopType.PREV));

		// These variables are added to the command, but no engine start happens here.
		procInstCmd.addVariable("businessKey_", instance.getBizKey());
		procInstCmd.addVariable("subject_", instance.getSubject());
		procInstCmd.addVariable("instanceId_", instance.getId());
		procInstCmd.addVariable("processDefId_", instance.getProcDefId());
		procInstCmd.addVariable("flowKey_", instance.getProcDefKey());

		// 保存草稿流程
		BpmInst bpmInst = bpmInstRepository.newInstance(instance);
		if (StringUtil.isEmpty(procInstCmd.getInstId())) {
			bpmInst.create();
		} else {
			bpmInst.update();
		}

		saveSubject(instance, procInstCmd);
		return instance;
	}

	/**
	 * Same loading rules as getBpmInst (formal by the definition's test status), but a draft gets
	 * bpmnInstId "0", since no engine instance exists for it yet.
	 */
	private BpmInstPo getProcInst(ProcInstCmd cmd, boolean isDraft) {
		// Unlike getBpmInst, this sets no form type or key, no forbidden flag and no formal
		// default for loaded rows.
		IbpsProcInstCmd processInstCmd = (IbpsProcInstCmd) cmd;
		String instId = processInstCmd.getInstId();
		String curUser = processInstCmd.getCurUser();
		BpmInstPo instance = null;
		if (StringUtil.isNotEmpty(instId)) {
			instance = bpmInstRepository.get(instId);// 根据流程实例Id查询
		}
		// 从新赋值
		if (instance == null) {
			BpmDefinePo bpmDefinition = getDefByCmd(processInstCmd);
			instance = new BpmInstPo();
			if (StringUtil.isEmpty(instId)) {
				instance.setId(UniqueIdUtil.getId());
			} else {
				processInstCmd.setInstId(null);
				instance.setId(instId);
			}

			instance.setProcDefId(bpmDefinition.getDefId());
			instance.setProcDefKey(bpmDefinition.getDefKey());
			instance.setBpmnDefId(bpmDefinition.getBpmnDefId());
			instance.setProcDefName(bpmDefinition.getName());
			instance.setBizKey(processInstCmd.getBusinessKey());
			instance.setParentInstId("0");
			if (bpmDefinition.getTestStatus().equals("run")) {
				instance.setIsFormmal("Y");
			} else {
				instance.setIsFormmal("N");
			}

		}

		IBpmProcDefine<IBpmProcExtendDefine> processDef = bpmDefineReader.getBpmProcDefine(instance.getProcDefId());
		String subject = bpmInstRepository.getSubject(processDef, processInstCmd, instance);
		instance.setSubject(subject);
		instance.setCreateBy(curUser);
		instance.setCreateTime(new Date());
		if (isDraft) {
			instance.setStatus(ProcInstStatus.STATUS_DRAFT.getKey());
			// Engine id "0" stands until startProcInst sets the id returned by the engine.
			instance.setBpmnInstId("0");
		} else {
			instance.setStatus(ProcInstStatus.STATUS_RUNNING.getKey());
		}

		processInstCmd.setProcDefId(instance.getProcDefId());
		processInstCmd.setFlowKey(instance.getProcDefKey());
		return instance;
	}

	/**
	 * Only an instance in draft status can be started. The new command carries just the id, the
	 * draft's creator as the current user and the variables, so getBpmInst loads the stored draft,
	 * and startProcInst updates that row instead of creating one.
	 */
	public IBpmProcInst startDraftProcInst(IBpmProcInst procInst, Map<String, Object> variables) {
		if (BeanUtils.isEmpty(procInst)) {
			throw new RuntimeException("流程实例为空！");
		}
		String instId = procInst.getId();
		// The stored status must equal the draft key; any other status is refused with
		// StartFlowException.
		if (!ProcInstStatus.STATUS_DRAFT.getKey().equals(procInst.getStatus())) {
			throw new StartFlowException("启动流程失败,此实例已经启动");
		}
		IbpsProcInstCmd processInstCmd = new IbpsProcInstCmd();
		processInstCmd.setInstId(instId);
		// If no row exists for this id, getBpmInst falls back to getDefByCmd, which throws
		// StartFlowException because this command names no definition. Null or empty variables
		// leave the command's own map in place.
		processInstCmd.setCurUser(procInst.getCreateBy());
		if (BeanUtils.isNotEmpty(variables)) {
			processInstCmd.setVariables(variables);
		}

		return startProcInst(processInstCmd);
	}

	/**
	 * Same executor and Future behaviour as startProcInstAsync.
	 */
	@Async("startProcInstExecutor")
	public Future<IBpmProcInst> startDraftProcInstAsync(IBpmProcInst procInst, Map<String, Object> variables) {
		return new AsyncResult<>(startDraftProcInst(procInst, variables));
	}

	/**
	 * 变换流程实例
	 *
	 * @param instList
	 */
	private List<IBpmProcInst> trans(List<BpmInstPo> instList) {
		// Returns a new mutable list holding the same objects; null or empty input gives an empty
		// list.
		List<IBpmProcInst> result = new ArrayList<>();
		if (BeanUtils.isNotEmpty(instList)) {
			for (BpmInstPo po : instList) {
				result.add(po);
			}
		}
		return result;
	}

	/**
	 * For an empty user id this and each user-based query below return an immutable empty list
	 * without calling the repository; otherwise the repository rows pass through trans.
	 */
	public List<IBpmProcInst> getProcInstByUser(String userId) {
		if (StringUtil.isEmpty(userId)) {
			return Collections.emptyList();
		}
		return trans(bpmInstRepository.findByUserId(userId));
	}

	public List<IBpmProcInst> getProcInstByUser(String userId, Page page) {
		if (StringUtil.isEmpty(userId)) {
			return Collections.emptyList();
		}
		return trans(bpmInstRepository.queryByUserId(userId, page));
	}

	public List<IBpmProcInst> getProcInstByUser(String userId, QueryFilter queryFilter) {
		if (StringUtil.isEmpty(userId)) {
			return Collections.emptyList();
		}
		return trans(bpmInstRepository.queryByUserId(userId, queryFilter));
	}

	public List<IBpmProcInst> getAttendProcInstByUserId(String userId) {
		if (StringUtil.isEmpty(userId)) {
			return Collections.emptyList();
		}
		return trans(bpmInstRepository.findByAttendUserId(userId));
	}

	public List<IBpmProcInst> getAttendProcInstByUser(String userId, Page page) {
		if (StringUtil.isEmpty(userId)) {
			return Collections.emptyList();
		}
		return trans(bpmInstRepository.queryByAttendUserId(userId, page));
	}

	public List<IBpmProcInst> getAttendProcInstByUser(String userId, QueryFilter queryFilter) {
		if (StringUtil.isEmpty(userId)) {
			return Collections.emptyList();
		}
		return trans(bpmInstRepository.queryByAttendUserId(userId, queryFilter));
	}

	public List<IBpmProcInst> getDraftByUser(String userId, QueryFilter queryFilter) {
		if (StringUtil.isEmpty(userId)) {
			return Collections.emptyList();
		}
		return trans(bpmInstRepository.queryDrafts(userId, queryFilter));
	}

	/**
	 * No check is made on the filter; it goes to the repository as given.
	 */
	public List<IBpmProcInst> getAll(QueryFilter queryFilter) {
		return trans(bpmInstRepository.query(queryFilter));
	}

	/**
	 * Removes by the same id from both the running store and the history store, and returns true
	 * whenever neither call throws.
	 */
	public boolean delProcInst(String processInstId) {
		if (StringUtil.isEmpty(processInstId)) {
			throw new RuntimeException("流程实例ID为空！");
		}
		//删除正在执行的实例
		BpmInst bpmInst = bpmInstRepository.newInstance();
		bpmInst.remove(processInstId);
		//直接删除已经处理的历史流程数据
		BpmInstHis bpmInstHis = bpmInstHisRepository.newInstance();
		bpmInstHis.remove(processInstId);

		return true;
	}

	/**
	 * Shorthand that calls the engine (already is false) and passes an empty cause.
	 */
	@Override
	public boolean suspendProcInst(String processInstId) {
		return suspendProcInst(processInstId, false, "");
	}

	@Override
	public boolean recoverProcInst(String processInstId) {
		return recoverProcInst(processInstId, false, "");
	}
	/**
	 * 流程挂起.
	 */
	@Override
	public boolean suspendProcInst(String processInstId, boolean already, String cause) {
		// The id is the engine instance id, both for the engine call and for the status updates
		// keyed by engine instance id. With already true the engine call is skipped; the instance
		// and its tasks are then marked suspended with the current user and the cause.
		if (StringUtil.isEmpty(processInstId)) {
			throw new RuntimeException("流程实例ID为空！");
		}
		if (!already) {
			// 暂停挂起流程
			natProInstService.suspendProcInstById(processInstId);
		}
		// 流程实例状态修改
		BpmInst bpmInst = bpmInstRepository.newInstance();
		bpmInst.updateStatusByBpmnInstanceId(processInstId, ProcInstStatus.STATUS_SUSPEND.getKey(), context.getCurrentUserId(), cause);
		// 任务状态修改
		BpmTask bpmTask = bpmTaskRepository.newInstance();
		bpmTask.updateStatusByBpmnInstanceId(processInstId, BpmTaskPo.SUSPEND, context.getCurrentUserId(), cause);

		return true;
	}

	/**
	 * 流程激活.
	 */
	@Override
	public boolean recoverProcInst(String processInstId, boolean already, String cause) {
		// Mirrors suspendProcInst: the engine instance is activated unless already is set, then
		// the instance returns to running status and its tasks to the unsuspend status.
		if (StringUtil.isEmpty(processInstId)) {
			throw new RuntimeException("流程实例ID为空！");
		}
		if (!already) {
			// 流程激活恢复流程
			natProInstService.activateProcInstById(processInstId);
		}
		// 流程实例状态修改
		BpmInst bpmInst = bpmInstRepository.newInstance();
		bpmInst.updateStatusByBpmnInstanceId(processInstId, ProcInstStatus.STATUS_RUNNING.getKey(), context.getCurrentUserId(), cause);
		// 任务状态修改
		BpmTask bpmTask = bpmTaskRepository.newInstance();
		bpmTask.updateStatusByBpmnInstanceId(processInstId, BpmTaskPo.UNSUSPEND, context.getCurrentUserId(), cause);

		return true;
	}

	public boolean batchSuspendProcInst(String taskIds) {
		if (StringUtil.isEmpty(taskIds)) {
			throw new RuntimeException("流程实例挂起失败，任务ID为空！");
		}
		String[] ids = StringUtil.split(taskIds, ",");
		BpmTaskPo task = null;
		String processInstId = null;
		for (String taskId : ids) {
			task = bpmTaskRepository.get(taskId);
			if (BeanUtils.isEmpty(task)) {// 任务为空
				throw new RuntimeException("流程实例挂起失败，任务为空！");
			}
			processInstId = task.getBpmnInstId();
			if (StringUtil.isEmpty(processInstId)) {
				throw new RuntimeException("流程实例ID为空！");
			}
			try {
				suspendProcInst(processInstId);
				continue;
			} catch (Exception e) {
				throw new RuntimeException(task.getSubject() + "流程实例挂起失败！");
			}
		}
		return true;
	}

	/**
	 * Same flow as batchSuspendProcInst but with recoverProcInst; the failure message carries the
	 * task name instead of the subject.
	 */
	public boolean batchRecoverProcInst(String taskIds) {
		if (StringUtil.isEmpty(taskIds)) {
			throw new RuntimeException("流程实例恢复失败，任务ID为空！");
		}
		String[] ids = StringUtil.split(taskIds, ",");
		BpmTaskPo task = null;
		String processInstId = null;
		for (String taskId : ids) {
			task = bpmTaskRepository.get(taskId);
			if (BeanUtils.isEmpty(task)) {// 任务为空
				throw new RuntimeException("流程实例恢复失败，任务为空！");
			}
			processInstId = task.getBpmnInstId();
			if (StringUtil.isEmpty(processInstId)) {
				throw new RuntimeException("流程实例ID为空！");
			}
			try {
				recoverProcInst(processInstId);
				continue;
			} catch (Exception e) {
				throw new RuntimeException(task.getName() + "流程实例恢复失败！");
			}
		}
		return true;
	}

	@Override
	public boolean isSuspendByInst(String processInstId) {
		// Looks up the row by the local instance id. A missing row throws; otherwise the result is
		// true only for the suspend status.
		if (StringUtil.isEmpty(processInstId)) {
			throw new RuntimeException("流程实例ID为空！");
		}
		BpmInstPo inst = bpmInstRepository.get(processInstId);
		if (BeanUtils.isEmpty(inst)) {
			throw new RuntimeException("流程实例不存在！");
		}

		return ProcInstStatus.STATUS_SUSPEND.getKey().equals(inst.getStatus());
	}

	public boolean endProcInst(String processInstId) {
		if (StringUtil.isEmpty(processInstId)) {
			throw new RuntimeException("流程实例ID为空！");
		}
		// Loaded by the local instance id; inst keeps the engine id for the final engine call,
		// which comes after the row is deleted.
		BpmInstPo inst = bpmInstRepository.get(processInstId);
		inst.setStatus(ProcInstStatus.STATUS_END.getKey());
		// Duration comes from getDuration in milliseconds since the row's creation time.
		inst.setDuration(getDuration(inst.getCreateTime()));
		inst.setResultType("ebdProcess");// 设置结束状态类型
		inst.setEndTime(new Date());
		List<BpmTaskPo> tasks = bpmTaskRepository.findByInstId(processInstId);
		// 流程结束，关系的任务也删除
		BpmTask bpmTask = bpmTaskRepository.newInstance();
		// Task rows related to this instance's tasks are removed before the instance row is
		// changed.
		bpmTask.delByRelateTaskId(tasks);
		//更新流程实例状态
		BpmInst bpmInst = bpmInstRepository.newInstance(inst);
		// The update is written before createHistory and delete, so the end status, duration and
		// end time are stored when the history copy is made.
		bpmInst.update();
		//历史表--删除信息
		BpmApprove bpmApprove = bpmApproveRepository.newInstance();
		// Approval records are archived first and then removed from the working table.
		bpmApprove.archiveHistory(processInstId);
		bpmApprove.delByInstId(processInstId);
		bpmInst.createHistory(processInstId);
		bpmInst.delete(processInstId);
		//结束ACT任务
		natProInstService.endProcInst(inst.getBpmnInstId());
		return true;
	}

	/**
	 * 计算流程耗时.
	 *
	 * @param createTime
	 * @return
	 */
	private Long getDuration(Date createTime) {
		// Current time minus creation time in milliseconds; for example, createTime at 1,000 ms
		// and now at 61,000 ms gives 60,000.
		return (new Date()).getTime() - createTime.getTime();
	}

	@Override
	public IBpmProcInst getProcInst(String processInstId) {
		if (StringUtil.isEmpty(processInstId)) {
			throw new RuntimeException("流程实例ID为空！");
		}
		return bpmInstRepository.get(processInstId);
	}

	@Override
	public IBpmProcInst getProcInstByBpmnInst(String bpmnInstId) {
		// Searches running instances by engine id first and then history, returning whatever the
		// history lookup gives when the running lookup is empty.
		if (StringUtil.isEmpty(bpmnInstId)) {
			throw new RuntimeException("流程实例ID为空！");
		}
		BpmInstPo bpmInstPo = bpmInstRepository.getByInstId(bpmnInstId);
		if (BeanUtils.isEmpty(bpmInstPo)) {
			bpmInstPo = bpmInstRepository.getHistoryByInstId(bpmnInstId);
		}
		return bpmInstPo;
	}

	/**
	 * Unlike the user queries above, an empty user id or an empty group list throws here instead
	 * of returning an empty list.
	 */
	public List<IBpmProcInst> getByTaskUser(String userId, List<String> groupList) {
		if (StringUtil.isEmpty(userId)) {
			throw new RuntimeException("用户ID为空！");
		}
		if (BeanUtils.isEmpty(groupList)) {
			throw new RuntimeException("用户组ID列表为空！");
		}

		return trans(bpmInstRepository.findByUserIdGroupList(userId, groupList));
	}

	public List<IBpmProcInst> getByTaskUser(String userId, List<String> groupList, Page page) {
		if (StringUtil.isEmpty(userId)) {
			throw new RuntimeException("用户ID为空！");
		}
		if (BeanUtils.isEmpty(groupList)) {
			throw new RuntimeException("用户组ID列表为空！");
		}

		return trans(bpmInstRepository.queryByUserIdGroupList(userId, groupList, page));
	}

	public List<IBpmProcInst> getByTaskUser(String userId, List<String> groupList, QueryFilter queryFilter) {

		if (StringUtil.isEmpty(userId)) {
			throw new RuntimeException("用户ID为空！");
		}
		if (BeanUtils.isEmpty(groupList)) {
			throw new RuntimeException("用户组ID列表为空！");
		}

		return trans(bpmInstRepository.queryByUserIdGroupList(userId, groupList, queryFilter));
	}

	public void delTestInstByDefKey(String defKey) {
		// An empty key throws; otherwise removal is delegated to removeTestInstByDefKey.
		if (StringUtil.isEmpty(defKey)) {
			throw new RuntimeException("流程定义key为空！");
		}
		BpmInst bpmInst = bpmInstRepository.newInstance();
		bpmInst.removeTestInstByDefKey(defKey);
	}

	public ResultMessage revokeInst(String instanceId, String informType, String cause, String curUser) {
		// Gathers the current task ids of this instance and of the ids from findIdsByParentId,
		// then ends them through BpmTaskManagerService as one comma-joined string; tasks "a" and
		// "b" give "a,b". No tasks means failure. Runtime exceptions pass through unchanged, and
		// checked ones are wrapped with their message.
		if (StringUtil.isEmpty(instanceId)) {
			throw new RuntimeException("流程实例ID为空！");
		}
		// 撤销：按实例及其子实例当前的任务人工结束流程（BpmTaskManagerService.endProcessByTaskIds）
		List<String> instIds = bpmInstRepository.findIdsByParentId(instanceId, false);
		// The list returned by findIdsByParentId must accept additions, since this instance's id
		// is appended to it.
		instIds.add(instanceId);
		List<String> taskIds = new ArrayList<String>();
		for (BpmTaskPo task : bpmTaskRepository.findByInst(instIds)) {
			taskIds.add(task.getId());
		}
		if (taskIds.isEmpty()) {
			throw new RuntimeException("流程实例撤销失败，任务为空！");
		}
		try {
			// The task manager service is fetched from AppUtil at call time rather than injected.
			AppUtil.getBean(BpmTaskManagerService.class).endProcessByTaskIds(String.join(",", taskIds), informType, cause, curUser);
		} catch (RuntimeException e) {
			throw e;
		} catch (Exception e) {
			throw new RuntimeException(e.getMessage(), e);
		}
		return ResultMessage.getSuccess("撤销成功！");
	}


	/**
	 * Turns the instance's approval records into node definitions, skipping records with no
	 * auditor and records whose node is not found.
	 */
	public List<IBpmNodeDefine> findApprovalNodes(String processInstId) {
		if (StringUtil.isEmpty(processInstId)) {
			throw new RuntimeException("流程实例ID为空！");
		}
		List<BpmApprovePo> approvals = bpmApproveRepository.getByInstId(processInstId);
		if (BeanUtils.isEmpty(approvals)) {
			return Collections.emptyList();
		}

		List<IBpmNodeDefine> result = new ArrayList<IBpmNodeDefine>();
		IBpmNodeDefine node = null;
		for (BpmApprovePo po : approvals) {
			if (StringUtil.isEmpty(po.getAuditor())) {// 如果没有审批者，则丢弃
				continue;
			}
			node = bpmDefineReader.getNode(po.getProcDefId(), po.getTaskKey());
			if (BeanUtils.isEmpty(node)) {
				continue;
			}
			// 当node重复的时候，先删除后添加,保证只有集合中的最新的数据。
			result.remove(node);
			result.add(node);
		}
		return result;
	}

	public IBpmProcInst getInfoByBizKey(String bizKey) {
		// Searches running instances by business key, then history; if neither has a match, it
		// throws.
		if (StringUtil.isEmpty(bizKey)) {
			throw new RuntimeException("业务主键为空！");
		}
		IBpmProcInst procInst = bpmInstRepository.getInfoByBizKey(bizKey);
		if (BeanUtils.isEmpty(procInst)) {
			procInst = bpmInstRepository.getHistoryByBizKey(bizKey);
			if (BeanUtils.isEmpty(procInst)) {
				throw new RuntimeException("查找的流程实例数据为空,请联系管理员确认相关数据！");
			}
		}
		return procInst;
	}

	public IBpmProcInst getByDefKeyBizKey(String defKey, String bizKey) {
		// No argument checks; the keys go straight to the repository.
		return bpmInstRepository.getByDefKeyBizKey(defKey, bizKey);
	}
	/**
	 * These query methods return the repository result's toString, not the objects themselves.
	 */
	public String queryDrafts(String userId, QueryFilter queryFilter){
		return bpmInstRepository.queryDrafts(userId, queryFilter).toString();
	}
	public String queryCompleted(String userId, QueryFilter queryFilter){
		return bpmInstRepository.queryCompleted(userId, queryFilter).toString();
	}
	public String queryRequest(String userId, QueryFilter queryFilter){
		return bpmInstRepository.queryRequest(userId, queryFilter).toString();
	}
	public String queryHandled(String userId, QueryFilter queryFilter){
		return bpmInstRepository.queryHandled(userId, queryFilter).toString();
	}
	public String queryEndHandled(String userId, QueryFilter queryFilter){
		return bpmInstRepository.queryEndHandled(userId, queryFilter).toString();
	}
}
