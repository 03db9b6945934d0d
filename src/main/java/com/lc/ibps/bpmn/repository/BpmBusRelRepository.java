package com.lc.ibps.bpmn.repository;

/**
 * <pre>
 * 描述：流程与业务数据关系 仓库接口；本模块只注入，不调用任何成员。
 * </pre>
 */
public interface BpmBusRelRepository {
}
