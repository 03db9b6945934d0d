/*
 * Parses XML text into a dom4j Document.
 */
package com.lc.ibps.base.core.util;

import com.lc.ibps.base.core.exception.BaseException;

import java.io.StringReader;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.io.SAXReader;

/**
 * dom4j工具。解析保留命名空间；dom4j的element(name)/elements(name)按本地名匹配，
 * 所以默认命名空间下的process等元素可直接按名字取到。
 */
public class Dom4jUtil {

	public static Document loadXml(String xml) {
		try {
			// The checked DocumentException from malformed input is rethrown wrapped in the
			// unchecked BaseException.
			return SAXReader.createDefault().read(new StringReader(xml));
		} catch (DocumentException e) {
			throw new BaseException(e);
		}
	}
}
