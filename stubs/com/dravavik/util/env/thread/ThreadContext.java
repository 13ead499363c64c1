/*
 * Stand-in for the maker's thread context (stubs/): named values that belong to the running
 * thread, and doAs, which runs an action with a given context as the thread's.
 */
package com.dravavik.util.env.thread;

import java.util.LinkedHashMap;
import java.util.Map;

public class ThreadContext {

	private static final ThreadLocal<ThreadContext> current = new ThreadLocal<>();

	private final Map<String, Object> entries = new LinkedHashMap<>();

	/**
	 * The current thread's context, made on first use.
	 */
	public static ThreadContext getContext() {
		ThreadContext ctx = current.get();
		if (ctx == null) {
			ctx = new ThreadContext();
			current.set(ctx);
		}
		return ctx;
	}

	/**
	 * Runs the action with ctx as the thread's context; whatever it throws comes back wrapped.
	 */
	public static Object doAs(ThreadContext ctx, ContextAction action) throws ContextActionException {
		ThreadContext previous = current.get();
		current.set(ctx);
		try {
			return action.run();
		} catch (Exception ex) {
			throw new ContextActionException(ex);
		} finally {
			current.set(previous);
		}
	}

	public void put(String key, Object value) {
		entries.put(key, value);
	}

	public Map<String, Object> getEntries() {
		return entries;
	}
}
