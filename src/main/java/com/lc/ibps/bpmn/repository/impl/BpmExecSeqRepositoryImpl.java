/*
 * Read-only repository for execution-path links that forwards its single lookup straight to
 * BpmExecSeqQueryDao, with no caching layer or domain wrapping.
 */
package com.lc.ibps.bpmn.repository.impl;

import com.lc.ibps.bpmn.persistence.dao.BpmExecSeqQueryDao;
import com.lc.ibps.bpmn.persistence.entity.BpmExecSeqPo;
import com.lc.ibps.bpmn.repository.BpmExecSeqRepository;

import java.util.List;

import javax.annotation.Resource;

import org.springframework.stereotype.Repository;

/**
 * 流程执行路径连线 仓库实现。
 */
@Repository
public class BpmExecSeqRepositoryImpl implements BpmExecSeqRepository {

	@Resource
	private BpmExecSeqQueryDao bpmExecSeqQueryDao;

	@Override
	public List<BpmExecSeqPo> findBySrcExecId(String srcExecId) {
		return bpmExecSeqQueryDao.findBySrcExecId(srcExecId);
	}
}
