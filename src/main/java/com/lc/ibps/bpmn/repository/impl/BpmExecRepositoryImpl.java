/*
 * Stores and loads process execution records (execs), each tied to a node and task of a process
 * instance, and links each exec to the execs it came from through separate sequence rows. Each
 * sequence row holds a source exec id and a source process exec id. construct and
 * constructByAutoNode build a new, unsaved exec with one such row, where "0" marks a missing
 * source and a reject resolves the source process exec by walking back through getSrcProcExecId.
 * The lookups load exec rows through BpmExecQueryDao and then fill each one's source lists by
 * reading its sequence rows and loading both referenced execs. The findBehand methods walk forward
 * from a node, task or exec through child execs (findByPId) to collect the node, task or exec ids
 * reached after it.
 */
package com.lc.ibps.bpmn.repository.impl;

import com.lc.ibps.base.core.util.AppUtil;
import com.lc.ibps.base.core.util.BeanUtils;
import com.lc.ibps.base.core.util.string.StringUtil;
import com.lc.ibps.base.core.util.string.StringValidator;
import com.lc.ibps.base.db.id.UniqueIdUtil;
import com.lc.ibps.base.framework.persistence.dao.IQueryDao;
import com.lc.ibps.base.framework.repository.AbstractRepository;
import com.lc.ibps.bpmn.api.cmd.ActionCmd;
import com.lc.ibps.bpmn.api.cmd.TaskFinishCmd;
import com.lc.ibps.bpmn.api.context.BpmnContextUtil;
import com.lc.ibps.bpmn.api.model.identity.BpmIdentity;
import com.lc.ibps.bpmn.api.model.node.IBpmNodeDefine;
import com.lc.ibps.bpmn.api.model.task.IBpmTask;
import com.lc.ibps.bpmn.domain.BpmExec;
import com.lc.ibps.bpmn.model.DefaultBpmIdentity;
import com.lc.ibps.bpmn.persistence.dao.BpmExecQueryDao;
import com.lc.ibps.bpmn.persistence.dao.BpmExecSeqQueryDao;
import com.lc.ibps.bpmn.persistence.entity.BpmExecPo;
import com.lc.ibps.bpmn.persistence.entity.BpmExecSeqPo;
import com.lc.ibps.bpmn.repository.BpmExecRepository;
import com.lc.ibps.bpmn.repository.BpmInstRepository;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import javax.annotation.Resource;

import org.springframework.stereotype.Repository;

/**
 * <pre>
 * 描述：流程执行信息的存储仓库 实现。
 * </pre>
 */
@Repository
public class BpmExecRepositoryImpl extends AbstractRepository<String, BpmExecPo, BpmExec> implements BpmExecRepository {
    /**
     * Loads exec rows by id, node, status, task and parent, and serves as the base repository's
     * query DAO through getQueryDao.
     */
    @Resource
    private BpmExecQueryDao bpmExecQueryDao;
    /**
     * Reads the link rows that name, for a target exec, its source exec id and source process exec
     * id; every hydrating lookup below queries it once per loaded exec.
     */
    @Resource
    private BpmExecSeqQueryDao bpmExecSeqQueryDao;
    
    @Resource
    private BpmInstRepository bpmInstRepository;

    /**
     * Builds an empty exec: a fresh BpmExecPo set into a BpmExec obtained from the application
     * context through AppUtil.getBean rather than with new.
     */
    @Override
    public BpmExec newInstance() {
        BpmExecPo po = new BpmExecPo();
        BpmExec bpmExec = AppUtil.getBean(BpmExec.class);
        bpmExec.setData(po);
        return bpmExec;
    }
    /**
     * Wraps a given record in a BpmExec obtained the same way from the application context.
     */
    @Override
	public BpmExec newInstance(BpmExecPo po) {
		BpmExec bpmExec = AppUtil.getBean(BpmExec.class);
        bpmExec.setData(po);
        return bpmExec;
	}

    @Override
    protected IQueryDao<String, BpmExecPo> getQueryDao() {
        return bpmExecQueryDao;
    }

