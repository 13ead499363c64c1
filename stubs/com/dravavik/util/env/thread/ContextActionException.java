/*
 * Stand-in for the maker's thread context exception (stubs/): wraps what a ContextAction threw,
 * which getCause gives back.
 */
package com.dravavik.util.env.thread;

public class ContextActionException extends Exception {

	public ContextActionException(Throwable cause) {
		super(cause);
	}
}
