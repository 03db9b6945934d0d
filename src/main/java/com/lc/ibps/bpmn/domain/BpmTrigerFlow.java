/*
 * Stores the trigger flows configured on process-definition nodes, together with their parameter
 * rows, on top of the generic AbstractDomain save and delete operations. saveCascade saves the
 * current record and then rebuilds its parameter rows. deleteByIdsCascade removes the parameter
 * rows before the main rows. save(defId, nodes) replaces each node's stored trigger flows with
 * those configured on the node, checking every action against the node's buttons. It loads each
 * flow into this instance's data in turn, so one instance must not run overlapping calls.
 */
package com.lc.ibps.bpmn.domain;

import com.lc.ibps.base.core.exception.BaseException;
import com.lc.ibps.base.core.util.BeanUtils;
import com.lc.ibps.base.framework.domain.AbstractDomain;
import com.lc.ibps.base.framework.persistence.dao.IDao;
import com.lc.ibps.base.framework.persistence.dao.IQueryDao;
import com.lc.ibps.bpmn.api.model.node.Button;
import com.lc.ibps.bpmn.api.model.node.ITrigerFlow;
import com.lc.ibps.bpmn.model.setting.BpmDefineNode;
import com.lc.ibps.bpmn.persistence.dao.BpmTrigerFlowDao;
import com.lc.ibps.bpmn.persistence.dao.BpmTrigerFlowQueryDao;
import com.lc.ibps.bpmn.persistence.entity.BpmTrigerFlowPo;
import com.lc.ibps.bpmn.persistence.entity.BpmTrigerParamPo;
import com.lc.ibps.bpmn.repository.BpmTrigerFlowRepository;
import com.lc.ibps.bpmn.repository.BpmTrigerParamRepository;

import java.util.List;

import javax.annotation.Resource;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

/**
 * With prototype scope, Spring creates a new instance for each request to the container, so each
 * caller gets its own current record behind getData and setData.
 */
@Service
@Scope(value = "prototype")
public class BpmTrigerFlow extends AbstractDomain<String, BpmTrigerFlowPo> {
	
	@Resource
	private BpmTrigerFlowDao bpmTrigerFlowDao;
	
	@Resource
	private BpmTrigerFlowQueryDao bpmTrigerFlowQueryDao;
	
	@Resource
	private BpmTrigerParamRepository bpmTrigerParamRepository;
	
	@Resource
	private BpmTrigerFlowRepository bpmTrigerFlowRepository;

	public BpmTrigerFlow() {
	
	}

	@Override
	protected void init() {

	}
	
	protected IQueryDao<String, BpmTrigerFlowPo> getInternalQueryDao() {
		return bpmTrigerFlowQueryDao;
	}

	@Override
	protected IDao<String, BpmTrigerFlowPo> getInternalDao() {
		return bpmTrigerFlowDao;
	}

	@Override
	public String getInternalCacheName(){
		// BpmTrigerParam returns the same cache name, so both domains use one cache region.
		return "ibps.bpm.def";
	}
	
	/**
	 * <pre>
	 * 级联保存触发流程
	 * </pre>
	 *
	 */
	public void saveCascade() {
		//保存主表
		save();
		
		// This one parameter domain is reused for every delete and create below, and setData
		// replaces its record before each create.
		BpmTrigerParam bpmTrigerParamDomain = bpmTrigerParamRepository.newInstance();
		
		//级联删除
		if(getData().isDelBeforeSave()){
			//根据主表ID删除子表数据
			List<BpmTrigerParamPo> params = bpmTrigerParamRepository.findByMainId(getData().getId());
			for(BpmTrigerParamPo bpmTrigerParamPo:params){
				//删除子表数据
				bpmTrigerParamDomain.delete(bpmTrigerParamPo.getId());
			}
		}
		
		//保存子表
		if(BeanUtils.isNotEmpty(getData().getBpmTrigerParamPoList())){
			for (BpmTrigerParamPo bpmTrigerParamPo : getData().getBpmTrigerParamPoList()) {
				// The ID is cleared and the parent ID is taken from the record saved above, so
				// each parameter is written as a row linked to that record.
				bpmTrigerParamPo.setId(null);//ID赋空值
				bpmTrigerParamPo.setTrigerId(getData().getId());
				bpmTrigerParamDomain.setData(bpmTrigerParamPo);
				//创建触发流程参数
				bpmTrigerParamDomain.create();
			}
		}
	}
	
