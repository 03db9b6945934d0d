// Stand-in for the platform's MQ server: the producer side, with the log as the queue.
package com.lc.ibps.cloud.message.util;

import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 消息生产者：每条消息写入日志（INFO），日志即队列。
 */
public class MessageQueueProductorUtil {

	private static final Logger logger = LoggerFactory.getLogger(MessageQueueProductorUtil.class);

	/**
	 * 发送一条消息。内容为空而给出模板键时，由消费方用vars渲染该模板。
	 */
	public static void send(String sender, String senderName, String messageType, List<String> receivers, List<String> ccReceivers,
			String subject, String content, String contentType, String templateKey, Map<String, Object> vars) {
		logger.info("MQ message: type={}, sender={}, receivers={}, subject={}, content={}, contentType={}, template={}, vars={}",
				messageType, sender, receivers, subject, content, contentType, templateKey, vars);
	}
}
