// Stand-in for the platform's message server: default templates read from message-templates.json.
package com.lc.ibps.message.server.service;

import com.lc.ibps.cloud.entity.APIResult;
import com.lc.ibps.common.msg.persistence.entity.MessageTemplatePo;
import com.lc.ibps.message.server.api.IMessageTemplateService;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;

import net.sf.json.JSONObject;

import org.springframework.stereotype.Service;

/**
 * 消息模板的内存实现：数据文件以模板类型为键，值为{subject, plain, html}。
 */
@Service
public class MessageTemplateServiceImpl implements IMessageTemplateService {

	private static final String DATA_FILE = "/message-templates.json";

	private final JSONObject templates;

	public MessageTemplateServiceImpl() {
		try (InputStream in = MessageTemplateServiceImpl.class.getResourceAsStream(DATA_FILE)) {
			templates = JSONObject.fromObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	@Override
	public APIResult<MessageTemplatePo> getDefaultTemplate(String typeKey) {
		JSONObject json = templates.optJSONObject(typeKey);
		if (json == null) {
			return APIResult.success(null);
		}
		MessageTemplatePo po = new MessageTemplatePo();
		po.setSubject(json.optString("subject", null));
		po.setPlain(json.optString("plain", null));
		po.setHtml(json.optString("html", null));
		return APIResult.success(po);
	}
}
