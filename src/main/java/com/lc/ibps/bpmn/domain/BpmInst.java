/*
 * Domain object for running process instances. It adds statements for moving an instance to
 * history, bulk status changes, deleting test instances and a per-key forbidden flag. History and
 * removal are separate calls. A caller archiving an instance must run createHistory before remove,
 * since remove deletes the running row that createHistory copies.
 */
package com.lc.ibps.bpmn.domain;

import com.lc.ibps.base.framework.domain.AbstractDomain;
import com.lc.ibps.base.framework.persistence.dao.IDao;
import com.lc.ibps.base.framework.persistence.dao.IQueryDao;
import com.lc.ibps.bpmn.persistence.dao.BpmInstDao;
import com.lc.ibps.bpmn.persistence.dao.BpmInstQueryDao;
import com.lc.ibps.bpmn.persistence.entity.BpmInstPo;

import java.util.Date;
import java.util.List;

import javax.annotation.Resource;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

/**
 * 流程实例（运行中）领域对象；原型作用域，每次newInstance()持有自己的数据。
 */
@Service
@Scope(value = "prototype")
public class BpmInst extends AbstractDomain<String, BpmInstPo> {

	@Resource
	private BpmInstDao bpmInstDao;

	@Resource
	private BpmInstQueryDao bpmInstQueryDao;

	@Override
	protected IDao<String, BpmInstPo> getInternalDao() {
		return bpmInstDao;
	}

	@Override
	protected IQueryDao<String, BpmInstPo> getInternalQueryDao() {
		return bpmInstQueryDao;
	}

	@Override
	public String getInternalCacheName() {
		return "ibps.bpm.running";
	}

	/**
	 * 删除流程实例（运行表中的记录）。
	 */
	public void remove(String id) {
		// Delegates to the base delete with the platform instance id.
		delete(id);
	}

	/**
	 * 把运行中的实例记录复制到历史表。
	 */
	public void createHistory(String id) {
		// An update-keyed statement does the copy; only the instance id is sent.
		bpmInstDao.updateByKey("createHistory", b().a("id", id).p());
	}

	/**
	 * 按BPMN实例ID更新实例状态及更新人、更新时间；原因由任务日志记录（BpmTask）。
	 */
	public void updateStatusByBpmnInstanceId(String bpmnInstId, String status, String userId, String cause) {
		// Matches by engine instance id rather than the platform id; the update time is taken when
		// the call runs.
		bpmInstDao.updateByKey("updateStatusByBpmnInstanceId",
				b().a("bpmnInstId", bpmnInstId).a("status", status).a("updateBy", userId).a("updateTime", new Date()).p());
	}

	/**
	 * 按实例ID列表更新实例状态及更新人、更新时间；原因由调用方的日志记录。
	 */
	public void updateStatusByInstanceIds(List<String> instIds, String status, String user, String cause) {
		// One statement covers the whole instIds list, so every matched row gets the same status,
		// updater and timestamp.
		bpmInstDao.updateByKey("updateStatusByInstanceIds",
				b().a("instIds", instIds).a("status", status).a("updateBy", user).a("updateTime", new Date()).p());
	}

	/**
	 * 删除某流程定义KEY下的测试实例（非正式，草稿除外），运行中的和已结束的。
	 */
	public void removeTestInstByDefKey(String defKey) {
		// Two deletes through the same DAO, the running table first and then history, each with
		// its own parameter object.
		bpmInstDao.deleteByKey("removeTestInstByDefKey", b().a("defKey", defKey).p());
		bpmInstDao.deleteByKey("removeTestInstHisByDefKey", b().a("defKey", defKey).p());
	}

	/**
	 * 设置某流程定义KEY下所有实例的禁止标志。
	 */
	public void updForbiddenByDefKey(String defKey, Short isForbidden) {
		bpmInstDao.updateByKey("updForbiddenByDefKey", b().a("defKey", defKey).a("isForbidden", isForbidden).p());
	}
}
