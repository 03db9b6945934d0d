/*
 * Immutable request that carries the business object key, its version and the JSON data to create
 * an object from; the constructor sets all three.
 */
package com.lc.ibps.base.bo.persistence.vo;

/**
 * 创建业务数据对象的请求：业务对象key、版本和业务数据JSON。
 */
public class DataObjectVo {

	private String boKey;
	private Integer version;
	private String data;

	public DataObjectVo(String boKey, Integer version, String data) {
		this.boKey = boKey;
		this.version = version;
		this.data = data;
	}

	public String getBoKey() {
		return boKey;
	}

	public Integer getVersion() {
		return version;
	}

	public String getData() {
		return data;
	}
}
