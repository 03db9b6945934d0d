package com.lc.ibps.bpmn.repository;

import com.lc.ibps.api.base.page.Page;
import com.lc.ibps.api.base.query.FieldRelation;
import com.lc.ibps.api.base.query.QueryFilter;
import com.lc.ibps.base.bo.constants.DataFormat;
import com.lc.ibps.base.framework.repository.IRepository;
import com.lc.ibps.bpmn.domain.BpmDefine;
import com.lc.ibps.bpmn.persistence.entity.BpmDefinePo;
import com.lc.ibps.bpmn.persistence.query.BpmDefFieldSorts;
import com.lc.ibps.bpmn.persistence.query.BpmDefQueryFields;

import java.util.List;
import java.util.Map;

/**
 *
 * <pre>
 * 描述：流程定义表 处理接口
 * </pre>
 *
 */
public interface BpmDefineRepository extends IRepository<String,BpmDefinePo,BpmDefine>{

	/**
	 * 根据流程定义KEY获取流程定义(正式版本)
	 * @param defKey
	 * @return
	 */
	BpmDefinePo getByDefKey(String defKey);

	/***
	 * 根据流程定义key,节点id，实例id获取流程定义(正式版本)
	 *
	 * @param parentDefId
	 * @param parentNodeId
	 * @param srcDefId
	 * @return
	 */
	BpmDefinePo getCallActivity(String parentDefId, String parentNodeId, String srcDefId);

	/**
	 * 取得在流程中被调用的子流程集合
	 *
	 * @param defId 流程定义ID
	 * @return 子流程
	 */
	List<BpmDefinePo> findCallActivity(String defId);

	/**
	 * 根据流程定义Id获取流程定义(草稿或正式)
	 * @param defId
	 * @return
	 */
	BpmDefinePo getByDefId(String defId);

	/**
	 * 根据流程定义key和是否正式获取流程定义
	 * @param defKey
	 * @return
	 */
	BpmDefinePo getByDefKey(String defKey, boolean needXml);

	/**
	 * 根据流程定义ID和是否正式获取流程定义
	 * @param defId
	 * @return
	 */
	BpmDefinePo getByDefId(String defId, boolean needXml);

	/**
	 * 根据BPMN定义ID取得流程定义ID
	 * @param bpmnDefId BPMN定义ID
	 * @return 流程定义ID
	 */
	String getDefIdByBpmnDefId(String bpmnDefId);

	/**
	 * 根据BPMN定义ID取得流程定义
	 *
	 * @param bpmnDefId BPMN定义ID
	 * @return
	 */
	BpmDefinePo getByBpmnDefId(String bpmnDefId);

	/**
	 * 根据defKey获取流程实例定义
	 * @param defKey
	 * @return
	 */
	List<BpmDefinePo> findByDefKey(String defKey);

	/**
	 * 根据创建人获取流程实例定义
	 * @param creatorId
	 * @return
	 */
	List<BpmDefinePo> findByCreatorId(String creatorId);

	/**
	 * 根据流程定义key获取对应的所有版本（只限正式）
	 * @param defKey
	 * @return
	 */
	List<BpmDefinePo> findHisByDefKey(String defKey);

	/**
	 * 获取流程定义的最大版本号
	 * @return 最大版本
	 */
	Integer getMaxVersion(String key);

	/**
	 * Paged query over typed query fields, with relation applied to those fields.
	 */
	List<BpmDefinePo> query(BpmDefQueryFields queryFields, FieldRelation relation, Page page);
	
	/**
	 * Unpaged form of the query above: it takes a sort order instead of a page.
	 */
	List<BpmDefinePo> find(BpmDefQueryFields queryFields, FieldRelation relation, BpmDefFieldSorts sorts);

	/**
	 * 查询所有数据，并加载收藏状态
	 * @param queryFilter
	 * @return
	 */
	List<BpmDefinePo> query(QueryFilter queryFilter, String userId, boolean isAdmin);
	
	/**
	 * 根据收藏状态查询所有数据
	 * @param queryFilter
	 * @return
	 */
	List<BpmDefinePo> queryByFavorites(QueryFilter queryFilter, String userId, boolean isAdmin);
	
	/**
	 * Returns void, so any favorites state can only reach the caller through the definitions
	 * passed in.
	 */
	void loadFavorites(List<BpmDefinePo> defs, String userId);

	/**
	 * This overload returns a String; ids is varargs, so the compiler also allows a call with no
	 * IDs.
	 */
	String cannotDelete(QueryFilter queryFilter, String userId, String... ids);
	
	/**
	 * Unlike the overload above, this returns nothing, so it can only report through an exception
	 * or a side effect.
	 */
	void cannotDelete(QueryFilter queryFilter, String userId, Boolean isAdmin, String... ids);
	
	/**
	 * Single record per deploy ID.
	 */
	BpmDefinePo getByBpmnDeployId(String bpmnDeployId);
	
	/**
	 * The parameter map is untyped, so the keys must match what the query expects.
	 */
	List<BpmDefinePo> findByMap(Map<String, Object> params);
	
	/**
	 * 导出流程定义
	 * @param ids
	 * @param path
	 */
	void export(List<String> ids, String path);
	
	/**
	 * Returns the definition as a String in the given format.
	 */
	String load(BpmDefinePo bpmDefinePo, DataFormat dataFormat);
	
	/**
	 * Takes definition text and its format; pass the same DataFormat that produced the text.
	 */
	BpmDefinePo parse(String defXml, DataFormat dataFormat);
	
	/**
	 * isAdmin is passed with every call; there is no overload without it.
	 */
	List<BpmDefinePo> queryDef(String userId, boolean isAdmin);
	
	/**
	 * The result is an untyped map keyed by String.
	 */
	Map<String, Object> operationJudgment(String defId, String defXml);
	
	/**
	 * 根据boCode获取流程定义列表
	 * @param boCode
	 * @return
	 */
	List<BpmDefinePo> findByBoCodes(String... boCode);
}
