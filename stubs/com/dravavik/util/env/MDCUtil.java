/*
 * Stand-in for the maker's mapped diagnostic context helper (stubs/): keeps a copy of the current
 * thread context's entries for Logger to put in front of each line.
 */
package com.dravavik.util.env;

import com.dravavik.util.env.thread.ThreadContext;

import java.util.LinkedHashMap;
import java.util.Map;

public class MDCUtil {

	private static final ThreadLocal<Map<String, Object>> mdc = ThreadLocal.withInitial(LinkedHashMap::new);

	/**
	 * Replaces this thread's entries with those of its ThreadContext.
	 */
	public static void updateMDC() {
		mdc.get().clear();
		mdc.get().putAll(ThreadContext.getContext().getEntries());
	}

	/**
	 * The entries as "[key=value] ", or "" when there are none.
	 */
	public static String getPrefix() {
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, Object> entry : mdc.get().entrySet()) {
			sb.append('[').append(entry.getKey()).append('=').append(entry.getValue()).append("] ");
		}
		return sb.toString();
	}
}
