/*
 * Posts map and zoom/pan requests to the embedded server and checks the returned map's centre,
 * zoom, size and errors. A map by location index is resolved against the last search in the same
 * HTTP session, so the first test installs a CookieManager to carry the session cookie and removes
 * it afterwards; without one, each request starts a new session. Zoom/pan requests instead carry
 * the map response's cookie explicitly. centreAndZoom reads the centre and zoom back out of the
 * map's src URL.
 */
package com.dravavik.gate.iLocator.http;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dravavik.gate.iLocator.XMLLocatorCoordinate;
import com.dravavik.gate.iLocator.XMLLocatorId;
import com.dravavik.gate.iLocator.request.XMLLocatorMapCriteria;
import com.dravavik.gate.iLocator.request.XMLLocatorMapRequest;
import com.dravavik.gate.iLocator.request.XMLLocatorMapZoomPanRequest;
import com.dravavik.gate.iLocator.request.XMLLocatorSearchRequest;
import com.dravavik.gate.iLocator.response.XMLLocatorMap;
import com.dravavik.gate.iLocator.response.XMLLocatorMapResponse;

import java.net.CookieHandler;
import java.net.CookieManager;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;

/**
 * Maps and zoom/pan posted to the service; the session carries the search and the map between
 * requests.
 */
public class XMLLocatorServletMapTest {

	/**
	 * Setting the URL lets getResponse post the request to the embedded server.
	 */
	static XMLLocatorMapRequest mapRequest(XMLLocatorMapCriteria criteria) throws Exception {
		XMLLocatorMapRequest req = new XMLLocatorMapRequest("LocatorMapRequest_2_2.dtd");
		req.setMapCriteria(criteria);
		req.setUrl(LocatorServer.url());
		return req;
	}

	/**
	 * The header asks for kilometres, so the pan distances in the zoom tests are in km. A null
	 * cookie sends the request without any map session.
	 */
	static XMLLocatorMapZoomPanRequest zoomPanRequest(String cookie) throws Exception {
		XMLLocatorMapZoomPanRequest req = new XMLLocatorMapZoomPanRequest("LocatorMapZoomPanRequest_2_2.dtd");
		req.getHeader().putAttributes("distanceUnit", "KM");
		req.setCookie(cookie);
		req.setUrl(LocatorServer.url());
		return req;
	}

	/**
	 * latitude, longitude and zoom level from the map's src.
	 */
	static double[] centreAndZoom(XMLLocatorMap map) {
		// The src must contain center=LAT,LON;zoom=N. The zoom group takes digits only, so a
		// fractional zoom would not match.
		Matcher m = Pattern.compile("center=([-0-9.]+),([-0-9.]+);zoom=([0-9]+)").matcher(map.getSrc());
		assertTrue(m.find(), map.getSrc());
		return new double[] {Double.parseDouble(m.group(1)), Double.parseDouble(m.group(2)), Double.parseDouble(m.group(3))};
	}

