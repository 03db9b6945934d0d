/*
 * Spring bean that implements CurrentContext by reading the thread-bound user ID from ContextUtil,
 * so it sees whatever the calling thread has set.
 */
package com.lc.ibps.base.web.context;

import com.lc.ibps.api.base.context.CurrentContext;

import org.springframework.stereotype.Component;

/**
 * 当前上下文：操作人取自当前线程（ContextUtil）。
 */
@Component
public class DefaultCurrentContext implements CurrentContext {

	@Override
	public String getCurrentUserId() {
		return ContextUtil.getCurrentUserId();
	}
}
