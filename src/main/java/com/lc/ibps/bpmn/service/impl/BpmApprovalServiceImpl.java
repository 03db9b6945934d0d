/*
 * Reads a process's approval opinions, from the live tables or, as a fallback, the history tables,
 * and shapes them for display. Each status key is given its display name. Countersign votes of one
 * batch are folded into one merged row. Rows on call-activity nodes are flagged, and delegates are
 * added to the candidate list of a pending last row. Per-node maps of either approvals or
 * configured assignees are built for the graph view. The class-level @Transactional puts every
 * public method, reads included, in a transaction; writes are limited to create, updateByVo and
 * the history operation log.
 */
package com.lc.ibps.bpmn.service.impl;

import com.lc.ibps.api.org.constant.PartyType;
import com.lc.ibps.base.core.util.AppUtil;
import com.lc.ibps.base.core.util.BeanUtils;
import com.lc.ibps.base.core.util.json.JsonUtil;
import com.lc.ibps.base.core.util.string.StringUtil;
import com.lc.ibps.bpmn.api.constant.BpmOperTypeEnum;
import com.lc.ibps.bpmn.api.constant.NodeStatus;
import com.lc.ibps.bpmn.api.constant.ProcInstStatus;
import com.lc.ibps.bpmn.api.define.IBpmDefineReader;
import com.lc.ibps.bpmn.api.model.define.IBpmDefine;
import com.lc.ibps.bpmn.api.model.identity.BpmIdentity;
import com.lc.ibps.bpmn.api.model.inst.IBpmProcInst;
import com.lc.ibps.bpmn.api.model.node.CallActivityNodeDefine;
import com.lc.ibps.bpmn.api.model.node.IBpmNodeDefine;
import com.lc.ibps.bpmn.api.model.node.SignNodeDefine;
import com.lc.ibps.bpmn.api.model.task.IBpmTaskApproval;
import com.lc.ibps.bpmn.api.model.vo.ApprovalVo;
import com.lc.ibps.bpmn.api.model.vo.QualifiedExecutor;
import com.lc.ibps.bpmn.api.service.BpmApprovalService;
import com.lc.ibps.bpmn.api.service.BpmIdentityService;
import com.lc.ibps.bpmn.builder.BpmOperLogBuilder;
import com.lc.ibps.bpmn.domain.BpmApprove;
import com.lc.ibps.bpmn.persistence.entity.BpmApprovePo;
import com.lc.ibps.bpmn.persistence.entity.BpmInstHisPo;
import com.lc.ibps.bpmn.persistence.entity.BpmInstPo;
import com.lc.ibps.bpmn.persistence.entity.BpmTaskChangeAssignPo;
import com.lc.ibps.bpmn.persistence.entity.BpmTaskChangePo;
import com.lc.ibps.bpmn.persistence.entity.BpmTaskSignPo;
import com.lc.ibps.bpmn.repository.BpmApproveHisRepository;
import com.lc.ibps.bpmn.repository.BpmApproveRepository;
import com.lc.ibps.bpmn.repository.BpmDefineRepository;
import com.lc.ibps.bpmn.repository.BpmInstHisRepository;
import com.lc.ibps.bpmn.repository.BpmInstRepository;
import com.lc.ibps.bpmn.repository.BpmTaskChangeRepository;
import com.lc.ibps.bpmn.repository.BpmTaskSignRepository;
import com.lc.ibps.bpmn.utils.BpmUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.springframework.transaction.annotation.Transactional;

/**
 * 流程审批历史
 */
@Transactional
public class BpmApprovalServiceImpl implements BpmApprovalService {
    /**
     * Domain object used only by updateByVo; every other member goes through the repositories
     * declared at the end of the class.
     */
    @Resource
    private BpmApprove bpmApproveDomain;

    /**
     * Reads only the live approval table, so an instance that has moved to history yields an empty
     * list here.
     */
    public List<IBpmTaskApproval> findInstApproves(String procInstId) {
        return convert(bpmApproveRepository.getByInstId(procInstId));
    }

    /**
     * Callers in this class pass isAuditorNull true to fetch pending rows and false to fetch
     * completed ones, and the flag is handed to the repository unchanged.
     */
    public List<IBpmTaskApproval> findByInstNodeId(String instId, String nodeId, boolean isAuditorNull) {
        return convert(bpmApproveRepository.findByInstNodeId(instId, nodeId, isAuditorNull));
    }

    /**
     * Same contract as findByInstNodeId but against the history table, used once the instance is
     * no longer running.
     */
    public List<IBpmTaskApproval> findHisByInstNodeId(String instId, String nodeId, boolean isAuditorNull) {
        return convert(bpmApproveHisRepository.findHisByInstNodeId(instId, nodeId, isAuditorNull));
    }

    public List<IBpmTaskApproval> getFormOpinionByInstId(String procInstId) {
        return convert(bpmApproveRepository.getFormOpinionByInstId(procInstId));
    }

