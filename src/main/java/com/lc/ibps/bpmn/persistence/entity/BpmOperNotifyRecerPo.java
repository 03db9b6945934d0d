/*
 * Records one receiver of an operation notice, tied to it through notifyId, with whether and when
 * that receiver read it.
 */
package com.lc.ibps.bpmn.persistence.entity;

import java.io.Serializable;
import java.util.Date;

/**
 * <pre>
 * 描述：流程操作通知的接收人 实体对象
 * </pre>
 */
public class BpmOperNotifyRecerPo implements Serializable {

	private static final long serialVersionUID = 1L;

	/** 主键 */
	private String id;
	/** 通知ID */
	private String notifyId;
	/** 接收人ID */
	private String receiverId;
	/** 是否已读（Y/N） */
	private String isRead;
	/** 阅读时间 */
	private Date readTime;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getNotifyId() {
		return notifyId;
	}

	public void setNotifyId(String notifyId) {
		this.notifyId = notifyId;
	}

	public String getReceiverId() {
		return receiverId;
	}

	public void setReceiverId(String receiverId) {
		this.receiverId = receiverId;
	}

	/**
	 * A plain String, so the setter accepts any text; the field comment allows "Y" or "N", and the
	 * value stays null until set.
	 */
	public String getIsRead() {
		return isRead;
	}

	public void setIsRead(String isRead) {
		this.isRead = isRead;
	}

	public Date getReadTime() {
		return readTime;
	}

	public void setReadTime(Date readTime) {
		this.readTime = readTime;
	}
}
