/*
 * Tests task and process notifications in three steps: a Spring listener collects the models of
 * the task events raised when a process starts, NotifyUtil renders template titles, text and HTML
 * and sends one notice per listed message type, and buildNotifyPo and procNotify build and send a
 * process notification. The sent helper captures System.err while an action runs and keeps only
 * the lines holding "MQ message:". Assertions on what was sent therefore depend on those log lines
 * and on the order in which they are written.
 */
package com.lc.ibps.bpmn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.lc.ibps.bpmn.api.constant.ActionType;
import com.lc.ibps.bpmn.api.constant.TemplateType;
import com.lc.ibps.bpmn.api.event.NotifyTaskModel;
import com.lc.ibps.bpmn.api.event.TaskNotifyEvent;
import com.lc.ibps.bpmn.api.model.inst.IBpmProcInst;
import com.lc.ibps.bpmn.cmd.IbpsTaskFinishCmd;
import com.lc.ibps.bpmn.persistence.entity.BpmInstPo;
import com.lc.ibps.bpmn.persistence.entity.BpmOperNotifyPo;
import com.lc.ibps.bpmn.persistence.entity.BpmTaskPo;
import com.lc.ibps.bpmn.utils.NotifyUtil;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.junit.Test;
import org.springframework.context.ApplicationListener;
import org.springframework.context.event.ApplicationEventMulticaster;

/**
 * Task notifications, one notice, message templates, process notifications. The queue
 * stand-in writes each message it is handed to the log, which the tests read.
 */
public class NotifyTest extends AbstractSubFlowTest {

	/**
	 * Injected so that each test can register and remove its own listener on the shared context.
	 */
	@Resource
	private ApplicationEventMulticaster applicationEventMulticaster;

	/** The queue's log lines written while the action runs. */
	private static List<String> sent(Runnable action) {
		// The original stream is saved so that the finally block can restore it even if the action
		// throws; otherwise later tests would write into this buffer.
		PrintStream err = System.err;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Autoflush pushes every println into the buffer, and UTF-8 on both sides keeps the
		// Chinese content intact for the contains checks.
		System.setErr(new PrintStream(out, true, StandardCharsets.UTF_8));
		try {
			action.run();
		} finally {
			System.setErr(err);
		}
		List<String> lines = new ArrayList<String>();
		// Splitting on "\n" alone leaves any trailing "\r" on a line, which the contains checks
		// below ignore.
		for (String line : out.toString(StandardCharsets.UTF_8).split("\n")) {
			if (line.contains("MQ message:")) {
				lines.add(line);
			}
		}
		return lines;
	}

	@Test
	public void publishTaskNotification() {
		List<NotifyTaskModel> models = new ArrayList<NotifyTaskModel>();
		// The listener stores each event's source, the NotifyTaskModel.
		ApplicationListener<TaskNotifyEvent> listener = ev -> models.add(ev.getSource());
		applicationEventMulticaster.addApplicationListener(listener);
		try {
			deploy("leaf.xml");
			IBpmProcInst inst = start("leaf", "u_admin");
			// Starting leaf raises exactly one event: for the first task node fill, with u_wang as
			// the first identity.
			assertEquals(1, models.size());
			assertEquals("fill", models.get(0).getNodeId());
			assertEquals(inst.getId(), models.get(0).getProcInstId());
			assertEquals("u_wang", models.get(0).getIdentitys().get(0).get("id"));
			// a revoke is not announced
			NotifyUtil.publishNotifyEvent(NotifyTaskModel.getNotifyModel("t", null, inst.getId(), "s", "fill", "填写", null, null, null,
					ActionType.REVOKE, "revoke", null));
			// The count is still one after the REVOKE event is published.
			assertEquals(1, models.size());
		} finally {
			// Removed in finally so that the listener does not collect events from other tests
			// sharing the context.
			applicationEventMulticaster.removeApplicationListener(listener);
		}
	}

