/*
 * Per-thread named stopwatches built on Spring's StopWatch. initAndStart creates one and starts
 * its first task, stopAndStartNew moves it on to the next task, and stopAndPrintAndClean logs the
 * task breakdown and discards it. The watches and their log levels live in two thread-local maps
 * keyed by watch name, so all calls for one name must happen on the same thread.
 */
package com.lc.ibps.base.core.monitor;

import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.slf4j.event.Level;
import org.springframework.util.StopWatch;

/**
 * 按名称计时：每个线程可有多个命名的计时器，每个计时器依次记录若干步骤的耗时，
 * 结束时按初始化时给定的日志级别输出各步骤耗时。
 */
public class StopWatchUtil {

	private static final Logger logger = LoggerFactory.getLogger(StopWatchUtil.class);

	private static final ThreadLocal<Map<String, StopWatch>> WATCHES = ThreadLocal.withInitial(HashMap::new);

	private static final ThreadLocal<Map<String, Level>> LEVELS = ThreadLocal.withInitial(HashMap::new);

	/**
	 * 新建名为watch的计时器（id标识本次计时），开始计时第一个步骤task。
	 */
	public static void initAndStart(String id, Level level, String watch, String task) {
		StopWatch stopWatch = new StopWatch(id);
		// A watch with the same name on this thread is replaced, and its recorded tasks are lost.
		WATCHES.get().put(watch, stopWatch);
		LEVELS.get().put(watch, level);
		stopWatch.start(task);
	}

	/**
	 * 结束当前步骤并开始下一步骤task；计时器不存在时不做任何事。
	 */
	public static void stopAndStartNew(String watch, String task) {
		StopWatch stopWatch = WATCHES.get().get(watch);
		if (stopWatch == null) {
			return;
		}
		// Spring's StopWatch throws if start is called while a task runs, so the running task is
		// stopped first.
		if (stopWatch.isRunning()) {
			stopWatch.stop();
		}
		stopWatch.start(task);
	}

	/**
	 * 结束当前步骤，输出各步骤耗时并移除计时器。
	 */
	public static void stopAndPrintAndClean(String watch) {
		// Both entries are removed before the null check, so no leftover level stays behind for
		// the name.
		StopWatch stopWatch = WATCHES.get().remove(watch);
		Level level = LEVELS.get().remove(watch);
		if (stopWatch == null) {
			return;
		}
		if (stopWatch.isRunning()) {
			stopWatch.stop();
		}
		log(level, watch + " " + stopWatch.prettyPrint());
	}

	private static void log(Level level, String message) {
		// The only level without its own branch, DEBUG, falls through to debug.
		switch (level) {
		case ERROR:
			logger.error(message);
			break;
		case WARN:
			logger.warn(message);
			break;
		case INFO:
			logger.info(message);
			break;
		case TRACE:
			logger.trace(message);
			break;
		default:
			logger.debug(message);
		}
	}
}
