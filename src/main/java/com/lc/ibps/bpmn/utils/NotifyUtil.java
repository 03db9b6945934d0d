/*
 * Sends workflow notifications through the message queue, with titles and bodies rendered by
 * Freemarker from the default message template of a type key. Task notifications either become a
 * TaskNotifyEvent or go out directly: the public notify methods build a variable map and a
 * one-entry receiver list, and sendMsg sends one queue message per comma-separated notify type,
 * carrying the template key and variables. Process notifications start with buildNotifyPo, which
 * renders title, plain and HTML content into a BpmOperNotifyPo. procNotify then finds the notify
 * plugin on the node or process, resolves receivers for each end-event item, sends the stored
 * content and records the receivers on that po.
 */
package com.lc.ibps.bpmn.utils;

import com.lc.ibps.api.base.model.User;
import com.lc.ibps.base.core.engine.freemarker.FreemarkerEngine;
import com.lc.ibps.base.core.exception.BaseException;
import com.lc.ibps.base.core.util.AppUtil;
import com.lc.ibps.base.core.util.BeanUtils;
import com.lc.ibps.base.core.util.string.StringUtil;
import com.lc.ibps.bpmn.api.cmd.TaskFinishCmd;
import com.lc.ibps.bpmn.api.constant.ActionType;
import com.lc.ibps.bpmn.api.constant.EventType;
import com.lc.ibps.bpmn.api.constant.TemplateType;
import com.lc.ibps.bpmn.api.constant.TemplateVar;
import com.lc.ibps.bpmn.api.define.IBpmDefineReader;
import com.lc.ibps.bpmn.api.event.NotifyTaskModel;
import com.lc.ibps.bpmn.api.event.TaskNotifyEvent;
import com.lc.ibps.bpmn.api.identity.IUserPluginQueryHelper;
import com.lc.ibps.bpmn.api.model.define.IBpmProcDefine;
import com.lc.ibps.bpmn.api.model.define.IBpmProcExtendDefine;
import com.lc.ibps.bpmn.api.model.node.IBpmNodeDefine;
import com.lc.ibps.bpmn.api.model.node.UserAssignRule;
import com.lc.ibps.bpmn.api.nat.inst.NatProInstService;
import com.lc.ibps.bpmn.api.plugin.context.IBpmPluginContext;
import com.lc.ibps.bpmn.api.plugin.runtime.IBpmUserCalcPlugin;
import com.lc.ibps.bpmn.model.define.BpmProcExtendDefine;
import com.lc.ibps.bpmn.persistence.entity.BpmInstPo;
import com.lc.ibps.bpmn.persistence.entity.BpmOperNotifyPo;
import com.lc.ibps.bpmn.persistence.entity.BpmOperNotifyRecerPo;
import com.lc.ibps.bpmn.persistence.entity.BpmTaskPo;
import com.lc.ibps.bpmn.plugin.execution.procnotify.context.ProcNotifyPluginContext;
import com.lc.ibps.bpmn.plugin.execution.procnotify.def.ProcNotifyPluginDefine;
import com.lc.ibps.bpmn.plugin.task.tasknotify.def.model.NotifyItem;
import com.lc.ibps.bpmn.plugin.task.tasknotify.def.model.NotifyVo;
import com.lc.ibps.cloud.entity.APIResult;
import com.lc.ibps.cloud.message.util.MessageQueueProductorUtil;
import com.lc.ibps.cloud.mq.core.constants.ContentType;
import com.lc.ibps.cloud.mq.core.constants.MessageType;
import com.lc.ibps.common.msg.persistence.entity.MessageTemplatePo;
import com.lc.ibps.message.server.api.IMessageTemplateService;

import freemarker.template.TemplateException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * <p>
 * 通知处理。
 * </p>
 * 
 */
public class NotifyUtil {

	/**
	 * Shared by every method; template and I/O failures are logged here rather than rethrown.
	 */
	protected static Logger logger = LoggerFactory.getLogger(NotifyUtil.class);

	/**
	 * 发布通知事件。
	 * 
	 * @param model
	 *            任务通知模型。
	 */
	public static void publishNotifyEvent(NotifyTaskModel model) {
		// Revoke actions publish nothing; every other action type, including a null one, reaches
		// the event below.
		if (model.getActionType() == ActionType.REVOKE) {
			return;
		}
		TaskNotifyEvent ev = new TaskNotifyEvent(model);
		AppUtil.publishEvent(ev);
	}

