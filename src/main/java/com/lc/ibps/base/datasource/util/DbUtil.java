/*
 * Reports the database product behind the application's DataSource bean.
 */
package com.lc.ibps.base.datasource.util;

import com.lc.ibps.base.core.util.AppUtil;

import javax.sql.DataSource;

import org.springframework.jdbc.support.JdbcUtils;
import org.springframework.jdbc.support.MetaDataAccessException;

/**
 * 数据源工具。
 */
public class DbUtil {

	/**
	 * 当前数据库类型（小写的产品名，如h2、oracle、mysql）。
	 */
	public static String getCurDBtype() {
		try {
			// Each call borrows a connection to read the metadata. The product name is lowercased,
			// so "H2" becomes "h2", and a lookup failure becomes an IllegalStateException.
			String name = JdbcUtils.extractDatabaseMetaData(AppUtil.getBean(DataSource.class), "getDatabaseProductName");
			return name.toLowerCase();
		} catch (MetaDataAccessException e) {
			throw new IllegalStateException(e);
		}
	}
}