    /**
     * Fills a loaded record's source lists: for each link row whose target is this exec, the
     * source exec and the source process exec are loaded and appended in row order. A null or
     * empty po, or an exec with no link rows, is left unchanged.
     */
    @Override
    public void getInternal(BpmExecPo po) {
        if (BeanUtils.isEmpty(po)) return;
        List<BpmExecSeqPo> seqList = bpmExecSeqQueryDao.findByTargetExecId(po.getId());
        if (BeanUtils.isEmpty(seqList)) return;

        BpmExecPo tmpExec = null;
        for (BpmExecSeqPo seq : seqList) {
            tmpExec = bpmExecQueryDao.get(seq.getSrcExecId());
            po.addSrcExec(tmpExec);

            tmpExec = bpmExecQueryDao.get(seq.getSrcProcExecId());
            po.addSrcProcExec(tmpExec);
        }
    }

    /**
     * Collects the executors of an exec as identities of type employee. For a non-multi-task exec
     * (flag 0) they come from every completed exec of the same instance and node, so a node run
     * several times yields each executor it had; otherwise only the exec's own executor is
     * returned. An unknown exec id gives an empty list.
     */
    @Override
    public List<BpmIdentity> findBpmIdentityById(String execId) {
        BpmExecPo curExec = bpmExecQueryDao.get(execId);
        if (BeanUtils.isNotEmpty(curExec)) {
            List<BpmIdentity> identitys = new ArrayList<BpmIdentity>();
            // 非多任务
            if (curExec.getIsMulitiTask().shortValue() == 0) {
                List<BpmExecPo> completedExecs = bpmExecQueryDao.findByInstNodeStatus(curExec.getProcInstId(),
                        curExec.getNodeId(), BpmExecPo.EXEC_STATUS_COMPLETE);

                for (BpmExecPo exec : completedExecs) {
                    String assigneeId = exec.getExerId();
                    // Executor ids that StringValidator.isZeroEmpty accepts add no identity.
                    if (StringValidator.isZeroEmpty(assigneeId)) continue;

                    DefaultBpmIdentity bpmIdentity = new DefaultBpmIdentity(assigneeId, "", "employee");
                    // Removing an equal identity before adding keeps one entry per identity, at
                    // the place of its last occurrence in completedExecs order.
                    identitys.remove(bpmIdentity);
                    identitys.add(bpmIdentity);
                }
                return identitys;
            }
            // Here the flag is not 0; an exec without an executor yields an empty list whether or
            // not the flag is 1, through this check or the next one.
            if (StringValidator.isZeroEmpty(curExec.getExerId()) && curExec.getIsMulitiTask().shortValue() != 1) {
                return identitys;
            }

            String assigneeId = curExec.getExerId();
            if (StringValidator.isZeroEmpty(assigneeId)) return Collections.emptyList();

            // The list is still empty here, so the remove has no effect and the result holds
            // exactly this one identity.
            DefaultBpmIdentity bpmIdentity = new DefaultBpmIdentity(assigneeId, "", "employee");
            identitys.remove(bpmIdentity);
            identitys.add(bpmIdentity);
            return identitys;
        }
        return Collections.emptyList();
    }