	/**
	 * @param bpmTask
	 * @param opinion
	 * @param receiver
	 * @param notifyType
	 * @param typeKey
	 * @param sender
	 */
	public static void notify(BpmTaskPo bpmTask, String opinion,
			String receiver, String notifyType, String typeKey, String sender) {
		// The model only carries the variables and identities into the overload below; no event is
		// published from here.
		NotifyTaskModel model = new NotifyTaskModel();

		// # 获取配置信息
		String baseUrl = AppUtil.getProperty(TemplateVar.BASE_URL.getKey());
		String wechatBaseUrl = AppUtil.getProperty(TemplateVar.WECHAT_BASE_URL.getKey());

		// The task subject fills both the task and the instance subject variables, and the sender
		// id is stored under CURRENT_USER, where sendMsg reads it back as the queue sender.
		model.addVars(TemplateVar.BASE_URL.getKey(), baseUrl).addVars(TemplateVar.TASK_SUBJECT.getKey(), bpmTask.getSubject())
				.addVars(TemplateVar.INST_SUBJECT.getKey(), bpmTask.getSubject()).addVars(TemplateVar.TASK_ID.getKey(), bpmTask.getId())
				.addVars(TemplateVar.NODE_NAME.getKey(), bpmTask.getName()).addVars(TemplateVar.CAUSE.getKey(), opinion)
				.addVars(TemplateVar.NODE_NAME.getKey(), bpmTask.getName()).addVars(TemplateVar.RECEIVERID.getKey(), receiver)
				.addVars(TemplateVar.CURRENT_USER.getKey(), sender).addVars(TemplateVar.WECHAT_BASE_URL.getKey(), wechatBaseUrl);
		// The single receiver is wrapped as an identity map of id and type "employee"; only the id
		// is read later, when the receiver list is built.
		List<Map<String, String>> identitys = new ArrayList<Map<String, String>>();
		Map<String,String> receiverMap=new HashMap<>();
		receiverMap.put("id", receiver);
		receiverMap.put("type","employee");
		identitys.add(receiverMap);
		model.setIdentitys(identitys);
		notify(notifyType, typeKey, model, identitys);

	}

	/**
	 * @param notifyType
	 * @param typeKey
	 * @param model
	 * @param identitys
	 */
	public static void notify(String notifyType, String typeKey, NotifyTaskModel model, List<Map<String, String>> identitys) {
		// An empty identity list sends nothing.
		if (BeanUtils.isEmpty(identitys)) {
			return;
		}
		// Checked template and I/O exceptions are logged and swallowed, so the caller is not told
		// that sending failed; runtime exceptions still propagate.
		try {
			sendMsg(typeKey, notifyType, identitys, model.getVars());
		} catch (TemplateException e) {
			logger.error(e.getMessage(), e);
		} catch (IOException e) {
			logger.error(e.getMessage(), e);
		}

	}

	/**
	 * Returns null when the type key has no default template; otherwise renders the template
	 * subject with vars. A failed lookup throws BaseException from getDefaultTemplate.
	 */
	@SuppressWarnings("static-access")
	public static String getTitle(String typeKey, Map<String, Object> vars) throws TemplateException, IOException {
		String subject = null;
		MessageTemplatePo templateVo = getDefaultTemplate(typeKey);
		if (BeanUtils.isEmpty(templateVo)) {
			return subject;
		}
		subject = templateVo.getSubject();
		FreemarkerEngine freemarkEngine = AppUtil.getBean(FreemarkerEngine.class);
		return freemarkEngine.parseByStringTemplate(subject, vars);
	}

	/**
	 * A failed service result is turned into a BaseException carrying its cause. A successful
	 * result may still hold no template, and callers check for that.
	 */
	private static MessageTemplatePo getDefaultTemplate(String typeKey) {
		IMessageTemplateService templateService = AppUtil.getBean(IMessageTemplateService.class);
		// 查询模板信息
		APIResult<MessageTemplatePo> messageTemplateResult = templateService.getDefaultTemplate(typeKey);
		if (messageTemplateResult.isFailed()) {
			throw new BaseException(messageTemplateResult.getCause());
		}
		return messageTemplateResult.getData();
	}

