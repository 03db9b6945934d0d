// Stand-in for the client of the platform's business-object server (not part of this module).
package com.lc.ibps.form.api;

import com.lc.ibps.base.bo.model.DataObjectModel;
import com.lc.ibps.base.bo.persistence.vo.DataObjectVo;
import com.lc.ibps.cloud.entity.APIResult;

import java.util.List;

/**
 * 业务对象实例服务。
 */
public interface IBoInstanceService {

	/**
	 * 由业务数据JSON生成数据对象。
	 */
	APIResult<DataObjectModel> createDataObject(DataObjectVo vo);

	/**
	 * 取数据对象中key指定的子表（"bo.子表"）的各行。
	 */
	APIResult<List<DataObjectModel>> getDataObjectModels(DataObjectModel dataObject);

	/**
	 * 取业务主键对应的业务数据；没有数据时data为null。
	 */
	APIResult<DataObjectModel> getDataObject(String boKey, Integer version, String bizKey);
}
