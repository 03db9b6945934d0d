/*
 * Tests saving, querying and use counting of common phrases for one action and one user through
 * BpmCommonStatmentService and its repository. Each test builds phrases with phrase(), saves them
 * and checks the stored rows through the service's and the repository's finders. The transaction
 * rolls back after each test, so every test starts with no phrases.
 */
package com.lc.ibps.bpmn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import com.lc.ibps.base.core.exception.BaseException;
import com.lc.ibps.bpmn.api.cmd.BaseActionCmd;
import com.lc.ibps.bpmn.persistence.entity.BpmCommonStatmentPo;
import com.lc.ibps.bpmn.repository.BpmCommonStatmentRepository;
import com.lc.ibps.bpmn.service.BpmCommonStatmentService;

import java.util.List;

import javax.annotation.Resource;

import org.junit.Test;

/**
 * Common phrases.
 */
public class CommonPhraseTest extends AbstractContextTest {

	@Resource
	private BpmCommonStatmentService bpmCommonStatmentService;

	@Resource
	private BpmCommonStatmentRepository bpmCommonStatmentRepository;

	/**
	 * Builds an unsaved phrase for action "agree" created by "u1"; isDefault is "Y" or "N", or
	 * null where only the text matters for a lookup.
	 */
	private BpmCommonStatmentPo phrase(String value, String isDefault) {
		BpmCommonStatmentPo po = new BpmCommonStatmentPo();
		po.setAction("agree");
		po.setCreateBy("u1");
		po.setValue(value);
		po.setIsDefault(isDefault);
		return po;
	}

	@Test
	public void saveCommonPhrase() {
		// save returns a message text, with one text for a new phrase and another for an edit, as
		// checked further below.
		assertEquals("常用语保存成功", bpmCommonStatmentService.save(phrase("同意", "Y")));
		bpmCommonStatmentService.save(phrase("已阅", "Y"));
		// only one default per action and user
		assertEquals("已阅", bpmCommonStatmentService.getDefault("agree", "u1").getValue());
		// Saving a second default cleared the first, so a query for "Y" finds one row.
		assertEquals(1, bpmCommonStatmentRepository.findByParams("agree", "u1", null, "Y").size());

		// the command's business key becomes the id
		BaseActionCmd cmd = new BaseActionCmd();
		// The phrase fields come as JSON in the command's busData, including a use count of 2 and
		// isDefault "N".
		cmd.setBusData("{\"action\":\"oppose\",\"createBy\":\"u1\",\"value\":\"不同意\",\"times\":2,\"isDefault\":\"N\"}");
		cmd.setBusinessKey("cmd-1");
		bpmCommonStatmentService.save(cmd);
		// The lookup matches both the id and the creator, so the same id asked for as "u2" returns
		// null.
		assertEquals("不同意", bpmCommonStatmentRepository.getByIdAndUserId("cmd-1", "u1").getValue());
		assertNull(bpmCommonStatmentRepository.getByIdAndUserId("cmd-1", "u2"));
	}

	@Test
	public void saveRejectsDuplicatePhrase() {
		bpmCommonStatmentService.save(phrase("同意", "N"));
		BpmCommonStatmentPo saved = bpmCommonStatmentService.findByActionAndUser("agree", "u1").get(0);
		// editing a phrase without changing its text passes
		saved.setIsDefault("Y");
		assertEquals("常用语编辑成功", bpmCommonStatmentService.save(saved));
		// A new phrase whose text already exists for the same action and user is refused with a
		// BaseException that carries the fixed message checked below.
		try {
			bpmCommonStatmentService.save(phrase("同意", "N"));
			fail("duplicate accepted");
		} catch (BaseException e) {
			assertEquals("此常用语已存在！", e.getMessage());
		}
	}

	@Test
	public void queryCommonPhrases() {
		bpmCommonStatmentService.save(phrase("同意", "N"));
		bpmCommonStatmentService.save(phrase("很好", "N"));
		assertEquals(2, bpmCommonStatmentService.findByActionAndUser("agree", "u1").size());
		// Neither saved phrase is a default, so there is no default to find.
		assertNull(bpmCommonStatmentService.findDefault("agree", "u1"));
		// isExist returns the stored phrase when the text matches; when nothing matches, it
		// returns an object with a null id rather than null.
		assertEquals(bpmCommonStatmentService.isExist(phrase("很好", null)).getValue(), "很好");
		assertNull(bpmCommonStatmentService.isExist(phrase("没有", null)).getId());
		assertEquals(2, bpmCommonStatmentRepository.findByActionAndUserId("agree", "u1").size());
	}

	@Test
	public void countPhraseUse() {
		// Two calls for text that no phrase holds yet leave one row with a count of 2 and
		// isDefault "N", as the asserts below expect.
		bpmCommonStatmentService.updataTimes("同意", "u1", "agree");
		bpmCommonStatmentService.updataTimes("同意", "u1", "agree");
		List<BpmCommonStatmentPo> list = bpmCommonStatmentService.findByActionAndUser("agree", "u1");
		assertEquals(1, list.size());
		assertEquals(2, list.get(0).getTimes());
		assertEquals("N", list.get(0).getIsDefault());
		// an action without an opinion leaves the phrases alone
		bpmCommonStatmentService.updataTimes(null, "u1", "agree");
		assertEquals(2, bpmCommonStatmentService.findByActionAndUser("agree", "u1").get(0).getTimes());
	}
}
