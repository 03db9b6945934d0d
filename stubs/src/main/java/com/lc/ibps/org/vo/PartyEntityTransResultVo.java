// Stand-in for the platform's org server: result of translating parties into their users.
package com.lc.ibps.org.vo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 参与者翻译结果：按翻译单元ID存放各单元的结果。
 */
public class PartyEntityTransResultVo implements Serializable {

	private static final long serialVersionUID = 1L;

	private Map<String, TransResultVo> transResultVos = new HashMap<String, TransResultVo>();

	public Map<String, TransResultVo> getTransResultVos() {
		return transResultVos;
	}

	public TransResultVo getTransResultVo(String key) {
		return transResultVos.get(key);
	}

	/**
	 * 一个单元的结果：ids、names、emails、mobiles、wechats按用户逐项对应；
	 * typeNames为该单元各参与者的名称。
	 */
	public static class TransResultVo implements Serializable {

		private static final long serialVersionUID = 1L;

		private List<String> ids = new ArrayList<String>();
		private List<String> names = new ArrayList<String>();
		private List<String> emails = new ArrayList<String>();
		private List<String> mobiles = new ArrayList<String>();
		private List<String> wechats = new ArrayList<String>();
		private List<String> typeNames = new ArrayList<String>();

		public List<String> getIds() {
			return ids;
		}

		public List<String> getNames() {
			return names;
		}

		public List<String> getEmails() {
			return emails;
		}

		public List<String> getMobiles() {
			return mobiles;
		}

		public List<String> getWechats() {
			return wechats;
		}

		public List<String> getTypeNames() {
			return typeNames;
		}
	}
}
