package com.dravavik.gate.iLocator;

import java.io.IOException;
import java.io.Writer;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * The opening tag of a request or response document with its attributes, for example
 * <LocationSearchRequest distanceUnit='MILE'>; the document writes its own closing tag.
 */
public class XMLLocatorHeader {

	/**
	 * toXML writes this as the element name, for example LocationSearchRequest.
	 */
	private String dtdname = null;
	/**
	 * Attributes are written in the order they were first put.
	 */
	private Map attributes = new LinkedHashMap();

	public static final String DISTANCE_UNIT = "distanceUnit";

	public void setDtdname(String v) {
		dtdname = v;
	}

	/**
	 * Putting a name again replaces its value but keeps its first position in the written order.
	 */
	public void putAttributes(String name, String value) {
		attributes.put(name, value);
	}

	public String getAttribute(String name) {
		return (String) attributes.get(name);
	}

	public void toXML(Writer out) throws IOException {
		out.write("<" + dtdname);
		Iterator i = attributes.entrySet().iterator();
		while (i.hasNext()) {
			Map.Entry attr = (Map.Entry) i.next();
			// Values are escaped; names are written as they are.
			out.write(" " + attr.getKey() + "='" + XMLLocatorParser.xmlify((String) attr.getValue()) + "'");
		}
		out.write(">\n");
	}

	/**
	 * Reads the attributes of the document's root element.
	 */
	public void parse(Element elem) {
		// DOM does not specify the order of a NamedNodeMap, so the parsed order can differ from
		// the written one.
		NamedNodeMap attrs = elem.getAttributes();
		for (int i = 0; i < attrs.getLength(); i++) {
			Node attr = attrs.item(i);
			putAttributes(attr.getNodeName(), attr.getNodeValue());
		}
	}
}
