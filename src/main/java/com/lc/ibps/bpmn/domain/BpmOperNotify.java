/*
 * Domain object for operation notifications. saveCascade stores a notification and then each of
 * its receivers. The notification is inserted first and the receivers read its id afterwards, so
 * this order must stay.
 */
package com.lc.ibps.bpmn.domain;

import com.lc.ibps.base.db.id.UniqueIdUtil;
import com.lc.ibps.base.framework.domain.AbstractDomain;
import com.lc.ibps.base.framework.persistence.dao.IDao;
import com.lc.ibps.base.framework.persistence.dao.IQueryDao;
import com.lc.ibps.bpmn.persistence.dao.BpmOperNotifyDao;
import com.lc.ibps.bpmn.persistence.dao.BpmOperNotifyQueryDao;
import com.lc.ibps.bpmn.persistence.dao.BpmOperNotifyRecerDao;
import com.lc.ibps.bpmn.persistence.entity.BpmOperNotifyPo;
import com.lc.ibps.bpmn.persistence.entity.BpmOperNotifyRecerPo;

import java.util.Date;

import javax.annotation.Resource;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

/**
 * 流程操作通知 领域对象；原型作用域，每次newInstance()持有自己的数据。
 */
@Service
@Scope(value = "prototype")
public class BpmOperNotify extends AbstractDomain<String, BpmOperNotifyPo> {

	@Resource
	private BpmOperNotifyDao bpmOperNotifyDao;

	@Resource
	private BpmOperNotifyQueryDao bpmOperNotifyQueryDao;

	@Override
	protected IDao<String, BpmOperNotifyPo> getInternalDao() {
		return bpmOperNotifyDao;
	}

	@Override
	protected IQueryDao<String, BpmOperNotifyPo> getInternalQueryDao() {
		return bpmOperNotifyQueryDao;
	}

	@Override
	public String getInternalCacheName() {
		return "ibps.bpm.running";
	}

	@Resource
	private BpmOperNotifyRecerDao bpmOperNotifyRecerDao;

	/**
	 * 保存通知及其接收人。
	 */
	public void saveCascade() {
		BpmOperNotifyPo po = getData();
		// A preset createTime is kept; only a missing one is set to the current time.
		if (po.getCreateTime() == null) {
			po.setCreateTime(new Date());
		}
		// Base insert; the receivers below take po.getId() only after this call.
		create();
		// A null receiver list stores the notification alone; an empty list simply loops zero
		// times.
		if (po.getBpmOperNotifyRecerPoList() == null) {
			return;
		}
		for (BpmOperNotifyRecerPo recer : po.getBpmOperNotifyRecerPoList()) {
			// Each receiver gets a fresh id, replacing any it carried, and is saved directly
			// through the receiver DAO rather than a domain object.
			recer.setId(UniqueIdUtil.getId());
			recer.setNotifyId(po.getId());
			bpmOperNotifyRecerDao.create(recer);
		}
	}
}
