/*
 * Static helpers that look up workflow participants through the organization services and turn
 * them into forms that process code can use. The service fields are filled from the Spring context
 * once, when the class loads. Each wrapper unpacks the `APIResult`: it returns the data on success
 * and otherwise throws `BaseException` with the result's cause. `convertGroupList` groups
 * participant ids by type, then adds the groups that have task assignments and the orgs the user
 * manages. `findNamesByIds` builds on `findByIds`.
 */
package com.lc.ibps.bpmn.utils;

import com.lc.ibps.api.base.model.PartyEntity;
import com.lc.ibps.api.org.constant.PartyRelType;
import com.lc.ibps.api.org.constant.PartyType;
import com.lc.ibps.base.core.exception.BaseException;
import com.lc.ibps.base.core.util.AppUtil;
import com.lc.ibps.base.core.util.BeanUtils;
import com.lc.ibps.base.core.util.string.StringUtil;
import com.lc.ibps.bpmn.repository.BpmTaskAssignRepository;
import com.lc.ibps.cloud.entity.APIResult;
import com.lc.ibps.org.api.IPartyEmployeeService;
import com.lc.ibps.org.api.IPartyEntityService;
import com.lc.ibps.org.api.IPartyGroupService;
import com.lc.ibps.org.api.IPartyOrgService;
import com.lc.ibps.org.api.IPartyUserService;
import com.lc.ibps.org.party.persistence.entity.DefaultPartyUserPo;
import com.lc.ibps.org.party.persistence.entity.PartyEmployeePo;
import com.lc.ibps.org.party.persistence.entity.PartyEntityPo;
import com.lc.ibps.org.party.persistence.entity.PartyGroupPo;
import com.lc.ibps.org.party.persistence.entity.PartyUserPo;
import com.lc.ibps.org.vo.IdKeyVo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import net.sf.json.JSONObject;

/**
 * 流程参与者工具类
 */
public class PartyUtil {
	/**
	 * 通过SpringContext获取当前的IPartyUserService实例.
	 */
	private static IPartyUserService partyUserService = AppUtil.getBean(IPartyUserService.class);

	/**
	 * 通过SpringContext获取当前的IPartyEmployeeService实例.
	 */
	private static IPartyEmployeeService partyEmployeeService = AppUtil.getBean(IPartyEmployeeService.class);

	/**
	 * 通过SpringContext获取当前的IPartyGroupService实例.
	 */
	private static IPartyGroupService partyGroupService = AppUtil.getBean(IPartyGroupService.class);

	/**
	 * 通过SpringContext获取当前的IPartyEntityService实例.
	 */
	private static IPartyEntityService partyEntityService = AppUtil.getBean(IPartyEntityService.class);
	/**
	 * 用户参与者类型.
	 */
	public static String PARTY_USER = "employee";
	/**
	 * 组织参与者类型.
	 */
	public static String PARTY_ORG = "party";

	/**
	 * Builds a two-key JSON object and returns its text, so id "u1" with type "employee" yields an
	 * object holding id "u1" and type "employee"; on a fresh object `accumulate` just sets each
	 * key.
	 */
	public static String getPartyStr(String id, String type) {
		JSONObject qualfieds = new JSONObject();
		qualfieds.accumulate("id", id);
		qualfieds.accumulate("type", type);
		return qualfieds.toString();
	}

	/**
	 * 将参与者列表转换为参数列表.
	 *
	 * @param list
	 * @param userId
	 * @return
	 */
	public static Map<String, String> convertGroupList(List<PartyEntity> list, String userId) {
		// Passes `notEmployee` as false, so participants of the employee type are kept.
		return convertGroupList(list, userId, false);
	}