    @Override
    public List<IBpmTaskApproval> findSignApprovalHis(String batch) {
        // All sign rows of one countersign batch; the instance id is read from the first row only,
        // so the batch is taken to belong to a single instance.
        List<BpmTaskSignPo> taskSignPoList = bpmTaskSignRepository.findByBatch(batch);

        if (BeanUtils.isEmpty(taskSignPoList)) {
            return Collections.emptyList();
        }

        String procInstId = taskSignPoList.get(0).getInstId();
        List<BpmApprovePo> list = bpmApproveRepository.getByInstId(procInstId);

        // Live rows are preferred; only an empty live list switches to the history rows of the
        // same instance.
        if (list.isEmpty()) {
            list = bpmApproveHisRepository.queryHistorys(procInstId);
        }

        // Trims the instance-wide list down to the rows whose task took part in this batch, in
        // place, before status names are filled in.
        filterApprovalSign(list, taskSignPoList);
        return convert(list);
    }

    /**
     * Writes the status name into each record in place and returns the same objects; an empty or
     * null input gives an immutable empty list.
     */
    private List<IBpmTaskApproval> convert(List<BpmApprovePo> list) {
        if (BeanUtils.isEmpty(list)) {
            return Collections.emptyList();
        }

        List<IBpmTaskApproval> rtnList = new ArrayList<IBpmTaskApproval>();
        // 转换状态名称
        for (BpmApprovePo opinion : list) {
            NodeStatus status = NodeStatus.fromKey(opinion.getStatus());
            opinion.setStatusName(status.getValue());
            rtnList.add(opinion);
        }
        return rtnList;
    }

    /**
     * procInst and list are switched together to their history versions when no live approvals
     * exist, so the operation log records the instance the rows came from.
     */
    public List<IBpmTaskApproval> findApprovalHis(String procInstId, String curUser) {
        IBpmProcInst procInst = bpmInstRepository.get(procInstId);
        List<BpmApprovePo> list = bpmApproveRepository.getByInstId(procInstId);
        // Runs before the history fallback, so delegate expansion only ever applies to live
        // approvals.
        filterAgent(list);
        if (list.isEmpty()) {
            procInst = bpmInstHisRepository.get(procInstId);
            list = bpmApproveHisRepository.queryHistorys(procInstId);
        }

        // 合并会签结果
        list = mergeSignApproval(list);
        list = signCallSubApproval(list);
        saveLog(procInst, BpmOperTypeEnum.FLOW_HISTORY, curUser);
        return convertSign(list);
    }

    /**
     * Acts only when the last record is still PENDING, and edits that record's candidate JSON in
     * place. Each running task change whose owner appears among the candidates adds its assignees
     * as employees. The owner is removed unless bpm.delegator.visible is true. Example: candidates
     * [u1,u2], u1 delegated to u3, property unset gives [u2,u3]; property true gives [u1,u2,u3].
     */
    private void filterAgent(List<BpmApprovePo> list) {
        if (BeanUtils.isEmpty(list)) {
            return;
        }
        // Boolean.valueOf treats anything but a case-insensitive "true" as false, so a missing or
        // misspelt property hides the delegating owner.
        boolean visible = Boolean.valueOf(AppUtil.getProperty("bpm.delegator.visible", "false"));
        if (NodeStatus.PENDING.getKey().equals(list.get(list.size() - 1).getStatus())) {
            BpmApprovePo po = list.get(list.size() - 1);
            List<Map> jsonList = JsonUtil.getDTOList(po.getQualfieds(), Map.class);
            List<Map> agents = new ArrayList<Map>();
            // Only task changes still in the running status are considered; finished delegations
            // leave the candidate list untouched.
            List<BpmTaskChangePo> bpmTaskChangePos = bpmTaskChangeRepository.findByTask(po.getTaskId(), ProcInstStatus.STATUS_RUNNING.getKey());
            for (BpmTaskChangePo bpmTaskChangePo : bpmTaskChangePos) {
                Iterator<Map> it = jsonList.iterator();
                while (it.hasNext()) {
                    Map item = it.next();
                    if (bpmTaskChangePo.getOwnerId().equals(item.get("id"))) {
                        if (!visible) {
                            // Removal goes through the iterator because jsonList is being
                            // iterated; removing through the list itself would throw
                            // ConcurrentModificationException.
                            it.remove();
                        }
                        // Assignees are loaded for each candidate entry that matches the owner, so
                        // an owner listed twice has its delegates collected twice.
                        List<BpmTaskChangeAssignPo> assigns = bpmTaskChangeRepository.loadCascade(bpmTaskChangePo.getId()).getBpmTaskChangeAssignPoList();
                        for (BpmTaskChangeAssignPo assign : assigns) {
                            Map<String, Object> user = new HashMap<String, Object>();
                            user.put("id", assign.getExecutor());
                            user.put("name", assign.getExecutorName());
                            user.put("type", PartyType.EMPLOYEE.getValue());
                            // A delegate already in the candidate list is not added a second time.
                            // The check runs against jsonList after any removal above, but
                            // agents is not checked, so one delegate shared by two owners is
                            // added twice.
                            boolean has = false;
                            Iterator<Map> ite = jsonList.iterator();
                            while (ite.hasNext()) {
                                if (assign.getExecutor().equals(ite.next().get("id"))) {
                                    has = true;
                                    break;
                                }
                            }
                            if (!has) {
                                agents.add(user);
                            }
                        }
                    }
                }
            }
            // Delegates are appended only after every loop ends, which keeps jsonList unchanged
            // while its iterators are open.
            jsonList.addAll(agents);
            po.setQualfieds(net.sf.json.JSONArray.fromObject(jsonList).toString());
            list.set(list.size() - 1, po);
        }
    }