    /**
     * Builds, without saving, the exec for a newly created user task together with one link row to
     * its sources. interpose is 1 only when the command bound to the instance by BpmnContextUtil
     * is a TaskFinishCmd flagged as interpose. Status, executor and multi-task flag are not set
     * here.
     */
    @Override
    public BpmExecPo construct(IBpmTask bpmTask, BpmExecPo parentExec, String superProcInstId) {
        // 是否为插入任务节点。
        Short interpose = (short) 0;
        ActionCmd actionCmd = BpmnContextUtil.getActionCmd(bpmTask.getProcInstId());
        // 如果为任务完成是判断是否为插入节点。
        if (actionCmd instanceof TaskFinishCmd) {
            if (((TaskFinishCmd) actionCmd).isInterpose()) {
                interpose = (short) 1;
            }
        }

        // 第一次构建时，其执行流程信息的 srcExec 与 srcProcExec 都为默认"0"值。
        BpmExecPo exec = new BpmExecPo();
        exec.setId(UniqueIdUtil.getId());
        exec.setProcDefId(bpmTask.getProcDefId());
        exec.setNodeId(bpmTask.getNodeId());
        exec.setNodeName(bpmTask.getName());
        exec.setStartTime(new Date());
        exec.setTaskId(bpmTask.getId());
        exec.setProcInstId(bpmTask.getProcInstId());
        exec.setInterpose(interpose);
        // A null or empty super instance id is stored as "0", as for the missing sources below.
        if (StringUtil.isEmpty(superProcInstId)) {
            exec.setParentProcInstId("0");
        } else {
            exec.setParentProcInstId(superProcInstId);
        }

        BpmExecSeqPo execSeq = new BpmExecSeqPo();
        if (parentExec == null) {
            execSeq.setSrcExecId("0");
            execSeq.setSrcProcExecId("0");
        } else {
            execSeq.setSrcExecId(parentExec.getId());
            List<BpmExecPo> srcProcExecList = parentExec.getSrcProcExecList();
            // When the parent has status EXEC_STATUS_REJECT or EXEC_STATUS_REJECT_BY, the source
            // process exec is not the parent itself but is found by getSrcProcExecId, starting
            // from the parent's first source process exec and looking for an earlier completed
            // exec of this same node. That list is filled only when the parent was loaded through
            // a lookup here that reads link rows; if it is empty the id is "0".
            if ((BpmExecPo.EXEC_STATUS_REJECT == parentExec.getExecStatus()) || (BpmExecPo.EXEC_STATUS_REJECT_BY == parentExec.getExecStatus())) {
            	// 附属流程同节点驳回时，ExecSeq关联前一个父执行id
            	if(BeanUtils.isEmpty(srcProcExecList)) {
            		execSeq.setSrcProcExecId("0");
            	}else {
            		BpmExecPo srcProcExec = srcProcExecList.get(0);
                    String srcProcExecId = getSrcProcExecId(srcProcExec.getId(), bpmTask.getNodeId());
                    execSeq.setSrcProcExecId(srcProcExecId);
            	}
            } else {
                // In the normal flow the parent is both the source exec and the source process
                // exec.
                execSeq.setSrcProcExecId(parentExec.getId());
            }
        }
        exec.addExecSeq(execSeq);
        return exec;
    }

    /**
     * Builds, without saving, the exec for an automatically passed node such as a gateway: node
     * id, name and type come from the node definition and the instance from the current task. The
     * exec is complete at once and carries task id and executor "0". Its link row follows the same
     * rules as in construct, with the reject walk keyed on the gateway's node id.
     */
    @Override
    public BpmExecPo constructByAutoNode(IBpmNodeDefine gatewayNode, IBpmTask bpmTask, BpmExecPo parentExec, String superProcInstId) {
        // 第一次构建时，其执行流程信息的 srcExec 与 srcProcExec 都为默认"0"值。
    	BpmExecPo exec = new BpmExecPo();
        exec.setId(UniqueIdUtil.getId());
        exec.setProcDefId(bpmTask.getProcDefId());
        exec.setNodeId(gatewayNode.getNodeId());
        exec.setNodeName(gatewayNode.getName());
        exec.setIsMulitiTask((short) 0);
        exec.setNodeType(gatewayNode.getType().toString());
        exec.setTaskId("0");
        exec.setExerId("0");
        exec.setProcInstId(bpmTask.getProcInstId());
        exec.setInterpose((short) 0);
        exec.setExecStatus(BpmExecPo.EXEC_STATUS_COMPLETE);
        exec.setStartTime(new Date());
        // Start and end come from two separate Date calls, so end can be a millisecond after
        // start.
        exec.setEndTime(new Date());

        if (StringUtil.isEmpty(superProcInstId)) {
            exec.setParentProcInstId("0");
        } else {
            exec.setParentProcInstId(superProcInstId);
        }

        BpmExecSeqPo execSeq = new BpmExecSeqPo();
        if (parentExec == null) {
            execSeq.setSrcExecId("0");
            execSeq.setSrcProcExecId("0");
        } else {
            execSeq.setSrcExecId(parentExec.getId());
            List<BpmExecPo> srcProcExecList = parentExec.getSrcProcExecList();
            if ((BpmExecPo.EXEC_STATUS_REJECT == parentExec.getExecStatus()) || (BpmExecPo.EXEC_STATUS_REJECT_BY == parentExec.getExecStatus())) {
            	// 附属流程同节点驳回时，ExecSeq关联前一个父执行id
            	if(BeanUtils.isEmpty(srcProcExecList)) {
            		execSeq.setSrcProcExecId("0");
            	}else {
            		BpmExecPo srcProcExec = srcProcExecList.get(0);
                    String srcProcExecId = getSrcProcExecId(srcProcExec.getId(), gatewayNode.getNodeId());
                    execSeq.setSrcProcExecId(srcProcExecId);
            	}
            } else {
                execSeq.setSrcProcExecId(parentExec.getId());
            }
        }
        exec.addExecSeq(execSeq);
        return exec;
    }

