/*
 * Gives access to the process-wide J2Cache channel obtained from J2Cache.getChannel.
 */
package com.lc.ibps.base.framework.utils;

import net.oschina.j2cache.CacheChannel;
import net.oschina.j2cache.J2Cache;

/**
 * J2Cache通道，配置见classpath下的j2cache.properties。
 */
public class J2CacheUtil {

	public static CacheChannel getChannel() {
		return J2Cache.getChannel();
	}
}