    /**
     * 如果审批节点为子流程调用节点则进行标识
     */
    private List<BpmApprovePo> signCallSubApproval(List<BpmApprovePo> list) {
        // Returns null rather than an empty list; findApprovalHis relies on convertSign to turn
        // that null into an empty result.
        if (BeanUtils.isEmpty(list)) {
            return null;
        }

        for (BpmApprovePo opinion : list) {
            // Each row resolves its own instance id, live first and then history, so rows from
            // different instances are checked against their own definitions.
            String instId = opinion.getProcInstId();
            IBpmProcInst instPo = bpmInstRepository.get(instId);
            if (BeanUtils.isEmpty(instPo)) {
                instPo = bpmInstHisRepository.get(instId);
            }
            // A row whose instance exists in neither table is left unflagged rather than failing
            // the whole list.
            if (BeanUtils.isEmpty(instPo)) {
                continue;
            }

            String defId = instPo.getProcDefId();
            // 获取当前节点。
            IBpmNodeDefine nodeDefine = bpmDefineReader.getNode(defId, opinion.getTaskKey());

            if (!BeanUtils.isEmpty(nodeDefine) && nodeDefine instanceof CallActivityNodeDefine) {
                opinion.setCallSub(true);
            }
        }

        return list;
    }


    /**
     * Identical to convert; it receives the merged list from findApprovalHis and may receive null,
     * which yields an empty list.
     */
    private List<IBpmTaskApproval> convertSign(List<BpmApprovePo> list) {
        if (BeanUtils.isEmpty(list)) {
            return Collections.emptyList();
        }

        List<IBpmTaskApproval> rtnList = new ArrayList<IBpmTaskApproval>();
        // 转换状态名称
        for (BpmApprovePo opinion : list) {
            NodeStatus status = NodeStatus.fromKey(opinion.getStatus());
            opinion.setStatusName(status.getValue());
            rtnList.add(opinion);
        }
        return rtnList;
    }

    /**
     * Walks rows in order and copies plain rows through. A run of countersign rows with the same
     * batch is collapsed into one merged row created by addFirstSign. The batch variable marks the
     * current run; a plain row resets it, so a countersign row after it starts a new merged row
     * even if its batch matches the earlier one.
     */
    private List<BpmApprovePo> mergeSignApproval(List<BpmApprovePo> list) {
        if (BeanUtils.isEmpty(list)) {
            return null;
        }

        List<BpmApprovePo> rs = new ArrayList<BpmApprovePo>();

        List<QualifiedExecutor> qeList = null;
        BpmTaskSignPo taskSignPo = null;
        String batch = null;
        BpmApprovePo approvalSignPo = null;

        for (BpmApprovePo approvalPo : list) {
            // Parsed before the countersign test because plain rows also need their executor list
            // attached.
            qeList = buildQualifiedExecutor(approvalPo.getQualfieds());
            // 非用户任务或未参加会签
            if (StringUtil.isEmpty(approvalPo.getTaskId()) || !bpmTaskSignRepository.isSign(approvalPo.getTaskId())) {
                approvalPo.setQualifiedExecutor(qeList);
                rs.add(approvalPo);
                batch = null;
                continue;
            }

            // Queries a sign row per candidate executor, leaving taskSignPo holding the row found
            // for the last executor in the list.
            for (QualifiedExecutor qe : qeList) {
                taskSignPo = bpmTaskSignRepository.getByTaskId(approvalPo.getTaskId(), qe.getExecutId());
            }

            // A countersign row with no sign row found is not added to the result at all.
            if (null == taskSignPo)
                continue;
            if (StringUtil.isEmpty(batch)) {
                batch = taskSignPo.getBatch();
                // The first row of a run is merged into its own copy right after on the next
                // branch. mergeQualfieds then finds the voter or first candidate already present
                // and returns, so nothing is counted twice.
                approvalSignPo = addFirstSign(rs, batch, approvalPo);
            }

            if (taskSignPo.getBatch().equals(batch)) {
                mergeSameSignQualfieds(approvalSignPo, approvalPo);
            } else {
                batch = taskSignPo.getBatch();
                approvalSignPo = addFirstSign(rs, batch, approvalPo);
                mergeSameSignQualfieds(approvalSignPo, approvalPo);
            }
            // 结束会签
            if (NodeStatus.MANUAL_END.getKey().equals(approvalPo.getStatus())) {
                approvalSignPo.setStatus(NodeStatus.MANUAL_END.getKey());
                approvalSignPo.setStatusName(NodeStatus.MANUAL_END.getValue());
            }
        }
        return rs;
    }

