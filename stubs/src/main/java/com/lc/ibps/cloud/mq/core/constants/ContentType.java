// Stand-in for the platform's MQ server: content types of queued messages.
package com.lc.ibps.cloud.mq.core.constants;

/**
 * 消息内容类型：短信为纯文本，其他渠道为HTML。
 */
public enum ContentType {
	PLAIN,
	HTML;

	public static ContentType getByMessageType(String messageType) {
		return MessageType.SMS.value().equals(messageType) ? PLAIN : HTML;
	}
}
