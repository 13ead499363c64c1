/*
 * Drives one full client session against the locator service: a location search, a map of one
 * found location, a zoom/pan of that map, and a route between two addresses. Each step builds its
 * request objects, points the request at the same URL and its own DTD, prints the request XML,
 * obtains the response object from the request, and prints that too. The steps must run in this
 * order within one cookie session, because the map and zoom/pan steps depend on state left by the
 * search. Any exception stops the run at the failing step.
 */
package com.dravavik.gate.iLocator;

import com.dravavik.gate.iLocator.request.XMLLocatorBusinessSpecification;
import com.dravavik.gate.iLocator.request.XMLLocatorDestinationTarget;
import com.dravavik.gate.iLocator.request.XMLLocatorMapCriteria;
import com.dravavik.gate.iLocator.request.XMLLocatorMapRequest;
import com.dravavik.gate.iLocator.request.XMLLocatorMapZoomPanRequest;
import com.dravavik.gate.iLocator.request.XMLLocatorRouteCriteria;
import com.dravavik.gate.iLocator.request.XMLLocatorRouteRequest;
import com.dravavik.gate.iLocator.request.XMLLocatorSearchCriteria;
import com.dravavik.gate.iLocator.request.XMLLocatorSearchRequest;
import com.dravavik.gate.iLocator.request.XMLLocatorSourceTarget;
import com.dravavik.gate.iLocator.request.XMLLocatorTarget;
import com.dravavik.gate.iLocator.response.XMLLocatorMapResponse;
import com.dravavik.gate.iLocator.response.XMLLocatorRouteResponse;
import com.dravavik.gate.iLocator.response.XMLLocatorSearchResponse;

import java.io.PrintWriter;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.util.ArrayList;
import java.util.List;

public class TestAll {
	/**
	 * Endpoint shared by all four requests in this run.
	 */
	public static final String Url = "http://localhost:8082/StarLocator/XMLLocator";
	public static final String dtdHost = "http://dtd.provider.example";
	public static final String dtdVersion = "_2_2";


