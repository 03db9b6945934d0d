// Stand-in for the platform's MQ server: message channels.
package com.lc.ibps.cloud.mq.core.constants;

/**
 * 消息渠道；value()与getValue()返回同一个值。
 */
public enum MessageType {
	SMS("sms"),
	MAIL("mail");

	private final String value;

	MessageType(String value) {
		this.value = value;
	}

	public String value() {
		return value;
	}

	public String getValue() {
		return value;
	}
}
