/*
 * Serializable vote rule for a sign node, made of three enums and an amount. Each enum constant
 * carries a lowercase key string that getKey returns.
 */
package com.lc.ibps.bpmn.api.model.node;

import java.io.Serializable;

/**
 * 会签规则；默认为按百分比投票、全部同意才通过、投票全部完成后再流转。
 */
public class SignRule implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * 决策方式：按同意票还是反对票决定结果。
	 */
	public enum DecideType {
		PASS("pass"), REFUSE("refuse");

		private final String key;

		DecideType(String key) {
			this.key = key;
		}

		public String getKey() {
			return key;
		}
	}

	/**
	 * 后续处理：等全部投票完成，或得出结果后直接流转。
	 */
	public enum FollowMode {
		COMPLETE("complete"), DIRECT("direct");

		private final String key;

		FollowMode(String key) {
			this.key = key;
		}

		public String getKey() {
			return key;
		}
	}

	/**
	 * 投票计数：按票数或按百分比。
	 */
	public enum VoteType {
		AMOUNT("amount"), PERCENT("percent");

		private final String key;

		VoteType(String key) {
			this.key = key;
		}

		public String getKey() {
			return key;
		}
	}

	/**
	 * Every new SignRule starts with these defaults. A rule that is created but never configured
	 * therefore decides by pass votes, waits until all votes are in, and counts by percent.
	 */
	private DecideType decideType = DecideType.PASS;
	private FollowMode followMode = FollowMode.COMPLETE;
	private VoteType voteType = VoteType.PERCENT;
	/**
	 * Read together with voteType: under PERCENT the default of 100 is a percentage, and under
	 * AMOUNT the same field would be a count of votes. It is a boxed Integer, so null can be set.
	 */
	private Integer voteAmount = 100;

	public DecideType getDecideType() {
		return decideType;
	}

	public void setDecideType(DecideType decideType) {
		this.decideType = decideType;
	}

	public FollowMode getFollowMode() {
		return followMode;
	}

	public void setFollowMode(FollowMode followMode) {
		this.followMode = followMode;
	}

	public VoteType getVoteType() {
		return voteType;
	}

	public void setVoteType(VoteType voteType) {
		this.voteType = voteType;
	}

	public Integer getVoteAmount() {
		return voteAmount;
	}

	public void setVoteAmount(Integer voteAmount) {
		this.voteAmount = voteAmount;
	}
}
