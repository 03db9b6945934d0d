// Stand-in for the platform's message server: client of its template lookups.
package com.lc.ibps.message.server.api;

import com.lc.ibps.cloud.entity.APIResult;
import com.lc.ibps.common.msg.persistence.entity.MessageTemplatePo;

/**
 * 消息模板查询接口。
 */
public interface IMessageTemplateService {

	/**
	 * 模板类型typeKey的默认模板；没有时数据为null。
	 */
	APIResult<MessageTemplatePo> getDefaultTemplate(String typeKey);
}
