/*
 * Stand-in for the maker's logging helper (stubs/): hands each line on to java.util.logging, with
 * the entries that MDCUtil.updateMDC put for this thread in front of it.
 */
package com.dravavik.util.log;

import com.dravavik.util.env.MDCUtil;

import java.util.logging.Level;

public class Logger {

	private java.util.logging.Logger log;

	public Logger(String name) {
		log = java.util.logging.Logger.getLogger(name);
	}

	public void info(String msg) {
		log.info(MDCUtil.getPrefix() + msg);
	}

	public void debug(String msg) {
		log.fine(MDCUtil.getPrefix() + msg);
	}

	public void warn(String msg) {
		log.warning(MDCUtil.getPrefix() + msg);
	}

	public void warn(String msg, Throwable t) {
		log.log(Level.WARNING, MDCUtil.getPrefix() + msg, t);
	}
}
