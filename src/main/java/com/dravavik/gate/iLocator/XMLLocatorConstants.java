/*
 * Holds the "xmlParser" string as a shared constant; the constructor does nothing.
 */
package com.dravavik.gate.iLocator;

public final class XMLLocatorConstants {

	public final static String XML_PARSER = "xmlParser";

	public XMLLocatorConstants(){
	}
}
