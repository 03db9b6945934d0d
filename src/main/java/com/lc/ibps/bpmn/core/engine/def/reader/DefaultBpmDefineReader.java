/*
 * Loads process definitions and answers questions about their nodes and gateway layout.
 * getBpmProcDefineSync is the load path for stored definitions. When caching is on, it first tries
 * the "ibps.bpm.def" cache region. Otherwise it parses the stored BPMN XML into a BpmProcDefine,
 * caches it and returns a BeanUtils.copy of it rather than the cached instance. The query methods
 * walk the parsed node list and recurse into embedded subprocess child definitions where needed.
 * The gateway checks parse raw XML without touching the store or the cache, and cleanCache evicts
 * one entry so the next read parses again.
 */
package com.lc.ibps.bpmn.core.engine.def.reader;

import com.lc.ibps.base.core.exception.BaseException;
import com.lc.ibps.base.core.util.AppUtil;
import com.lc.ibps.base.core.util.BeanUtils;
import com.lc.ibps.base.framework.utils.J2CacheUtil;
import com.lc.ibps.bpmn.api.constant.NodeType;
import com.lc.ibps.bpmn.api.define.IBpmDefineReader;
import com.lc.ibps.bpmn.api.model.define.IBpmProcDefine;
import com.lc.ibps.bpmn.api.model.define.IBpmProcExtendDefine;
import com.lc.ibps.bpmn.api.model.node.IBpmNodeDefine;
import com.lc.ibps.bpmn.api.model.node.SubProcNodeDefine;
import com.lc.ibps.bpmn.core.engine.def.handler.BpmProcDefineHandler;
import com.lc.ibps.bpmn.core.xml.BpmnXmlUtil;
import com.lc.ibps.bpmn.core.xml.element.Definitions;
import com.lc.ibps.bpmn.model.define.BpmProcDefine;
import com.lc.ibps.bpmn.persistence.entity.BpmDefinePo;
import com.lc.ibps.bpmn.repository.BpmDefineRepository;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.xml.bind.JAXBException;

import net.oschina.j2cache.CacheChannel;
import net.oschina.j2cache.CacheObject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Repository;

/**
 * 流程定义读取器缺省实现类。
 * 
 */
@Repository
@Scope("prototype")
public class DefaultBpmDefineReader implements IBpmDefineReader {

	private final Logger logger = LoggerFactory.getLogger(this.getClass());
	/**
	 * Filled with the definition id, so id "abc" gives the key "BpmProcDefine.abc".
	 */
	private String cacheKey = "BpmProcDefine.%s";
	private CacheChannel cache;

	/**
	 * Fetched once per instance and reused afterwards.
	 */
	private CacheChannel getCache() {
		if(null == cache) {
			cache = J2CacheUtil.getChannel();
		}
		return cache;
	}

	/**
	 * 是否开启了缓存
	 * @return
	 */
	private boolean isCacheOpenning() {
		String defaultPropertyKey = "cache.default.enabled";
		boolean isCacheOpenningDefault = AppUtil.getProperty(defaultPropertyKey, Boolean.class, true);

		// The per-class property overrides the global "cache.default.enabled", which itself
		// defaults to true. For example, a global false with this class's property true still
		// turns caching on. Both properties are read on every call.
		String propertyKey = "cache." + this.getClass().getName() + ".enabled";
		boolean isCacheOpenning = AppUtil.getProperty(propertyKey, Boolean.class, isCacheOpenningDefault);

		LoggerFactory.getLogger(this.getClass()).debug("<==Cache Object==> key {} is open {}.", propertyKey, isCacheOpenning);
		return isCacheOpenning;
	}

	public List<IBpmNodeDefine> findNode(String procDefineId) {
		IBpmProcDefine bpmProcDefine = getBpmProcDefine(procDefineId);
		// A missing definition yields an empty list and a warning, so callers can iterate without
		// a null check.
		if (BeanUtils.isEmpty(bpmProcDefine)) {
			logger.warn("流程定义不存在或已被删除！{}", procDefineId);
			return Collections.emptyList();
		}
		return bpmProcDefine.getBpmNodeDefineList();
	}

