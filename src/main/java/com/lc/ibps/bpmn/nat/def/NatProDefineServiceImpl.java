/*
 * Wraps the engine repository for three jobs: deploying BPMN XML as a new deployment, mapping a
 * deployment to its process definition id, and rewriting the stored XML of an existing deployment
 * in place. deploy names the resource after the process key so the engine picks it up as BPMN.
 * writeDefXml changes the stored bytes in one engine command and only afterwards evicts the cached
 * definitions and models. The next use therefore re-parses the new XML under the same definition
 * id.
 */
package com.lc.ibps.bpmn.nat.def;

import com.lc.ibps.base.core.util.string.StringUtil;
import com.lc.ibps.bpmn.api.nat.def.DefTransform;
import com.lc.ibps.bpmn.api.nat.def.NatProDefineService;

import java.io.ByteArrayInputStream;
import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.util.List;

import javax.annotation.Resource;

import org.activiti.engine.ManagementService;
import org.activiti.engine.RepositoryService;
import org.activiti.engine.impl.cfg.ProcessEngineConfigurationImpl;
import org.activiti.engine.impl.interceptor.Command;
import org.activiti.engine.impl.interceptor.CommandContext;
import org.activiti.engine.impl.persistence.deploy.DeploymentManager;
import org.activiti.engine.impl.persistence.entity.ByteArrayEntity;
import org.activiti.engine.impl.persistence.entity.ResourceEntity;
import org.activiti.engine.repository.DeploymentBuilder;
import org.activiti.engine.repository.ProcessDefinition;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.springframework.stereotype.Service;

/**
 * 基于Activiti 5.22 RepositoryService的流程定义接口实现。改写XML时直接更新部署资源
 * （ACT_GE_BYTEARRAY）并清除引擎的流程定义缓存，下次使用时重新解析，不产生新版本。
 */
@Service
public class NatProDefineServiceImpl implements NatProDefineService {

	@Resource
	private RepositoryService repositoryService;
	@Resource
	private ManagementService managementService;
	@Resource
	private ProcessEngineConfigurationImpl processEngineConfiguration;
	@Resource
	private DefTransform defTransform;

	@Override
	public String deploy(String category, String name, String bpmnXml) throws UnsupportedEncodingException {
		// Encoded as UTF-8, matching the bytes that writeDefXml stores.
		byte[] bytes = bpmnXml.getBytes("UTF-8");
		// The module's settings in extensionElements need not follow the BPMN schema.
		DeploymentBuilder builder = repositoryService.createDeployment().name(name).disableSchemaValidation()
				.addInputStream(getResourceName(bpmnXml), new ByteArrayInputStream(bytes));
		// A null or empty category leaves the deployment's category unset.
		if (StringUtil.isNotEmpty(category)) {
			builder.category(category);
		}
		return builder.deploy().getId();
	}

	@Override
	public String getProcessDefinitionIdByDeployId(String deployId) {
		// Takes the first definition of the deployment; with several processes in one deployment
		// the others are not returned, and an empty result gives null.
		List<ProcessDefinition> list = repositoryService.createProcessDefinitionQuery().deploymentId(deployId).list();
		return list.isEmpty() ? null : list.get(0).getId();
	}

	@Override
	public void writeDefXml(final String deployId, String bpmnXml) {
		// A draft has no deployment to rewrite.
		if (StringUtil.isEmpty(deployId)) {
			return;
		}
		final byte[] bytes = bpmnXml.getBytes(StandardCharsets.UTF_8);
		managementService.executeCommand(new Command<Void>() {
			@Override
			public Void execute(CommandContext commandContext) {
				List<ResourceEntity> resources = commandContext.getResourceEntityManager().findResourcesByDeploymentId(deployId);
				for (ResourceEntity resource : resources) {
					// Only BPMN resources receive the new bytes; other resources of the deployment
					// keep their content.
					if (!isBpmnResource(resource.getName())) {
						continue;
					}
					// The revisioned entity of the same row is written back when the command
					// flushes; the resource copy keeps a re-parse in this command consistent.
					ByteArrayEntity byteArray = commandContext.getDbSqlSession().selectById(ByteArrayEntity.class, resource.getId());
					byteArray.setBytes(bytes);
					resource.setBytes(bytes);
				}
				return null;
			}
		});
		// Eviction runs after the command has finished, so a later re-parse reads the new bytes
		// rather than the old ones.
		DeploymentManager deploymentManager = processEngineConfiguration.getDeploymentManager();
		for (ProcessDefinition def : repositoryService.createProcessDefinitionQuery().deploymentId(deployId).list()) {
			deploymentManager.getProcessDefinitionCache().remove(def.getId());
			deploymentManager.getBpmnModelCache().remove(def.getId());
		}
	}

	@Override
	public DefTransform getDefTransform() {
		return defTransform;
	}

	private static boolean isBpmnResource(String name) {
		// Matches the two suffixes the engine parses as BPMN; any name built by getResourceName
		// matches.
		return name.endsWith(".bpmn20.xml") || name.endsWith(".bpmn");
	}

	/**
	 * The engine parses only resources named *.bpmn20.xml or *.bpmn; the process key names it.
	 */
	private String getResourceName(String bpmnXml) {
		// Falls back to process.bpmn20.xml when the XML has no process element, has no id, or does
		// not parse.
		String key = "process";
		try {
			Element process = DocumentHelper.parseText(bpmnXml).getRootElement().element("process");
			if (process != null && StringUtil.isNotEmpty(process.attributeValue("id"))) {
				key = process.attributeValue("id");
			}
		} catch (Exception e) {
			// The engine reports the broken XML itself when it parses the resource.
		}
		return key + ".bpmn20.xml";
	}
}
