/*
 * Builds a locator header, a coordinate, a parameter set and a street address by hand, then writes
 * their XML fragments one after another to standard output. No service is contacted, so this only
 * shows how each object serializes.
 */
package com.dravavik.gate.iLocator;

import java.io.PrintWriter;

public class Test {

	public static void main(String[] args){

		PrintWriter out = new PrintWriter(System.out);

		XMLLocatorHeader iLocHeader = new XMLLocatorHeader();
		iLocHeader.setDtdname("LocatorSearchRequest");
		iLocHeader.putAttributes("distanceUnit", "MI");

		XMLLocatorCoordinate testCoord = new XMLLocatorCoordinate();
		testCoord.setLatitude(100.00D);
		testCoord.setLongitude(200.00D);

		XMLLocatorParameters testParams = new XMLLocatorParameters();
		testParams.putColumns("key1", "value1");
		testParams.putColumns("key2", "value2");

		XMLLocatorAddress testAddress = new XMLLocatorAddress();
		testAddress.setStreet("100 Main Street");
		testAddress.setIntersection("1st Ave");
		testAddress.setBuilding("#11");
		testAddress.setCity("Denver");
		testAddress.setStateProv("CO");
		testAddress.setPostal("80202");
		testAddress.setCountry("USA");

		try {
			// Each toXML call appends its fragment to the same writer, so the output order follows
			// the call order here.
			iLocHeader.toXML(out);
			testCoord.toXML(out);
			testParams.toXML(out);
			testAddress.toXML(out);

			// The PrintWriter has no autoflush, so close is what pushes the buffered fragments to
			// the console.
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