	@Test
	public void renderTemplatesAndSendOneNotice() throws Exception {
		Map<String, Object> vars = new HashMap<String, Object>();
		vars.put("taskSubject", "请假");
		vars.put("nodeName", "会签");
		// The variables taskSubject and nodeName fill the template's placeholders in the title,
		// text and HTML.
		assertEquals("补签任务：请假", NotifyUtil.getTitle(TemplateType.BPM_ADD_SIGN_TASK.getKey(), vars));
		assertEquals("您被加入任务【会签】（请假）的会签。原因：", NotifyUtil.getText(TemplateType.BPM_ADD_SIGN_TASK.getKey(), vars));
		assertTrue(NotifyUtil.getHtml(TemplateType.BPM_ADD_SIGN_TASK.getKey(), vars).contains("【会签】请假</a>"));
		// An unknown template key gives a null title rather than an exception.
		assertNull(NotifyUtil.getTitle("noSuchTemplate", vars));

		BpmTaskPo task = new BpmTaskPo();
		task.setId("task1");
		task.setSubject("请假");
		task.setName("会签");
		// The comma list "sms,mail" gives two messages in that order: the sms one is PLAIN and the
		// mail one is HTML, and both carry the cause.
		List<String> lines = sent(() -> NotifyUtil.notify(task, "人手不足", "u_li", "sms,mail", TemplateType.BPM_ADD_SIGN_TASK.getKey(), "u_admin"));
		assertEquals(2, lines.size());
		assertTrue(lines.get(0), lines.get(0).contains("type=sms, sender=u_admin, receivers=[u_li]"));
		assertTrue(lines.get(0), lines.get(0).contains("contentType=PLAIN, template=bpmAddSignTask"));
		assertTrue(lines.get(1), lines.get(1).contains("type=mail") && lines.get(1).contains("contentType=HTML"));
		assertTrue(lines.get(1), lines.get(1).contains("cause=人手不足"));
	}

	@Test
	public void processNotifications() {
		deploy("leaf.xml");
		BpmInstPo inst = (BpmInstPo) start("leaf", "u_admin");
		IbpsTaskFinishCmd cmd = new IbpsTaskFinishCmd();
		cmd.setApprovalOpinion("已填");
		Map<String, Object> vars = new HashMap<String, Object>();
		vars.put("nodeName", "填写");
		// buildNotifyPo renders the TASK_COMPLETE title and content with the approval opinion,
		// sets the notify type to cc, and also puts instId into the caller's vars map.
		BpmOperNotifyPo po = NotifyUtil.buildNotifyPo(inst, "fill", vars, cmd, TemplateType.TASK_COMPLETE);
		assertEquals("任务【填写】已完成：" + inst.getSubject(), po.getNotifyTitle());
		assertEquals("流程“" + inst.getSubject() + "”的任务【填写】已完成。意见：已填", po.getNotifyContent());
		assertEquals("cc", po.getNotifyType());
		assertEquals(inst.getId(), vars.get("instId"));

		// every listed type is sent, each with its own content
		List<String> lines = sent(() -> NotifyUtil.procNotify(cmd, vars, inst, po));
		// Four messages, in order: mail addressed by mail address, inner by user id, sms with
		// plain content, and a second inner with HTML content.
		assertEquals(4, lines.size());
		assertTrue(lines.get(0), lines.get(0).contains("type=mail") && lines.get(0).contains("receivers=[li@example.com]"));
		assertTrue(lines.get(1), lines.get(1).contains("type=inner") && lines.get(1).contains("receivers=[u_li]"));
		assertTrue(lines.get(2), lines.get(2).contains("type=sms") && lines.get(2).contains("content=流程“"));
		assertTrue(lines.get(3), lines.get(3).contains("type=inner") && lines.get(3).contains("content=<p>"));
		// The receiver records keep their order: u_li first, then u_wang.
		assertEquals(Arrays.asList("u_li", "u_wang"), Arrays.asList(po.getBpmOperNotifyRecerPoList().get(0).getReceiverId(),
				po.getBpmOperNotifyRecerPoList().get(1).getReceiverId()));
	}
}
