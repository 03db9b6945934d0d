// Stand-in for the platform's business-object server, working on the JSON it is given and on the
// business data read from bo-instances.json (not part of this module).
package com.lc.ibps.form.service;

import com.lc.ibps.base.bo.model.DataObjectModel;
import com.lc.ibps.base.bo.persistence.vo.DataObjectVo;
import com.lc.ibps.cloud.entity.APIResult;
import com.lc.ibps.form.api.IBoInstanceService;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.springframework.stereotype.Service;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

/**
 * 业务对象实例服务：业务数据为JSON对象，子表为其中以子表名为键的对象数组；
 * 已保存的业务数据来自数据文件，以业务主键为键。
 */
@Service
public class BoInstanceServiceImpl implements IBoInstanceService {

	private static final String DATA_FILE = "/bo-instances.json";

	private final JSONObject instances;

	public BoInstanceServiceImpl() {
		try (InputStream in = BoInstanceServiceImpl.class.getResourceAsStream(DATA_FILE)) {
			instances = JSONObject.fromObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	@Override
	public APIResult<DataObjectModel> createDataObject(DataObjectVo vo) {
		try {
			JSONObject.fromObject(vo.getData());
		} catch (Exception e) {
			return APIResult.failure("业务数据格式错误：" + vo.getData());
		}
		return APIResult.success(new DataObjectModel(vo.getBoKey(), vo.getData()));
	}

	@Override
	public APIResult<List<DataObjectModel>> getDataObjectModels(DataObjectModel dataObject) {
		String path = dataObject.getKey();
		String sub = path.substring(path.lastIndexOf('.') + 1);
		List<DataObjectModel> rows = new ArrayList<DataObjectModel>();
		Object value = JSONObject.fromObject(dataObject.getData()).opt(sub);
		if (value instanceof JSONArray) {
			JSONArray array = (JSONArray) value;
			for (int i = 0; i < array.size(); i++) {
				rows.add(new DataObjectModel(path, array.getJSONObject(i).toString()));
			}
		}
		return APIResult.success(rows);
	}

	@Override
	public APIResult<DataObjectModel> getDataObject(String boKey, Integer version, String bizKey) {
		JSONObject data = bizKey == null ? null : instances.optJSONObject(bizKey);
		return APIResult.success(new DataObjectModel(boKey, data == null ? null : data.toString()));
	}
}