    /**
     * Walks back along first source process exec links from currProcParentId until it reaches a
     * completed exec at nodeId, and returns that exec's own first source process exec id. It
     * returns "0" for empty arguments, for an id that get does not find, or for an exec without
     * source process execs. Example: start E2 is complete at node B and its source is E1 at node
     * A; for node B the result is E1's id. Had E2 been at node C, the walk would move on to E1 and
     * test it the same way.
     */
    private String getSrcProcExecId(String currProcParentId, String nodeId) {
        if (StringUtil.isEmpty(currProcParentId) || StringUtil.isEmpty(nodeId))
            return "0";

        // The walk can only continue if the exec returned by get has its source process list
        // filled, as getInternal does.
        BpmExecPo procParentExec = get(currProcParentId);
        if (null != procParentExec) {
            List<BpmExecPo> srcProcExecList = procParentExec.getSrcProcExecList();
            if (BeanUtils.isNotEmpty(srcProcExecList)) {
                BpmExecPo srcProcExec = srcProcExecList.get(0);
                // Only the first source process exec is followed, even when several link rows
                // exist.
                if ((BpmExecPo.EXEC_STATUS_COMPLETE == procParentExec.getExecStatus()) && nodeId.equals(procParentExec.getNodeId())) {
                    return srcProcExec.getId();
                } else {
                    return getSrcProcExecId(srcProcExec.getId(), nodeId);
                }
            }
        }
        return "0";
    }

    @Override
    public List<String> findBehandNodeIds(String procInstId, String nodeId, boolean includeSelf) {
        // Because of the status argument, all execs of this node are followed in any status. The
        // walk goes on through child execs (findByPId), exec by exec, so a reject back to an
        // earlier node ends it. The includeSelf parameter is ignored, and the node itself is
        // always included.
        List<BpmExecPo> parentExecList = findByInstNodeStatus(procInstId, nodeId, null);
        // findByInstNodeStatus yields null when the node has no exec; that and an empty list both
        // end in an empty result.
        if (BeanUtils.isEmpty(parentExecList)) return Collections.emptyList();
        List<String> nodeIds = new ArrayList<String>();
        List<String> childNodeIds = null;
        List<BpmExecPo> childExecList = null;
        String tmpNodeId = null;
        for (BpmExecPo execPo : parentExecList) {
            tmpNodeId = execPo.getNodeId();
            // Only the ids taken from this node's own execs are de-duplicated.
            if (!nodeIds.contains(tmpNodeId)) {
                nodeIds.add(tmpNodeId);
            }

            // findByPId also returns null rather than an empty list when there are no children.
            childExecList = findByPId(execPo.getId());
            if (BeanUtils.isEmpty(childExecList)) continue;

            for (BpmExecPo childExec : childExecList) {
                // The result of each child's walk is appended without de-duplication, so ids
                // reachable by several paths appear more than once.
                childNodeIds = findBehandNodeIds(childExec);
                if (BeanUtils.isEmpty(childNodeIds)) continue;
                nodeIds.addAll(childNodeIds);
            }
        }
        return nodeIds;
    }

    /**
     * Collects, into the caller's list, the node ids reached from nodeId by following child execs
     * node by node: for each child exec whose node is not yet listed, the recursion takes all
     * execs of that node in the instance. A null list is replaced by a new one; otherwise the
     * given list is filled and returned. If nodeId has no exec, a new empty list is returned
     * instead. includeSelf is only logged.
     */
    @Override
    public List<String> findBehandNodeIds(List<String> nodeIds, String procInstId, String nodeId, boolean includeSelf) {
        if (null == nodeIds) {
            getLogger().debug("findBehandNodeIds ==> nodeIds is null.");
            nodeIds = new ArrayList<String>();
        }
        getLogger().debug("findBehandNodeIds ==> procInstId={}, nodeId={}, includeSelf={}, nodeIds={}.", procInstId, nodeId, includeSelf, Arrays.toString(nodeIds.toArray()));

        List<BpmExecPo> parentExecList = findByInstNodeStatus(procInstId, nodeId, null);
        if (BeanUtils.isEmpty(parentExecList)) return Collections.emptyList();

        List<BpmExecPo> childExecList = null;
        String tmpNodeId = null;
        for (BpmExecPo execPo : parentExecList) {
            tmpNodeId = execPo.getNodeId();
            if (!nodeIds.contains(tmpNodeId)) {
                nodeIds.add(tmpNodeId);
            }

            childExecList = findByPId(execPo.getId());
            if (BeanUtils.isEmpty(childExecList)) continue;

            for (BpmExecPo childExec : childExecList) {
                // Skipping nodes already listed walks each node at most once, which ends the walk
                // when execs lead back to an earlier node.
                if (nodeIds.contains(childExec.getNodeId())) continue;
                // The recursive call adds to the same list and returns it, so the reassignment
                // keeps the same reference.
                nodeIds = findBehandNodeIds(nodeIds, procInstId, childExec.getNodeId(), true);
            }
        }
        return nodeIds;
    }