    // 会签同批次成员信息合并
    private void mergeSameSignQualfieds(BpmApprovePo approvalSignPo, BpmApprovePo approvalPo) {

        mergeQualfieds(approvalSignPo, approvalPo);
        approvalSignPo.setQualifiedExecutor(buildQualifiedExecutor(approvalSignPo.getQualfieds()));
    }

    // 根据approvalPo初始化会签合并记录
    private BpmApprovePo addFirstSign(List<BpmApprovePo> rs, String batch, BpmApprovePo approvalPo) {
        // Builds the merged row from approvalPo's non-null fields and adds it to rs, returning it
        // so later rows of the batch can be merged into it.
        BpmApprovePo approvalSignPo = new BpmApprovePo();
        BeanUtils.copyNotNullProperties(approvalSignPo, approvalPo);
        approvalSignPo.setBatch(batch);
        List<BpmTaskSignPo> taskSignPoList = bpmTaskSignRepository.findByBatch(batch);

        // Status and completion time come from the whole batch's sign rows, not from the row that
        // opened the run.
        String status = transStatus(taskSignPoList);
        NodeStatus nstatus = NodeStatus.fromKey(status);
        approvalSignPo.setStatus(status);
        approvalSignPo.setStatusName(nstatus.getValue());
        approvalSignPo.setCompleteTime(transCompleteTime(taskSignPoList));

        // 处理投票数据
        if (StringUtil.isNotEmpty(approvalSignPo.getAuditor())) {
            // For a voted row the member list is reset to just the voter, and the opinion becomes
            // "`id`:text;". Example: auditor u1 with a blank opinion gives "`u1`:无;".
            approvalSignPo.setQualfieds("[{\"id\":\"" + approvalSignPo.getAuditor() + "\",\"type\":\"employee\"}]");
            approvalSignPo.setOpinion("`" + approvalSignPo.getAuditor() + "`:" + (StringUtil.isBlank(approvalSignPo.getOpinion()) ? "无" : approvalSignPo.getOpinion()) + ";");
        }
        // The merged row carries no single auditor; its voters live in the qualfieds JSON and the
        // concatenated opinion.
        approvalSignPo.setAuditor("");

        rs.add(approvalSignPo);
        return approvalSignPo;
    }

    /**
     * Two paths. When approvalPo has an auditor, that voter and their "`id`:opinion;" entry are
     * appended unless the id is already a member. Otherwise only the first candidate of approvalPo
     * is added if absent, and the opinion is left alone. Example: merged opinion "`u1`:ok;" plus
     * voter u2 with no text gives "`u1`:ok;`u2`:无;".
     */
    private void mergeQualfieds(BpmApprovePo approvalSignPo, BpmApprovePo approvalPo) {
        // 获得原会签参与成员的JSON
        String qualfieds = approvalSignPo.getQualfieds();

        JSONArray qualfiedsJsonArray = JSONArray.fromObject(qualfieds);

        JSONObject qualfiedJsonObject = null;
        // 拼装投票信息
        if (StringUtil.isNotEmpty(approvalPo.getAuditor())) {
            // 检查现有会签成员是否已经包含了此次投票人
            int sz = qualfiedsJsonArray.size();
            for (int i = 0; i < sz; i++) {
                qualfiedJsonObject = qualfiedsJsonArray.getJSONObject(i);
                if (qualfiedJsonObject.getString("id").equals(approvalPo.getAuditor())) {
                    // Returning here also skips the opinion append, so a voter appearing twice in
                    // a batch contributes their opinion once.
                    return;
                }
            }

            qualfiedJsonObject = new JSONObject();
            qualfiedJsonObject.accumulate("id", approvalPo.getAuditor());
            qualfiedJsonObject.accumulate("type", "employee");

            // 合并会签成员
            qualfiedsJsonArray.add(qualfiedJsonObject);

            // 合并会签意见
            StringBuilder optionBuilder = new StringBuilder();
            if (StringUtil.isNotBlank(approvalSignPo.getOpinion())) {
                optionBuilder.append(approvalSignPo.getOpinion());
            }
            optionBuilder.append("`").append(approvalPo.getAuditor()).append("`").append(":").
                    append(StringUtil.isBlank(approvalPo.getOpinion()) ? "无" : approvalPo.getOpinion()).append(";");
            approvalSignPo.setOpinion(optionBuilder.toString());
            approvalSignPo.setQualfieds(qualfiedsJsonArray.toString());

            return;
        }
        // 获得当前非会签参与成员的JSON
        String curQualfieds = approvalPo.getQualfieds();
        JSONArray curQualfiedsJsonArray = JSONArray.fromObject(curQualfieds);
        // Only the first entry of the pending row's candidate list is merged; any further
        // candidates on that row are ignored.
        JSONObject curQualfiedJsonObject = curQualfiedsJsonArray.getJSONObject(0);

        // 检查现有会签成员是否已经包含了此次投票人
        int sz = qualfiedsJsonArray.size();
        for (int i = 0; i < sz; i++) {
            qualfiedJsonObject = qualfiedsJsonArray.getJSONObject(i);
            if (qualfiedJsonObject.getString("id").equals(curQualfiedJsonObject.getString("id"))) {
                return;
            }
        }

        // 合并会签成员
        qualfiedsJsonArray.add(curQualfiedJsonObject);
        approvalSignPo.setQualfieds(qualfiedsJsonArray.toString());
    }

