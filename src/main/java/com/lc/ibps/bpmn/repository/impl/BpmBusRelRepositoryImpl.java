package com.lc.ibps.bpmn.repository.impl;

import com.lc.ibps.bpmn.repository.BpmBusRelRepository;

import org.springframework.stereotype.Repository;

/**
 * 流程与业务数据关系 仓库实现；无成员。
 */
@Repository
public class BpmBusRelRepositoryImpl implements BpmBusRelRepository {
}