	public List<IBpmNodeDefine> findNodeWithoutSD(String procDefineId) {
		// Unlike findNode there is no null check, so the definition must exist.
		IBpmProcDefine bpmProcDefine = getBpmProcDefine(procDefineId);
		List<IBpmNodeDefine> rs = bpmProcDefine.getBpmNodeDefineList();
		IBpmNodeDefine node = null;
		for (Iterator<IBpmNodeDefine> ite = rs.iterator(); ite.hasNext();) {
			node = ite.next();
			if (node.getType().equals(NodeType.START) || node.getType().equals(NodeType.END)
					|| node.getType().equals(NodeType.SUBPROCESS) || node.getType().equals(NodeType.CALLACTIVITY)
					|| node.getType().equals(NodeType.EXCLUSIVEGATEWAY)
					|| node.getType().equals(NodeType.PARALLELGATEWAY)
					|| node.getType().equals(NodeType.INCLUSIVEGATEWAY)) {
				// Removing through the iterator avoids the ConcurrentModificationException a list
				// remove inside the loop would raise. Only task-like nodes remain.
				ite.remove();
			}
		}
		return rs;
	}

	/**
	 * Collects the task nodes upstream of nodeId by following incoming links backwards. It walks
	 * through gateways, subprocess, call-activity, script, service and receive nodes without
	 * listing them, and stops at a start or end node. The list is built nearest-first and then
	 * reversed. Example for start→A→gateway→B→C asked from C: B is added, the walk passes the
	 * gateway, A is added, and then start stops it, giving [B,A], which is reversed to [A,B].
	 */
	public List<IBpmNodeDefine> findNodeNoStartEndBehand(String procDefineId, String nodeId) {
		List<IBpmNodeDefine> rs = new ArrayList<IBpmNodeDefine>();
		// nodeId must exist in the definition or its subprocesses, because the node found is
		// dereferenced directly.
		IBpmNodeDefine currNode = getNode(procDefineId, nodeId);
		getIncomingNode(rs, currNode, new HashSet<String>());
		Collections.reverse(rs);
		return rs;
	}

	private void getIncomingNode(List<IBpmNodeDefine> rs, IBpmNodeDefine currNode, Set<String> path) {

		List<IBpmNodeDefine> incomeNodeList = currNode.getIncomeNodeList();
		// path holds the nodes of the current walk, so a loop back through them ends the walk.
		if (BeanUtils.isEmpty(incomeNodeList) || !path.add(currNode.getNodeId())) {
			return;
		}

		for (IBpmNodeDefine node : incomeNodeList) {
			if (node.getType().equals(NodeType.START) || node.getType().equals(NodeType.END)) {
				// This is break, not continue: meeting a start or end node also skips the
				// remaining incoming branches of the current node.
				break;
			} else if (node.getType().equals(NodeType.SUBPROCESS) || node.getType().equals(NodeType.CALLACTIVITY)
					|| node.getType().equals(NodeType.EXCLUSIVEGATEWAY)
					|| node.getType().equals(NodeType.PARALLELGATEWAY)
					|| node.getType().equals(NodeType.INCLUSIVEGATEWAY)
					|| node.getType().equals(NodeType.SCRIPTTASK)
					|| node.getType().equals(NodeType.SERVICETASK)
					|| node.getType().equals(NodeType.RECEIVETASK)) {
				getIncomingNode(rs, node, path);
			} else {
				// Removing before adding keeps each node once, at the position of its latest
				// visit. After the reverse, a node reached by several paths therefore sits
				// earlier.
				rs.remove(node);
				rs.add(node);
				getIncomingNode(rs, node, path);
			}
		}
		// Dropping the id after the loop limits the cycle guard to the current path, so the same
		// node can still be walked again from a different branch.
		path.remove(currNode.getNodeId());
	}

	public List<IBpmNodeDefine> findNodeByType(String procDefineId, NodeType nodeType) {
		// Only top-level nodes are compared, and the definition must exist.
		IBpmProcDefine bpmProcDefine = getBpmProcDefine(procDefineId);
		List<IBpmNodeDefine> list = bpmProcDefine.getBpmNodeDefineList();
		List<IBpmNodeDefine> rtnList = new ArrayList<IBpmNodeDefine>();
		for (IBpmNodeDefine nodeDefine : list) {
			if (nodeDefine.getType().equals(nodeType)) {
				rtnList.add(nodeDefine);
			}
		}
		return rtnList;
	}

