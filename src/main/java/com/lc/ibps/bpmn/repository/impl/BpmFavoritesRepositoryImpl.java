/*
 * Repository for a user's favorite process definitions. Lookups by user and definition, or for the
 * user's latest entry, first fetch a po through a named query for its id and then reload the full
 * record with get. The map overload and the findByKey override adapt other call styles to these
 * queries.
 */
package com.lc.ibps.bpmn.repository.impl;

import com.lc.ibps.base.core.util.BeanUtils;
import com.lc.ibps.base.core.util.AppUtil;
import com.lc.ibps.base.framework.persistence.dao.IQueryDao;
import com.lc.ibps.base.framework.repository.AbstractRepository;
import com.lc.ibps.bpmn.domain.BpmFavorites;
import com.lc.ibps.bpmn.persistence.dao.BpmFavoritesQueryDao;
import com.lc.ibps.bpmn.persistence.entity.BpmFavoritesPo;
import com.lc.ibps.bpmn.repository.BpmFavoritesRepository;

import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.springframework.stereotype.Repository;

@Repository
public class BpmFavoritesRepositoryImpl extends AbstractRepository<String, BpmFavoritesPo, BpmFavorites> implements BpmFavoritesRepository {

	@Resource
	private BpmFavoritesQueryDao bpmFavoritesQueryDao;

	@Override
	public BpmFavorites newInstance() {
		final BpmFavoritesPo po = new BpmFavoritesPo();
		final BpmFavorites bpmFavorites = AppUtil.getBean(BpmFavorites.class);
		bpmFavorites.setData(po);
		return bpmFavorites;
	}
	
	@Override
	public BpmFavorites newInstance(final BpmFavoritesPo po) {
		final BpmFavorites bpmFavorites = AppUtil.getBean(BpmFavorites.class);
		bpmFavorites.setData(po);
		return bpmFavorites;
	}
	
	@Override
	protected IQueryDao<String, BpmFavoritesPo> getQueryDao() {
		return bpmFavoritesQueryDao;
	}

	@Override
	public String getInternalCacheName() {
		// Shares the "ibps.bpm.def" cache name with the other definition repositories in this
		// package.
		return "ibps.bpm.def";
	}

	@Override
	public BpmFavoritesPo getByDefIdCreateBy(String curUser, String defId) {
		// Both the user id and the definition id must match; when nothing is found the method
		// returns null instead of calling get.
		BpmFavoritesPo bpmFavoritesPo = bpmFavoritesQueryDao.getByKey("getIdByDefIdCreateBy", b().a("currentUserId", curUser).a("defId", defId).p());
		if(BeanUtils.isEmpty(bpmFavoritesPo)){
			return null;
		}else{
			return get(bpmFavoritesPo.getId());
		}
	}

	@Override
	public BpmFavoritesPo getLastByCreateBy(String currentUserId) {
		// Only the user id is passed, so the named query alone decides which entry counts as the
		// latest.
		BpmFavoritesPo bpmFavoritesPo = bpmFavoritesQueryDao.getByKey("getIdLastByCreateBy", currentUserId);
		if(BeanUtils.isEmpty(bpmFavoritesPo)){
			return null;
		}else{
			return get(bpmFavoritesPo.getId());
		}
	}

	@Override
	public BpmFavoritesPo getByDefIdCreateBy(Map<String, Object> params) {
		// String.valueOf turns a missing entry into the text "null", so an absent defId is queried
		// as "null", not as null.
		return getByDefIdCreateBy(String.valueOf(params.get("currentUserId")), String.valueOf(params.get("defId")));
	}

	@Override
	public List<BpmFavoritesPo> findByKey(String sqlKey,
			Map<String, Object> params) {
		// Queries the DAO directly with the caller's key and parameters, then passes the result
		// through transferPoList before returning it.
		List<BpmFavoritesPo> idList = bpmFavoritesQueryDao.findByKey(sqlKey, params);
		return  transferPoList(idList);
	}

}
