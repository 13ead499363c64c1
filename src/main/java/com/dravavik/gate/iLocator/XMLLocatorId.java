/*
 * Holds a location id and an optional index, written on one line as an id element with the escaped
 * id as its text and an index attribute only when the index is not -1.
 */
package com.dravavik.gate.iLocator;

import com.dravavik.gate.iLocator.vo.LocatorId;

import java.io.IOException;
import java.io.Writer;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * A location id, written as an id element with the id as its text.
 */
public class XMLLocatorId implements LocatorId {

	private String id = null;
	private int index = -1;

	public static final String TAGNAME = "id";
	public static final String INDEX = "index";

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void toXML(Writer out) throws IOException {
		out.write("<" + TAGNAME);
		if (index != -1)
			out.write(" " + INDEX + "='" + index + "'");
		// A null id is written as an empty element, <id></id>.
		out.write(">" + (id == null ? "" : XMLLocatorParser.xmlify(id)) + "</" + TAGNAME + ">\n");
	}

	public void parse(Element elem) {
		String v = elem.getAttribute(INDEX);
		if (v != null && v.length() > 0) {
			try {
				setIndex(Integer.parseInt(v));
			} catch (NumberFormatException nfe) {
				setIndex(-1);
			}
		}
		// Only the first child's value is read: for <id>L2</id> that is the text node "L2". An
		// empty <id/> has no child, so the id keeps its earlier value.
		Node childvalue = elem.getFirstChild();
		if (childvalue != null)
			id = childvalue.getNodeValue();
	}
}