	/**
	 * 将参与者列表转换为参数列表.
	 *
	 * @param list
	 * @param userId
	 * @param notEmployee
	 * @return
	 */
	public static Map<String, String> convertGroupList(List<PartyEntity> list, String userId, boolean notEmployee) {
		// Keys are identity types and values are comma-joined, single-quoted ids; an empty or null
		// list returns at once, so the user's group and org-manager lookups are skipped too.
		Map<String, String> map = new HashMap<String, String>();
		if (BeanUtils.isEmpty(list)) {
			return map;
		}
		for (PartyEntity group : list) {
			// 参与者为空时不添加
			if (BeanUtils.isEmpty(group)) {
				continue;
			}
			String type = group.getIdentityType();
			// With `notEmployee` set, participants whose type equals the employee type value are
			// dropped.
			if (notEmployee && PartyType.EMPLOYEE.getValue().equals(type)) {
				continue;
			}
			// For two participants of one type with ids o1 then o2, the value goes from 'o1' to
			// 'o1','o2'.
			if (map.containsKey(type)) {
				String groupIds = map.get(type);
				groupIds += ",'" + group.getId() + "'";
				map.put(type, groupIds);
			} else {
				map.put(type, "'" + group.getId() + "'");
			}
		}
		// 判断用户是否在角色中
		IPartyGroupService partyGroupService = AppUtil.getBean(IPartyGroupService.class);
		// This local service shadows the static field; if the call fails, the else branch at the
		// end throws `BaseException`.
		APIResult<List<PartyGroupPo>> result = partyGroupService.findGroupByUserId(userId);
		if (result.isSuccess()) {
			List<PartyGroupPo> listPartyGroup = result.getData();
			String existingGroupIds = null;
			StringBuilder builder = new StringBuilder();
			for (PartyGroupPo partyGroupPo : listPartyGroup) {
				String gid = partyGroupPo.getId();
				BpmTaskAssignRepository bpmTaskAssignRepository = com.lc.ibps.base.core.util.AppUtil
						.getBean(BpmTaskAssignRepository.class);
				// Only groups that `countGroup` reports above zero are added under the "group"
				// key, and they merge with any "group" entries already built from the input list.
				Integer bpmTaskAssignInt = bpmTaskAssignRepository.countGroup(gid);
				if (bpmTaskAssignInt > 0) {//当前登录人员有权待办的角色才返回
					if (map.containsKey("group")) {
						existingGroupIds = map.get("group");
						builder.setLength(0);
						// A comma is added only when the existing value is not blank, so existing
						// 'g1' plus g2 gives 'g1','g2', while a blank value gives just 'g2'.
						builder.append(existingGroupIds).append(StringUtil.isNotBlank(existingGroupIds) ? ",'" : "'").append(gid).append("'");
						map.put("group", builder.toString());
					} else {
						map.put("group", "'" + gid + "'");
					}
				}
			}
			// 增加对组织管理员的过滤
			IPartyOrgService orgService = AppUtil.getBean(IPartyOrgService.class);
			// Fetches the orgs tied to the user by the org-manager relation; their ids are
			// gathered under the "orgManager" key in the same quoted format.
			APIResult<List<PartyEntityPo>> resultData = orgService.findByUserIdRelation(userId, PartyRelType.ORG_MANAGER.key());
			List<PartyEntityPo> orgManagers = null;
			if (resultData.isSuccess()) {
				orgManagers = resultData.getData();
				if (BeanUtils.isNotEmpty(orgManagers)) {
					String existingOrgIds = null;
					StringBuilder builder1 = new StringBuilder();
					for (PartyEntity orgMananer : orgManagers) {
						String ogid = orgMananer.getId();
						if (map.containsKey("orgManager")) {
							existingOrgIds = map.get("orgManager");
							builder1.setLength(0);
							builder1.append(existingOrgIds).append(StringUtil.isNotBlank(existingOrgIds) ? ",'" : "'").append(ogid).append("'");
							map.put("orgManager", builder1.toString());
						} else {
							map.put("orgManager", "'" + ogid + "'");
						}
					}
				}
			} else {
				throw new BaseException(resultData.getCause());
			}
		} else {
			throw new BaseException(result.getCause());
		}
		return map;
	}

	/**
	 * 参与者转换为组ID列表.
	 */
	public static List<String> partyToGroupId(List<PartyEntity> list) {
		// Keeps input order and duplicates, skips empty entries, and returns an empty list for a
		// null or empty input.
		List<String> gids = new ArrayList<String>();
		if (BeanUtils.isNotEmpty(list)) {
			for (PartyEntity group : list) {
				if (BeanUtils.isEmpty(group)) {
					// 不保存为空的数据
					continue;
				}
				gids.add(group.getId());
			}
		}
		return gids;
	}