	public static void main(String[] args) {
		
		String stateID = "FAKE_STATE_ID";

		if (args.length > 0) {
			stateID = args[0];
		}
		// Shared buffered writer; each toXML below is followed by flush so its XML shows up under
		// the heading printed through System.out.
		PrintWriter out = new PrintWriter(System.out);
		// Keeps the service's session cookie, so the map shows the search's locations and the
		// zoom/pan works on that map.
		CookieHandler.setDefault(new CookieManager());
		try {
			XMLLocatorAddress testAddress = new XMLLocatorAddress();
			testAddress.setStreet("100 Main Street");
			testAddress.setCity("Denver");
			testAddress.setStateProv("CO");
			testAddress.setCountry("USA");

			XMLLocatorTarget testTarget = new XMLLocatorTarget();
			testTarget.setAddress(testAddress);
		
			// Search is sorted by distance, returns a map rather than a list, and is limited to
			// 100 locations within a radius of 30 around the address target, with at most 10
			// address candidates.
			XMLLocatorSearchCriteria testSearchCrit = new XMLLocatorSearchCriteria();
			testSearchCrit.setSort("ByDistance");
			testSearchCrit.setDisplayList(false);
			testSearchCrit.setDisplayMap(true);
			testSearchCrit.setMaximumNumberOfLocations(100);
			testSearchCrit.setSearchRadius(30.00);
			testSearchCrit.setTargetLocation(testTarget);
			testSearchCrit.setMaximumCandidates(10);
			
			
			// Shows both column forms: a single key/value column and a multi-valued column built
			// from a list of strings.
			XMLLocatorBusinessSpecification testBizSpec = new XMLLocatorBusinessSpecification();
			testBizSpec.setName("Search_Type");
			XMLLocatorColumn testColumn = new XMLLocatorColumn("some key", "some value");
			testBizSpec.addColumn(testColumn);
			List l = new ArrayList();
			l.add("first multi-value");
			l.add("other multivalue");
			testColumn = new XMLLocatorColumn("some multi value key",l);
			testBizSpec.addColumn(testColumn);
		
			String dtdSpec = dtdHost+"/LocationSearchRequest"+dtdVersion+".dtd";
			// The same DTD path is given to the constructor and to setDtdSpec, so both hold the
			// same value.
			XMLLocatorSearchRequest testReq = new XMLLocatorSearchRequest(dtdSpec);
			testReq.setUrl(Url);
			testReq.setDtdSpec(dtdSpec);
			testReq.setSearchCriteria(testSearchCrit);
			// The header belongs to the request, so attributes set on it here are carried with
			// this search request.
			XMLLocatorHeader testHeader = testReq.getHeader();
			testHeader.putAttributes("distanceUnit", "MILE");
		
			System.out.println("--------SEARCH REQUEST-----");
			testReq.toXML(out);
			out.flush();
			XMLLocatorSearchResponse testResp = testReq.getResponse();
			System.out.println("--------SEARCH RESPONSE-----");
			testResp.toXML(out);
			out.flush();

			// The map request selects location index "1", which refers to a location returned by
			// the earlier search in this session.
			dtdSpec = dtdHost+"/LocatorMapRequest"+dtdVersion+".dtd";
			XMLLocatorMapRequest testMapReq = new XMLLocatorMapRequest(dtdSpec );
			testMapReq.setUrl(Url);
			testMapReq.setDtdSpec(dtdSpec);
			XMLLocatorMapCriteria testMapCrit = new XMLLocatorMapCriteria();
			String[] locationIndexes =new String[1]; 
			locationIndexes[0] = "1";
			testMapCrit.setLocationIndexes(locationIndexes);
			testMapReq.setMapCriteria(testMapCrit);
		
			// A fresh business specification is built for the map request and attached to it
			// through addBusinessElement, which the request inherits from its container.
			testBizSpec = new XMLLocatorBusinessSpecification();
			testBizSpec.setName("Search_Type");
			testColumn = new XMLLocatorColumn("some map key", "some map value");
			testBizSpec.addColumn(testColumn);
			l = new ArrayList();
			l.add("some map multi-value");
			l.add("some other map multi-value");
			testColumn = new XMLLocatorColumn("some multi value map key",l);
			testBizSpec.addColumn(testColumn);
			testMapReq.addBusinessElement(testBizSpec);
		
			System.out.println("---------MAP REQUEST----");
			testMapReq.toXML(out);
			out.flush();
			System.out.println("---------MAP RESPONSE----");
			XMLLocatorMapResponse testMapResp = testMapReq.getResponse();
			testMapResp.toXML(out);
			out.flush();
			
			// The response may carry no map, so getMap is checked for null before its binary data
			// is read.
			if (testMapResp.getMap() != null){
				byte[] binary = testMapResp.getMap().getBinaryData();
				for (int q=0;q<binary.length;q++){
				}
			}
			
			
			// Zoom/pan works on the map from the previous step: zoom level 3, panned 1.0 north and
			// 2.0 east.
			dtdSpec = dtdHost+"/LocatorMapZoomPanRequest"+dtdVersion+".dtd";
			XMLLocatorMapZoomPanRequest zoom = new XMLLocatorMapZoomPanRequest(dtdSpec );
			zoom.setUrl(Url);
			zoom.setDtdSpec(dtdSpec);
			zoom.setZoomLevel(3);
			zoom.setPanNorth(1.0D);
			zoom.setPanEast(2.0D);
		
			System.out.println("---------Map ZOOM Pan Request----");
			zoom.toXML(out);
			out.flush();
		
			System.out.println("---------Zoom Pan Map Response----");
			// The returned object is the same map response type as the plain map request, so it is
			// printed the same way.
			XMLLocatorMapResponse testZoomMapResp = zoom.getResponse();  // retrieve the map
			testZoomMapResp.toXML(out);
			out.flush();
			
			// ROUTE TEST
			XMLLocatorRouteRequest testRouteReq = null;
			XMLLocatorRouteResponse testRouteResp = null;
			// The route request names its endpoints through source and destination targets, each
			// holding an address plus a separate country setting.
			dtdSpec = dtdHost+"/LocatorRouteRequest"+dtdVersion+".dtd";
			testRouteReq = new XMLLocatorRouteRequest(dtdSpec);
			testRouteReq.setUrl(Url);
			testRouteReq.setDtdSpec(dtdSpec);
			XMLLocatorSourceTarget sourceTarget = new XMLLocatorSourceTarget();
			XMLLocatorCoordinate sourceCoordinate = new XMLLocatorCoordinate();
			sourceCoordinate.setLatitude(30);
			sourceCoordinate.setLongitude(30);
			XMLLocatorAddress sourceAddress = new XMLLocatorAddress();
			sourceAddress.setStreet("200 Oak Avenue");
			sourceAddress.setCity("Denver");
			sourceAddress.setStateProv("CO");
			sourceAddress.setPostal("80210");
			sourceTarget.setAddress(sourceAddress);
			testRouteReq.setSourceTargetLocation(sourceTarget);
			testRouteReq.setSourceCountry("USA");
		
			XMLLocatorDestinationTarget destTarget = new XMLLocatorDestinationTarget();
			XMLLocatorCoordinate destCoordinate = new XMLLocatorCoordinate();
			destCoordinate.setLatitude(30);
			destCoordinate.setLongitude(30);
			XMLLocatorAddress destAddress = new XMLLocatorAddress();
			destAddress.setStreet("100 Main Street");
			destAddress.setCity("Denver");
			destAddress.setStateProv("CO");
			destAddress.setPostal("80202");
			destTarget.setAddress(destAddress);
			testRouteReq.setDestinationTargetLocation(destTarget);
			testRouteReq.setDestinationCountry("USA");
			// Asks for an overall route map but no per-segment maps.
			XMLLocatorRouteCriteria routeCriteria = new XMLLocatorRouteCriteria();
			routeCriteria.setLanguage("language");
			routeCriteria.setReturnMap(true);
			routeCriteria.setReturnSegmentMaps(false);
			testRouteReq.setRouteCriteria(routeCriteria);
		
			System.out.println("---------Route Request----");
			testRouteReq.toXML(out);
			out.flush();
			System.out.println("---------Route Response----");
			testRouteResp = testRouteReq.getResponse();
			testRouteResp.toXML(out);
			out.flush();
	
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