    /**
     * Collects task ids after nodeId the way the first findBehandNodeIds collects node ids. The
     * task ids of the node's own execs are added once each, then the task ids of every descendant
     * exec are added unchanged, so the "0" of each auto node and ids on shared paths can repeat.
     * includeSelf is ignored.
     */
    @Override
    public List<String> findBehandTaskIds(String procInstId, String nodeId, boolean includeSelf) {
        List<BpmExecPo> parentExecList = findByInstNodeStatus(procInstId, nodeId, null);
        if (BeanUtils.isEmpty(parentExecList)) return Collections.emptyList();

        List<String> taskIds = new ArrayList<String>();
        List<String> childTaskIds = null;
        List<BpmExecPo> childExecList = null;
        String tmpTaskId = null;
        for (BpmExecPo execPo : parentExecList) {
            tmpTaskId = execPo.getTaskId();
            if (!taskIds.contains(tmpTaskId)) {
                taskIds.add(tmpTaskId);
            }

            childExecList = findByPId(execPo.getId());
            if (BeanUtils.isEmpty(childExecList)) continue;

            for (BpmExecPo childExec : childExecList) {
                childTaskIds = findBehandTaskIds(childExec);
                if (BeanUtils.isEmpty(childTaskIds)) continue;
                taskIds.addAll(childTaskIds);
            }
        }
        return taskIds;
    }

    /**
     * Fills the caller's list with the task ids of nodeId's execs and of all their descendant
     * execs, without repeats. A null list is replaced by a new one, and a node without execs gives
     * a new empty list. includeSelf is only logged.
     */
    @Override
    public List<String> findBehandTaskIds(List<String> taskIds, String procInstId, String nodeId, boolean includeSelf) {
        if (null == taskIds) {
            getLogger().debug("findBehandTaskIds ==> taskIds is null.");
            taskIds = new ArrayList<String>();
        }
        getLogger().debug("findBehandTaskIds ==> procInstId={}, nodeId={}, includeSelf={}, taskIds={}.", procInstId, nodeId, includeSelf, Arrays.toString(taskIds.toArray()));

        List<BpmExecPo> parentExecList = findByInstNodeStatus(procInstId, nodeId, null);
        if (BeanUtils.isEmpty(parentExecList)) return Collections.emptyList();

        List<BpmExecPo> childExecList = null;
        String tmpTaskId = null;
        for (BpmExecPo execPo : parentExecList) {
            tmpTaskId = execPo.getTaskId();
            if (!taskIds.contains(tmpTaskId)) {
                taskIds.add(tmpTaskId);
            }

            childExecList = findByPId(execPo.getId());
            if (BeanUtils.isEmpty(childExecList)) continue;

            for (BpmExecPo childExec : childExecList) {
                // Each child is walked exec by exec: auto-node execs all carry task id "0", so
                // task ids cannot tell which were visited. The ids are added once each.
                for (String behandTaskId : findBehandTaskIds(childExec)) {
                    if (!taskIds.contains(behandTaskId)) taskIds.add(behandTaskId);
                }
            }
        }
        return taskIds;
    }

