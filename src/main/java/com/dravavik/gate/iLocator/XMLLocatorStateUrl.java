package com.dravavik.gate.iLocator;

import java.io.IOException;
import java.io.Writer;

import org.w3c.dom.Element;

/**
 * The URL a client can come back to for the same session, written as a stateUrl element.
 */
public class XMLLocatorStateUrl {

	private String stateUrl = null;

	public static final String TAGNAME = "stateUrl";
	public static final String VALUE = "value";

	public void setStateUrl(String v) {
		stateUrl = v;
	}

	public void toXML(Writer out) throws IOException {
		// An unset URL is written with an empty value, as the responses do when they have none.
		out.write("<" + TAGNAME + " " + VALUE + "='"
				+ (stateUrl == null ? "" : XMLLocatorParser.xmlify(stateUrl)) + "'/>\n");
	}

	public void parse(Element elem) {
		// A missing value attribute gives an empty string, not null, so toXML then writes
		// value=''.
		stateUrl = elem.getAttribute(VALUE);
	}
}
