/*
 * Builds a sample search response by hand (a map, one error and one group of two locations) and
 * prints its XML to standard output as a manual check of the response writers.
 */
package com.dravavik.gate.iLocator.response;

import com.dravavik.gate.iLocator.XMLLocatorAddress;

import java.io.PrintWriter;

public class Test {

	public static void main(String[] args) {
		PrintWriter writer = new PrintWriter(System.out);

		XMLLocatorMap map = new XMLLocatorMap();
		map.setSrc("test.jpg");
		map.setWidth(400);
		map.setHeight(300);

		// Errors element
		XMLLocatorErrorMessage err = new XMLLocatorErrorMessage();
		err.setCode(1);
		err.setDescription("test Error");

		// Address element
		XMLLocatorAddress addr = new XMLLocatorAddress();
		addr.setStreet("100 Sample Street");
		addr.setBuilding("#11");
		addr.setCity("Sampletown");
		addr.setStateProv("CO");
		addr.setPostal("00000");
		addr.setCountry("USA");

		// Elements of Location elements array
		// Location element 1
		XMLLocation loc = new XMLLocation();
		loc.setAddress(addr);
		loc.setName("location name");
		loc.setOrder(1);
		loc.setDistance(3.5);
		loc.putColumns("Space", "11");

		// Location element 2
		XMLLocation loc2 = new XMLLocation();
		// loc2 receives the same address instance as loc, so this null building also drops the
		// building from loc when both are written.
		addr.setBuilding(null);
		loc2.setAddress(addr);
		loc2.setName("location name");
		loc2.setOrder(2);
		loc2.setDistance(7.5);
		loc2.putColumns("Space", "22");


		
		XMLLocationGroup grp = new XMLLocationGroup();
		grp.addLocations(loc);
		grp.addLocations(loc2);
		
		XMLLocatorSearchResponse resp = 
			new XMLLocatorSearchResponse("http://dtd.example/LocationSearchResponse_2_2.dtd");
		resp.setMap(map);
		resp.addErrors(err);
		resp.addGroups(grp);
		
//Check XML output
		try {
			resp.toXML(writer);
			// Closing the PrintWriter flushes its buffer; without it, nothing written by toXML
			// would reach System.out.
			writer.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
