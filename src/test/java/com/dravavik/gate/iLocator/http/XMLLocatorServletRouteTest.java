/*
 * Posts route requests between two Denver addresses to the local server and checks the single
 * segment the engine answers with. The expected distance is recomputed here with the same
 * haversine formula the engine uses, so the assertions can hold to 1e-9.
 */
package com.dravavik.gate.iLocator.http;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.dravavik.gate.iLocator.XMLLocatorAddress;
import com.dravavik.gate.iLocator.request.XMLLocatorDestinationTarget;
import com.dravavik.gate.iLocator.request.XMLLocatorRouteCriteria;
import com.dravavik.gate.iLocator.request.XMLLocatorRouteRequest;
import com.dravavik.gate.iLocator.request.XMLLocatorSourceTarget;
import com.dravavik.gate.iLocator.response.XMLLocatorRouteResponse;
import com.dravavik.gate.iLocator.response.XMLLocatorRouteSegment;

import org.junit.jupiter.api.Test;

/**
 * Route requests posted to the service.
 */
public class XMLLocatorServletRouteTest {

	static XMLLocatorAddress address(String street) {
		XMLLocatorAddress address = new XMLLocatorAddress();
		address.setStreet(street);
		address.setCity("Denver");
		return address;
	}

	/**
	 * Gives both ends the country USA. The criteria ask for segment maps but leave the whole-route
	 * map unset. The url points the request at the test server.
	 */
	static XMLLocatorRouteRequest route(String from, String to) throws Exception {
		XMLLocatorRouteRequest req = new XMLLocatorRouteRequest("LocatorRouteRequest_2_2.dtd");
		XMLLocatorSourceTarget source = new XMLLocatorSourceTarget();
		source.setAddress(address(from));
		req.setSourceTargetLocation(source);
		req.setSourceCountry("USA");
		XMLLocatorDestinationTarget destination = new XMLLocatorDestinationTarget();
		destination.setAddress(address(to));
		req.setDestinationTargetLocation(destination);
		req.setDestinationCountry("USA");
		XMLLocatorRouteCriteria criteria = new XMLLocatorRouteCriteria();
		criteria.setLanguage("en");
		criteria.setReturnSegmentMaps(true);
		req.setRouteCriteria(criteria);
		req.setUrl(LocatorServer.url());
		return req;
	}

	@Test
	public void aRouteBetweenTwoPlacesIsOneSegmentOfTheirDistance() throws Exception {
		XMLLocatorRouteResponse resp = route("200 Oak Avenue", "100 Main Street").getResponse();
		assertEquals(0, resp.getNumberOfErrors());
		assertEquals(1, resp.getNumberOfSegments());
		XMLLocatorRouteSegment segment = resp.getSegmentAt(0);
		// The first coordinate is 200 Oak Avenue and the second 100 Main Street. No distanceUnit
		// is set, so the distance uses the mile radius 3958.8.
		double lat1 = Math.toRadians(39.6780);
		double lat2 = Math.toRadians(39.7525);
		double h = Math.pow(Math.sin((lat2 - lat1) / 2), 2)
				+ Math.cos(lat1) * Math.cos(lat2) * Math.pow(Math.sin(Math.toRadians(-104.9995 + 104.9620) / 2), 2);
		double miles = 2 * 3958.8 * Math.asin(Math.sqrt(h));
		assertEquals(miles, segment.getDistance(), 1e-9);
		// Time is worked out in kilometres whatever the unit: the miles are scaled by 6371/3958.8,
		// divided by a speed of 40 per hour and turned into minutes.
		assertEquals(miles * 6371.0 / 3958.8 / 40 * 60, segment.getTime(), 1e-9);
		assertEquals("From 200 Oak Avenue, Denver to 100 Main Street, Denver", segment.getText());
		assertEquals(segment.getDistance(), resp.getDistance());
		assertEquals("en", resp.getLanguage());
		assertNotNull(segment.getMap());
		assertNull(resp.getMap());
	}

	@Test
	public void anUnknownDestinationGivesAnErrorMessage() throws Exception {
		// The source still resolves, so only the destination adds an error. The engine then
		// returns before it builds any segment.
		XMLLocatorRouteResponse resp = route("200 Oak Avenue", "1 Nowhere Lane").getResponse();
		assertEquals(1, resp.getNumberOfErrors());
		assertEquals(0, resp.getNumberOfSegments());
	}
}
