/*
 * Notification settings for a single event: the event key plus an ordered list of NotifyItem
 * entries, each naming message types and recipient rules.
 */
package com.lc.ibps.bpmn.plugin.task.tasknotify.def.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 一个事件的通知设置：事件（EventType的key）和通知项。
 */
public class NotifyVo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String eventType;
	/**
	 * Initialised empty; the setter replaces the list reference rather than copying its elements.
	 */
	private List<NotifyItem> notifyItemList = new ArrayList<NotifyItem>();

	public String getEventType() {
		return eventType;
	}

	public void setEventType(String eventType) {
		this.eventType = eventType;
	}

	public List<NotifyItem> getNotifyItemList() {
		return notifyItemList;
	}

	public void setNotifyItemList(List<NotifyItem> notifyItemList) {
		this.notifyItemList = notifyItemList;
	}
}