    /**
     * Takes the vote time of the first row, in list order, that has any result; null when nobody
     * in the batch has voted yet.
     */
    private Date transCompleteTime(List<BpmTaskSignPo> taskSignPoList) {
        Date completeTime = null;
        for (BpmTaskSignPo po : taskSignPoList) {
            if (StringUtil.isNotEmpty(po.getSignResult())) {
                completeTime = po.getVoteTime();
                break;
            }
        }
        return completeTime;
    }

    /**
     * The first row with a non-empty result decides the batch status: AGREE maps to SIGN_PASS and
     * OPPOSE to SIGN_NO_PASS. Any other result key is passed through, and PENDING is returned when
     * no row has voted. Example: results [none, AGREE, OPPOSE] give SIGN_PASS.
     */
    private String transStatus(List<BpmTaskSignPo> taskSignPoList) {
        String signResult = NodeStatus.PENDING.getKey();
        for (BpmTaskSignPo po : taskSignPoList) {
            if (!StringUtil.isNotEmpty(po.getSignResult())) {
                continue;
            }
            if (NodeStatus.AGREE.getKey().equals(po.getSignResult())) {
                signResult = NodeStatus.SIGN_PASS.getKey();
            } else if (NodeStatus.OPPOSE.getKey().equals(po.getSignResult())) {
                signResult = NodeStatus.SIGN_NO_PASS.getKey();
            } else {
                signResult = po.getSignResult();
            }
            break;
        }
        return signResult;
    }

    /**
     * Removes, in place, every row whose task is not in the batch's sign rows, and parses the
     * executor list only for the rows kept.
     */
    private void filterApprovalSign(List<BpmApprovePo> list, List<BpmTaskSignPo> taskSignPoList) {
        if (BeanUtils.isEmpty(list)) {
            return;
        }

        Iterator<BpmApprovePo> iterator = list.iterator();
        while (iterator.hasNext()) {
            BpmApprovePo bpmApprovePo = iterator.next();
            // A row with an empty task id never matches, because isSignApproval returns false for
            // it.
            if (isSignApproval(taskSignPoList, bpmApprovePo.getTaskId())) {
                bpmApprovePo.setQualifiedExecutor(buildQualifiedExecutor(bpmApprovePo.getQualfieds()));
            } else {
                iterator.remove();
            }
        }
    }

    /**
     * Returns one list per called sub-instance for a call-activity node of the given parent
     * instance. An empty list is returned when the parent instance is missing, the node is missing
     * or not a call activity, or no approvals exist. The sub-process definition is found by the
     * node's flow key, then live and history approvals for that parent and definition are grouped
     * by instance.
     */
    public List<List<IBpmTaskApproval>> findCallSubApprovalHis(String procInstanceId, String nodeId) {
        IBpmProcInst instPo = bpmInstRepository.get(procInstanceId);
        if (BeanUtils.isEmpty(instPo)) {
            instPo = bpmInstHisRepository.get(procInstanceId);
        }
        if (BeanUtils.isEmpty(instPo)) {
            return Collections.emptyList();
        }

        String defId = instPo.getProcDefId();
        // 获取当前节点。
        IBpmNodeDefine nodeDefine = bpmDefineReader.getNode(defId, nodeId);

        if (BeanUtils.isEmpty(nodeDefine) || !(nodeDefine instanceof CallActivityNodeDefine)) {
            return Collections.emptyList();
        }

        CallActivityNodeDefine callSubNodeDefine = (CallActivityNodeDefine) nodeDefine;

        String flowKey = callSubNodeDefine.getFlowKey();

        IBpmDefine bpmDefine = bpmDefineRepository.getByDefKey(flowKey);
        String callBpmnDefId = bpmDefine.getBpmnDefId();

        // Both tables are read for every call, so live sub-instances and finished ones are
        // returned together.
        List<BpmApprovePo> approveList = bpmApproveRepository.findByPinstDefId(procInstanceId, callBpmnDefId);
        List<BpmApprovePo> approveHisList = bpmApproveHisRepository.findHisByPinstDefId(procInstanceId, callBpmnDefId);
        List<List<IBpmTaskApproval>> result = new ArrayList<List<IBpmTaskApproval>>();
        if (BeanUtils.isEmpty(approveList) && BeanUtils.isEmpty(approveHisList)) {
            return Collections.emptyList();
        }
        if (BeanUtils.isNotEmpty(approveList)) {
            // Live groups are added before history groups, and groups from the two calls are never
            // joined, so one instance with rows in both tables gives two groups.
            buildApproveList(result, approveList);
        }
        if (BeanUtils.isNotEmpty(approveHisList)) {
            buildApproveList(result, approveHisList);
        }
        return result;
    }

