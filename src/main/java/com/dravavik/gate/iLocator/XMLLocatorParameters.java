/*
 * Collects key/value pairs and writes them as a parameters element holding one self-closing column
 * element per pair, with the key and the value both escaped into single-quoted attributes.
 */
package com.dravavik.gate.iLocator;

import java.io.IOException;
import java.io.Writer;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Key/value parameters, written as a parameters element holding one column per entry.
 */
public class XMLLocatorParameters {

	private Map columns = new LinkedHashMap();

	public static final String TAGNAME = "parameters";

	public void putColumns(String key, String value) {
		// Putting a key that is already present replaces its value but keeps the key in its first
		// position, so the write order stays the order of first insertion.
		columns.put(key, value);
	}

	public void toXML(Writer out) throws IOException {
		out.write("<" + TAGNAME + ">\n");
		Iterator i = columns.entrySet().iterator();
		while (i.hasNext()) {
			Map.Entry column = (Map.Entry) i.next();
			out.write("  <" + XMLLocatorColumn.TAGNAME + " " + XMLLocatorColumn.KEY + "='"
					+ XMLLocatorParser.xmlify((String) column.getKey()) + "' " + XMLLocatorColumn.VALUE
					+ "='" + XMLLocatorParser.xmlify((String) column.getValue()) + "'/>\n");
		}
		out.write("</" + TAGNAME + ">\n");
	}
}
