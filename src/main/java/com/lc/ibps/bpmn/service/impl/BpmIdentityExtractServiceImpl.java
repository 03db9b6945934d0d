/*
 * Resolves workflow identities into concrete users. extractBpmIdentity sends every identity's id
 * and type to the party entity service in one translation request tagged with a fresh unique id,
 * then builds an employee identity for each user the service returns under that tag. extractUser
 * runs the same resolution and flattens each user into a string map. extractUserGroup makes no
 * service call and only merges the employee entries already present into one comma-joined
 * identity.
 */
package com.lc.ibps.bpmn.service.impl;

import com.lc.ibps.base.core.exception.BaseException;
import com.lc.ibps.base.core.util.BeanUtils;
import com.lc.ibps.base.db.id.UniqueIdUtil;
import com.lc.ibps.bpmn.api.identity.BpmIdentityConverter;
import com.lc.ibps.bpmn.api.identity.BpmIdentityExtractService;
import com.lc.ibps.bpmn.api.model.identity.BpmIdentity;
import com.lc.ibps.bpmn.model.DefaultBpmIdentity;
import com.lc.ibps.cloud.entity.APIResult;
import com.lc.ibps.cloud.mq.core.constants.MessageType;
import com.lc.ibps.org.api.IPartyEntityService;
import com.lc.ibps.org.vo.PartyEntityTransResultVo;
import com.lc.ibps.org.vo.PartyEntityTransVo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class BpmIdentityExtractServiceImpl implements BpmIdentityExtractService {

	@Resource
	private BpmIdentityConverter bpmIdentityConverter;

	@Autowired
	private IPartyEntityService partyEntityService;

	/**
	 * Always returns a list of exactly one identity; with no employees its id and name are empty
	 * strings.
	 */
	public List<BpmIdentity> extractUserGroup(List<BpmIdentity> bpmIdentities) {
		List<BpmIdentity> results = new ArrayList<BpmIdentity>();
		StringBuilder userIdBuilder = new StringBuilder();
		StringBuilder userNameBuilder = new StringBuilder();
		if (bpmIdentities != null) {
			for (BpmIdentity bpmIdentity : bpmIdentities) {
				if (bpmIdentity != null && "employee".equals(bpmIdentity.getType())) {
					// Example: employees u1/Ann and u2/Bob give "u1,u2" and "Ann,Bob"; the
					// trailing comma is cut below.
					userIdBuilder.append(bpmIdentity.getId()).append(",");
					userNameBuilder.append(bpmIdentity.getName()).append(",");
				}
			}
		}
		if (userIdBuilder.length() > 0) {
			// Both builders grow in step, so when ids are present the names also end with a comma
			// and are trimmed the same way.
			userIdBuilder.setLength(userIdBuilder.length() - 1);
			userNameBuilder.setLength(userNameBuilder.length() - 1);
		}
		String userGroup = userIdBuilder.toString();
		String userGroupName = userNameBuilder.toString();
		BpmIdentity bpmIdentity = new DefaultBpmIdentity();
		bpmIdentity.setId(userGroup);
		bpmIdentity.setName(userGroupName);
		results.add(bpmIdentity);
		return results;
	}

	/**
	 * 提取组织或者用户到的用户信息。
	 */
	public List<BpmIdentity> extractBpmIdentity(List<BpmIdentity> bpmIdentities) {
		List<BpmIdentity> results = new ArrayList<>();
		if (BeanUtils.isEmpty(bpmIdentities)) {
			return results;
		}
		PartyEntityTransVo trans = new PartyEntityTransVo();
		// The uid tags this request's single TransVo and is used later to pick its result out of
		// the response.
		String uid = UniqueIdUtil.getId();
		PartyEntityTransVo.TransVo transVo = new PartyEntityTransVo.TransVo(uid);
		trans.getTrans().add(transVo);

		Map<String, String> transUserMap = new HashMap<String, String>();
		transVo.setTransMap(transUserMap);
		for (BpmIdentity bpmIdentity : bpmIdentities){
			if (BeanUtils.isEmpty(bpmIdentity)) {
				continue;
			}
			LoggerFactory.getLogger(getClass()).debug("BpmIdentity toString {}",bpmIdentity);
			// Parties are sent with their group kind, anything else with its own type; the id is
			// the key, so two identities with the same id keep only the last one's kind.
			if ("party".equals(bpmIdentity.getType())){
				transUserMap.put(bpmIdentity.getId(), bpmIdentity.getGroupType());
			}else {
				transUserMap.put(bpmIdentity.getId(), bpmIdentity.getType());
			}
		}

		APIResult<PartyEntityTransResultVo> result = partyEntityService.trans(trans);
		if (result.isFailed()) {
			// A failed service call aborts the whole resolution with the service's cause.
			throw new BaseException(result.getCause());
		}
		final PartyEntityTransResultVo resultVo = result.getData();
		PartyEntityTransResultVo.TransResultVo vo = resultVo.getTransResultVo(uid);
		if(null!=vo){
			List<String> ids = vo.getIds();
			List<String> names = vo.getNames();
			List<String> emails = vo.getEmails();
			List<String> mobiles = vo.getMobiles();
			List<String> wcAccounts = vo.getWechats();
			if(BeanUtils.isNotEmpty(ids)){
				int sz = ids.size();
				// The five result lists are read at the same index, so entry i of each list
				// describes the same user.
				for(int i=0;i<sz;i++){
					results.add(new DefaultBpmIdentity(ids.get(i), names.get(i), "employee", emails.get(i), mobiles.get(i), wcAccounts.get(i)));
				}
			}
		}
		return results;
	}

	@Override
	public List<Map<String, String>> extractUser(List<BpmIdentity> bpmIdentities) {
		List<BpmIdentity> userIdentities = extractBpmIdentity(bpmIdentities);
		List<Map<String, String>> results = new ArrayList<Map<String, String>>();
		for (BpmIdentity bpmIdentity : userIdentities) {
			if (BeanUtils.isEmpty(bpmIdentity)) {
				continue;
			}

			Map<String, String> map = new HashMap<String, String>();
			map.put("id", bpmIdentity.getId());
			map.put("type", bpmIdentity.getType());
			map.put("name", bpmIdentity.getName());
			// The email goes under the key given by MessageType.MAIL, while the other fields use
			// fixed keys.
			map.put(MessageType.MAIL.getValue(), bpmIdentity.getEmail());
			map.put("mobile", bpmIdentity.getMobile());
			map.put("wcAccount", bpmIdentity.getWcAccount());
			results.add(map);
		}
		return results;
	}

}