    /**
     * Opens a new group whenever the instance id differs from the previous row's, so rows must
     * arrive ordered by instance. Example: ids A,A,B,A give [[A,A],[B],[A]]. A row whose instance
     * id is empty also always starts a new group.
     */
    private void buildApproveList(List<List<IBpmTaskApproval>> result, List<BpmApprovePo> approveList) {
        List<IBpmTaskApproval> rs = null;
        String instId = "";
        for (BpmApprovePo po : approveList) {
            if (StringUtil.isEmpty(instId) || !instId.equals(po.getProcInstId())) {
                rs = new ArrayList<IBpmTaskApproval>();
                result.add(rs);
            }
            rs.add(po);
            instId = po.getProcInstId();
        }
    }

    /**
     * 是否为会签审批任务
     */
    private boolean isSignApproval(List<BpmTaskSignPo> taskSignPoList, String taskId) {
        // False for an empty sign list or empty task id, so such rows are dropped by
        // filterApprovalSign.
        if (BeanUtils.isEmpty(taskSignPoList) || BeanUtils.isEmpty(taskId)) {
            return false;
        }
        for (BpmTaskSignPo taskSignPo : taskSignPoList) {
            if (taskId.equals(taskSignPo.getTaskId())) {
                return true;
            }
        }
        return false;
    }

    /**
     * 构建并生成流程操作日志记录
     */
    private void saveLog(IBpmProcInst instance, BpmOperTypeEnum operType, String curUser) {
        // Wraps the instance, operation type and user into a log entry; findApprovalHis passes the
        // instance it read from, which may be the history one.
        BpmUtil.createBpmOperLog(BpmOperLogBuilder.build(instance, operType, curUser));
    }

    @Override
    public void updateByVo(ApprovalVo vo) {
        // Delegates to the domain object with no checks here.
        bpmApproveDomain.updateByVo(vo);
    }

    /**
     * 获取节点配置的指派人及节点相关审批信息
     *
     * @param instId
     * @param nodeId
     * @return
     */
    public Map<String, Object> getNodeApprovalMap(String instId, String nodeId) {
        BpmInstHisPo instHisPo = bpmInstHisRepository.get(instId);
        BpmInstPo instPo = bpmInstRepository.get(instId);
        Map<String, Object> map = new HashMap<String, Object>();
        List<IBpmTaskApproval> approvalList = null;
        List<IBpmTaskApproval> rsApprovalListTmp = new ArrayList<IBpmTaskApproval>();
        map.put("hasApproval", false);
        IBpmNodeDefine nodeDefine = null;
        String defId = null;
        // A running instance takes precedence; the history instance is consulted only when no live
        // row exists.
        if (BeanUtils.isEmpty(instPo)) {
            defId = instHisPo.getProcDefId();
            nodeDefine = bpmDefineReader.getNode(defId, nodeId);
        } else {
            defId = instPo.getProcDefId();
            nodeDefine = bpmDefineReader.getNode(instPo.getProcDefId(), nodeId);
        }

        // 是否显示所有意见
        boolean isShowAllOption = Boolean.valueOf(AppUtil.getProperty("bpm.graph.option.show.all", "true"));

        boolean isAuditorNull = false;
        // 获得待办任务
        isAuditorNull = true;
        if (BeanUtils.isEmpty(instPo)) {
            approvalList = findHisByInstNodeId(instId, nodeId, isAuditorNull);
        } else {
            approvalList = findByInstNodeId(instId, nodeId, isAuditorNull);
        }

        if (BeanUtils.isNotEmpty(approvalList)) {
            if (isShowAllOption) {
                rsApprovalListTmp.addAll(getApprovalList(approvalList, isAuditorNull));
            } else {
                if (!(nodeDefine instanceof SignNodeDefine)) {
                    // Early return means pending rows hide completed ones on ordinary nodes when
                    // show-all is off.
                    return getApprovalMap(map, approvalList, isAuditorNull);
                }
                rsApprovalListTmp.addAll(getApprovalList(approvalList, isAuditorNull));
            }
        }

        // 获取已办任务
        isAuditorNull = false;
        if (BeanUtils.isEmpty(instPo)) {
            approvalList = findHisByInstNodeId(instId, nodeId, isAuditorNull);
        } else {
            approvalList = findByInstNodeId(instId, nodeId, isAuditorNull);
        }
        if (BeanUtils.isNotEmpty(approvalList)) {
            if (isShowAllOption) {
                rsApprovalListTmp.addAll(getApprovalList(approvalList, isAuditorNull));
            } else {
                if (!(nodeDefine instanceof SignNodeDefine)) {
                    return getApprovalMap(map, approvalList, isAuditorNull);
                }
                rsApprovalListTmp.addAll(getApprovalList(approvalList, isAuditorNull));
            }
        }

        // 已办加待办大条件下去除单独提取人员的信息，如果是加签则一起返回的。
        if (!isShowAllOption && !(nodeDefine instanceof SignNodeDefine) || !BeanUtils.isNotEmpty(rsApprovalListTmp)) {
            List<BpmIdentity> userList = null;
            if (BeanUtils.isEmpty(instPo)) {
                userList = bpmIdentityService.getHisByNode(instId, nodeId);
            } else {
                // For a running instance the assignees are resolved from the definition and node,
                // passing null for the first argument and true for both flags.
                userList = bpmIdentityService.findByDefIdNodeIdData(null, defId, instId, nodeId, true, true);
            }
            // If no identities are found the map is returned with hasApproval false and no data
            // key.
            return getApprovalIdentityMap(map, userList);
        }
        // 组织上面查询到的信息
        map.put("hasApproval", true);
        map.put("data", rsApprovalListTmp);
        return map;

    }

