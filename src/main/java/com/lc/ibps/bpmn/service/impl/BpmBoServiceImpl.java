/*
 * Resolves a process instance's business data. The definition's extension supplies the bound
 * business object's key and version. The instance's business key selects the record from the
 * remote business object service.
 */
package com.lc.ibps.bpmn.service.impl;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

import com.lc.ibps.base.bo.model.DataObjectModel;
import com.lc.ibps.base.core.exception.BaseException;
import com.lc.ibps.base.core.util.string.StringUtil;
import com.lc.ibps.bpmn.api.define.IBpmDefineReader;
import com.lc.ibps.bpmn.api.model.define.IBpmProcDefine;
import com.lc.ibps.bpmn.api.model.inst.IBpmProcInst;
import com.lc.ibps.bpmn.api.model.node.ProcBoDefine;
import com.lc.ibps.bpmn.api.service.BpmBoService;
import com.lc.ibps.bpmn.model.define.BpmProcExtendDefine;
import com.lc.ibps.cloud.entity.APIResult;
import com.lc.ibps.form.api.IBoInstanceService;

/**
 * 流程业务数据服务：按实例的业务主键向业务对象服务取业务数据，业务对象为流程定义中绑定的业务对象。
 */
@Service
public class BpmBoServiceImpl implements BpmBoService {

	@Resource
	private IBpmDefineReader bpmDefineReader;
	@Resource
	private IBoInstanceService boInstanceService;

	/**
	 * 没有业务主键或业务对象服务中没有数据时，返回的数据对象的data为null。
	 */
	@Override
	public DataObjectModel getDataObjectModelByInst(IBpmProcInst instance) {
		IBpmProcDefine<?> procDefine = bpmDefineReader.getBpmProcDefine(instance.getProcDefId());
		// A definition with no bound business object leaves both key and version null instead of
		// failing.
		ProcBoDefine boDefine = ((BpmProcExtendDefine) procDefine.getBpmProcExtendDefine()).getBoDefine();
		String boKey = boDefine == null ? null : boDefine.getKey();
		// An empty business key skips the remote call and returns a model that carries only the
		// object key.
		if (StringUtil.isEmpty(instance.getBizKey())) {
			return new DataObjectModel(boKey, null);
		}
		APIResult<DataObjectModel> result = boInstanceService.getDataObject(boKey, boDefine == null ? null : boDefine.getVersion(),
				instance.getBizKey());
		// A failed remote result throws a BaseException carrying the service's cause instead of
		// returning null data.
		if (result.isFailed()) {
			throw new BaseException(result.getCause());
		}
		return result.getData();
	}
}