	@Override
	public List<IBpmNodeDefine> findNodeWithSubProcess(String procDefineId) {
		List<IBpmNodeDefine> rtnList = new ArrayList<IBpmNodeDefine>();
		List<IBpmNodeDefine> bpmNodeDefines = findNode(procDefineId);
		getBpmNodeDefines(bpmNodeDefines, rtnList);
		return rtnList;
	}

	private void getBpmNodeDefines(List<IBpmNodeDefine> bpmNodeDefines, List<IBpmNodeDefine> rtnList) {
		for (IBpmNodeDefine node : bpmNodeDefines) {
			rtnList.add(node);
			// Only the SUBPROCESS type is expanded; call activities are listed but their contents
			// are not.
			if (!NodeType.SUBPROCESS.equals(node.getType())) {
				continue;
			}
			SubProcNodeDefine subProcNodeDefine = (SubProcNodeDefine) node;
			IBpmProcDefine<? extends IBpmProcExtendDefine> bpmProcDefine = subProcNodeDefine.getBpmChildProcDefine();
			if (bpmProcDefine == null) {
				continue;
			}
			List<IBpmNodeDefine> subBpmNodeDefs = bpmProcDefine.getBpmNodeDefineList();
			getBpmNodeDefines(subBpmNodeDefs, rtnList);
		}
	}

	@Override
	public IBpmNodeDefine getNode(String procDefineId, String nodeId) {
		List<IBpmNodeDefine> list = findNode(procDefineId);
		List<SubProcNodeDefine> listSub = new ArrayList<SubProcNodeDefine>();

		for (IBpmNodeDefine nodeDefine : list) {
			if (nodeDefine.getNodeId().equals(nodeId)) {
				return nodeDefine;
			} else {
				if (nodeDefine instanceof SubProcNodeDefine) {
					listSub.add((SubProcNodeDefine) nodeDefine);
				}
			}
		}

		if (listSub.size() > 0) {
			return findSubProcNodeDefineByNodeId(listSub, nodeId);
		}

		return null;
	}

	/**
	 * Searches each subprocess's own nodes, then its nested subprocesses, before moving to the
	 * next sibling subprocess. Returns the first match, or null.
	 */
	private IBpmNodeDefine findSubProcNodeDefineByNodeId(List<SubProcNodeDefine> subList, String nodeId) {
		for (SubProcNodeDefine nodeDefine : subList) {
			// A subprocess without a child definition has no nodes to search.
			if (nodeDefine.getBpmChildProcDefine() == null) {
				continue;
			}
			List<IBpmNodeDefine> nodeList = nodeDefine.getBpmChildProcDefine().getBpmNodeDefineList();
			List<SubProcNodeDefine> nestSub = new ArrayList<SubProcNodeDefine>();

			for (IBpmNodeDefine tmpNodeDefine : nodeList) {
				if (tmpNodeDefine.getNodeId().equals(nodeId)) {
					return tmpNodeDefine;
				} else {
					if (tmpNodeDefine instanceof SubProcNodeDefine) {
						nestSub.add((SubProcNodeDefine) tmpNodeDefine);
					}
				}
			}

			if (nestSub.size() > 0) {
				IBpmNodeDefine found = findSubProcNodeDefineByNodeId(nestSub, nodeId);
				if (found != null) {
					return found;
				}
			}

		}
		return null;
	}

	// 采用缓存
	@Override
	public IBpmProcDefine getBpmProcDefine(String procDefineId) {
		return getBpmProcDefineSync(procDefineId, true);
	}

	/**
	 * 根据流程定义ID返回BpmProcDefine
	 */
	public IBpmProcDefine getBpmProcDefine(String procDefineId, boolean isCache) {
		return getBpmProcDefineSync(procDefineId, isCache);
	}


