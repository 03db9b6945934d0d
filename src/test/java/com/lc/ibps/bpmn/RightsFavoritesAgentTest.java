/*
 * Tests agents, definition rights, authorisations and favourites against repositories from the
 * shared context. The deploy helper defines simple.xml under a key with an optional creator. The
 * agent helper creates a part agent whose delegator is u_zhang. getActRightByUserId returns a map
 * with authIds, a quoted comma-joined list of keys, and authRightMap, one AuthorizeRightVo per
 * key. Favourites are numbered per user by sn from one, and refused operations throw BaseException
 * with a message that the tests match by substring.
 */
package com.lc.ibps.bpmn;

import static com.lc.ibps.bpmn.DefinitionAdminTest.auth;
import static com.lc.ibps.bpmn.DefinitionTest.define;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.lc.ibps.base.core.exception.BaseException;
import com.lc.ibps.bpmn.builder.BpmAgentBuilder;
import com.lc.ibps.bpmn.domain.BpmDefine;
import com.lc.ibps.bpmn.persistence.entity.BpmAgentConditionPo;
import com.lc.ibps.bpmn.persistence.entity.BpmAgentDefPo;
import com.lc.ibps.bpmn.persistence.entity.BpmAgentPo;
import com.lc.ibps.bpmn.persistence.entity.BpmAuthPo;
import com.lc.ibps.bpmn.persistence.entity.BpmDefinePo;
import com.lc.ibps.bpmn.persistence.model.AuthorizeRightVo;
import com.lc.ibps.bpmn.repository.BpmAgentConditionRepository;
import com.lc.ibps.bpmn.repository.BpmAgentDefRepository;
import com.lc.ibps.bpmn.repository.BpmAgentRepository;
import com.lc.ibps.bpmn.repository.BpmAuthRepository;
import com.lc.ibps.bpmn.repository.BpmDefineRepository;
import com.lc.ibps.bpmn.repository.BpmFavoritesRepository;

import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.junit.Test;

/**
 * Agents, a user's rights, authorisations of a key, favourites.
 */
public class RightsFavoritesAgentTest extends AbstractContextTest {

	@Resource
	private BpmDefineRepository bpmDefineRepository;
	@Resource
	private BpmAuthRepository bpmAuthRepository;
	@Resource
	private BpmFavoritesRepository bpmFavoritesRepository;
	@Resource
	private BpmAgentRepository bpmAgentRepository;
	@Resource
	private BpmAgentDefRepository bpmAgentDefRepository;
	@Resource
	private BpmAgentConditionRepository bpmAgentConditionRepository;

	/**
	 * The creator matters: a definition created by a user counts among that user's manage rights,
	 * as ra does for u_li below.
	 */
	private BpmDefinePo deploy(String key, String creator) {
		BpmDefinePo po = define(key, "simple.xml");
		po.setCreateBy(creator);
		assertTrue(bpmDefineRepository.newInstance(po).deploy());
		return po;
	}

	/**
	 * The enabled flag decides whether findByType returns the agent.
	 */
	private BpmAgentPo agent(String agenter, String procDefKey, String enabled) {
		BpmAgentPo po = new BpmAgentPo();
		po.setAgentType("part");
		po.setDelegatorId("u_zhang");
		po.setAgenterId(agenter);
		po.setProcDefKey(procDefKey);
		po.setIsEnabled(enabled);
		bpmAgentRepository.newInstance(po).create();
		return po;
	}

	@Test
	public void agentsWithDefinitionsAndConditions() {
		deploy("ag", null);
		BpmAgentPo agent = agent("u_li", "ag", BpmAgentPo.ENABLED);
		agent("u_wang", "ag", BpmAgentPo.DISABLED);
		BpmAgentDefPo def = new BpmAgentDefPo();
		def.setMainId(agent.getId());
		def.setProcDefKey("ag");
		bpmAgentDefRepository.newInstance(def).create();
		BpmAgentConditionPo condition = new BpmAgentConditionPo();
		condition.setMainId(agent.getId());
		condition.setAgenterId("u_wang");
		bpmAgentConditionRepository.newInstance(condition).create();

		// loadCascade fills the definition and condition lists and resolves their names: the
		// definition name from the key and the agent's name from the user id.
		BpmAgentPo loaded = bpmAgentRepository.loadCascade(agent.getId());
		assertEquals("ag name", loaded.getBpmAgentDefPoList().get(0).getProcDefName());
		assertEquals("王五", loaded.getBpmAgentConditionPoList().get(0).getAgenterName());

		// only the enabled agent is found
		List<BpmAgentPo> found = bpmAgentRepository.findByType("part", "u_zhang", null);
		assertEquals(1, found.size());
		assertEquals(1, found.get(0).getBpmAgentDefPoList().size());
		// build fills the agent, delegator and definition names on the found agents in place.
		BpmAgentBuilder.build(found);
		assertEquals("李四", found.get(0).getAgenterName());
		assertEquals("张三", found.get(0).getDelegatorName());
		assertEquals("ag name", found.get(0).getProcDefName());
		assertEquals(0, bpmAgentRepository.findByType("part", "u_zhang", "other").size());
	}

