/*
 * Converts a BpmDefinePo to and from XML by reflecting over JavaBean properties rather than using
 * a fixed mapping. load creates the root element and lets write add one child per readable and
 * writable property, recursing into list items. parse loads the text and lets read build a fresh
 * bean per element, matching children by property name. Both directions share properties, itemType
 * and isSimple, so they pick the same properties and the same list item types.
 */
package com.lc.ibps.bpmn.core.strategy;

import com.lc.ibps.base.bo.constants.DataFormat;
import com.lc.ibps.base.core.exception.BaseException;
import com.lc.ibps.base.core.util.Dom4jUtil;
import com.lc.ibps.bpmn.persistence.entity.BpmDefinePo;

import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.springframework.stereotype.Component;

/**
 * <pre>
 * 流程定义的XML导入导出格式：根元素bpmDefine，每个简单属性（含设计器XML、BPMN XML）一个同名子元素，
 * 列表属性（催办reminders、触发流程trigerFlows及其参数、授权auths及其所有者和授权定义）
 * 为同名子元素下的item元素，按同样规则递归。值为null的属性不写。
 * </pre>
 */
@Component
public class XmlBpmDefStrategy implements BpmDefStrategy {

	private static final String ROOT = "bpmDefine";
	private static final String ITEM = "item";
	/**
	 * Dates are written and parsed with this millisecond pattern; a date text in any other form
	 * makes read fail with a BaseException.
	 */
	private static final String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss.SSS";

	@Override
	public DataFormat getDataFormat() {
		return DataFormat.XML;
	}

	@Override
	public String load(BpmDefinePo po) {
		Document doc = DocumentHelper.createDocument();
		write(doc.addElement(ROOT), po);
		return doc.asXML();
	}

	@Override
	public BpmDefinePo parse(String text) {
		return read(Dom4jUtil.loadXml(text).getRootElement(), BpmDefinePo.class);
	}

	/**
	 * Properties whose value is null are skipped, and a property that is neither a typed list nor
	 * a simple type, such as a nested bean, is not written at all.
	 */
	private void write(Element parent, Object bean) {
		try {
			for (PropertyDescriptor pd : properties(bean.getClass())) {
				Object value = pd.getReadMethod().invoke(bean);
				if (value == null) {
					continue;
				}
				// For a list property, an element named after the property holds one item element
				// per entry, and each item is filled by a recursive call over the entry's runtime
				// class.
				if (itemType(pd) != null) {
					Element list = parent.addElement(pd.getName());
					for (Object item : (List<?>) value) {
						write(list.addElement(ITEM), item);
					}
				} else if (isSimple(pd.getPropertyType())) {
					// Simple values are written as text: dates through a new SimpleDateFormat on
					// each call, and everything else through toString, so an Integer 12 becomes
					// the text 12.
					parent.addElement(pd.getName()).setText(value instanceof Date
							? new SimpleDateFormat(DATE_FORMAT).format((Date) value) : value.toString());
				}
			}
		} catch (ReflectiveOperationException e) {
			throw new BaseException(e);
		}
	}

	/**
	 * Builds a bean of the given type through its no-argument constructor, then sets each property
	 * that has a matching child element; the first child with the property's name is used, and
	 * unknown children are ignored.
	 */
	private <T> T read(Element element, Class<T> type) {
		try {
			T bean = type.getDeclaredConstructor().newInstance();
			for (PropertyDescriptor pd : properties(type)) {
				Element child = element.element(pd.getName());
				if (child == null) {
					continue;
				}
				Class<?> itemType = itemType(pd);
				Object value;
				if (itemType != null) {
					List<Object> list = new ArrayList<Object>();
					for (Element item : child.elements(ITEM)) {
						// Items are rebuilt with the list's declared element type, not the runtime
						// type they had when written.
						list.add(read(item, itemType));
					}
					value = list;
				} else if (isSimple(pd.getPropertyType())) {
					value = convert(pd.getPropertyType(), child.getText());
				} else {
					// Properties that are neither typed lists nor simple types keep their
					// constructor defaults.
					continue;
				}
				// A null converted value, such as empty text for a number, skips the setter, so
				// the constructor default stays.
				if (value != null) {
					pd.getWriteMethod().invoke(bean, value);
				}
			}
			return bean;
		} catch (ReflectiveOperationException | ParseException | IllegalArgumentException e) {
			throw new BaseException("流程定义XML解析失败：" + e.getMessage());
		}
	}

	/**
	 * 可读可写的属性（getClass除外）。
	 */
	private static List<PropertyDescriptor> properties(Class<?> type) {
		List<PropertyDescriptor> list = new ArrayList<PropertyDescriptor>();
		try {
			for (PropertyDescriptor pd : Introspector.getBeanInfo(type).getPropertyDescriptors()) {
				// Requiring both accessors drops getClass and any read-only or write-only
				// property, for write and read alike.
				if (pd.getReadMethod() != null && pd.getWriteMethod() != null) {
					list.add(pd);
				}
			}
		} catch (java.beans.IntrospectionException e) {
			throw new BaseException(e);
		}
		return list;
	}

	/**
	 * List&lt;X&gt;属性的元素类型（X为可实例化的类），其他属性返回null。
	 */
	private static Class<?> itemType(PropertyDescriptor pd) {
		Method getter = pd.getReadMethod();
		// Only a property declared exactly as List with a type argument qualifies; an
		// ArrayList-typed or raw List property returns null here.
		if (!List.class.equals(pd.getPropertyType()) || !(getter.getGenericReturnType() instanceof ParameterizedType)) {
			return null;
		}
		Type arg = ((ParameterizedType) getter.getGenericReturnType()).getActualTypeArguments()[0];
		// A type argument that is an interface, a wildcard or a type variable also returns null,
		// because items need a concrete class to be built.
		if (!(arg instanceof Class) || ((Class<?>) arg).isInterface()) {
			return null;
		}
		return (Class<?>) arg;
	}

	/**
	 * Primitives, the listed wrapper types, String and Date count as simple; other wrappers such
	 * as Float are not simple, so write and read both skip them.
	 */
	private static boolean isSimple(Class<?> type) {
		return type.isPrimitive() || type == String.class || type == Integer.class || type == Long.class
				|| type == Short.class || type == Double.class || type == Boolean.class || type == Date.class;
	}

	private static Object convert(Class<?> type, String text) throws ParseException {
		if (type == String.class) {
			return text;
		}
		// Strings keep empty text as is, while every other type maps empty text to null, so no
		// setter is called.
		if (text.isEmpty()) {
			return null;
		}
		if (type == Date.class) {
			return new SimpleDateFormat(DATE_FORMAT).parse(text);
		}
		if (type == Integer.class || type == int.class) {
			return Integer.valueOf(text);
		}
		if (type == Long.class || type == long.class) {
			return Long.valueOf(text);
		}
		if (type == Short.class || type == short.class) {
			return Short.valueOf(text);
		}
		if (type == Double.class || type == double.class) {
			return Double.valueOf(text);
		}
		// Boolean.valueOf yields true only for "true", ignoring case, so any other text reads back
		// as false.
		if (type == Boolean.class || type == boolean.class) {
			return Boolean.valueOf(text);
		}
		// Primitives not handled above, such as char or float, come back as null and are left
		// unset.
		return null;
	}
}
