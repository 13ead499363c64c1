/*
 * Stand-in for the maker's locator engine (stubs/): a configured location or geocoding place, or
 * a coordinate given in a request.
 */
package com.dravavik.locator.core;

import java.util.LinkedHashMap;
import java.util.Map;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class Place {

	private String id;
	private String name;
	private String street;
	private String city;
	private String stateProv;
	private String postal;
	private String country;
	private double latitude;
	private double longitude;
	private Map<String, String> columns = new LinkedHashMap<>();

	public Place(double latitude, double longitude, String country) {
		this.latitude = latitude;
		this.longitude = longitude;
		this.country = country;
	}

	/**
	 * Reads a location or place element of the configuration: id, name, latitude and longitude as
	 * attributes, the address fields as attributes of its own or of an address child, columns as
	 * column children.
	 */
	Place(Element elem) {
		this(Double.parseDouble(elem.getAttribute("latitude")), Double.parseDouble(elem.getAttribute("longitude")), null);
		id = attribute(elem, "id");
		name = attribute(elem, "name");
		readAddress(elem);
		for (Node child = elem.getFirstChild(); child != null; child = child.getNextSibling()) {
			if ("address".equals(child.getNodeName())) {
				readAddress((Element) child);
			} else if ("column".equals(child.getNodeName())) {
				columns.put(((Element) child).getAttribute("key"), ((Element) child).getAttribute("value"));
			}
		}
	}

	private void readAddress(Element elem) {
		street = attribute(elem, "street");
		city = attribute(elem, "city");
		stateProv = attribute(elem, "stateProv");
		postal = attribute(elem, "postal");
		country = attribute(elem, "country");
	}

	private static String attribute(Element elem, String name) {
		return elem.hasAttribute(name) ? elem.getAttribute(name) : null;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getStreet() {
		return street;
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

	public String getCountry() {
		return country;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public Map<String, String> getColumns() {
		return columns;
	}
}
