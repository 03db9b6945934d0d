/*
 * Spring passes each BpmDefineDelEvent to this listener. The listener takes the defId of the
 * event's definition and asks the definition reader to drop its cached parse for that id.
 */
package com.lc.ibps.bpmn.listener;

import com.lc.ibps.bpmn.api.define.IBpmDefineReader;
import com.lc.ibps.bpmn.api.event.BpmDefineDelEvent;

import javax.annotation.Resource;

import org.springframework.context.ApplicationListener;
import org.springframework.stereotype.Component;

/**
 * 流程定义变更/删除后清理该定义的解析缓存。
 */
@Component
public class BpmDefineDelEventListener implements ApplicationListener<BpmDefineDelEvent> {

	@Resource
	private IBpmDefineReader bpmDefineReader;

	@Override
	public void onApplicationEvent(BpmDefineDelEvent event) {
		bpmDefineReader.cleanCache(event.getBpmDefine().getDefId());
	}
}
