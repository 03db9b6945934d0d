/*
 * Object helpers: an emptiness test, a deep copy by serialization, and copying of non-null
 * properties; the last two delegate to Hutool.
 */
package com.lc.ibps.base.core.util;

import java.lang.reflect.Array;
import java.util.Collection;
import java.util.Map;

import cn.hutool.core.bean.BeanUtil;
import cn.hutool.core.bean.copier.CopyOptions;
import cn.hutool.core.util.ObjectUtil;

/**
 * 对象工具：判空、深拷贝、非空属性复制。
 */
public class BeanUtils {

	/**
	 * null、空白字符串、空数组、空集合与空Map（含JSON对象和数组）为空。
	 */
	public static boolean isEmpty(Object o) {
		if (o == null) {
			return true;
		}
		if (o instanceof CharSequence) {
			// Whitespace-only text counts as empty, so "  " gives true.
			return o.toString().trim().isEmpty();
		}
		if (o instanceof Collection) {
			return ((Collection<?>) o).isEmpty();
		}
		if (o instanceof Map) {
			return ((Map<?, ?>) o).isEmpty();
		}
		if (o.getClass().isArray()) {
			return Array.getLength(o) == 0;
		}
		// Any other object, including the number 0 and Boolean false, is not empty.
		return false;
	}

	public static boolean isNotEmpty(Object o) {
		return !isEmpty(o);
	}

	/**
	 * 深拷贝（序列化），null原样返回。
	 */
	public static Object copy(Object o) {
		return o == null ? null : ObjectUtil.cloneByStream(o);
	}

	/**
	 * 把src中不为null的属性复制到dest。
	 */
	public static void copyNotNullProperties(Object dest, Object src) {
		// Hutool takes the source first, so the arguments are swapped here; null source properties
		// leave the destination's values unchanged.
		BeanUtil.copyProperties(src, dest, CopyOptions.create().ignoreNullValue());
	}
}
