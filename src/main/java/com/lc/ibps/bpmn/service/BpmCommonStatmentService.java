/*
 * Service for each user's common phrases per action: saving from a command, listing and default
 * lookups by action and user, duplicate checks on save, and counting how often a phrase is used.
 */
package com.lc.ibps.bpmn.service;

import com.lc.ibps.bpmn.api.cmd.ActionCmd;
import com.lc.ibps.bpmn.persistence.entity.BpmCommonStatmentPo;

import java.util.List;

/**
 * <pre>
 * 描述：常用语句 服务接口
 * </pre>
 */
public interface BpmCommonStatmentService {

	/**
	 * 保存命令中的业务数据，主键取业务主键。
	 */
	void save(ActionCmd cmd);

	List<BpmCommonStatmentPo> findByActionAndUser(String action, String userId);

	BpmCommonStatmentPo findDefault(String action, String userId);

	BpmCommonStatmentPo getDefault(String action, String userId);

	/**
	 * 按动作、用户与文本查找已存在的常用语，找不到时原样返回。
	 */
	BpmCommonStatmentPo isExist(BpmCommonStatmentPo po);

	/**
	 * 使用次数加一，不存在时新建。
	 */
	void updataTimes(String content, String userId, String actionName);

	/**
	 * 新增或编辑常用语，重复时抛出异常。
	 */
	String save(BpmCommonStatmentPo po);
}