	/**
	 * 根据流程定义ID返回BpmProcDefine，开启缓存时优先从缓存读取
	 * @param procDefineId
	 * @param isCache
	 * @return
	 */
	private BpmProcDefine getBpmProcDefineSync(String procDefineId, boolean isCache) {
		BpmProcDefine bpmProcDefine = null;
		String cacheKey = String.format(this.cacheKey, procDefineId);
		// 如果启用了缓存的话
		if(isCacheOpenning() && getCache().exists("ibps.bpm.def", cacheKey)) {
			CacheObject cacheObject = getCache().get("ibps.bpm.def", cacheKey, true);
			bpmProcDefine = (BpmProcDefine) cacheObject.getValue();
			if(bpmProcDefine != null) {
				// Hands back a copy made by BeanUtils.copy instead of the cached object itself.
				return (BpmProcDefine) BeanUtils.copy(bpmProcDefine);
			}
		}

		// The repository comes from the application context on each load, since this class has no
		// injected fields.
		BpmDefineRepository bpmDefineRepository = AppUtil.getBean(BpmDefineRepository.class);
		BpmDefinePo bpmDefinePo = bpmDefineRepository.getByDefId(procDefineId, true);
		// An unknown id returns null and leaves the cache untouched, so a later stored definition
		// is found on the next read.
		if (bpmDefinePo == null) {
			return bpmProcDefine;
		}

		String bpmnXml = bpmDefinePo.getBpmnXml();
		// Parse errors are logged and thrown, so no caller goes on with a null definition.
		try {
			bpmProcDefine = getBpmProcDefineByBpmnXml(procDefineId, bpmnXml);
		} catch (JAXBException e) {
			logger.error(e.getMessage(), e);
			throw new BaseException(e);
		} catch (IOException e) {
			logger.error(e.getMessage(), e);
			throw new BaseException(e);
		}

		if(isCacheOpenning()) {
			// Stores the parsed definition, which is null when the XML holds no process. Such an
			// entry is reloaded on the next read.
			getCache().set("ibps.bpm.def", cacheKey, bpmProcDefine);
		}
		return (BpmProcDefine) BeanUtils.copy(bpmProcDefine);
	}

	/**
	 * 通过XML，返回BpmProcDefine
	 * 
	 * @param procDefineId
	 * @param bpmnXml
	 * @return
	 * @throws JAXBException
	 * @throws IOException
	 */
	private BpmProcDefine getBpmProcDefineByBpmnXml(String procDefineId, String bpmnXml)
			throws JAXBException, IOException {
		// Returns null when the XML yields no Definitions element or no process. Otherwise it
		// builds the definition from the process element, and BpmProcDefineHandler fills in its
		// nodes and links.
		Definitions definition = BpmnXmlUtil.getDefinitionsByXml(bpmnXml);

		if (definition == null) {
			return null;
		}

		com.lc.ibps.bpmn.core.xml.element.Process process = BpmnXmlUtil.getProcess(definition);

		if (process == null) {
			return null;
		}

		BpmProcDefine bpmProcDefine = new BpmProcDefine();
		bpmProcDefine.setProcDefineId(procDefineId);
		bpmProcDefine.setProcDefineName(process.getName());
		// The key is the process element's id, while the name is its name attribute.
		bpmProcDefine.setProcDefineKey(process.getId());

		BpmProcDefineHandler.INSTANCE.handleBpmProcDefine(bpmProcDefine, definition, process);

		return bpmProcDefine;
	}

	// 根据流程定义cache data 缓存Key 清缓存
	@Override
	public void cleanCache(String procDefineId) {
		// 如果启用了缓存的话
		if(isCacheOpenning()) {
			// With caching off, nothing is evicted here.
			getCache().evict("ibps.bpm.def", String.format(cacheKey, procDefineId));
		}
	}

	@Override
	public IBpmNodeDefine getStartEvent(String procDefineId) {
		// Returns the first top-level START node, or null. The definition must exist.
		IBpmProcDefine bpmProcDefine = getBpmProcDefine(procDefineId);
		List<IBpmNodeDefine> list = bpmProcDefine.getBpmNodeDefineList();
		for (IBpmNodeDefine nodeDefine : list) {
			if (nodeDefine.getType().equals(NodeType.START)) {
				return nodeDefine;
			}
		}
		return null;
	}

