/*
 * Stand-in for the maker's thread context action (stubs/): the work that ThreadContext.doAs runs.
 */
package com.dravavik.util.env.thread;

public interface ContextAction {
	Object run() throws Exception;
}
