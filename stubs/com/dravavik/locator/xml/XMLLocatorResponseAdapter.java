/*
 * Stand-in for the maker's XML adapter layer (stubs/): turns the engine's Result into the XML
 * response of the request's kind, with the response DTD of the request's DTD version.
 */
package com.dravavik.locator.xml;

import com.dravavik.gate.iLocator.XMLLocatorAddress;
import com.dravavik.gate.iLocator.XMLLocatorConstants;
import com.dravavik.gate.iLocator.XMLLocatorCoordinate;
import com.dravavik.gate.iLocator.XMLLocatorParser;
import com.dravavik.gate.iLocator.http.XMLLocatorServlet;
import com.dravavik.gate.iLocator.request.XMLLocatorRequest;
import com.dravavik.gate.iLocator.request.XMLLocatorSearchRequest;
import com.dravavik.gate.iLocator.response.XMLLocation;
import com.dravavik.gate.iLocator.response.XMLLocationGroup;
import com.dravavik.gate.iLocator.response.XMLLocatorCandidate;
import com.dravavik.gate.iLocator.response.XMLLocatorErrorMessage;
import com.dravavik.gate.iLocator.response.XMLLocatorMap;
import com.dravavik.gate.iLocator.response.XMLLocatorMapResponse;
import com.dravavik.gate.iLocator.response.XMLLocatorMatchedAddress;
import com.dravavik.gate.iLocator.response.XMLLocatorResponse;
import com.dravavik.gate.iLocator.response.XMLLocatorRouteResponse;
import com.dravavik.gate.iLocator.response.XMLLocatorRouteSegment;
import com.dravavik.gate.iLocator.response.XMLLocatorSearchResponse;
import com.dravavik.locator.core.Location;
import com.dravavik.locator.core.MapView;
import com.dravavik.locator.core.Place;
import com.dravavik.locator.core.Result;
import com.dravavik.locator.core.Segment;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;

public class XMLLocatorResponseAdapter {

	private final Result result;
	private final XMLLocatorRequest xmlReq;
	private final HttpServletRequest req;

	public XMLLocatorResponseAdapter(Result result, XMLLocatorRequest xmlReq, HttpServletRequest req) {
		this.result = result;
		this.xmlReq = xmlReq;
		this.req = req;
	}

	public XMLLocatorResponse getXMLResponse() {
		XMLLocatorParser parser = (XMLLocatorParser) req.getSession().getAttribute(XMLLocatorConstants.XML_PARSER);
		XMLLocatorResponse resp;
		switch (xmlReq.getType()) {
			case XMLLocatorRequest.SEARCH_REQUEST:
				resp = getSearchResponse(parser);
				break;
			case XMLLocatorRequest.MAP_REQUEST:
			case XMLLocatorRequest.MAP_ZOOM_PAN_REQUEST:
				XMLLocatorMapResponse mapResp = new XMLLocatorMapResponse(parser.getMapResponseDtd());
				mapResp.setMap(toXMLMap(result.getMap()));
				resp = mapResp;
				break;
			case XMLLocatorRequest.ROUTE_REQUEST:
				resp = getRouteResponse(parser);
				break;
			default:
				throw new IllegalArgumentException("Request type not supported: " + xmlReq.getType());
		}
		for (String description : result.getErrors()) {
			XMLLocatorErrorMessage err = new XMLLocatorErrorMessage();
			err.setCode(XMLLocatorServlet.ERROR_ENGINE);
			err.setDescription(description);
			resp.addErrors(err);
		}
		return resp;
	}

	private XMLLocatorSearchResponse getSearchResponse(XMLLocatorParser parser) {
		XMLLocatorSearchResponse resp = new XMLLocatorSearchResponse(parser.getSearchResponseDtd());
		resp.setMap(toXMLMap(result.getMap()));
		Place matched = result.getMatched();
		if (matched != null) {
			XMLLocatorMatchedAddress addr = new XMLLocatorMatchedAddress();
			addr.setStreet1(matched.getStreet());
			addr.setCity(matched.getCity());
			addr.setStateProv(matched.getStateProv());
			addr.setPostal(matched.getPostal());
			addr.setCountry(matched.getCountry());
			resp.setMatchedAddress(addr);
		}
		if (((XMLLocatorSearchRequest) xmlReq).getSearchCriteria().getDisplayList() && !result.getLocations().isEmpty()) {
			XMLLocationGroup group = new XMLLocationGroup();
			for (Location location : result.getLocations()) {
				XMLLocation loc = toXMLLocation(location.getPlace());
				loc.setOrder(location.getOrder());
				loc.setDistance(location.getDistance());
				group.addLocations(loc);
			}
			resp.addGroups(group);
		}
		for (Place place : result.getCandidates()) {
			XMLLocatorCandidate candidate = new XMLLocatorCandidate();
			candidate.setLocation(toXMLLocation(place));
			XMLLocatorCoordinate coord = new XMLLocatorCoordinate();
			coord.setLatitude(place.getLatitude());
			coord.setLongitude(place.getLongitude());
			coord.setCountry(place.getCountry());
			candidate.setCoordinate(coord);
			candidate.setLocationId(place.getId());
			resp.addCandidate(candidate);
		}
		return resp;
	}

	private XMLLocatorRouteResponse getRouteResponse(XMLLocatorParser parser) {
		XMLLocatorRouteResponse resp = new XMLLocatorRouteResponse(parser.getRouteResponseDtd());
		for (Segment segment : result.getSegments()) {
			XMLLocatorRouteSegment xmlSegment = new XMLLocatorRouteSegment();
			xmlSegment.setName(segment.getName());
			xmlSegment.setText(segment.getText());
			xmlSegment.setDistance(segment.getDistance());
			xmlSegment.setTime(segment.getTime());
			xmlSegment.setMap(toXMLMap(segment.getMap()));
			resp.addSegment(xmlSegment);
			resp.setDistance(resp.getDistance() + segment.getDistance());
			resp.setTime(resp.getTime() + segment.getTime());
		}
		resp.setLanguage(result.getLanguage());
		resp.setMap(toXMLMap(result.getMap()));
		return resp;
	}

	/**
	 * The map's placeholder image on this same server, with the map's centre and zoom in its query.
	 */
	private XMLLocatorMap toXMLMap(MapView map) {
		if (map == null) {
			return null;
		}
		XMLLocatorMap xmlMap = new XMLLocatorMap();
		xmlMap.setSrc(req.getScheme() + "://" + req.getServerName() + ":" + req.getServerPort() + req.getContextPath()
				+ "/" + map.getImage() + "?center=" + map.getLatitude() + "," + map.getLongitude() + ";zoom=" + map.getZoom());
		xmlMap.setWidth(map.getWidth());
		xmlMap.setHeight(map.getHeight());
		return xmlMap;
	}

	private static XMLLocation toXMLLocation(Place place) {
		XMLLocation loc = new XMLLocation();
		loc.setName(place.getName());
		XMLLocatorAddress addr = new XMLLocatorAddress();
		addr.setStreet(place.getStreet());
		addr.setCity(place.getCity());
		addr.setStateProv(place.getStateProv());
		addr.setPostal(place.getPostal());
		addr.setCountry(place.getCountry());
		loc.setAddress(addr);
		for (Map.Entry<String, String> column : place.getColumns().entrySet()) {
			loc.putColumns(column.getKey(), column.getValue());
		}
		return loc;
	}
}