	@Test
	public void aMapOfLocationOneShowsTheSessionsLastSearch() throws Exception {
		// From here until the finally block, every connection shares one cookie store, so the
		// search and the map below run in the same session.
		CookieHandler.setDefault(new CookieManager());
		try {
			XMLLocatorSearchRequest search = XMLLocatorServletSearchTest.search("200 Oak Avenue", "Denver", "MILE");
			assertEquals("Cherry Creek Store", search.getResponse().getGroupsAt(0).getLocationsAt(0).getName());
			XMLLocatorMapCriteria criteria = new XMLLocatorMapCriteria();
			// Index "1" names the first location of the session's last search, the Cherry Creek
			// Store, whose coordinates the next assertions expect as the map's centre.
			criteria.setLocationIndexes(new String[] {"1"});
			XMLLocatorMapResponse resp = mapRequest(criteria).getResponse();
			assertEquals(0, resp.getNumberOfErrors());
			double[] centre = centreAndZoom(resp.getMap());
			assertEquals(39.7170, centre[0], 1e-9);
			assertEquals(-104.9530, centre[1], 1e-9);
			assertEquals(400, resp.getMap().getWidth());
			assertTrue(resp.getMap().getBinaryData().length > 0);

			// Index 9 lies beyond that search's results, so the response carries one error.
			criteria.setLocationIndexes(new String[] {"9"});
			assertEquals(1, mapRequest(criteria).getResponse().getNumberOfErrors());
		} finally {
			// Reset in finally so that later tests do not share this session cookie.
			CookieHandler.setDefault(null);
		}
		// With no cookie handler this request runs in a fresh session; the unknown id L99 gives
		// one error and no map.
		XMLLocatorId id = new XMLLocatorId();
		id.setId("L99");
		XMLLocatorMapCriteria criteria = new XMLLocatorMapCriteria();
		criteria.setLocationIDs(new XMLLocatorId[] {id});
		XMLLocatorMapResponse resp = mapRequest(criteria).getResponse();
		assertEquals(1, resp.getNumberOfErrors());
		assertNull(resp.getMap());
	}

	@Test
	public void aZoomPanWithTheMapsCookieMovesThatMap() throws Exception {
		XMLLocatorCoordinate coord = new XMLLocatorCoordinate();
		coord.setLatitude(40.0);
		coord.setLongitude(-105.0);
		XMLLocatorMapCriteria criteria = new XMLLocatorMapCriteria();
		criteria.setLocationCoords(new XMLLocatorCoordinate[] {coord});
		XMLLocatorMapResponse map = mapRequest(criteria).getResponse();
		assertNotNull(map.getCookie());
		// A map around a single coordinate comes back at zoom 12.
		assertEquals(12.0, centreAndZoom(map.getMap())[2]);

		XMLLocatorMapZoomPanRequest zoom = zoomPanRequest(map.getCookie());
		zoom.setZoomLevel(5);
		zoom.setPanNorth(10.0);
		double[] moved = centreAndZoom(zoom.getResponse().getMap());
		assertEquals(5.0, moved[2]);
		// A 10 km pan north on the 6371 km Earth radius moves the latitude by 10/6371 radians,
		// about 0.0899 degrees; the longitude stays at -105.0.
		assertEquals(40.0 + Math.toDegrees(10.0 / 6371.0), moved[0], 1e-9);
		assertEquals(-105.0, moved[1], 1e-9);

		zoom = zoomPanRequest(map.getCookie());
		zoom.setZoomPercent(200.0);
		zoom.setPanEast(-10.0);
		moved = centreAndZoom(zoom.getResponse().getMap());
		// The cookie now points at the map already zoomed to 5, so 200 percent gives 5 × 200 / 100
		// = 10.
		assertEquals(10.0, moved[2]);
		// A negative east pan moves west. Ten kilometres at about latitude 40 is more than 0.1
		// degree of longitude, hence the bound of -105.1.
		assertTrue(moved[1] < -105.1, "panned west: " + moved[1]);
	}

	@Test
	public void aZoomPanInANewSessionGivesAnErrorMessage() throws Exception {
		XMLLocatorMapZoomPanRequest zoom = zoomPanRequest(null);
		zoom.setZoomLevel(3);
		XMLLocatorMapResponse resp = zoom.getResponse();
		// With no cookie the session holds no map to move, so the response has one error and no
		// map.
		assertEquals(1, resp.getNumberOfErrors());
		assertNull(resp.getMap());

		// a DTD name shorter than a version is refused by the service, and the client reads that
		// refusal: the request type it could not tell and the DTD
		zoom = new XMLLocatorMapZoomPanRequest("zp.dtd");
		// The request goes out with a DTD name too short to hold a version.
		zoom.setUrl(LocatorServer.url());
		// The two errors are the unknown request type and the refused DTD name.
		assertEquals(2, zoom.getResponse().getNumberOfErrors());
	}
}