	/**
	 * Same lookup and rendering as getTitle, but applied to the template's plain-text body.
	 */
	@SuppressWarnings("static-access")
	public static String getText(String typeKey, Map<String, Object> vars) throws TemplateException, IOException {
		String text = null;
		MessageTemplatePo templateVo = getDefaultTemplate(typeKey);
		if (BeanUtils.isEmpty(templateVo)) {
			return text;
		}
		text = templateVo.getPlain();
		FreemarkerEngine freemarkEngine = AppUtil.getBean(FreemarkerEngine.class);
		return freemarkEngine.parseByStringTemplate(text, vars);
	}

	/**
	 * Same lookup and rendering as getTitle, but applied to the template's HTML body; each of
	 * these three methods fetches the template separately.
	 */
	@SuppressWarnings("static-access")
	public static String getHtml(String typeKey, Map<String, Object> vars) throws TemplateException, IOException {
		String html = null;
		MessageTemplatePo templateVo = getDefaultTemplate(typeKey);
		if (BeanUtils.isEmpty(templateVo)) {
			return html;
		}
		html = templateVo.getHtml();
		FreemarkerEngine freemarkEngine = AppUtil.getBean(FreemarkerEngine.class);
		return freemarkEngine.parseByStringTemplate(html, vars);
	}

	/**
	 * 发送消息
	 * 
	 * @param typeKey
	 * @param notifyType
	 * @param recievers
	 * @param vars
	 * @throws IOException
	 * @throws TemplateException
	 */
	private static void sendMsg(String typeKey, String notifyType, List<Map<String, String>> recievers, Map<String, Object> vars) throws TemplateException, IOException {
		if (BeanUtils.isEmpty(recievers)) {
			return;
		}
		// The sender stays null if it cannot be resolved; the queue message is still sent.
		String sender = null;
		try{
			// CURRENT_USER may hold either a user id string or a User object. Without it, the
			// "curUser" entry is used; if that is also missing, toString throws, the exception is
			// logged and sender remains null.
			Object obj=vars.get(TemplateVar.CURRENT_USER.getKey());
			if(obj!=null){
				sender=(obj instanceof String)?(String)obj:((User)obj).getUserId();
			}else{
				sender= vars.get("curUser").toString();
			}
		}catch(Exception ex){
			logger.error(ex.getMessage(),ex);
		}

		// For example, "a,b" gives two sends, one for each type, to the same receiver ids.
		String[] aryType=notifyType.split(",");
		List<String> receiverStr = new ArrayList<String>();
		identitys( receiverStr,recievers);
		for(String type:aryType){
			// Title and content are passed as null while the type key and vars are passed, so each
			// queue message carries the template key and its variables rather than rendered text.
			MessageQueueProductorUtil.send(sender, null, type, receiverStr, null, null, null,
					ContentType.getByMessageType(type).name(), typeKey, vars);
		}
	}

	/**
	 * Appends each map's "id" value in list order; duplicates are kept, and a missing id adds a
	 * null entry.
	 */
	private static void identitys(List<String> receiverStr, List<Map<String, String>> recievers) {
		if (BeanUtils.isEmpty(recievers)) {
			return;
		}
		int len=recievers.size();
		for(int i=0;i<len;i++){
			Map<String, String> map=recievers.get(i);
			receiverStr.add(map.get("id"));
		}
	}

	/**
	 * Works like identitys, but collects the "mail" value of each receiver for mail sends.
	 */
	private static void identitysEmail(List<String> receiverStr, List<Map<String, String>> recievers) {
		if (BeanUtils.isEmpty(recievers)) {
			return;
		}
		int len=recievers.size();
		for(int i=0;i<len;i++){
			Map<String, String> map=recievers.get(i);
			receiverStr.add(map.get("mail"));
		}
	}

