// Stand-in for the platform's org server: request to translate parties into their users.
package com.lc.ibps.org.vo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 参与者翻译请求：每个翻译单元以ID标识，列出参与者ID及其类型，以及要从结果中去掉的用户ID。
 */
public class PartyEntityTransVo implements Serializable {

	private static final long serialVersionUID = 1L;

	private List<TransVo> trans = new ArrayList<TransVo>();

	public List<TransVo> getTrans() {
		return trans;
	}

	/**
	 * 一个翻译单元：transMap为参与者ID到参与者类型（employee、org、position、role、group、orgManager）。
	 */
	public static class TransVo implements Serializable {

		private static final long serialVersionUID = 1L;

		private String id;
		private Map<String, String> transMap = new HashMap<String, String>();
		private List<String> removeIds = new ArrayList<String>();

		public TransVo(String id) {
			this.id = id;
		}

		public String getId() {
			return id;
		}

		public Map<String, String> getTransMap() {
			return transMap;
		}

		public void setTransMap(Map<String, String> transMap) {
			this.transMap = transMap;
		}

		public List<String> getRemoveIds() {
			return removeIds;
		}
	}
}
