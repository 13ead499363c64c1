/*
 * Represents one key/value column of a business element, in one of two forms. The single form has
 * a value attribute and a self-closing tag. The multi-valued form has one item child per entry.
 * toXML picks the form from isMultiValued, and parse sets the fields from whichever form the
 * element uses.
 */
package com.dravavik.gate.iLocator;

import java.io.IOException;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class XMLLocatorColumn{

    public final static String TAGNAME = "column";
    public final static String KEY = "key";
    public final static String VALUE = "value";
    public final static String ITEM = "item";

    private String key;
    private String value;
    private List items;
    private boolean isMultiValued;

	/**
	 * Used before parse; items stays null and isMultiValued false until parse finds item children.
	 */
	public XMLLocatorColumn() {
	}

	/**
	 * The single value is also stored as the only entry of items, but toXML ignores items in this
	 * form.
	 */
	public XMLLocatorColumn(String k, String v){
		this.key = k;
		this.value = v;
		this.items = new ArrayList();
		this.items.add(v);
		this.isMultiValued = false;
	}

	/**
	 * The list is stored as given, not copied. Its entries must be Strings because toXML casts
	 * each one.
	 */
	public XMLLocatorColumn(String k, List vs){
		this.key = k;
		this.items = vs;
		this.isMultiValued = true;
	}

	public String getKey() {
		return key;
	}

	public String getValue() {
		// return single valued
		return value;
	}

	public List getItems() {
		// return list of MULTI valued
		return items;
	}

	public boolean isMultiValued() {
		return isMultiValued;
	}

	/**
	 * Output is a tab and a column tag with the key attribute. In the single form, value='...' and
	 * "/>" follow. In the multi form, ">" follows, then one double-tab item line per entry, then a
	 * tab and the closing tag.
	 */
	public void toXML(Writer out) throws IOException {

		StringBuffer sb = new StringBuffer();

		sb.append('\t');
		sb.append('<');
		sb.append(TAGNAME);
		sb.append(' ');
		sb.append(KEY);
		sb.append('=');
		sb.append('\'');
		sb.append(XMLLocatorParser.xmlify(key));
		sb.append('\'');
		sb.append(' ');

		if (isMultiValued) {
			sb.append('>');
			sb.append('\n');

			Iterator i = items.iterator();

			while (i.hasNext()) {

				sb.append("\t\t");
				sb.append('<');
				sb.append(ITEM);
				sb.append('>');
				sb.append(XMLLocatorParser.xmlify( (String) i.next()));
				sb.append('<');
				sb.append('/');
				sb.append(ITEM);
				sb.append('>');
				sb.append('\n');
			}
			sb.append('\t');
			sb.append('<');
			sb.append('/');
			sb.append(TAGNAME);
			sb.append('>');
			sb.append('\n');
		}
		else {

			sb.append(VALUE);
			sb.append('=');
			sb.append('\'');
			sb.append(XMLLocatorParser.xmlify(value));
			sb.append('\'');
			sb.append(' ');
			sb.append('/');
			sb.append('>');
			sb.append('\n');

		}

		out.write(sb.toString());
	}

	/**
	 * A non-empty value attribute selects the single form and returns at once, so item children
	 * are then ignored. An empty value attribute counts as missing.
	 */
	public void parse(Element elem) {
		key = elem.getAttribute(KEY);
		String valAttr = elem.getAttribute(VALUE);
		if (valAttr != null && !valAttr.equals("")) {
			value = elem.getAttribute(VALUE);
			return;
		}

		for (Node child = elem.getFirstChild(); child != null; child = child.
			 getNextSibling()) {
			if (child.getNodeType() == Node.ELEMENT_NODE) {
				String name = child.getNodeName();
				Node childvalue = child.getFirstChild();
				// Items without text are skipped. The first item found creates the list and
				// switches the column to the multi-valued form.
				if (ITEM.equals(name) && childvalue != null) {
					if (items == null) {
						items = new ArrayList();
						isMultiValued = true;
					}
					items.add(childvalue.getNodeValue());
				}
			}
		}

	}

}