	/**
	 * An empty node id on the po selects the plugin of the process extension definition; otherwise
	 * the plugin of that node is used. If neither has a notify plugin context, nothing is sent and
	 * no receivers are set.
	 */
	public static void procNotify(TaskFinishCmd cmd, Map<String, Object> vars, BpmInstPo instance, BpmOperNotifyPo notifyPo) {

		String procDefId = instance.getProcDefId();
		IBpmDefineReader bpmDefineReader = AppUtil.getBean(IBpmDefineReader.class);
		ProcNotifyPluginContext procNotifyPluginContext = null;
		if (StringUtil.isEmpty(notifyPo.getNodeId())) {
			IBpmProcDefine<IBpmProcExtendDefine> bpmProcDefine = bpmDefineReader.getBpmProcDefine(procDefId);
			BpmProcExtendDefine bpmExtendProcDefine = (BpmProcExtendDefine) bpmProcDefine.getBpmProcExtendDefine();
			IBpmPluginContext pluginContext = bpmExtendProcDefine.getBpmPluginContext(ProcNotifyPluginContext.class);
			if (BeanUtils.isEmpty(pluginContext)) {
				return;
			}
			procNotifyPluginContext = (ProcNotifyPluginContext) pluginContext;
		} else {
			IBpmNodeDefine nodeDefine = bpmDefineReader.getNode(procDefId, notifyPo.getNodeId());
			IBpmPluginContext pluginContext = nodeDefine.getPluginContext(ProcNotifyPluginContext.class);
			if (BeanUtils.isEmpty(pluginContext)) {
				return;
			}
			procNotifyPluginContext = (ProcNotifyPluginContext) pluginContext;
		}
		// Nothing is sent unless the context also holds a plugin definition.
		if (BeanUtils.isNotEmpty(procNotifyPluginContext) && BeanUtils.isNotEmpty(procNotifyPluginContext.getBpmPluginDefine())) {
			notify(cmd, vars, instance, notifyPo, procNotifyPluginContext);
		}
	}

	/**
	 * Only the END_EVENT entry of the plugin's notify configuration is used. The po's receiver
	 * list is replaced even when it stays empty, so receivers from earlier calls are dropped.
	 */
	private static void notify(TaskFinishCmd cmd, Map<String, Object> vars, BpmInstPo instance, BpmOperNotifyPo notifyPo, ProcNotifyPluginContext procNotifyPluginContext) {
		ProcNotifyPluginDefine procNotifyPluginDefine = (ProcNotifyPluginDefine) procNotifyPluginContext.getBpmPluginDefine();
		// The notify plugin context, as a user-query context, names the bean that computes the
		// receivers.
		IBpmUserCalcPlugin userQueryPlugin = AppUtil.getBean(procNotifyPluginContext.getUserQueryPluginClass());
		String bpmnInstId = instance.getBpmnInstId();
		NatProInstService natProInstService = AppUtil.getBean(NatProInstService.class);
		// Receivers are resolved against the engine's runtime variables for the instance, not
		// against the template vars passed in.
		Map<String,Object> variables=natProInstService.getVariables(bpmnInstId);
		List<BpmOperNotifyRecerPo> bpmOperNotifyRecerPoList = new ArrayList<BpmOperNotifyRecerPo>();
		NotifyVo notifyVo = procNotifyPluginDefine.getNotifyVoMap().get(EventType.END_EVENT);
		if (BeanUtils.isNotEmpty(notifyVo) && BeanUtils.isNotEmpty(notifyVo.getNotifyItemList())) {
			List<NotifyItem> notifyItems = notifyVo.getNotifyItemList();
			if (BeanUtils.isNotEmpty(notifyItems)) {
				for (NotifyItem notifyItem : notifyItems) {
					queryUser(cmd, vars, userQueryPlugin, variables, bpmOperNotifyRecerPoList, notifyItem, notifyItem.getMessageTypes(), notifyPo);
				}
			}
		}
		notifyPo.setBpmOperNotifyRecerPoList(bpmOperNotifyRecerPoList);
	}

	/**
	 * Resolves receivers from the item's assignment rules, records them as receivers of the po,
	 * then sends to them using the message types named by the item.
	 */
	private static void queryUser(TaskFinishCmd cmd, Map<String, Object> vars, IBpmUserCalcPlugin userQueryPlugin, Map<String, Object>variables, List<BpmOperNotifyRecerPo> bpmOperNotifyRecerPoList, NotifyItem notifyItem,
			String notifyType, BpmOperNotifyPo notifyPo) {
		List<UserAssignRule> userAssignRules = null;
		List<Map<String, String>> userList = null;
		userAssignRules = notifyItem.getUserAssignRules();
		IUserPluginQueryHelper userQueryPluginHelper = AppUtil.getBean(IUserPluginQueryHelper.class);
		userList = userQueryPluginHelper.queryUser(userQueryPlugin, userAssignRules,variables);
		setNotifyRecr(bpmOperNotifyRecerPoList, userList);
		notify(notifyType, userList, notifyPo, vars);
	}

