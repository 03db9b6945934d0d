/*
 * Tests lookups of organisation data and the conversion of that data into BPM identities.
 * PartyUtil resolves users, groups, members and names. BpmIdentityConverterImpl builds identities
 * from type and id pairs, user id lists and maps, and BpmIdentityExtractServiceImpl expands
 * identities into user maps or joins users into one identity. The converter also builds the inputs
 * for the extract service, so changes to it affect both groups of checks.
 */
package com.lc.ibps.bpmn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.lc.ibps.bpmn.api.model.identity.BpmIdentity;
import com.lc.ibps.bpmn.model.DefaultBpmIdentity;
import com.lc.ibps.bpmn.service.impl.BpmIdentityConverterImpl;
import com.lc.ibps.bpmn.service.impl.BpmIdentityExtractServiceImpl;
import com.lc.ibps.bpmn.utils.PartyUtil;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.junit.Test;

/**
 * Party look-ups on the org server, identities from ids and maps, identities expanded to users.
 */
public class PartyIdentityTest extends AbstractContextTest {

	@Resource
	private BpmIdentityConverterImpl converter;
	@Resource
	private BpmIdentityExtractServiceImpl extractService;

	@Test
	public void partyLookups() {
		assertEquals("李四", PartyUtil.getUser("u_li").getFullname());
		assertEquals("评审组", PartyUtil.getGroup("grp_review").getName());
		// Group grp_review resolves to two member users.
		assertEquals(2, PartyUtil.findUserByParty("grp_review", "group").size());
		// The orgManager relation of org sales returns u_zhang first.
		assertEquals("u_zhang", PartyUtil.findUserByPartyRelation("sales", "org", "orgManager").get(0).getUserId());
		// the name of an id, or the id itself when the org server does not know it
		assertEquals("审批人", PartyUtil.get("role", "role_approver"));
		assertEquals("nobody", PartyUtil.get("role", "nobody"));
		// The one-argument get returns null for an unknown id, unlike the two-argument form, which
		// falls back to the id.
		assertNull(PartyUtil.get("nobody"));
		Map<String, String> names = PartyUtil.findNamesByIds(Arrays.asList("u_wang", "org_head", "nobody"));
		// Unknown ids are dropped from the name map, so three ids give two entries.
		assertEquals(2, names.size());
		assertEquals("总部", names.get("org_head"));
		assertEquals("{\"id\":\"u_li\",\"type\":\"employee\"}", PartyUtil.getPartyStr("u_li", "employee"));
	}

	@Test
	public void convertToIdentities() {
		// A group becomes an identity of type party with group type group, while an employee keeps
		// the type employee.
		BpmIdentity group = converter.convert("group", "grp_review");
		assertEquals("party", group.getType());
		assertEquals("group", group.getGroupType());
		assertEquals("employee", converter.convert("employee", "u_li").getType());
		// Null entries are skipped: two ids in, one identity out.
		assertEquals(1, converter.convertByUserIdList(Arrays.asList("u_li", null)).size());
		Map<String, String> map = new HashMap<>();
		map.put("id", "org_head");
		map.put("type", "party");
		map.put("partyType", "org");
		// The null map is skipped, and the map's partyType becomes the identity's group type.
		assertEquals("org", converter.convertByMapList(Arrays.asList(map, null)).get(0).getGroupType());
	}

	@Test
	public void expandToUsers() {
		List<Map<String, String>> users = extractService.extractUser(Arrays.asList(converter.convert("employee", "u_wang"),
				converter.convert("group", "grp_review"), converter.convert("org", "org_head")));
		// Keying by id collapses duplicates, so u_wang, reached both by id and through org_head,
		// counts once.
		Map<String, Map<String, String>> byId = new HashMap<>();
		for (Map<String, String> user : users) {
			byId.put(user.get("id"), user);
		}
		// u_wang is named and in org_head; u_admin in org_head; u_zhang and u_li in the group
		assertEquals(4, byId.size());
		Map<String, String> li = byId.get("u_li");
		assertEquals("李四", li.get("name"));
		assertEquals("li@example.com", li.get("mail"));
		assertEquals("13800000003", li.get("mobile"));
		assertEquals("wx_li", li.get("wcAccount"));

		// only the users of a list are joined
		List<BpmIdentity> userGroup = extractService.extractUserGroup(Arrays.asList(new DefaultBpmIdentity("u_wang", "王五", "employee"),
				converter.convert("group", "grp_review"), new DefaultBpmIdentity("u_li", "李四", "employee")));
		// Only the two employee identities are joined, into one identity whose ids and names are
		// comma-joined in input order; the group is left out.
		assertEquals("u_wang,u_li", userGroup.get(0).getId());
		assertEquals("王五,李四", userGroup.get(0).getName());
	}
}
