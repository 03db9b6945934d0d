/*
 * Holds static engine lookups shared by the delegate wrappers: whether the current thread is
 * inside an Activiti command, and which multi-instance type a node's activity behavior has.
 */
package com.lc.ibps.bpmn.nat.delegate;

import com.lc.ibps.base.core.util.AppUtil;
import com.lc.ibps.bpmn.api.constant.MultiInstanceType;

import org.activiti.engine.RepositoryService;
import org.activiti.engine.impl.RepositoryServiceImpl;
import org.activiti.engine.impl.bpmn.behavior.ParallelMultiInstanceBehavior;
import org.activiti.engine.impl.bpmn.behavior.SequentialMultiInstanceBehavior;
import org.activiti.engine.impl.context.Context;
import org.activiti.engine.impl.pvm.PvmActivity;
import org.activiti.engine.impl.pvm.ReadOnlyProcessDefinition;
import org.activiti.engine.impl.pvm.process.ActivityImpl;

/**
 * 适配器共用的引擎查询：多实例类型、当前线程是否在引擎命令中。
 */
final class BpmDelegateUtil {

	private BpmDelegateUtil() {
	}

	/**
	 * 是否在引擎命令上下文中（监听器内），此时可直接使用引擎实体。
	 */
	static boolean inCommand() {
		// Context keeps a per-thread command context; a non-null one means the caller runs inside
		// an engine command, for example in a listener.
		return Context.getCommandContext() != null;
	}

	/**
	 * 由节点的活动行为得出多实例类型。
	 */
	static MultiInstanceType multiInstanceType(String bpmnDefId, String activityId) {
		// Null ids give NO without touching the repository.
		if (bpmnDefId == null || activityId == null) {
			return MultiInstanceType.NO;
		}
		// The cast to RepositoryServiceImpl is needed to reach getDeployedProcessDefinition;
		// another RepositoryService implementation fails here.
		RepositoryServiceImpl repositoryService = (RepositoryServiceImpl) AppUtil.getBean(RepositoryService.class);
		ReadOnlyProcessDefinition def = repositoryService.getDeployedProcessDefinition(bpmnDefId);
		PvmActivity activity = def.findActivity(activityId);
		// This covers both an unknown activity id, for which findActivity returns null, and any
		// activity that is not an ActivityImpl.
		if (!(activity instanceof ActivityImpl)) {
			return MultiInstanceType.NO;
		}
		// A multi-instance node's behavior is the multi-instance behavior itself, so its class
		// gives the type; any other behavior means a single instance.
		Object behavior = ((ActivityImpl) activity).getActivityBehavior();
		if (behavior instanceof SequentialMultiInstanceBehavior) {
			return MultiInstanceType.SEQUENTIAL;
		}
		if (behavior instanceof ParallelMultiInstanceBehavior) {
			return MultiInstanceType.PARALLEL;
		}
		return MultiInstanceType.NO;
	}
}
