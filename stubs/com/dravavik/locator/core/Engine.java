/*
 * Stand-in for the maker's locator engine (stubs/). It answers from its configuration alone:
 * geocoding places for addresses, the locations to search, and settings. No fixed replies: every
 * answer is worked out from the request, the configuration and the client's HttpSession.
 */
package com.dravavik.locator.core;

import com.dravavik.gate.iLocator.XMLLocatorAddress;
import com.dravavik.gate.iLocator.XMLLocatorCoordinate;
import com.dravavik.gate.iLocator.XMLLocatorHeader;
import com.dravavik.gate.iLocator.XMLLocatorId;
import com.dravavik.gate.iLocator.request.XMLLocatorMapCriteria;
import com.dravavik.gate.iLocator.request.XMLLocatorMapRequest;
import com.dravavik.gate.iLocator.request.XMLLocatorMapZoomPanRequest;
import com.dravavik.gate.iLocator.request.XMLLocatorRequest;
import com.dravavik.gate.iLocator.request.XMLLocatorRouteCriteria;
import com.dravavik.gate.iLocator.request.XMLLocatorRouteRequest;
import com.dravavik.gate.iLocator.request.XMLLocatorSearchCriteria;
import com.dravavik.gate.iLocator.request.XMLLocatorSearchRequest;
import com.dravavik.gate.iLocator.request.XMLLocatorTarget;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpSession;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class Engine {

	/**
	 * Session attribute holding the locations of the client's last search, in their order.
	 */
	public static final String SESSION_LOCATIONS = "locator.locations";
	/**
	 * Session attribute holding the client's last map.
	 */
	public static final String SESSION_MAP = "locator.map";

	public static final double EARTH_RADIUS_KM = 6371.0;
	public static final double EARTH_RADIUS_MILES = 3958.8;

	private final Map<String, String> settings = new HashMap<>();
	private final List<Place> locations = new ArrayList<>();
	private final List<Place> places = new ArrayList<>();

	/**
	 * Reads the engine configuration: setting, location and place elements under its root.
	 */
	public static Engine getInstance(InputStream in) throws ConfigurationException {
		if (in == null) {
			throw new ConfigurationException("No engine configuration", null);
		}
		Engine engine = new Engine();
		try (InputStream conf = in) {
			Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(conf).getDocumentElement();
			for (Node child = root.getFirstChild(); child != null; child = child.getNextSibling()) {
				if (child.getNodeType() != Node.ELEMENT_NODE) continue;
				Element elem = (Element) child;
				if ("setting".equals(elem.getNodeName())) {
					engine.settings.put(elem.getAttribute("name"), elem.getAttribute("value"));
				} else if ("location".equals(elem.getNodeName())) {
					engine.locations.add(new Place(elem));
				} else if ("place".equals(elem.getNodeName())) {
					engine.places.add(new Place(elem));
				}
			}
		} catch (Exception ex) {
			throw new ConfigurationException("Unreadable engine configuration", ex);
		}
		return engine;
	}

	public void process(Request request, Result result) {
		result.setUseResultReport(Boolean.parseBoolean(settings.get("useResultReport")));
		XMLLocatorRequest xmlReq = request.getXMLRequest();
		double earthRadius = earthRadius(xmlReq.getHeader());
		switch (xmlReq.getType()) {
			case XMLLocatorRequest.SEARCH_REQUEST:
				search((XMLLocatorSearchRequest) xmlReq, request.getSession(), earthRadius, result);
				break;
			case XMLLocatorRequest.MAP_REQUEST:
				map(((XMLLocatorMapRequest) xmlReq).getMapCriteria(), request.getSession(), result);
				break;
			case XMLLocatorRequest.MAP_ZOOM_PAN_REQUEST:
				zoomPan((XMLLocatorMapZoomPanRequest) xmlReq, request.getSession(), earthRadius, result);
				break;
			case XMLLocatorRequest.ROUTE_REQUEST:
				route((XMLLocatorRouteRequest) xmlReq, request.getSession(), earthRadius, result);
				break;
			default:
				result.addError("Request type not supported: " + xmlReq.getType());
		}
	}

	private void search(XMLLocatorSearchRequest req, HttpSession session, double earthRadius, Result result) {
		XMLLocatorSearchCriteria crit = req.getSearchCriteria();
		if (crit == null) {
			result.addError("No search criteria");
			return;
		}
		List<Place> matches = findTarget(crit.getTargetLocation(), null);
		if (matches.isEmpty()) {
			result.addError("No place matches the target location");
			return;
		}
		if (matches.size() > 1) {
			result.setCandidates(matches.subList(0, Math.min(matches.size(), crit.getMaximumCandidates())));
			return;
		}
		Place target = matches.get(0);
		result.setMatched(target);
		List<Location> found = new ArrayList<>();
		for (Place location : locations) {
			double distance = distance(target, location, earthRadius);
			if (distance <= crit.getSearchRadius()) {
				found.add(new Location(location, distance));
			}
		}
		if (XMLLocatorSearchCriteria.SORT_BY_NAME.equals(crit.getSort())) {
			found.sort(Comparator.comparing(l -> l.getPlace().getName()));
		} else {
			found.sort(Comparator.comparingDouble(Location::getDistance));
		}
		found = new ArrayList<>(found.subList(0, Math.min(found.size(), crit.getMaximumNumberOfLocations())));
		for (int i = 0; i < found.size(); i++) {
			found.get(i).setOrder(i + 1);
		}
		session.setAttribute(SESSION_LOCATIONS, found);
		result.setLocations(found);
		if (crit.getDisplayMap() && !found.isEmpty()) {
			List<Place> shown = new ArrayList<>();
			for (Location location : found) {
				shown.add(location.getPlace());
			}
			showMap(shown, session, result);
		}
	}

	/**
	 * A map of the locations the criteria name: coordinates as they are, configured locations by
	 * id, and the locations of this session's last search by their order.
	 */
	private void map(XMLLocatorMapCriteria crit, HttpSession session, Result result) {
		List<Place> shown = new ArrayList<>();
		if (crit.getLocationCoords() != null) {
			for (XMLLocatorCoordinate coord : crit.getLocationCoords()) {
				shown.add(new Place(coord.getLatitude(), coord.getLongitude(), coord.getCountry()));
			}
		}
		if (crit.getLocationIDs() != null) {
			for (XMLLocatorId id : crit.getLocationIDs()) {
				Place location = findLocation(id.getId());
				if (location == null) {
					result.addError("No location with id " + id.getId());
					return;
				}
				shown.add(location);
			}
		}
		if (crit.getLocationIndexes() != null) {
			List<Location> searched = (List<Location>) session.getAttribute(SESSION_LOCATIONS);
			for (String index : crit.getLocationIndexes()) {
				Place place = null;
				for (Location location : searched == null ? new ArrayList<Location>() : searched) {
					if (String.valueOf(location.getOrder()).equals(index.trim())) {
						place = location.getPlace();
					}
				}
				if (place == null) {
					result.addError("No location " + index + " in this session's last search");
					return;
				}
				shown.add(place);
			}
		}
		if (shown.isEmpty()) {
			result.addError("No locations to show on the map");
			return;
		}
		showMap(shown, session, result);
	}

	/**
	 * Centres a map on the places, at the configured zoom level, and keeps it as the session's map.
	 */
	private void showMap(List<Place> shown, HttpSession session, Result result) {
		keepMap(newMap(shown), session, result);
	}

	private MapView newMap(List<Place> shown) {
		double latitude = 0;
		double longitude = 0;
		for (Place place : shown) {
			latitude += place.getLatitude() / shown.size();
			longitude += place.getLongitude() / shown.size();
		}
		return new MapView(latitude, longitude, Integer.parseInt(settings.get("mapZoom")),
				Long.parseLong(settings.get("mapWidth")), Long.parseLong(settings.get("mapHeight")),
				settings.get("mapImage"));
	}

	private void keepMap(MapView map, HttpSession session, Result result) {
		session.setAttribute(SESSION_MAP, map);
		result.setMap(map);
	}

	/**
	 * Zooms and pans the session's map: zoomByLevel sets the level, zoomRelative scales it by its
	 * percent; panByDistance moves the centre north and east by distances in the header's unit,
	 * panRelative by fractions of the map.
	 */
	private void zoomPan(XMLLocatorMapZoomPanRequest req, HttpSession session, double earthRadius, Result result) {
		MapView map = (MapView) session.getAttribute(SESSION_MAP);
		if (map == null) {
			result.addError("No map in this session to zoom or pan");
			return;
		}
		int zoom = map.getZoom();
		if (req.getZoomLevel() > 0) {
			zoom = req.getZoomLevel();
		} else if (req.getZoomPercent() > 0.0) {
			zoom = (int) Math.round(zoom * req.getZoomPercent() / 100.0);
		}
		double latitude = map.getLatitude();
		double longitude = map.getLongitude();
		if (req.getPanNorth() != 0.0 || req.getPanEast() != 0.0) {
			latitude += Math.toDegrees(req.getPanNorth() / earthRadius);
			longitude += Math.toDegrees(req.getPanEast() / (earthRadius * Math.cos(Math.toRadians(map.getLatitude()))));
		} else {
			latitude += req.getPanRelativeNorth() * map.getLatitudeSpan();
			longitude += req.getPanRelativeEast() * map.getLongitudeSpan();
		}
		keepMap(new MapView(latitude, longitude, zoom, map.getWidth(), map.getHeight(), map.getImage()), session, result);
	}

	/**
	 * A route of one segment between its two ends, found as a search finds its target; the time is
	 * in minutes at the configured speed.
	 */
	private void route(XMLLocatorRouteRequest req, HttpSession session, double earthRadius, Result result) {
		Place source = findEnd(req.getSourceTargetLocation(), req.getSourceCountry(), "source", result);
		Place destination = findEnd(req.getDestinationTargetLocation(), req.getDestinationCountry(), "destination", result);
		if (source == null || destination == null) {
			return;
		}
		double minutes = distance(source, destination, EARTH_RADIUS_KM) / Double.parseDouble(settings.get("routeSpeed")) * 60;
		Segment segment = new Segment("Segment 1", "From " + describe(source) + " to " + describe(destination),
				distance(source, destination, earthRadius), minutes);
		XMLLocatorRouteCriteria crit = req.getRouteCriteria();
		List<Place> ends = List.of(source, destination);
		if (crit != null && crit.getReturnSegmentMaps()) {
			segment.setMap(newMap(ends));
		}
		result.setRoute(List.of(segment), crit == null ? null : crit.getLanguage());
		if (crit != null && crit.getReturnMap()) {
			showMap(ends, session, result);
		}
	}

	/**
	 * The one place a route's end stands for, or null with an error message.
	 */
	private Place findEnd(XMLLocatorTarget target, String country, String end, Result result) {
		List<Place> matches = findTarget(target, country);
		if (matches.size() != 1) {
			result.addError("The route's " + end + " matches " + (matches.isEmpty() ? "no place" : "several places"));
			return null;
		}
		return matches.get(0);
	}

	private static String describe(Place place) {
		if (place.getName() != null) {
			return place.getName();
		}
		if (place.getStreet() != null) {
			return place.getStreet() + ", " + place.getCity();
		}
		return place.getLatitude() + "," + place.getLongitude();
	}

	/**
	 * The places a target stands for: those matching its address (country standing in where the
	 * address gives none), its coordinate, or the configured location its id names.
	 */
	private List<Place> findTarget(XMLLocatorTarget target, String country) {
		List<Place> matches = new ArrayList<>();
		if (target == null) {
			return matches;
		}
		if (target.getAddress() != null) {
			XMLLocatorAddress addr = target.getAddress();
			String addrCountry = given(addr.getCountry()) ? addr.getCountry() : country;
			for (Place place : places) {
				if (matches(addr.getStreet(), place.getStreet()) && matches(addr.getCity(), place.getCity())
						&& matches(addr.getStateProv(), place.getStateProv()) && matches(addr.getPostal(), place.getPostal())
						&& matches(addrCountry, place.getCountry())) {
					matches.add(place);
				}
			}
		} else if (target.getCoordinate() != null) {
			matches.add(new Place(target.getCoordinate().getLatitude(), target.getCoordinate().getLongitude(),
					target.getCoordinate().getCountry()));
		} else if (target.getLocationId() != null) {
			Place location = findLocation(target.getLocationId().getId());
			if (location != null) {
				matches.add(location);
			}
		}
		return matches;
	}

	private Place findLocation(String id) {
		for (Place location : locations) {
			if (location.getId().equals(id)) {
				return location;
			}
		}
		return null;
	}

	private static boolean given(String v) {
		return v != null && v.length() > 0;
	}

	/**
	 * A field the address does not give matches any value; a given one must be equal, case aside.
	 */
	private static boolean matches(String given, String value) {
		return !given(given) || given.equalsIgnoreCase(value);
	}

	/**
	 * Kilometres when the header's distanceUnit starts with K, else miles.
	 */
	static double earthRadius(XMLLocatorHeader header) {
		String unit = header.getAttribute(XMLLocatorHeader.DISTANCE_UNIT);
		return unit != null && unit.toUpperCase().startsWith("K") ? EARTH_RADIUS_KM : EARTH_RADIUS_MILES;
	}

	/**
	 * Great-circle distance between two places, in the unit of the earth radius given.
	 */
	static double distance(Place a, Place b, double earthRadius) {
		double lat1 = Math.toRadians(a.getLatitude());
		double lat2 = Math.toRadians(b.getLatitude());
		double dLat = lat2 - lat1;
		double dLon = Math.toRadians(b.getLongitude() - a.getLongitude());
		double h = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(lat1) * Math.cos(lat2) * Math.pow(Math.sin(dLon / 2), 2);
		return 2 * earthRadius * Math.asin(Math.sqrt(h));
	}
}
