package com.lc.ibps.bpmn.repository;

import com.lc.ibps.base.framework.repository.IRepository;
import com.lc.ibps.bpmn.domain.BpmFavorites;
import com.lc.ibps.bpmn.persistence.entity.BpmFavoritesPo;

import java.util.List;
import java.util.Map;

/**
 *
 * <pre>
 * 描述：流程收藏表 处理接口
 * </pre>
 *
 */
public interface BpmFavoritesRepository extends IRepository<String, BpmFavoritesPo, BpmFavorites>{

	/**
	 * 根据流程定义ID和创建人获取流程收藏
	 * @param createBy
	 * @param defId
	 * @return
	 */
	BpmFavoritesPo getByDefIdCreateBy(String createBy, String defId);

	/**
	 * 根据创建人获取最后一个我的收藏
	 * @param createBy
	 * @return
	 */
	BpmFavoritesPo getLastByCreateBy(String createBy);

	/**
	 * 根据流程定义ID和创建人获取流程收藏
	 * @param params(defId属性和创建人属性)
	 * @return
	 */
	BpmFavoritesPo getByDefIdCreateBy(Map<String, Object> params);
	
	/**
	 * 	根据key模糊查询高级收藏夹
	 * @param key
	 * @return
	 */
	List<BpmFavoritesPo> findByKey(String key, Map<String, Object> params);
}
