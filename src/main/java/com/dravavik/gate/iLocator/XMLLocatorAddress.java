/*
 * Holds one postal address and converts it to and from an "address" XML element. Country and index
 * are written and read as attributes, and the other fields as child elements with text. toXML
 * leaves out any null field. An index of -1 means no index, so the index attribute is then
 * omitted. parse reads a DOM element back into the same fields.
 */
package com.dravavik.gate.iLocator;

import java.io.IOException;
import java.io.Writer;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class XMLLocatorAddress {

	private String street;
	private String building;
	private String intersection;
	private String city;
	private String stateProv;
	private String postal;
	private String phone;
	private String country;
	/**
	 * -1 marks "no index": toXML writes the index attribute only when this differs from -1.
	 */
	private int index = -1;
	
	public static final String TAGNAME = "address";
	public static final String COUNTRY = "country";
	public static final String CITY = "city";
	public static final String STREET = "street";
	public static final String STATEPROV = "stateProv";
	public static final String INTERSECTION = "intersection";
	public static final String BUILDING = "building";
	public static final String POSTAL = "postal";
	public static final String PHONE = "phone";
	public static final String INDEX = "index";

	public XMLLocatorAddress() {
		street = null;
		building = null;
		intersection = null;
		city = null;
		stateProv = null;
		postal = null;
		country = null;
		phone = null;
		index = -1;
	}

	public void setStreet(String v) {
		street = v;
	}

	public void setBuilding(String v) {
		building = v;
	}

	public void setIntersection(String v) {
		intersection = v;
	}

	public void setCity(String v) {
		city = v;
	}

	public void setStateProv(String v) {
		stateProv = v;
	}

	public void setPostal(String v) {
		postal = v;
	}

	public void setCountry(String v) {
		country = v;
	}
	
	public String getStreet() {
		return street;
	}
	
	public String getBuilding() {
		return building;
	}
	
	public String getIntersection() {
		return intersection;
	}
	
	public String getCity() {
		return city;
	}
	
	public String getStateProv() {
		return stateProv;
	}
	
	public String getPostal() {
		return postal;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getCountry() {
		return country;
	}

	public void setIndex(int i){
		index = i;
	}

	public int getIndex(){
		return index;
	}

	/**
	 * Writes the open tag with the optional country and index attributes. Child elements then
	 * follow in a fixed order: street, intersection, building, city, stateProv, postal, phone.
	 * Each value is passed through xmlify, and null fields are left out. For example, with only
	 * street and country set and index -1, the output is an address tag carrying just country and
	 * one street child.
	 */
	public void toXML(Writer out) throws IOException {

		out.write("    <" + TAGNAME);
		if (country != null)
			out.write(" " + COUNTRY + "='" + XMLLocatorParser.xmlify(country) + "'");
		if (index != -1)
			out.write(" " +INDEX+ "='" + getIndex() + "'");
		out.write(">\n");
		if (street != null) {
			String xmlstreet = XMLLocatorParser.xmlify(street);
			out.write("      <" + STREET + ">" + xmlstreet + "</" + STREET + ">\n");
		}
		if (intersection != null) {
			String xmlintersection = XMLLocatorParser.xmlify(intersection);
			out.write("      <" + INTERSECTION + ">" + xmlintersection + "</"
					+ INTERSECTION + ">\n");
		}
		if (building != null) {
			String xmlbuilding = XMLLocatorParser.xmlify(building);
			out.write("      <" + BUILDING + ">" + xmlbuilding + "</" + BUILDING
					+ ">\n");
		}
		if (city != null) {
			String xmlcity = XMLLocatorParser.xmlify(city);
			out.write("      <" + CITY + ">" + xmlcity+ "</" + CITY + ">\n");
		}
		if (stateProv != null) {
			out.write("      <" + STATEPROV + ">" + XMLLocatorParser.xmlify(stateProv) + "</" + STATEPROV
					+ ">\n");
		}
		if (postal != null)
			out.write("      <" + POSTAL + ">" + XMLLocatorParser.xmlify(postal) + "</" + POSTAL + ">\n");
		if (phone != null)
			out.write("      <" + PHONE + ">" + XMLLocatorParser.xmlify(phone)+ "</" + PHONE + ">\n");
		out.write("    </" + TAGNAME + ">\n");

	}

	/**
	 * Country is always reset from the attribute. The child fields and index are only overwritten
	 * when present, so parsing into an already filled object keeps old values for elements the
	 * input lacks.
	 */
	public void parse(Element elem) {

		// A missing country attribute leaves country null, so toXML writes none.
		country = elem.hasAttribute(COUNTRY) ? elem.getAttribute(COUNTRY) : null;
		// DOM getAttribute returns an empty string for a missing attribute, hence the length
		// check; a non-numeric value such as "x" falls back to -1.
		String index = elem.getAttribute(INDEX);
		if (index != null && index.length()>0){
			try {
				setIndex(Integer.parseInt(index));
			}catch (NumberFormatException nfe){
				setIndex(-1);
			}
		}
		// Only children with a first child node are read, so empty elements leave their field
		// unchanged. Whitespace text nodes match no name and are ignored. Country is never read
		// from a child element, only from the attribute.
		for (Node child = elem.getFirstChild(); child != null; child = child
				.getNextSibling()) {
			String name = child.getNodeName();
			Node childvalue;
			if ((childvalue = child.getFirstChild()) != null) {

				if (name.equals(STREET)) {
					street = childvalue.getNodeValue();
				} else if (name.equals(STATEPROV)) {
					stateProv = childvalue.getNodeValue();
				} else if (name.equals(POSTAL)) {
					postal = childvalue.getNodeValue();
				} else if (name.equals(CITY)) {
					city = childvalue.getNodeValue();
				} else if (name.equals(INTERSECTION)) {
					intersection = childvalue.getNodeValue();
				} else if (name.equals(BUILDING)) {
					building = childvalue.getNodeValue();
				} else if (name.equals(PHONE)) {
					phone = childvalue.getNodeValue();
				}
			}
		}
	}

}
