/*
 * Stores and looks up a user's common approval phrases per action, each held as a
 * BpmCommonStatmentPo and written through a domain object that the repository builds with
 * newInstance. Phrases arrive either as JSON business data on an ActionCmd or as a ready entity,
 * and the repository's findByParams query, filtered by action, user, phrase text and default flag,
 * serves every lookup. updataTimes counts how often a phrase is used and creates it on first use,
 * while save(BpmCommonStatmentPo) rejects a duplicate phrase and calls cancelOtherDefault before
 * writing a phrase marked as default.
 */
package com.lc.ibps.bpmn.service.impl;

import com.lc.ibps.base.core.exception.BaseException;
import com.lc.ibps.base.core.util.BeanUtils;
import com.lc.ibps.base.core.util.json.JsonUtil;
import com.lc.ibps.bpmn.api.cmd.ActionCmd;
import com.lc.ibps.bpmn.domain.BpmCommonStatment;
import com.lc.ibps.bpmn.persistence.entity.BpmCommonStatmentPo;
import com.lc.ibps.bpmn.repository.BpmCommonStatmentRepository;
import com.lc.ibps.bpmn.service.BpmCommonStatmentService;

import java.util.List;

import javax.annotation.Resource;

import net.sf.json.JSONObject;

import org.springframework.transaction.annotation.Transactional;

/**
 * The class-level annotation puts every public method in a transaction, so a duplicate check and
 * the write that follows it run together.
 */
@Transactional
public class BpmCommonStatmentServiceImpl implements BpmCommonStatmentService {
	
	@Resource
	private BpmCommonStatmentRepository bpmCommonStatmentRepository;
	
	@Override
	public void save(ActionCmd cmd) {
		// getDomain returns null when the command carries no business data, and then nothing is
		// saved.
		BpmCommonStatment bpmCommonStatment = getDomain(cmd);
		if(BeanUtils.isEmpty(bpmCommonStatment)){
			return;
		}
		bpmCommonStatment.save();
	}
	
	private BpmCommonStatment getDomain(ActionCmd cmd){
		String busData = cmd.getBusData();
		if(BeanUtils.isEmpty(busData)){
			return null;
		}
		BpmCommonStatmentPo po = getFromJson(busData);
		// The JSON supplies the fields, but the command's business key replaces any id it held, so
		// the record is keyed by the business key.
		po.setId(cmd.getBusinessKey());
		return bpmCommonStatmentRepository.newInstance(po);
	}
	
	private BpmCommonStatmentPo getFromJson(String busData) {
		JSONObject jsonObj = JSONObject.fromObject(busData);
		return getBpmCommonStatmentPo(jsonObj);
	}
	
	
	private BpmCommonStatmentPo getBpmCommonStatmentPo(JSONObject jsonObj){
		// The parsed object is turned back into a string so JsonUtil can map it onto the entity
		// class.
		return JsonUtil.getDTO(jsonObj.toString(), BpmCommonStatmentPo.class);
	}

	@Override
	public List<BpmCommonStatmentPo> findByActionAndUser(String action,
			String userId) {
		return bpmCommonStatmentRepository.findByParams(action, userId, null, null);
	}
	
	@Override
	public BpmCommonStatmentPo findDefault(String action,String userId) {
		
		List<BpmCommonStatmentPo> list =  bpmCommonStatmentRepository.findByParams(action, userId, null, "Y");
		// Takes the first phrase flagged "Y", or null when there is none; getDefault below runs
		// the same query.
		return BeanUtils.isNotEmpty(list) ? list.get(0) : null;
	}

	@Override
	public BpmCommonStatmentPo getDefault(String action, String userId) {
		List<BpmCommonStatmentPo> list = bpmCommonStatmentRepository.findByParams(action, userId,null, "Y");
		return BeanUtils.isNotEmpty(list) ? list.get(0) : null;
	}

	@Override
	public BpmCommonStatmentPo isExist(BpmCommonStatmentPo po) {
		// Without an entity, an action or a creator there is nothing to match on, so the input
		// comes back as it is.
		if(BeanUtils.isEmpty(po)){
			return po;
		}
		if(BeanUtils.isEmpty(po.getAction())){
			return po;
		}
		if(BeanUtils.isEmpty(po.getCreateBy())){
			return po;
		}
		List<BpmCommonStatmentPo> list = bpmCommonStatmentRepository.findByParams(po.getAction(), po.getCreateBy(), po.getValue(), null);
		// A match returns the stored row with its id and times; otherwise the unsaved input comes
		// back with an empty id, which updataTimes uses to choose between update and create.
		return BeanUtils.isNotEmpty(list) ? list.get(0) : po;
	}

	@Override
	public void updataTimes(String content, String userId, String actionName) {
		// An action without an opinion has no phrase to count.
		if(BeanUtils.isEmpty(content)){
			return;
		}
		// Example: user u1 submits "Approved" on action agree; a stored row with times 3 becomes
		// 4, and with no stored row a new one is created with times 1.
		BpmCommonStatmentPo po = isExist(setPo(content,userId,actionName));
		
		BpmCommonStatment bpmCommonStatment = bpmCommonStatmentRepository.newInstance(po);
		if(BeanUtils.isNotEmpty(po.getId())){
			po.setTimes(po.getTimes()+1);
			bpmCommonStatment.update();
		}else{
			// A phrase first recorded through use never starts as a default.
			po.setIsDefault("N");
			po.setTimes(1);
			bpmCommonStatment.create();
		}
	}

	private BpmCommonStatmentPo setPo(String content, String userId, String actionName) {
		BpmCommonStatmentPo po = new BpmCommonStatmentPo();
		po.setAction(actionName);
		po.setCreateBy(userId);
		po.setValue(content);
		return po;
	}

	@Override
	public String save(BpmCommonStatmentPo po) {
		// Rows with the same action, creator and value but another id count as duplicates, so
		// editing a phrase without changing its text does not clash with itself.
		List<BpmCommonStatmentPo> bpmCommonStatmentPoList = bpmCommonStatmentRepository.findByParamsOutOfMyself(po.getAction(), po.getCreateBy(), po.getValue(), null,po.getId());
		if(BeanUtils.isNotEmpty(bpmCommonStatmentPoList)){
			throw new BaseException("此常用语已存在！");
		}
		// The domain object starts empty and receives the entity through setData before create or
		// update.
		BpmCommonStatment bpmCommonStatment = bpmCommonStatmentRepository.newInstance();
		if(BeanUtils.isEmpty(po.getId())){
			// cancelOtherDefault is called before the write, for the same action and creator.
			if("Y".equals(po.getIsDefault())){
				bpmCommonStatment.cancelOtherDefault(po.getAction(), po.getCreateBy());
			}
			bpmCommonStatment.setData(po);
			bpmCommonStatment.create();
			return "常用语保存成功";
		}else{
			if("Y".equals(po.getIsDefault())){
				bpmCommonStatment.cancelOtherDefault(po.getAction(), po.getCreateBy());
			}
			bpmCommonStatment.setData(po);
			bpmCommonStatment.update();
			return "常用语编辑成功";
		}
		
	}

}
