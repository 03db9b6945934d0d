/**
 * 读取流程定义用到的BPMN 2.0元素（手写的JAXB类，只含代码读取的部分）。
 */
@XmlSchema(namespace = ObjectFactory.BPMN_NS, elementFormDefault = XmlNsForm.QUALIFIED)
@XmlAccessorType(XmlAccessType.FIELD)
package com.lc.ibps.bpmn.core.xml.element;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlNsForm;
import javax.xml.bind.annotation.XmlSchema;
