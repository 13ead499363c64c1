/*
 * Posts location searches around Colorado addresses to the local server. It checks how the engine
 * filters configured locations by radius, sorts them, caps how many come back, numbers them and
 * converts units. It also covers an address that matches several geocoding places, which yields
 * candidates instead of groups, and one that matches none, which yields an error.
 */
package com.dravavik.gate.iLocator.http;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dravavik.gate.iLocator.XMLLocatorAddress;
import com.dravavik.gate.iLocator.request.XMLLocatorSearchCriteria;
import com.dravavik.gate.iLocator.request.XMLLocatorSearchRequest;
import com.dravavik.gate.iLocator.request.XMLLocatorTarget;
import com.dravavik.gate.iLocator.response.XMLLocationGroup;
import com.dravavik.gate.iLocator.response.XMLLocatorSearchResponse;

import org.junit.jupiter.api.Test;

/**
 * Location searches posted to the service through the client library.
 */
public class XMLLocatorServletSearchTest {

	/**
	 * The unit goes into the header's distanceUnit attribute: a value starting with K gives
	 * kilometres, anything else gives miles. A null street or city leaves that field unconstrained
	 * when places are matched.
	 */
	static XMLLocatorSearchRequest search(String street, String city, String unit) throws Exception {
		XMLLocatorAddress address = new XMLLocatorAddress();
		address.setStreet(street);
		address.setCity(city);
		address.setStateProv("CO");
		XMLLocatorTarget target = new XMLLocatorTarget();
		target.setAddress(address);
		XMLLocatorSearchCriteria criteria = new XMLLocatorSearchCriteria();
		criteria.setTargetLocation(target);
		XMLLocatorSearchRequest req = new XMLLocatorSearchRequest("LocationSearchRequest_2_2.dtd");
		req.getHeader().putAttributes("distanceUnit", unit);
		req.setSearchCriteria(criteria);
		req.setUrl(LocatorServer.url());
		return req;
	}

	@Test
	public void locationsWithinTheRadiusComeBackNearestFirstUpToTheMaximum() throws Exception {
		// Exactly one geocoding place matches, so its postal code comes back as the matched
		// address. The three nearest locations in the radius are numbered 1 to 3.
		XMLLocatorSearchRequest req = search("100 Main Street", "Denver", "MILE");
		req.getSearchCriteria().setMaximumNumberOfLocations(3);
		XMLLocatorSearchResponse resp = req.getResponse();
		assertEquals(0, resp.getNumberOfErrors());
		assertEquals("80202", resp.getMatchedAddress().getPostal());
		XMLLocationGroup group = resp.getGroupsAt(0);
		assertEquals(3, group.getNumberOfLocations());
		String[] names = {"Union Station Store", "Capitol Hill Store", "Cherry Creek Store"};
		for (int i = 0; i < 3; i++) {
			assertEquals(names[i], group.getLocationsAt(i).getName());
			assertEquals(i + 1, group.getLocationsAt(i).getOrder());
		}
		double miles = group.getLocationsAt(1).getDistance();
		assertTrue(miles > 1.6 && miles < 1.7, "Capitol Hill is about 1.65 miles away: " + miles);

		// the radius (10 by default) leaves out Boulder and Colorado Springs; ByName sorts the rest
		req.getSearchCriteria().setMaximumNumberOfLocations(100);
		// Calling getResponse again re-runs the search with the new limit and name order, so
		// Aurora sorts first and Union Station last of the four.
		req.getSearchCriteria().setSort("ByName");
		group = req.getResponse().getGroupsAt(0);
		assertEquals(4, group.getNumberOfLocations());
		assertEquals("Aurora Store", group.getLocationsAt(0).getName());
		assertEquals("Union Station Store", group.getLocationsAt(3).getName());

		// Both distances come from the same formula with only the earth radius changed, so the
		// kilometres equal the miles times 6371/3958.8.
		req = search("100 Main Street", "Denver", "KM");
		double km = req.getResponse().getGroupsAt(0).getLocationsAt(1).getDistance();
		assertEquals(miles * 6371.0 / 3958.8, km, 1e-9);
	}

	@Test
	public void anAddressMatchingSeveralPlacesGivesCandidates() throws Exception {
		// With no street, every Denver, CO place matches. Two matches are more than one, so they
		// come back as candidates, capped at 5, and no location search is run.
		XMLLocatorSearchRequest req = search(null, "Denver", "MILE");
		req.getSearchCriteria().setMaximumCandidates(5);
		XMLLocatorSearchResponse resp = req.getResponse();
		assertEquals(0, resp.getNumberOfErrors());
		assertEquals(0, resp.getNumberOfGroups());
		assertEquals(2, resp.getNumberOfCandidates());
		assertEquals("200 Oak Avenue", resp.getCandidateAt(1).getLocation().getAddress().getStreet());
		assertEquals(39.678, resp.getCandidateAt(1).getCoordinate().getLatitude());
	}

	@Test
	public void anAddressMatchingNoPlaceGivesAnErrorMessage() throws Exception {
		XMLLocatorSearchResponse resp = search("1 Nowhere Lane", "Denver", "MILE").getResponse();
		assertEquals(1, resp.getNumberOfErrors());
		assertEquals(XMLLocatorServlet.ERROR_ENGINE, resp.getErrorsAt(0).getCode());
		assertEquals(0, resp.getNumberOfGroups());
	}
}
