/*
 * Keeps a static registry from data format value to strategy, filled through Spring setter
 * injection, so the static get can be called without holding the factory bean.
 */
package com.lc.ibps.bpmn.core.strategy;

import com.lc.ibps.base.bo.constants.DataFormat;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * 按数据格式取流程定义序列化策略；登记容器中所有BpmDefStrategy bean，无对应策略时返回null。
 */
@Component
public class BpmDefStrategyFactory {

	/**
	 * Because the map is static, every instance shares it; if two strategies report the same
	 * format value, only the one registered last remains.
	 */
	private static final Map<String, BpmDefStrategy> STRATEGIES = new ConcurrentHashMap<String, BpmDefStrategy>();

	// Optional: the context may hold no strategy at all.
	@Autowired(required = false)
	public void setStrategies(List<BpmDefStrategy> strategies) {
		for (BpmDefStrategy strategy : strategies) {
			STRATEGIES.put(strategy.getDataFormat().value(), strategy);
		}
	}

	public static BpmDefStrategy get(DataFormat dataFormat) {
		// A null format, or a format with no registered strategy, yields null, so callers must
		// check the result.
		return dataFormat == null ? null : STRATEGIES.get(dataFormat.value());
	}
}
