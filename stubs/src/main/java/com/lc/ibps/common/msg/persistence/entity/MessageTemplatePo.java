// Stand-in for the platform's message server: a message template row.
package com.lc.ibps.common.msg.persistence.entity;

import java.io.Serializable;

/**
 * 消息模板：标题、纯文本与HTML正文均为FreeMarker模板字符串。
 */
public class MessageTemplatePo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String subject;
	private String plain;
	private String html;

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public String getPlain() {
		return plain;
	}

	public void setPlain(String plain) {
		this.plain = plain;
	}

	public String getHtml() {
		return html;
	}

	public void setHtml(String html) {
		this.html = html;
	}
}
