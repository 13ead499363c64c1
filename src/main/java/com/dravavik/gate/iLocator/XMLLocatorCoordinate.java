/*
 * Holds one latitude/longitude pair with an optional country and index, writes it as an indented
 * coordinate element and reads it back from a DOM element. toXML puts the country (escaped with
 * XMLLocatorParser.xmlify) and the index in single-quoted attributes and leaves each out when it
 * is unset. parse overwrites the fields from an element. DOM getAttribute gives an empty string
 * for a missing attribute, so after parse the country is "" rather than null, and a later toXML
 * writes country=''.
 */
package com.dravavik.gate.iLocator;

import com.dravavik.gate.iLocator.vo.LocatorCoordinate;

import java.io.IOException;
import java.io.Writer;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * A latitude and longitude, with an optional country and index as attributes.
 */
public class XMLLocatorCoordinate implements LocatorCoordinate {

	/**
	 * Latitude and longitude stay 0.0 when parse finds no matching child element.
	 */
	private double latitude = 0.0;
	private double longitude = 0.0;
	private String country = null;
	/**
	 * -1 means no index, and toXML then writes no index attribute.
	 */
	private int index = -1;

	public static final String TAGNAME = "coordinate";
	public static final String LATITUDE = "latitude";
	public static final String LONGITUDE = "longitude";
	public static final String COUNTRY = "country";
	public static final String INDEX = "index";

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public String getCountry() {
		return country;
	}

	public void setCountry(String country) {
		this.country = country;
	}

	public void toXML(Writer out) throws IOException {
		out.write("    <" + TAGNAME);
		if (country != null)
			out.write(" " + COUNTRY + "='" + XMLLocatorParser.xmlify(country) + "'");
		if (index != -1)
			out.write(" " + INDEX + "='" + index + "'");
		out.write(">\n");
		out.write("      <" + LATITUDE + ">" + latitude + "</" + LATITUDE + ">\n");
		out.write("      <" + LONGITUDE + ">" + longitude + "</" + LONGITUDE + ">\n");
		out.write("    </" + TAGNAME + ">\n");
	}

	public void parse(Element elem) {
		country = elem.getAttribute(COUNTRY);
		String v = elem.getAttribute(INDEX);
		// An absent or empty index attribute leaves the current index unchanged, while a
		// non-numeric one resets it to -1.
		if (v != null && v.length() > 0) {
			try {
				setIndex(Integer.parseInt(v));
			} catch (NumberFormatException nfe) {
				setIndex(-1);
			}
		}
		for (Node child = elem.getFirstChild(); child != null; child = child.getNextSibling()) {
			String name = child.getNodeName();
			Node childvalue = child.getFirstChild();
			// An empty child such as <latitude/> has no text node, so it is skipped and the
			// previous value is kept.
			if (childvalue == null)
				continue;
			if (name.equals(LATITUDE)) {
				// Text that is not a number throws NumberFormatException out of parse, because
				// nothing here catches it.
				latitude = Double.parseDouble(childvalue.getNodeValue().trim());
			} else if (name.equals(LONGITUDE)) {
				longitude = Double.parseDouble(childvalue.getNodeValue().trim());
			}
		}
	}
}