    @Deprecated
    public Map<String, Object> getNodeApprovalMapRun(String instId, String nodeId) {
        Map<String, Object> map = new HashMap<String, Object>();
        List<IBpmTaskApproval> approvalList = null;
        List<IBpmTaskApproval> rsApprovalListTmp = new ArrayList<IBpmTaskApproval>();
        map.put("hasApproval", false);
        IBpmNodeDefine nodeDefine = null;
        String defId = null;
        BpmInstPo instPo = bpmInstRepository.get(instId);
        if (BeanUtils.isNotEmpty(instPo)) {
            defId = instPo.getProcDefId();
            nodeDefine = bpmDefineReader.getNode(instPo.getProcDefId(), nodeId);
        }

        if (BeanUtils.isEmpty(nodeDefine)) {
            return map;
        }

        // 是否显示所有意见
        boolean isShowAllOption = Boolean.valueOf(AppUtil.getProperty("bpm.graph.option.show.all", "true"));

        boolean isAuditorNull = false;
        isAuditorNull = false;
        approvalList = findByInstNodeId(instId, nodeId, isAuditorNull);

        if (BeanUtils.isNotEmpty(approvalList)) {
            if (isShowAllOption) {
                rsApprovalListTmp.addAll(getApprovalList(approvalList, isAuditorNull));
            } else {
                if (!(nodeDefine instanceof SignNodeDefine)) {
                    return getApprovalMap(map, approvalList, isAuditorNull);
                }
                rsApprovalListTmp.addAll(getApprovalList(approvalList, isAuditorNull));
            }
        }

        // 获得待办任务
        isAuditorNull = true;
        approvalList = findByInstNodeId(instId, nodeId, isAuditorNull);
        if (BeanUtils.isNotEmpty(approvalList)) {
            if (isShowAllOption) {
                rsApprovalListTmp.addAll(getApprovalList(approvalList, isAuditorNull));
            } else {
                if (!(nodeDefine instanceof SignNodeDefine)) {
                    return getApprovalMap(map, approvalList, isAuditorNull);
                }
                rsApprovalListTmp.addAll(getApprovalList(approvalList, isAuditorNull));
            }
        }

        // 已办加待办大条件下去除单独提取人员的信息，如果是加签则一起返回的。
        if (!isShowAllOption && !(nodeDefine instanceof SignNodeDefine) || !BeanUtils.isNotEmpty(rsApprovalListTmp)) {
            List<BpmIdentity> userList = bpmIdentityService.findByDefIdNodeIdData(null, defId, instId, nodeId, true, true);
            return getApprovalIdentityMap(map, userList);
        }
        // 组织上面查询到的信息
        map.put("hasApproval", true);
        map.put("data", rsApprovalListTmp);
        return map;

    }

    @Deprecated
    public Map<String, Object> getNodeApprovalMapHis(String instId, String nodeId) {
        Map<String, Object> map = new HashMap<String, Object>();
        List<IBpmTaskApproval> approvalList = null;
        List<IBpmTaskApproval> rsApprovalListTmp = new ArrayList<IBpmTaskApproval>();
        map.put("hasApproval", false);
        IBpmNodeDefine nodeDefine = null;

        BpmInstHisPo instHisPo = bpmInstHisRepository.get(instId);
        if (BeanUtils.isNotEmpty(instHisPo)) {
            nodeDefine = bpmDefineReader.getNode(instHisPo.getProcDefId(), nodeId);
        }


        // 是否显示所有意见
        boolean isShowAllOption = Boolean.valueOf(AppUtil.getProperty("bpm.graph.option.show.all", "true"));

        boolean isAuditorNull = false;

        isAuditorNull = false;
        approvalList = findHisByInstNodeId(instId, nodeId, isAuditorNull);
        if (BeanUtils.isNotEmpty(approvalList)) {
            if (isShowAllOption) {
                rsApprovalListTmp.addAll(getApprovalList(approvalList, isAuditorNull));
            } else {
                if (!(nodeDefine instanceof SignNodeDefine)) {
                    return getApprovalMap(map, approvalList, isAuditorNull);
                }
                rsApprovalListTmp.addAll(getApprovalList(approvalList, isAuditorNull));
            }
        }

        // 获得待办任务
        isAuditorNull = true;
        approvalList = findHisByInstNodeId(instId, nodeId, isAuditorNull);

        if (BeanUtils.isNotEmpty(approvalList)) {
            if (isShowAllOption) {
                rsApprovalListTmp.addAll(getApprovalList(approvalList, isAuditorNull));
            } else {
                if (!(nodeDefine instanceof SignNodeDefine)) {
                    return getApprovalMap(map, approvalList, isAuditorNull);
                }
                rsApprovalListTmp.addAll(getApprovalList(approvalList, isAuditorNull));
            }
        }

        // 已办加待办大条件下去除单独提取人员的信息，如果是加签则一起返回的。
        if (!isShowAllOption && !(nodeDefine instanceof SignNodeDefine) || !BeanUtils.isNotEmpty(rsApprovalListTmp)) {
            List<BpmIdentity> userList = bpmIdentityService.getHisByNode(instId, nodeId);
            return getApprovalIdentityMap(map, userList);
        }
        // 组织上面查询到的信息
        map.put("hasApproval", true);
        map.put("data", rsApprovalListTmp);

        return map;
    }