	public List<IBpmNodeDefine> findEndEvent(String procDefineId) {
		List<IBpmNodeDefine> nodeList = new ArrayList<IBpmNodeDefine>();
		IBpmProcDefine bpmProcDefine = getBpmProcDefine(procDefineId);
		List<IBpmNodeDefine> list = bpmProcDefine.getBpmNodeDefineList();
		for (IBpmNodeDefine nodeDefine : list) {
			if (nodeDefine.getType().equals(NodeType.END)) {
				nodeList.add(nodeDefine);
			}
		}
		return nodeList;
	}

	public List<IBpmNodeDefine> findStartNode(String procDefineId) {
		// These are the nodes directly after the start event, so a start event must be present.
		return getStartEvent(procDefineId).getOutgoingNodeList();
	}

	public boolean isStartNode(String procDefineId, String nodeId) {
		List<IBpmNodeDefine> nodes = this.findStartNode(procDefineId);
		for (IBpmNodeDefine node : nodes) {
			if (node.getNodeId().equals(nodeId)) {
				return true;
			}
		}
		return false;
	}

	public boolean validNodeType(String procDefineId, String nodeId, NodeType nodeType) {
		// The node must exist, since its type is read without a check.
		return getNode(procDefineId, nodeId).getType().equals(nodeType);
	}

	public boolean isContainCallActivity(String procDefineId) {
		// Checks top-level nodes only; call activities inside embedded subprocesses are not seen.
		IBpmProcDefine bpmProcDefine = getBpmProcDefine(procDefineId);
		List<IBpmNodeDefine> list = bpmProcDefine.getBpmNodeDefineList();
		for (IBpmNodeDefine nodeDefine : list) {
			if (nodeDefine.getType().equals(NodeType.CALLACTIVITY)) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Gateways are expected in split/join pairs, so an odd count fails. For example, three
	 * gateways give 3 % 2 == 1 and an exception, while four pass. The first count leaves out
	 * subprocess gateways and the second includes them, matching the two messages. XML that yields
	 * no definition is not checked.
	 */
	public void checkInclusiveGateway(String xml) {
		BpmProcDefine bpmProcDefine = parseBpmProcDefine(xml);
		if (bpmProcDefine == null) {
			return;
		}
		
		List<IBpmNodeDefine> inclusiveGatewaysWithoutSubproccess = bpmProcDefine.getInclusiveGateways(false);
		if (inclusiveGatewaysWithoutSubproccess.size() % 2 == 1) {
			throw new BaseException("分支同步网关缺失，请检查主流程分支同步网关是否成对设计！");
		}
		
		List<IBpmNodeDefine> inclusiveGatewaysWithSubproccess = bpmProcDefine.getInclusiveGateways(true);
		if (inclusiveGatewaysWithSubproccess.size() % 2 == 1) {
			throw new BaseException("分支同步网关缺失，请检查内嵌子流程分支同步网关是否成对设计！");
		}
	}
	
	/**
	 * Same pairing rule as checkInclusiveGateway, applied to parallel gateways.
	 */
	public void checkParallelGateway(String xml) {
		BpmProcDefine bpmProcDefine = parseBpmProcDefine(xml);
		if (bpmProcDefine == null) {
			return;
		}
		
		List<IBpmNodeDefine> parallelGatewaysWithoutSubproccess = bpmProcDefine.getParallelGateways(false);
		if (parallelGatewaysWithoutSubproccess.size() % 2 == 1) {
			throw new BaseException("同步网关缺失，请检查主流程同步网关是否成对设计！");
		}
		
		List<IBpmNodeDefine> parallelGatewaysWithSubproccess = bpmProcDefine.getParallelGateways(true);
		if (parallelGatewaysWithSubproccess.size() % 2 == 1) {
			throw new BaseException("同步网关缺失，请检查内嵌子流程同步网关是否成对设计！");
		}
	}
	
	/**
	 * Parses with a null id because the XML is not stored. Parse errors are logged and give null,
	 * so the gateway checks treat such XML as nothing to check.
	 */
	private BpmProcDefine parseBpmProcDefine(String xml) {
		BpmProcDefine bpmProcDefine = null;
		try {
			bpmProcDefine = getBpmProcDefineByBpmnXml(null, xml);
		} catch (JAXBException e) {
			logger.error(e.getMessage(), e);
		} catch (IOException e) {
			logger.error(e.getMessage(), e);
		}
		return bpmProcDefine;
	}

}
