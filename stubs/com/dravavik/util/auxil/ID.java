/*
 * Stand-in for the maker's identifier value (stubs/): prints as the string it was made from.
 */
package com.dravavik.util.auxil;

public class ID {

	private final String id;

	public ID(String id) {
		this.id = id;
	}

	public String toString() {
		return id;
	}
}
