/*
 * The single format, XML, maps to "xml".
 */
package com.lc.ibps.base.bo.constants;

/**
 * 导入导出的数据格式；value()既是文件后缀，也是格式策略的键。
 */
public enum DataFormat {
	XML("xml");

	private final String value;

	DataFormat(String value) {
		this.value = value;
	}

	public String value() {
		return value;
	}
}