	public static PartyGroupPo getGroup(String groupId) {
		// Loads the group through `loadCascade`; a failed call throws instead of returning null.
		APIResult<PartyGroupPo> result = partyGroupService.loadCascade(groupId);
		if (result.isSuccess()) {
			return result.getData();
		} else {
			throw new BaseException(result.getCause());
		}
	}

	public static PartyUserPo getUser(String userId) {
		// Same unwrap-or-throw pattern as the other wrappers: the data on success, otherwise
		// `BaseException`.
		APIResult<PartyUserPo> result = partyUserService.get(userId);
		if (result.isSuccess()) {
			return result.getData();
		} else {
			throw new BaseException(result.getCause());
		}
	}

	public static List<DefaultPartyUserPo> findUserByParty(String partyId, String partyType) {
		// Returns the users linked to the given party id and type, unwrapped from the result.
		APIResult<List<DefaultPartyUserPo>> result = partyUserService.findByParty(partyId, partyType);
		if (result.isSuccess()) {
			return result.getData();
		} else {
			throw new BaseException(result.getCause());
		}
	}

	public static List<DefaultPartyUserPo> findUserByPartyRelation(String account, String partyType, String partyRelType) {
		// Same lookup, keyed by account and filtered by a relation type.
		APIResult<List<DefaultPartyUserPo>> result = partyUserService.findByPartyRelation(account, partyType, partyRelType);
		if (result.isSuccess()) {
			return result.getData();
		} else {
			throw new BaseException(result.getCause());
		}
	}

	public static PartyEmployeePo getEmployee(String id) {
		// Loads the employee by id, unwrapped from the result.
		APIResult<PartyEmployeePo> result = partyEmployeeService.get(id);
		if (result.isSuccess()) {
			return result.getData();
		} else {
			throw new BaseException(result.getCause());
		}
	}

	public static String get(String partyType, String id) {
		PartyEntityPo data = null;
		// The lookup uses only the id, with a null party type; when nothing is found the id itself
		// is returned, so an unknown id "x9" yields "x9".
		APIResult<PartyEntityPo> result = partyEntityService.getByIdPartyType(id, null);
		if (result.isSuccess()) {
			data = result.getData();
			if (BeanUtils.isNotEmpty(data)) {
				return data.getName();
			}
			return id;
		} else {
			throw new BaseException(result.getCause());
		}
	}

	public static PartyEntityPo get(String id) {
		PartyEntityPo data = null;
		// Returns whatever data the service gave, which may be empty or null when no entity
		// matches.
		APIResult<PartyEntityPo> result = partyEntityService.getByIdPartyType(id, null);
		if (result.isSuccess()) {
			data = result.getData();
			if (BeanUtils.isNotEmpty(data)) {
				return data;
			}
			return data;
		} else {
			throw new BaseException(result.getCause());
		}
	}

	/**
	 * 批量获取对象.
	 */
	public static Map<String, PartyEntityPo> findByIds(List<String> ids) {
		Map<String, PartyEntityPo> map = new HashMap<String, PartyEntityPo>();
		// Results are keyed by entity id; requested ids with no matching entity are simply absent
		// from the map.
		IdKeyVo idKeyVo = new IdKeyVo(ids);
		APIResult<List<PartyEntityPo>> result = partyEntityService.findByIds(idKeyVo);
		if (result.isSuccess()) {
			List<PartyEntityPo> list = result.getData();
			for (PartyEntityPo po : list) {
				map.put(po.getId(), po);
			}
			return map;
		} else {
			throw new BaseException(result.getCause());
		}
	}

	/**
	 * 根据ID列表取名称
	 *
	 * @param ids
	 * @return
	 */
	public static Map<String, String> findNamesByIds(List<String> ids) {
		Map<String, PartyEntityPo> map = findByIds(ids);
		Map<String, String> result = new HashMap<String, String>();
		Set<Entry<String, PartyEntityPo>> set = map.entrySet();
		for (Entry<String, PartyEntityPo> entry : set) {
			// Built from `findByIds`, so only ids that resolved to an entity get a name entry.
			result.put(entry.getKey(), entry.getValue().getName());
		}
		return result;
	}
}