    /**
     * Collects exec ids: every exec of nodeId once, then all descendant execs of each found
     * through findByPId, appended as the walk returns them without de-duplication. includeSelf is
     * ignored.
     */
    @Override
    public List<String> findBehandExecIds(String procInstId, String nodeId, boolean includeSelf) {
        List<BpmExecPo> parentExecList = findByInstNodeStatus(procInstId, nodeId, null);
        if (BeanUtils.isEmpty(parentExecList)) return Collections.emptyList();

        List<String> execIds = new ArrayList<String>();
        List<String> childExecIds = null;
        List<BpmExecPo> childExecList = null;
        String tmpExecId = null;
        for (BpmExecPo execPo : parentExecList) {
            tmpExecId = execPo.getId();
            if (!execIds.contains(tmpExecId)) {
                execIds.add(tmpExecId);
            }

            childExecList = findByPId(tmpExecId);
            if (BeanUtils.isEmpty(childExecList)) continue;

            for (BpmExecPo childExec : childExecList) {
                childExecIds = findBehandExecIds(childExec);
                if (BeanUtils.isEmpty(childExecIds)) continue;
                execIds.addAll(childExecIds);
            }
        }
        return execIds;
    }

    /**
     * Starts the walk from one exec found by task id, or else by exec id, so only descendants of
     * that single exec count, not other execs of the same node. includeSelf is ignored and the
     * start node is always first.
     */
    @Override
    public List<String> findBehandNodeIds(String taskId, boolean includeSelf) {
        // An exec id is taken as well.
        BpmExecPo parentExec = this.getByTaskId(taskId);
        if (BeanUtils.isEmpty(parentExec)) parentExec = this.get(taskId);
        if (BeanUtils.isEmpty(parentExec)) return Collections.emptyList();
        return findBehandNodeIds(parentExec);
    }

    /**
     * Walks exec by exec, as the execs of auto nodes all carry task id "0".
     */
    private List<String> findBehandNodeIds(BpmExecPo parentExec) {
        // Pre-order walk: this exec's node, then each child's whole subtree in findByPId order.
        // Example: E1 at A with children E2 at B and E3 at C, and E4 at D under E2, gives [A, B,
        // D, C]. Nodes reached by several paths, or visited more than once, repeat.
        List<String> nodeIds = new ArrayList<String>();
        nodeIds.add(parentExec.getNodeId());

        List<BpmExecPo> childExecList = findByPId(parentExec.getId());
        if (BeanUtils.isEmpty(childExecList)) return nodeIds;

        List<String> childNodeIds = null;
        for (BpmExecPo childExec : childExecList) {
            childNodeIds = findBehandNodeIds(childExec);
            if (BeanUtils.isEmpty(childNodeIds)) continue;
            nodeIds.addAll(childNodeIds);
        }

        return nodeIds;
    }

    /**
     * Same start lookup as findBehandNodeIds(String, boolean), collecting task ids; auto-node
     * execs contribute "0" entries.
     */
    @Override
    public List<String> findBehandTaskIds(String taskId, boolean includeSelf) {
        // An exec id is taken as well.
        BpmExecPo parentExec = this.getByTaskId(taskId);
        if (BeanUtils.isEmpty(parentExec)) parentExec = this.get(taskId);
        if (BeanUtils.isEmpty(parentExec)) return Collections.emptyList();
        return findBehandTaskIds(parentExec);
    }

    /**
     * Walks exec by exec, as the execs of auto nodes all carry task id "0".
     */
    private List<String> findBehandTaskIds(BpmExecPo parentExec) {
        List<String> taskIds = new ArrayList<String>();
        // The start exec's task id is always first; the children's ids follow depth-first.
        taskIds.add(parentExec.getTaskId());

        List<BpmExecPo> childExecList = findByPId(parentExec.getId());
        if (BeanUtils.isEmpty(childExecList)) return taskIds;

        List<String> childTaskIds = null;
        for (BpmExecPo childExec : childExecList) {
            childTaskIds = findBehandTaskIds(childExec);
            if (BeanUtils.isEmpty(childTaskIds)) continue;
            taskIds.addAll(childTaskIds);
        }

        return taskIds;
    }

    /**
     * Same start lookup, collecting the ids of the start exec and of all its descendants.
     */
    @Override
    public List<String> findBehandExecIds(String taskId, boolean includeSelf) {
        // An exec id is taken as well.
        BpmExecPo parentExec = this.getByTaskId(taskId);
        if (BeanUtils.isEmpty(parentExec)) parentExec = this.get(taskId);
        if (BeanUtils.isEmpty(parentExec)) return Collections.emptyList();
        return findBehandExecIds(parentExec);
    }

