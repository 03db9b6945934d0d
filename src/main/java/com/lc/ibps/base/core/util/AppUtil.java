/*
 * Static gateway to the Spring ApplicationContext. Spring injects the context when it creates this
 * component, and the static methods then look up beans, publish events and read environment
 * properties, with ibps.properties added as a property source. Every static method dereferences
 * the stored context, so none can be used before the bean has been initialized.
 */
package com.lc.ibps.base.core.util;

import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.context.ApplicationEvent;
import org.springframework.context.annotation.PropertySource;
import org.springframework.stereotype.Component;

/**
 * Spring上下文访问：取Bean、发布事件（同步，在调用者线程与事务中）、读配置。
 * 配置取自classpath下的ibps.properties。
 */
@Component
@PropertySource("classpath:ibps.properties")
public class AppUtil implements ApplicationContextAware {

	private static ApplicationContext context;

	@Override
	public void setApplicationContext(ApplicationContext applicationContext) throws BeansException {
		context = applicationContext;
	}

	public static <T> T getBean(Class<T> clazz) {
		return context.getBean(clazz);
	}

	public static void publishEvent(ApplicationEvent event) {
		context.publishEvent(event);
	}

	public static String getProperty(String key) {
		// Returns null when the key is absent.
		return context.getEnvironment().getProperty(key);
	}

	public static String getProperty(String key, String defaultValue) {
		return context.getEnvironment().getProperty(key, defaultValue);
	}

	public static <T> T getProperty(String key, Class<T> targetType, T defaultValue) {
		// Converts the raw string to targetType through the environment's conversion service; an
		// absent key gives defaultValue.
		return context.getEnvironment().getProperty(key, targetType, defaultValue);
	}
}