	/**
	 * <pre>
	 * 根据ID级联删除触发流程
	 * </pre>
	 *
	 * @param ids
	 */
	public void  deleteByIdsCascade(String[] ids) {
		//级联删除
		for (String id : ids) {
			//根据主表ID查找记录
			BpmTrigerFlowPo po = bpmTrigerFlowRepository.get(id);
			// IDs with no stored record get no parameter cleanup here, but they are still passed
			// to deleteByIds below.
			if(BeanUtils.isNotEmpty(po)&&BeanUtils.isNotEmpty(po.getId())){
				//级联删除
				BpmTrigerParam bpmTrigerParamDomain = bpmTrigerParamRepository.newInstance();
				
				//根据主表ID删除子表数据
				List<BpmTrigerParamPo> params = bpmTrigerParamRepository.findByMainId(po.getId());
				for(BpmTrigerParamPo bpmTrigerParamPo:params){
					//删除子表数据
					bpmTrigerParamDomain.delete(bpmTrigerParamPo.getId());
				}
			}
		}
		//删除主表
		this.deleteByIds(ids);
	}
	
	/**
	 * 根据定义ID保存各节点的触发流程。
	 * 
	 * @param defId
	 * @param nodes
	 * 
	 */
	public void save(String defId, List<BpmDefineNode> nodes) {
		List<ITrigerFlow> trigerFlows = null;
		for (BpmDefineNode node : nodes) {
			// 获取节点配置的触发流程。
			trigerFlows = node.getTrigerFlows();

			// 删除老数据
			List<BpmTrigerFlowPo> oldFlowList = bpmTrigerFlowRepository.findByDefIdAndNodeId(defId, node.getId());

			// For a node that already has stored flows, the parameters of each old flow are
			// deleted first, then the flows are queried again and deleted.
			if (BeanUtils.isNotEmpty(oldFlowList)) {
				// 根据主键删除参数信息。
				for(BpmTrigerFlowPo po:oldFlowList)	{
					BpmTrigerParam	bpmTrigerParamDomain = bpmTrigerParamRepository.newInstance();
					// 将子表的数据一并删除掉
					List<BpmTrigerParamPo>	params	=	bpmTrigerParamRepository.findByMainId(po.getId());	
					
					for(BpmTrigerParamPo 	bpmTrigerParamPo:params)	{
						//删除子表数据
						bpmTrigerParamDomain.delete(bpmTrigerParamPo.getId());	
					}
				}
				
				BpmTrigerFlow	flowDomain	=	bpmTrigerFlowRepository.newInstance();
				List<BpmTrigerFlowPo> list =bpmTrigerFlowRepository.findByDefIdAndNodeId(defId, node.getId());	
				
				for(BpmTrigerFlowPo po:list)	{
					// 删除主表数据
					flowDomain.delete(po.getId());	
				}
				
			}
			// Old rows are already gone at this point, so a node with no configured flows ends up
			// with none stored.
			if (BeanUtils.isEmpty(trigerFlows)) {
				continue;
			}
			for (ITrigerFlow trigerFlow : trigerFlows) {
				//校验按钮
				List<Button> btns = node.getButtons();
				
				if(BeanUtils.isEmpty(btns)){
					throw new BaseException("节点【"+node.getId()+"】没有配置按钮，不允许配置触发流程！");
				}
				
				boolean hasBtn = false;
				// An action matches when it equals a button's code or alias, ignoring case; for
				// example, action "agree" matches a button with code "Agree".
				for(Button btn:btns){
					
					if(btn.getCode().equalsIgnoreCase(trigerFlow.getAction())||btn.getAlias().equalsIgnoreCase(trigerFlow.getAction())){
						hasBtn = true;
					}
				}
				
				// Throwing here stops the loop, and nodes handled earlier in it have already been
				// replaced.
				if(!hasBtn){
					throw new BaseException("节点【"+node.getId()+"】没有配置对应的按钮[【"+trigerFlow.getAction()+"】，不允许配置触发流程！");
				}
				
				// The cast requires every configured trigger flow to be a BpmTrigerFlowPo, which
				// then becomes this domain's data for saveCascade, together with its parameter
				// list.
				this.setData((BpmTrigerFlowPo)trigerFlow);
				getData().setDefId(defId);
				getData().setNodeId(node.getId());
				// 保存触发流程及其参数
				this.saveCascade();
			}
		}
	}
}