    /**
     * Turns identities into id/name/type maps; an employee keeps type "employee", while any other
     * identity reports its group type instead of its identity type.
     */
    private Map<String, Object> getApprovalIdentityMap(Map<String, Object> map, List<BpmIdentity> userList) {
        if (BeanUtils.isEmpty(userList)) {
            return map;
        }
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        for (BpmIdentity identity : userList) {
            Map<String, Object> identityMap = new HashMap<String, Object>();
            identityMap.put("id", identity.getId());
            identityMap.put("name", identity.getName());
            String type = identity.getType().equals("employee") ? "employee" : identity.getGroupType();
            identityMap.put("type", type);
            list.add(identityMap);
        }
        map.put("data", list);
        return map;
    }

    /**
     * Marks the map as having approvals and stores the list built by getApprovalList as data.
     */
    private Map<String, Object> getApprovalMap(Map<String, Object> map, List<IBpmTaskApproval> approvalList, boolean isAuditorNull) {
        map.put("hasApproval", true);
        map.put("data", this.getApprovalList(approvalList, isAuditorNull));
        return map;
    }

    /**
     * Builds a new list holding the same objects; only pending rows get their executor list parsed
     * from the candidate JSON, while completed rows are passed as they are.
     */
    private List<IBpmTaskApproval> getApprovalList(List<IBpmTaskApproval> approvalList, boolean isAuditorNull) {
        List<IBpmTaskApproval> rsApprovalList = new ArrayList<IBpmTaskApproval>();
        for (IBpmTaskApproval approval : approvalList) {
            if (isAuditorNull) {
                approval.setQualifiedExecutor(buildQualifiedExecutor(approval.getQualfieds()));
            }
            rsApprovalList.add(approval);
        }
        return rsApprovalList != null ? rsApprovalList : approvalList;
    }

    private List<QualifiedExecutor> buildQualifiedExecutor(String qualfieds) {
    	// Input that is not a JSON array yields null, not an empty list, so callers that iterate
    	// the result must cope with null.
    	if(!JsonUtil.isJsonArray(qualfieds)) {
    		return null;
    	}
    	JSONArray userObjs = JSONArray.fromObject(qualfieds);
        List<QualifiedExecutor> list = new ArrayList<QualifiedExecutor>();
        for (int i = 0; i < userObjs.size(); i++) {
            JSONObject userObj = userObjs.getJSONObject(i);
            String type = userObj.getString("type");
            String executId = userObj.getString("id");
            // When an entry has no name the executor name falls back to its id. Example:
            // [{"id":"u1","type":"employee"}] gives type employee, id u1, name u1.
            String executor = userObj.has("name") ? userObj.getString("name") : executId;

            list.add(new QualifiedExecutor(type, executId, executor));
        }
        return list;
    }

    /**
     * Stores a new approval row from the given fields with status forced to AUTOTASK, whatever the
     * input's status; task id and opinion are not copied, and the row is persisted through the
     * repository's domain object.
     */
    public void create(IBpmTaskApproval approval) {
        BpmApprovePo po = new BpmApprovePo();
        po.setTaskName(approval.getTaskName());
        po.setTaskKey(approval.getTaskKey());
        po.setProcDefId(approval.getProcDefId());
        po.setProcInstId(approval.getProcInstId());
        po.setSupInstId(approval.getSupInstId());
        po.setCreateTime(approval.getCreateTime());
        po.setCompleteTime(approval.getCompleteTime());
        po.setQualfieds(approval.getQualfieds());
        po.setQualifiedExecutor(approval.getQualifiedExecutor());
        po.setAuditor(approval.getAuditor());
        po.setAuditorName(approval.getAuditorName());
        po.setStatus(NodeStatus.AUTOTASK.getKey());
        bpmApproveRepository.newInstance(po).create();
    }

    /**
     * The *His* repositories read the history tables that the lookups in this class fall back to
     * once an instance is no longer running.
     */
    @Resource
    private BpmApproveRepository bpmApproveRepository;
    @Resource
    private BpmApproveHisRepository bpmApproveHisRepository;
    @Resource
    private BpmIdentityService bpmIdentityService;
    @Resource
    private BpmInstRepository bpmInstRepository;
    @Resource
    private BpmTaskSignRepository bpmTaskSignRepository;
    @Resource
    private BpmInstHisRepository bpmInstHisRepository;
    @Resource
    private IBpmDefineReader bpmDefineReader;
    @Resource
    private BpmDefineRepository bpmDefineRepository;
    /**
     * Used only by filterAgent to find running delegations of a pending task and load their
     * assignees.
     */
    @Resource
    private BpmTaskChangeRepository bpmTaskChangeRepository;
}