    /**
     * Walks exec by exec, as the execs of auto nodes all carry task id "0".
     */
    private List<String> findBehandExecIds(BpmExecPo parentExec) {
        // Each exec contributes its own id each time the walk reaches it, in pre-order.
        List<String> execIds = new ArrayList<String>();
        String parentExecId = parentExec.getId();
        execIds.add(parentExecId);

        List<BpmExecPo> childExecList = findByPId(parentExecId);
        if (BeanUtils.isEmpty(childExecList)) return execIds;

        List<String> childExecIds = null;
        for (BpmExecPo childExec : childExecList) {
            childExecIds = findBehandExecIds(childExec);
            if (BeanUtils.isEmpty(childExecIds)) continue;
            execIds.addAll(childExecIds);
        }

        return execIds;
    }

    /**
     * Delegates to the DAO's getInit for the instance; no link rows are read here.
     */
    @Override
    public BpmExecPo getInit(String instId) {
    	return bpmExecQueryDao.getInit(instId);
    }
    
    @Override
    public BpmExecPo getByTaskId(String taskId) {
        // A null status is passed to the DAO unchanged.
        return getByTaskId(taskId, null);
    }

    /**
     * Loads the exec of a task, with status passed into the DAO query, and fills its source lists
     * as getInternal does. Returns null when none is found and the bare record when it has no link
     * rows.
     */
    @Override
    public BpmExecPo getByTaskId(String taskId, Short status) {
        BpmExecPo po = bpmExecQueryDao.getByTaskId(taskId, status);
        if (BeanUtils.isEmpty(po)) return null;
        List<BpmExecSeqPo> seqList = bpmExecSeqQueryDao.findByTargetExecId(po.getId());
        if (BeanUtils.isEmpty(seqList)) return po;

        BpmExecPo tmpExec = null;
        for (BpmExecSeqPo seq : seqList) {
            tmpExec = bpmExecQueryDao.get(seq.getSrcExecId());
            po.addSrcExec(tmpExec);

            tmpExec = bpmExecQueryDao.get(seq.getSrcProcExecId());
            po.addSrcProcExec(tmpExec);
        }
        return po;
    }

    /**
     * Returns the first source exec of the first exec matching instance, node and status, or null
     * when there is no match or it has no sources. With several link rows only the first loaded
     * source is used.
     */
    @Override
    public BpmExecPo getPrevExec(String instId, String nodeId, Short status) {
        BpmExecPo curExec = getFirstByInstNodeStatus(instId, nodeId, status);
        if (BeanUtils.isEmpty(curExec)) return null;
        List<BpmExecPo> srcExecList = curExec.getSrcExecList();
        if (BeanUtils.isEmpty(srcExecList)) return null;
        return srcExecList.get(0);
    }

    /**
     * Same as getPrevExec but taken from the source process list, which after a reject can point
     * further back than the source exec.
     */
    @Override
    public BpmExecPo getPrevProcExec(String instId, String nodeId, Short status) {
        BpmExecPo curExec = getFirstByInstNodeStatus(instId, nodeId, status);
        if (BeanUtils.isEmpty(curExec)) return null;
        List<BpmExecPo> srcProcExecList = curExec.getSrcProcExecList();
        if (BeanUtils.isEmpty(srcProcExecList)) return null;
        return srcProcExecList.get(0);
    }

    /**
     * First element of findByInstNodeStatus in the DAO's order, or null.
     */
    @Override
    public BpmExecPo getFirstByInstNodeStatus(String procInstId, String nodeId, Short status) {
        List<BpmExecPo> rs = this.findByInstNodeStatus(procInstId, nodeId, status);
        if (BeanUtils.isEmpty(rs)) return null;
        return rs.get(0);
    }

