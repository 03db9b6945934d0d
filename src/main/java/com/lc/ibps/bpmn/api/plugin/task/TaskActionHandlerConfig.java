/*
 * Maps task action names to handler definitions and lazily turns each handler class into one
 * instance. The constructor registers the five approval-style actions, all pointing at the same
 * approve handler class, so they share a single cached handler. Spring must have called
 * setApplicationContext before the first getTaskActionHandler, because loading a handler looks it
 * up in that context.
 */
package com.lc.ibps.bpmn.api.plugin.task;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.stereotype.Component;

import com.lc.ibps.base.core.exception.BaseException;
import com.lc.ibps.bpmn.api.constant.NodeStatus;
import com.lc.ibps.bpmn.api.plugin.define.ITaskActionHandlerDefine;
import com.lc.ibps.bpmn.api.plugin.define.TaskActionHandlerDefine;
import com.lc.ibps.bpmn.api.plugin.runtime.ITaskActionHandler;

/**
 * 任务动作配置：动作名 → 执行器及其定义。同意、反对、弃权、驳回（去向由命令指定）都由审批执行器办理；未配置的动作名得null。
 * <p>执行器取容器中该类的bean；没有时按该类建一个（注入其依赖）并缓存。</p>
 */
@Component
public class TaskActionHandlerConfig implements ApplicationContextAware {

	private static final String APPROVE_HANDLER = "com.lc.ibps.bpmn.handler.userTask.TaskActionApproveHandler";

	/**
	 * Written only in the constructor and read afterwards, so this plain HashMap sees no writes
	 * once the bean is in use.
	 */
	private final Map<String, ITaskActionHandlerDefine> defines = new HashMap<String, ITaskActionHandlerDefine>();
	private final Map<String, ITaskActionHandler> handlers = new ConcurrentHashMap<String, ITaskActionHandler>();
	private ApplicationContext applicationContext;

	public TaskActionHandlerConfig() {
		for (NodeStatus status : new NodeStatus[] { NodeStatus.AGREE, NodeStatus.OPPOSE, NodeStatus.ABANDON, NodeStatus.REJECT, NodeStatus.REJECT_TO_START }) {
			defines.put(status.getKey(), new TaskActionHandlerDefine(status.getKey(), APPROVE_HANDLER));
		}
	}

	@Override
	public void setApplicationContext(ApplicationContext applicationContext) throws BeansException {
		this.applicationContext = applicationContext;
	}

	public ITaskActionHandlerDefine getTaskActionHandlerDef(String actionName) {
		return defines.get(actionName);
	}

	public ITaskActionHandler getTaskActionHandler(String actionName) {
		ITaskActionHandlerDefine def = defines.get(actionName);
		if (def == null) {
			return null;
		}
		// The cache is keyed by class name, not action name: the first call for any of the five
		// actions loads the handler and the others reuse it. If loading throws, nothing is cached
		// and the next call tries again.
		return handlers.computeIfAbsent(def.getHandlerClass(), this::loadHandler);
	}

	private ITaskActionHandler loadHandler(String className) {
		Class<?> clazz;
		try {
			clazz = Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw new BaseException("任务动作执行器不存在：" + className);
		}
		Object handler = applicationContext.getBeanProvider(clazz).getIfAvailable();
		if (handler == null) {
			handler = applicationContext.getAutowireCapableBeanFactory().createBean(clazz);
		}
		return (ITaskActionHandler) handler;
	}
}