	/**
	 * SMS and mail receive the plain content, and every other type receives the HTML content. All
	 * messages use the po's notifier and title.
	 */
	private static void notify(String notifyType, List<Map<String, String>> userList, BpmOperNotifyPo notifyPo, Map<String, Object> vars) {
		String[] aryType=notifyType.split(",");
		List<String> receiverStr = new ArrayList<String>();
		identitys( receiverStr,userList);
		// HTML content is the default; SMS and mail switch to the plain content.
		for(String type:aryType){
			String content=notifyPo.getNotifyHtmlContent();
			if(MessageType.SMS.value().equals(type)){
				content=notifyPo.getNotifyContent();
			}
			// Mail is addressed by each receiver's "mail" value rather than its id. It is the only
			// type that also passes vars and, for a "cc" po, the carbon-copy template key.
			if (MessageType.MAIL.value().equals(type)) {
				content=notifyPo.getNotifyContent();
				List<String> receiverMail = new ArrayList<String>();
				identitysEmail(receiverMail, userList);
				MessageQueueProductorUtil.send(notifyPo.getNotifier(), null, type, receiverMail, null, notifyPo.getNotifyTitle(), content,
						ContentType.getByMessageType(type).name(),
						"cc".equals(notifyPo.getNotifyType())?TemplateType.BPM_CARBON_COPY.getKey():null, vars);
				// Skips the id-based send below, so a mail type is sent only once.
				continue;
			}
			
			// Non-mail types get the content already rendered in the po, with no template key or
			// variables.
			MessageQueueProductorUtil.send(notifyPo.getNotifier(), null, type, receiverStr, null, notifyPo.getNotifyTitle(), content,
					ContentType.getByMessageType(type).name(), null, null);
		}
	}

	/**
	 * Each receiver becomes a record with its id and read flag "N"; an empty user list adds
	 * nothing.
	 */
	private static void setNotifyRecr(List<BpmOperNotifyRecerPo> bpmOperNotifyRecerPoList, List<Map<String, String>> userList) {
		if (BeanUtils.isEmpty(userList)) {
			return;
		}
		BpmOperNotifyRecerPo bpmOperNotifyRecerPo = null;
		for (Map<String, String> userMap : userList) {
			bpmOperNotifyRecerPo = new BpmOperNotifyRecerPo();
			bpmOperNotifyRecerPo.setIsRead("N");
			bpmOperNotifyRecerPo.setReceiverId(userMap.get("id"));
			bpmOperNotifyRecerPoList.add(bpmOperNotifyRecerPo);
		}
	}

	
	/**
	 * 构建通知po
	 * @param instance
	 * @param nodeId
	 * @param vars
	 * @param cmd
	 * @param templateType
	 * @return BpmOperNotifyPo
	 */
	public static BpmOperNotifyPo buildNotifyPo(BpmInstPo instance, String nodeId,Map<String, Object> vars,TaskFinishCmd cmd,TemplateType templateType) {
		String bpmnInstId = instance.getBpmnInstId();
		String procDefId = instance.getProcDefId();
		String procInstId = instance.getId();
		String bpmnDefId = instance.getBpmnDefId();
		// The instance creator becomes the notifier, and the notify type is fixed to "cc", which
		// later selects the carbon-copy template for mail.
		String notifier = instance.getCreateBy();
		String notifyType = "cc";
		String notifyTitle = instance.getSubject();
		String notifyContent= null;
		String notifyHtmlContent=null;
		// vars is written in place, so the caller's map keeps these four entries after the call,
		// and the template renders below can use them.
		vars.put(TemplateVar.INST_SUBJECT.getKey(), instance.getSubject());
		vars.put(TemplateVar.CAUSE.getKey(), cmd.getApprovalOpinion());
		vars.put(TemplateVar.INST_ID.getKey(), instance.getId());
		vars.put(TemplateVar.BASE_URL.getKey(), AppUtil.getProperty(TemplateVar.BASE_URL.getKey()));
		// If rendering throws, the error is logged, the title keeps the instance subject and both
		// contents stay null. If no default template exists, the title becomes null instead.
		try {
			notifyTitle = getTitle(templateType.getKey(), vars);
			notifyContent = getText(templateType.getKey(), vars);
			notifyHtmlContent = getHtml(templateType.getKey(), vars);
		} catch (TemplateException|IOException e) {
			logger.error(e.getMessage(), e);
		}
		// The nodeId stored here decides later, in procNotify, whether the node-level or the
		// process-level notify plugin is used.
		return new BpmOperNotifyPo(bpmnDefId, bpmnInstId, procDefId, procInstId, nodeId, notifier, notifyTitle, notifyType,
				notifyContent, notifyHtmlContent);
	}

}