    /**
     * Loads the execs of a node in an instance, with status passed to the DAO, and fills each
     * one's source lists. Returns null, not an empty list, when nothing matches, so callers test
     * with BeanUtils.isEmpty. Each exec costs one link query plus two exec loads per link row.
     */
    @Override
    public List<BpmExecPo> findByInstNodeStatus(String procInstId, String nodeId, Short status) {
        List<BpmExecPo> rs = bpmExecQueryDao.findByInstNodeStatus(procInstId, nodeId, status);
        if (BeanUtils.isEmpty(rs)) return null;
        for (BpmExecPo po : rs) {
            List<BpmExecSeqPo> seqList = bpmExecSeqQueryDao.findByTargetExecId(po.getId());
            if (BeanUtils.isEmpty(seqList)) continue;
            BpmExecPo tmpExec = null;
            for (BpmExecSeqPo seq : seqList) {
                tmpExec = bpmExecQueryDao.get(seq.getSrcExecId());
                po.addSrcExec(tmpExec);
                tmpExec = bpmExecQueryDao.get(seq.getSrcProcExecId());
                po.addSrcProcExec(tmpExec);
            }
        }
        return rs;
    }

    /**
     * Same loading and null result as findByInstNodeStatus, for the execs of an instance with the
     * given status.
     */
    @Override
    public List<BpmExecPo> findByInstStatus(String procInstId, Short status) {
        List<BpmExecPo> rs = bpmExecQueryDao.findByInstStatus(procInstId, status);
        if (BeanUtils.isEmpty(rs)) return null;

        for (BpmExecPo po : rs) {
        	List<BpmExecSeqPo> seqList = bpmExecSeqQueryDao.findByTargetExecId(po.getId());
        	if (BeanUtils.isEmpty(seqList)) continue;
            BpmExecPo tmpExec = null;
            for (BpmExecSeqPo seq : seqList) {
                tmpExec = bpmExecQueryDao.get(seq.getSrcExecId());
                po.addSrcExec(tmpExec);
                tmpExec = bpmExecQueryDao.get(seq.getSrcProcExecId());
                po.addSrcProcExec(tmpExec);
            }
		}
        return rs;
    }
    /**
     * Task-based form of getPrevExec: the exec comes from getByTaskId with the same status.
     */
    @Override
    public BpmExecPo getPrevExec(String taskId, Short status) {
        BpmExecPo curExec = getByTaskId(taskId, status);
        if (BeanUtils.isEmpty(curExec)) return null;
        List<BpmExecPo> srcExecList = curExec.getSrcExecList();
        if (BeanUtils.isEmpty(srcExecList)) return null;
        return srcExecList.get(0);
    }

    /**
     * Task-based form of getPrevProcExec, reading the first source process exec instead.
     */
    @Override
    public BpmExecPo getPrevProcExec(String taskId, Short status) {
        BpmExecPo curExec = getByTaskId(taskId, status);
        if (BeanUtils.isEmpty(curExec)) return null;
        List<BpmExecPo> srcProcExecList = curExec.getSrcProcExecList();
        if (BeanUtils.isEmpty(srcProcExecList)) return null;
        return srcProcExecList.get(0);
    }

    /**
     * Loads the child execs of pId with their source lists; returns null when there are none,
     * which every findBehand walk checks before iterating.
     */
    @Override
    public List<BpmExecPo> findByPId(String pId) {
        List<BpmExecPo> rs = bpmExecQueryDao.findByPId(pId);
        if (BeanUtils.isEmpty(rs)) return null;
        for (BpmExecPo po : rs) {
            List<BpmExecSeqPo> seqList = bpmExecSeqQueryDao.findByTargetExecId(po.getId());
            if (BeanUtils.isEmpty(seqList)) continue;
            BpmExecPo tmpExec = null;
            for (BpmExecSeqPo seq : seqList) {
                tmpExec = bpmExecQueryDao.get(seq.getSrcExecId());
                po.addSrcExec(tmpExec);
                tmpExec = bpmExecQueryDao.get(seq.getSrcProcExecId());
                po.addSrcProcExec(tmpExec);
            }
        }
        return rs;
    }

    /**
     * First row of findByInstNotZero for the instance, without source lists, or null when there is
     * none.
     */
    @Override
    public BpmExecPo getByProcInstIdNotZero(String procInstId) {
        List<BpmExecPo> rs = bpmExecQueryDao.findByInstNotZero(procInstId);
        if (BeanUtils.isNotEmpty(rs)) {
            return rs.get(0);
        }
        return null;
    }

    /**
     * Counts through the DAO statement keyed "hasByProcInstIdZero"; the null check comes first
     * because comparing with 0 unboxes count.
     */
    @Override
    public boolean hasByProcInstIdZero(String procInstId) {
        Integer count = bpmExecQueryDao.countByKey("hasByProcInstIdZero", procInstId);
        return (null != count) && (0 != count);
    }
	
}
