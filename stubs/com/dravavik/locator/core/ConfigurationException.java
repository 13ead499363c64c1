/*
 * Stand-in for the maker's locator engine (stubs/): thrown when the engine configuration is
 * missing or cannot be read.
 */
package com.dravavik.locator.core;

public class ConfigurationException extends Exception {

	public ConfigurationException(String msg, Throwable cause) {
		super(msg, cause);
	}
}
