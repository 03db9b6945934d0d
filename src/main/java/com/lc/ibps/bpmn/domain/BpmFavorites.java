/*
 * Domain object for process favorites. Its extra operations do not take an id: they read defId,
 * createBy and sn from the data held by this instance. That data must be set through newInstance
 * before either call.
 */
package com.lc.ibps.bpmn.domain;

import com.lc.ibps.base.framework.domain.AbstractDomain;
import com.lc.ibps.base.framework.persistence.dao.IDao;
import com.lc.ibps.base.framework.persistence.dao.IQueryDao;
import com.lc.ibps.bpmn.persistence.dao.BpmFavoritesDao;
import com.lc.ibps.bpmn.persistence.dao.BpmFavoritesQueryDao;
import com.lc.ibps.bpmn.persistence.entity.BpmFavoritesPo;

import javax.annotation.Resource;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

/**
 * 流程收藏领域对象，按当前数据的流程定义ID与收藏人操作；原型作用域，每次newInstance()持有自己的数据。
 */
@Service
@Scope(value = "prototype")
public class BpmFavorites extends AbstractDomain<String, BpmFavoritesPo> {

	@Resource
	private BpmFavoritesDao bpmFavoritesDao;

	@Resource
	private BpmFavoritesQueryDao bpmFavoritesQueryDao;

	@Override
	protected IDao<String, BpmFavoritesPo> getInternalDao() {
		return bpmFavoritesDao;
	}

	@Override
	protected IQueryDao<String, BpmFavoritesPo> getInternalQueryDao() {
		return bpmFavoritesQueryDao;
	}

	@Override
	public String getInternalCacheName() {
		return "ibps.bpm.def";
	}

	/**
	 * 删除收藏人对该流程定义的收藏。
	 */
	public void removeByDefIdCreateBy() {
		// Matches on definition id plus creator, not on the record id, so each favorite that user
		// holds for that definition is removed.
		BpmFavoritesPo po = getData();
		bpmFavoritesDao.deleteByKey("removeByDefIdCreateBy", b().a("defId", po.getDefId()).a("createBy", po.getCreateBy()).p());
	}

	/**
	 * 更新收藏人对该流程定义收藏的排序号。
	 */
	public void updateSn() {
		BpmFavoritesPo po = getData();
		// Only sn is written; the matched rows are found by the same defId and createBy pair as in
		// removeByDefIdCreateBy.
		bpmFavoritesDao.updateByKey("updateSn", b().a("defId", po.getDefId()).a("createBy", po.getCreateBy()).a("sn", po.getSn()).p());
	}
}
