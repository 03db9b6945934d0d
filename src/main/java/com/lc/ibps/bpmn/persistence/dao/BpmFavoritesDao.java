package com.lc.ibps.bpmn.persistence.dao;

import com.lc.ibps.base.framework.persistence.dao.IDao;
import com.lc.ibps.bpmn.persistence.entity.BpmFavoritesPo;

/**
 * <pre>
 * 描述：流程收藏 Dao接口
 * </pre>
 */
public interface BpmFavoritesDao extends IDao<String, BpmFavoritesPo> {

}
