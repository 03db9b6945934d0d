/*
 * Spring component that renders template text with a variable map, using one shared FreeMarker
 * configuration set up in the constructor.
 */
package com.lc.ibps.base.core.engine.freemarker;

import freemarker.template.Configuration;
import freemarker.template.Template;
import freemarker.template.TemplateException;

import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.Map;

import org.springframework.stereotype.Component;

/**
 * FreeMarker模板引擎：用变量渲染模板字符串。
 */
@Component
public class FreemarkerEngine {

	private final Configuration configuration = new Configuration(Configuration.VERSION_2_3_32);

	public FreemarkerEngine() {
		configuration.setDefaultEncoding("UTF-8");
	}

	/**
	 * 用vars渲染模板字符串template，返回渲染结果。
	 */
	public String parseByStringTemplate(String template, Map<String, Object> vars) throws TemplateException, IOException {
		// The template is parsed again on each call and is not cached. "stringTemplate" is only
		// the name shown in FreeMarker messages, and a syntax error arrives as an IOException
		// subtype.
		Template tpl = new Template("stringTemplate", new StringReader(template), configuration);
		StringWriter writer = new StringWriter();
		// Output is buffered in memory and returned whole once processing finishes.
		tpl.process(vars, writer);
		return writer.toString();
	}
}