	@SuppressWarnings("unchecked")
	@Test
	public void rightsOfUserOnDefinitions() {
		deploy("ra", "u_li");
		deploy("rb", null);
		deploy("rc", null);
		auth(bpmAuthRepository, "rb", "{\"manage\":\"Y\"}", "u_li");
		auth(bpmAuthRepository, "rc", "{\"manage\":\"Y\",\"del\":\"Y\"}", "u_li");
		auth(bpmAuthRepository, "ra", "{\"start\":\"Y\"}", "u_wang");

		// ra comes from its creator and rb and rc from grants; rb was granted without del, so its
		// delete right is N.
		Map<String, Object> rights = bpmAuthRepository.getActRightByUserId("u_li", "manage", true, true);
		assertEquals("'ra','rb','rc'", rights.get("authIds"));
		Map<String, AuthorizeRightVo> map = (Map<String, AuthorizeRightVo>) rights.get("authRightMap");
		assertEquals("Y", map.get("ra").getManagementDel());
		assertEquals("N", map.get("rb").getManagementDel());
		assertEquals("Y", map.get("rc").getManagementDel());
		// a second grant of the same key with delete right widens the first
		auth(bpmAuthRepository, "rb", "{\"manage\":\"Y\",\"del\":\"Y\"}", "u_li");
		map = (Map<String, AuthorizeRightVo>) bpmAuthRepository.getActRightByUserId("u_li", "manage", true, true).get("authRightMap");
		assertEquals("Y", map.get("rb").getManagementDel());

		// With both flags false, u_wang gets only the start grant on ra.
		assertEquals("'ra'", bpmAuthRepository.getActRightByUserId("u_wang", "start", false, false).get("authIds"));
		// A user with no rights gets an empty string, not null.
		assertEquals("", bpmAuthRepository.getActRightByUserId("u_admin", "start", true, true).get("authIds"));
	}

	@Test
	public void rightsOfOrgReachItsMembers() {
		deploy("ro", null);
		// A grant to an org reaches every member of that org.
		auth(bpmAuthRepository, "ro", "{\"start\":\"Y\"}", "org", "org_sales");
		// u_zhang and u_li belong to org_sales, u_wang does not
		assertEquals("'ro'", bpmAuthRepository.getActRightByUserId("u_zhang", "start", false, false).get("authIds"));
		// queryDef lists ro for the member u_li, and nothing for u_wang, who is not a member.
		assertEquals("ro", bpmDefineRepository.queryDef("u_li", false).get(0).getDefKey());
		assertEquals(0, bpmDefineRepository.queryDef("u_wang", false).size());
	}

	@Test
	public void authorisationsOfKeyWithOwners() {
		// auth returns the saved authorisation, whose id is used below.
		BpmAuthPo po = auth(bpmAuthRepository, "ka", "{\"start\":\"Y\"}", "u_li");
		List<BpmAuthPo> auths = bpmAuthRepository.findByDefKey("ka", true);
		assertEquals(1, auths.size());
		assertEquals("ka", auths.get(0).getRightsDefList().get(0).getDefKey());
		assertEquals("u_li", auths.get(0).getRightsOwnerList().get(0).getRightsId());

		// a loaded authorisation carries its owners and rights as JSON
		BpmAuthPo loaded = bpmAuthRepository.get(po.getId());
		assertTrue(loaded.getRightsOwner().contains("\"id\":\"u_li\""));
		assertTrue(loaded.getRightsDef().contains("\"defKey\":\"ka\""));
		// A null owner list gives an empty string.
		assertEquals("", bpmAuthRepository.toRightsOwnerJson(null));
	}

	@Test
	public void favouritesOfUser() {
		BpmDefinePo def = deploy("fav", null);
		BpmDefine domain = bpmDefineRepository.newInstance();
		// Each user's favourites are numbered from one in the order given, so u_li's fourth entry
		// gets sn 4, even though A is also one of u_zhang's favourites.
		domain.saveFavorites("u_zhang", new String[] { "A", "B", "C" });
		domain.saveFavorites("u_li", new String[] { "D", "E", "F", "A" });
		assertEquals(4, bpmFavoritesRepository.getLastByCreateBy("u_li").getSn());
		assertFavourites("u_zhang", "A", "B", "C");

		// down swaps A with the next entry: A,B,C becomes B,A,C. first then moves C to the top
		// (C,B,A), and last moves it back to the end (B,A,C).
		domain.sortFavorites("u_zhang", "down", new String[] { "A" });
		assertFavourites("u_zhang", "B", "A", "C");
		domain.sortFavorites("u_zhang", "first", new String[] { "C" });
		assertFavourites("u_zhang", "C", "B", "A");
		domain.sortFavorites("u_zhang", "last", new String[] { "C" });
		assertFavourites("u_zhang", "B", "A", "C");
		// Sorting u_zhang's list leaves u_li's numbering untouched.
		assertFavourites("u_li", "D", "E", "F", "A");
		// Moving the first entry up is refused.
		assertRefused(() -> domain.sortFavorites("u_zhang", "up", new String[] { "B" }), "已经是第一条");

		domain.removeFavorites("u_zhang", new String[] { "A" });
		assertNull(bpmFavoritesRepository.getByDefIdCreateBy("u_zhang", "A"));
		assertRefused(() -> domain.removeFavorites("u_zhang", new String[] { "A" }), "未收藏");
		domain.saveFavorites("u_zhang", new String[] { def.getDefId() });
		// Saving a list that holds entries already saved is refused, and the message names each of
		// them, here B and the deployed definition's name.
		assertRefused(() -> domain.saveFavorites("u_zhang", new String[] { "B", def.getDefId() }), "B,fav name,已收藏");
	}

	/**
	 * Each id must have sn equal to its one-based position in defIds.
	 */
	private void assertFavourites(String user, String... defIds) {
		for (int i = 0; i < defIds.length; i++) {
			assertEquals(defIds[i], i + 1, bpmFavoritesRepository.getByDefIdCreateBy(user, defIds[i]).getSn());
		}
	}

	/**
	 * The check passes only if a BaseException with the given text is thrown; any other exception
	 * propagates and fails the test.
	 */
	private void assertRefused(Runnable action, String message) {
		try {
			action.run();
			fail("accepted");
		} catch (BaseException e) {
			assertTrue(e.getMessage(), e.getMessage().contains(message));
		}
	}
}
