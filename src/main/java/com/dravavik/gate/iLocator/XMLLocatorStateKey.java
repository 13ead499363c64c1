package com.dravavik.gate.iLocator;

import java.util.UUID;

/**
 * A key for keeping a client's calls together; each new instance makes a fresh unique one.
 */
public class XMLLocatorStateKey {

	/**
	 * A random UUID, 36 characters in its string form, set once at construction and never changed.
	 */
	private String stateKey = UUID.randomUUID().toString();

	public String getStateKey() {
		return stateKey;
	}
}
