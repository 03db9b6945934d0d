/*
 * Parsed process exposing id, key, name, top-level nodes and extension settings, whose type
 * parameter lets callers get a specific extension class without casting.
 */
package com.lc.ibps.bpmn.api.model.define;

import java.io.Serializable;
import java.util.List;

import com.lc.ibps.bpmn.api.model.node.IBpmNodeDefine;

/**
 * 解析后的流程：标识、节点列表和扩展设置。
 *
 * @param <T> 扩展设置的类型
 */
public interface IBpmProcDefine<T extends IBpmProcExtendDefine> extends Serializable {

	String getProcDefineId();

	String getProcDefineKey();

	String getProcDefineName();

	/**
	 * 本流程（不含内嵌子流程内部）的节点，按BPMN中出现的顺序。
	 */
	List<IBpmNodeDefine> getBpmNodeDefineList();

	T getBpmProcExtendDefine();
}
