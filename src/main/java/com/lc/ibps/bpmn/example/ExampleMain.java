/*
 * Runs a leave process from start to end on the command line. It builds a definition from the
 * classpath resource /example/leave.xml, deploys it and starts an instance as u_admin. It then
 * keeps taking the first open task of the instance and has that task's first candidate agree,
 * until no task remains. Each step prints to standard output, and the end prints whether the
 * running instance row still exists, the history row's status and end time, and the approval
 * history. Try-with-resources closes the application context when main returns.
 */
package com.lc.ibps.bpmn.example;

import com.lc.ibps.base.web.context.ContextUtil;
import com.lc.ibps.bpmn.api.model.inst.IBpmProcInst;
import com.lc.ibps.bpmn.api.model.task.IBpmTaskApproval;
import com.lc.ibps.bpmn.api.service.BpmProcInstService;
import com.lc.ibps.bpmn.api.service.BpmTaskActionService;
import com.lc.ibps.bpmn.cmd.IbpsProcInstCmd;
import com.lc.ibps.bpmn.cmd.IbpsTaskFinishCmd;
import com.lc.ibps.bpmn.persistence.entity.BpmApprovePo;
import com.lc.ibps.bpmn.persistence.entity.BpmDefinePo;
import com.lc.ibps.bpmn.persistence.entity.BpmInstPo;
import com.lc.ibps.bpmn.persistence.entity.BpmTaskPo;
import com.lc.ibps.bpmn.repository.BpmDefineRepository;
import com.lc.ibps.bpmn.repository.BpmInstRepository;
import com.lc.ibps.bpmn.repository.BpmTaskAssignRepository;
import com.lc.ibps.bpmn.repository.BpmTaskRepository;
import com.lc.ibps.bpmn.service.impl.BpmApprovalServiceImpl;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.springframework.context.support.ClassPathXmlApplicationContext;

/**
 * 示例：载入应用上下文，部署example/leave.xml（部门审批u_zhang → 人事审批u_li），以u_admin发起实例，
 * 由各任务的候选人逐个同意，打印任务、实例状态和审批历史。
 */
public class ExampleMain {

	public static void main(String[] args) throws IOException {
		try (ClassPathXmlApplicationContext context = new ClassPathXmlApplicationContext("applicationContext.xml")) {
			BpmDefinePo def = new BpmDefinePo();
			def.setName("请假");
			def.setDefKey("leave");
			try (InputStream in = ExampleMain.class.getResourceAsStream("/example/leave.xml")) {
				// The whole resource is read as UTF-8 into the definition XML, and the stream is
				// closed before deploying.
				def.setDefXml(new String(in.readAllBytes(), StandardCharsets.UTF_8));
			}
			BpmDefineRepository defineRepository = context.getBean(BpmDefineRepository.class);
			// The PO is wrapped by the repository's newInstance before deploy, and deploy's return
			// value is printed as is.
			System.out.println("deploy leave: " + defineRepository.newInstance(def).deploy());

			// The user is set both in ContextUtil and on the command; each task below switches
			// both to that task's candidate.
			ContextUtil.setCurrentUserId("u_admin");
			IbpsProcInstCmd startCmd = new IbpsProcInstCmd();
			startCmd.setFlowKey("leave");
			startCmd.setCurUser("u_admin");
			BpmProcInstService instService = context.getBean(BpmProcInstService.class);
			IBpmProcInst inst = instService.startProcInst(startCmd);
			System.out.println("started instance " + inst.getId() + " subject=" + inst.getSubject() + " status=" + inst.getStatus());

			BpmTaskRepository taskRepository = context.getBean(BpmTaskRepository.class);
			BpmTaskAssignRepository assignRepository = context.getBean(BpmTaskAssignRepository.class);
			List<BpmTaskPo> tasks;
			// The task query is repeated on every pass because finishing one task can create the
			// next. The loop ends only when the instance has no open tasks.
			while (!(tasks = taskRepository.findByInstId(inst.getId())).isEmpty()) {
				BpmTaskPo task = tasks.get(0);
				// Only the first candidate row is used; a task with no candidate rows makes get(0)
				// throw IndexOutOfBoundsException.
				String user = assignRepository.getByTask(task.getId()).get(0).getExecutor();
				System.out.println("task " + task.getNodeId() + " [" + task.getName() + "] candidate=" + user);
				ContextUtil.setCurrentUserId(user);
				IbpsTaskFinishCmd cmd = new IbpsTaskFinishCmd();
				// The command takes getTaskId, while the candidate lookup above uses getId; the
				// two getters are kept distinct.
				cmd.setTaskId(task.getTaskId());
				cmd.setInstId(inst.getId());
				cmd.setCurUser(user);
				cmd.setActionName("agree");
				cmd.setApprovalOpinion("同意");
				// The task PO and a freshly loaded instance are passed as transit variables under
				// the keys "bpmTask_" and "processInstance".
				cmd.addTransitVars("bpmTask_", task);
				cmd.addTransitVars("processInstance", instService.getProcInst(inst.getId()));
				System.out.println("  finishTask(agree) by " + user + ": " + context.getBean(BpmTaskActionService.class).finishTask(cmd));
			}

			BpmInstRepository instRepository = context.getBean(BpmInstRepository.class);
			BpmInstPo running = instRepository.get(inst.getId());
			// The running row is only tested for null; the status and end time come from the
			// history row.
			BpmInstPo history = instRepository.getHistoryById(inst.getId());
			System.out.println("instance running=" + (running != null) + " status=" + history.getStatus() + " endTime=" + history.getEndTime());
			System.out.println("flow history:");
			// History is fetched for u_admin, and each entry is cast to BpmApprovePo to print task
			// name, auditor, status name and opinion.
			for (IBpmTaskApproval approval : context.getBean(BpmApprovalServiceImpl.class).findApprovalHis(inst.getId(), "u_admin")) {
				BpmApprovePo po = (BpmApprovePo) approval;
				System.out.println("  " + po.getTaskName() + " | " + po.getAuditor() + " | " + po.getStatusName() + " | " + po.getOpinion());
			}
		}
	}
}
