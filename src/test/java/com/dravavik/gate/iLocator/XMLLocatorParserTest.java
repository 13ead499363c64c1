/*
 * Checks that every request and response type keeps its fields when written with toXML and read
 * back through XMLLocatorParser.parse, and checks the escaping and DTD-naming rules. Most tests
 * build an object with the static helpers, pass its toXML as a Writable to roundTrip, cast the
 * result and compare fields. Values containing &, <, > and quotes check that xmlify escaping and
 * DOM unescaping cancel out. Some tests change the same criteria object between round trips to
 * cover the address, id and coordinate forms of a target.
 */
package com.dravavik.gate.iLocator;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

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
import com.dravavik.gate.iLocator.response.XMLLocation;
import com.dravavik.gate.iLocator.response.XMLLocationGroup;
import com.dravavik.gate.iLocator.response.XMLLocatorBusinessData;
import com.dravavik.gate.iLocator.response.XMLLocatorCandidate;
import com.dravavik.gate.iLocator.response.XMLLocatorErrorMessage;
import com.dravavik.gate.iLocator.response.XMLLocatorMap;
import com.dravavik.gate.iLocator.response.XMLLocatorMapResponse;
import com.dravavik.gate.iLocator.response.XMLLocatorMatchedAddress;
import com.dravavik.gate.iLocator.response.XMLLocatorRouteResponse;
import com.dravavik.gate.iLocator.response.XMLLocatorRouteSegment;
import com.dravavik.gate.iLocator.response.XMLLocatorSearchResponse;

import java.io.StringReader;
import java.io.StringWriter;
import java.io.Writer;
import java.util.Map;

import org.junit.jupiter.api.Test;

/**
 * Each request and response written with toXML and read back through the parser.
 */
public class XMLLocatorParserTest {

	/**
	 * Lets a method reference such as req::toXML be passed; declaring Exception lets it fit
	 * whatever checked exceptions each toXML throws.
	 */
	interface Writable {
		void toXML(Writer out) throws Exception;
	}

	/**
	 * Writes the whole document to a string and parses it with no DTD version and no servlet
	 * request, so no session is touched. parse returns null for an unknown root, and a result of
	 * the wrong class fails at the caller's cast.
	 */
	static Object roundTrip(Writable doc) throws Exception {
		StringWriter out = new StringWriter();
		doc.toXML(out);
		return new XMLLocatorParser(null, null).parse(new StringReader(out.toString()));
	}

	/**
	 * Exactly one of the three target fields is set, chosen by the runtime class. An object of any
	 * other class gives an empty target.
	 */
	static XMLLocatorTarget target(Object kind) {
		XMLLocatorTarget target = new XMLLocatorTarget();
		if (kind instanceof XMLLocatorAddress) target.setAddress((XMLLocatorAddress) kind);
		if (kind instanceof XMLLocatorCoordinate) target.setCoordinate((XMLLocatorCoordinate) kind);
		if (kind instanceof XMLLocatorId) target.setLocationId((XMLLocatorId) kind);
		return target;
	}

	/**
	 * Index stays -1 and country null, so the written coordinate has no attributes.
	 */
	static XMLLocatorCoordinate coordinate(double latitude, double longitude) {
		XMLLocatorCoordinate coord = new XMLLocatorCoordinate();
		coord.setLatitude(latitude);
		coord.setLongitude(longitude);
		return coord;
	}

	@Test
	public void searchRequestComesBackWithHeaderTargetAndCriteria() throws Exception {
		XMLLocatorAddress address = new XMLLocatorAddress();
		// The ampersand here, and the apostrophe and angle brackets in the sort value, must
		// survive escaping on write and unescaping on parse.
		address.setStreet("100 Main Street & Co");
		address.setCity("Denver");
		address.setCountry("USA");
		XMLLocatorSearchCriteria criteria = new XMLLocatorSearchCriteria();
		criteria.setTargetLocation(target(address));
		criteria.setMaximumNumberOfLocations(25);
		criteria.setSearchRadius(2.5);
		criteria.setSort("Owner's <choice>");
		XMLLocatorSearchRequest req = new XMLLocatorSearchRequest("LocationSearchRequest_2_2.dtd");
		req.getHeader().putAttributes("distanceUnit", "KM");
		req.setSearchCriteria(criteria);
		XMLLocatorBusinessSpecification spec = new XMLLocatorBusinessSpecification();
		spec.setName("Search_Type");
		spec.addColumn(new XMLLocatorColumn("key", "value"));
		req.addBusinessElement(spec);

		XMLLocatorSearchRequest back = (XMLLocatorSearchRequest) roundTrip(req::toXML);
		// The DTD name comes back because parse hands the DOCTYPE's system id to the request's
		// constructor.
		assertEquals("LocationSearchRequest_2_2.dtd", back.getDtdSpec());
		// Header attributes come back through XMLLocatorHeader.parse, which copies every attribute
		// of the root element.
		assertEquals("KM", back.getHeader().getAttribute("distanceUnit"));
		XMLLocatorSearchCriteria crit = back.getSearchCriteria();
		assertEquals("100 Main Street & Co", crit.getTargetLocation().getAddress().getStreet());
		assertEquals("USA", crit.getTargetLocation().getAddress().getCountry());
		assertEquals(25, crit.getMaximumNumberOfLocations());
		assertEquals(2.5, crit.getSearchRadius());
		assertEquals("Owner's <choice>", crit.getSort());
		assertEquals("value", back.getBusinessElementColumn("Search_Type", "key").getValue());

		// The same request is written again with its target switched to the id form, and then to
		// the coordinate form below.
		XMLLocatorId id = new XMLLocatorId();
		id.setId("L2");
		criteria.setTargetLocation(target(id));
		back = (XMLLocatorSearchRequest) roundTrip(req::toXML);
		assertEquals("L2", back.getSearchCriteria().getTargetLocation().getLocationId().getId());

		XMLLocatorCoordinate coord = coordinate(39.75, -104.99);
		coord.setIndex(3);
		criteria.setTargetLocation(target(coord));
		back = (XMLLocatorSearchRequest) roundTrip(req::toXML);
		XMLLocatorCoordinate coordBack = back.getSearchCriteria().getTargetLocation().getCoordinate();
		// 39.75 and -104.99 are written through Java's double-to-string conversion and parsed
		// back, so exact equality holds.
		assertEquals(39.75, coordBack.getLatitude());
		assertEquals(-104.99, coordBack.getLongitude());
		// An index of 3 checks that the index attribute round-trips; the coordinate helper
		// otherwise leaves it at -1.
		assertEquals(3, coordBack.getIndex());

		// an empty index is passed over like a non-numeric one
		back = (XMLLocatorSearchRequest) new XMLLocatorParser(null, null).parse(new StringReader(
				"<LocationSearchRequest><searchCriteria><targetLocation><id>L2</id><index/>"
				+ "</targetLocation></searchCriteria></LocationSearchRequest>"));
		// This hand-written document has no DOCTYPE, so the request's DTD spec is the empty
		// string. The id must still be read past the extra element.
		assertEquals("L2", back.getSearchCriteria().getTargetLocation().getLocationId().getId());
	}

	@Test
	public void mapRequestComesBackWithItsLocations() throws Exception {
		XMLLocatorMapRequest req = new XMLLocatorMapRequest("LocatorMapRequest_2_2.dtd");
		XMLLocatorMapCriteria criteria = new XMLLocatorMapCriteria();
		// Location indexes are strings, and the order must survive: the second entry comes back as
		// "3".
		criteria.setLocationIndexes(new String[] {"1", "3"});
		req.setMapCriteria(criteria);
		XMLLocatorMapRequest back = (XMLLocatorMapRequest) roundTrip(req::toXML);
		assertEquals(2, back.getMapCriteria().getLocationIndexes().length);
		assertEquals("3", back.getMapCriteria().getLocationIndexes()[1]);

		XMLLocatorId id = new XMLLocatorId();
		id.setId("L1");
		// The indexes are cleared so that this round trip carries only the ids.
		criteria.setLocationIndexes(null);
		criteria.setLocationIDs(new XMLLocatorId[] {id});
		back = (XMLLocatorMapRequest) roundTrip(req::toXML);
		assertEquals("L1", back.getMapCriteria().getLocationIDs()[0].getId());
		// parsed, the criteria hold empty coordinates beside the ids, and write the ids again
		back = (XMLLocatorMapRequest) roundTrip(back::toXML);
		assertEquals("L1", back.getMapCriteria().getLocationIDs()[0].getId());

		// The ids are still set, so this request carries both ids and coordinates; only the
		// coordinate's longitude is checked.
		criteria.setLocationCoords(new XMLLocatorCoordinate[] {coordinate(40.0, -105.0)});
		back = (XMLLocatorMapRequest) roundTrip(req::toXML);
		assertEquals(-105.0, back.getMapCriteria().getLocationCoords()[0].getLongitude());
	}

	@Test
	public void mapCriteriaComeBackWithTargetAndOthers() throws Exception {
		XMLLocatorAddress address = new XMLLocatorAddress();
		address.setCity("Denver");
		XMLLocatorMapCriteria criteria = new XMLLocatorMapCriteria();
		// Both show flags are set true, so the assertions prove they are written and read, not
		// left at a default.
		criteria.setShowTarget(true);
		criteria.setTargetImage("target.png");
		criteria.setLocatorTarget(target(address));
		criteria.setShowOthers(true);
		criteria.setOthersImagePattern("other*.png");
		XMLLocatorMapRequest req = new XMLLocatorMapRequest("LocatorMapRequest_2_2.dtd");
		req.setMapCriteria(criteria);
		XMLLocatorMapCriteria back = ((XMLLocatorMapRequest) roundTrip(req::toXML)).getMapCriteria();
		assertTrue(back.getShowTarget());
		assertEquals("target.png", back.getTargetImage());
		assertEquals("Denver", back.getLocatorTarget().getAddress().getCity());
		assertTrue(back.getShowOthers());
		assertEquals("other*.png", back.getOthersImagePattern());
	}

	@Test
	public void zoomPanRequestComesBackWithItsValues() throws Exception {
		XMLLocatorMapZoomPanRequest req = new XMLLocatorMapZoomPanRequest("LocatorMapZoomPanRequest_2_2.dtd");
		req.setZoomLevel(3);
		req.setPanNorth(1.0);
		req.setPanEast(-2.0);
		XMLLocatorMapZoomPanRequest back = (XMLLocatorMapZoomPanRequest) roundTrip(req::toXML);
		assertEquals(3, back.getZoomLevel());
		assertEquals(1.0, back.getPanNorth());
		assertEquals(-2.0, back.getPanEast());

		// The level is set back to 0 before the percent is set, and only the percent is asserted
		// afterwards.
		req.setZoomLevel(0);
		req.setZoomPercent(150.0);
		back = (XMLLocatorMapZoomPanRequest) roundTrip(req::toXML);
		assertEquals(150.0, back.getZoomPercent());
	}

	@Test
	public void routeRequestComesBackWithItsEndsAndCriteria() throws Exception {
		// The source is given as a coordinate and the destination as an id, so one round trip
		// covers two target forms together with criteria that nest a business element.
		XMLLocatorRouteRequest req = new XMLLocatorRouteRequest("LocatorRouteRequest_2_2.dtd");
		XMLLocatorSourceTarget source = new XMLLocatorSourceTarget();
		source.setCoordinate(coordinate(39.0, -105.0));
		req.setSourceTargetLocation(source);
		XMLLocatorDestinationTarget destination = new XMLLocatorDestinationTarget();
		XMLLocatorId id = new XMLLocatorId();
		id.setId("L1");
		destination.setLocationId(id);
		req.setDestinationTargetLocation(destination);
		req.setDestinationCountry("USA");
		XMLLocatorRouteCriteria criteria = new XMLLocatorRouteCriteria();
		criteria.setLanguage("en");
		criteria.setReturnMap(true);
		XMLLocatorBusinessSpecification spec = new XMLLocatorBusinessSpecification();
		spec.setName("Route_Type");
		spec.addColumn(new XMLLocatorColumn("avoid", "tolls"));
		criteria.addBusinessElement(spec);
		req.setRouteCriteria(criteria);
		XMLLocatorRouteRequest back = (XMLLocatorRouteRequest) roundTrip(req::toXML);
		assertEquals(39.0, back.getSourceTargetLocation().getCoordinate().getLatitude());
		assertEquals("L1", back.getDestinationTargetLocation().getLocationId().getId());
		assertEquals("USA", back.getDestinationCountry());
		assertEquals("en", back.getRouteCriteria().getLanguage());
		assertTrue(back.getRouteCriteria().getReturnMap());
		assertEquals("tolls", back.getRouteCriteria().getBusinessElementColumn("Route_Type", "avoid").getValue());
	}

	/**
	 * A fixed 400 by 300 size lets the response tests assert width and height after a round trip.
	 */
	static XMLLocatorMap map(String src) {
		XMLLocatorMap map = new XMLLocatorMap();
		map.setSrc(src);
		map.setWidth(400);
		map.setHeight(300);
		return map;
	}

	static XMLLocatorErrorMessage error(long code, String description) {
		XMLLocatorErrorMessage err = new XMLLocatorErrorMessage();
		err.setCode(code);
		err.setDescription(description);
		return err;
	}

	@Test
	public void searchResponseComesBackWithGroupsCandidatesMapAndErrors() throws Exception {
		XMLLocatorSearchResponse resp = new XMLLocatorSearchResponse("LocationSearchResponse_2_2.dtd");
		XMLLocation loc = new XMLLocation();
		loc.setName("Downtown <Store>");
		loc.setOrder(1);
		loc.setDistance(3.5);
		loc.putColumns("hours", "9-5");
		// The display name mixes an ampersand and an apostrophe, and the location name below has
		// angle brackets.
		loc.setDisplayName("Tom & Jerry's");
		XMLLocationGroup group = new XMLLocationGroup();
		group.addLocations(loc);
		resp.addGroups(group);
		XMLLocatorCandidate candidate = new XMLLocatorCandidate();
		candidate.setLocationId("P1");
		candidate.setCoordinate(coordinate(39.7, -105.0));
		resp.addCandidate(candidate);
		XMLLocatorMatchedAddress matched = new XMLLocatorMatchedAddress();
		matched.setCity("Denver");
		resp.setMatchedAddress(matched);
		resp.setMap(map("http://localhost/map.png"));
		resp.addErrors(error(4, "it's <bad> & worse"));

		// written once before the round trip, so a write that changes the response shows
		resp.toXML(new StringWriter());
		XMLLocatorSearchResponse back = (XMLLocatorSearchResponse) roundTrip(resp::toXML);
		// The location is reached through the first group, the same nesting it was added with.
		XMLLocation locBack = back.getGroupsAt(0).getLocationsAt(0);
		assertEquals("Tom & Jerry's", locBack.getDisplayName());
		assertEquals("Downtown <Store>", locBack.getName());
		assertEquals(1, locBack.getOrder());
		assertEquals(3.5, locBack.getDistance());
		assertEquals("9-5", locBack.getColumnsElement("hours"));
		assertEquals("P1", back.getCandidateAt(0).getLocationId());
		assertEquals(39.7, back.getCandidateAt(0).getCoordinate().getLatitude());
		assertEquals("Denver", back.getMatchedAddress().getCity());
		assertEquals("http://localhost/map.png", back.getMap().getSrc());
		assertEquals(4, back.getErrorsAt(0).getCode());
		assertEquals("it's <bad> & worse", back.getErrorsAt(0).getDescription());
	}

	@Test
	public void mapResponseComesBackWithMapColumnsAndErrors() throws Exception {
		XMLLocatorMapResponse resp = new XMLLocatorMapResponse("LocatorMapResponse_2_2.dtd");
		resp.setMap(map("http://localhost/map.png"));
		resp.putColumns("zoom", "10 & 'up'");
		XMLLocatorBusinessData data = new XMLLocatorBusinessData();
		// The business data is only written and is not asserted after parsing. The map's quoted
		// value checks escaping inside that section.
		data.setBusinessDataMap(Map.of("Map_Type", Map.of("brand", new String[] {"Tom & Jerry's"})));
		resp.setBusinessData(data);
		resp.addErrors(error(2, "none"));
		XMLLocatorMapResponse back = (XMLLocatorMapResponse) roundTrip(resp::toXML);
		assertEquals(400, back.getMap().getWidth());
		assertEquals(300, back.getMap().getHeight());
		// The apostrophes sit inside a single-quoted attribute, so they must be written as &apos;
		// to come back intact.
		assertEquals("10 & 'up'", back.getColumnsElement("zoom"));
		assertEquals(2, back.getErrorsAt(0).getCode());
	}

	@Test
	public void routeResponseComesBackWithSegmentsAndTotals() throws Exception {
		XMLLocatorRouteResponse resp = new XMLLocatorRouteResponse("LocatorRouteResponse_2_2.dtd");
		resp.setDistance(12.5);
		resp.setTime(25.0);
		resp.setLanguage("en");
		XMLLocatorRouteSegment segment = new XMLLocatorRouteSegment();
		segment.setName("Leg 1");
		segment.setText("From A & B to <C>");
		segment.setDistance(12.5);
		segment.setTime(25.0);
		segment.setMap(map("http://localhost/segment.png"));
		resp.addSegment(segment);
		resp.addSegment(new XMLLocatorRouteSegment());
		// The ampersand in the query string must be escaped in the src and come back as written.
		resp.setMap(map("http://localhost/route.png?from=A&to=B"));
		resp.addErrors(error(4, "warning"));
		XMLLocatorRouteResponse back = (XMLLocatorRouteResponse) roundTrip(resp::toXML);
		assertEquals(12.5, back.getDistance());
		assertEquals(25.0, back.getTime());
		assertEquals("en", back.getLanguage());
		assertEquals("From A & B to <C>", back.getSegmentAt(0).getText());
		assertEquals("http://localhost/segment.png", back.getSegmentAt(0).getMap().getSrc());
		assertNull(back.getSegmentAt(1).getText());
		assertEquals("http://localhost/route.png?from=A&to=B", back.getMap().getSrc());
		assertEquals("warning", back.getErrorsAt(0).getDescription());
	}

	@Test
	public void unknownRootGivesNullAndTheDtdIsNeverFetched() throws Exception {
		// The .invalid top-level domain never resolves, so this passes only because the entity
		// resolver supplies an empty DTD instead of fetching one. The root name "other" matches no
		// known tag, so the result is null.
		assertNull(new XMLLocatorParser(null, null).parse(new StringReader(
				"<!DOCTYPE other SYSTEM 'http://unreachable.invalid/other.dtd'><other/>")));
	}

	@Test
	public void responseDtdsFollowTheVersion() {
		// The parser appends the given version to the response prefix: "LocatorMapResponse" +
		// "_2_2.dtd".
		assertEquals("LocatorMapResponse_2_2.dtd", new XMLLocatorParser("_2_2.dtd", null).getMapResponseDtd());
		// With a null version the parser falls back to NEWEST_DTD_VERSION, "_2_4.dtd".
		assertEquals("LocationSearchResponse_2_4.dtd", new XMLLocatorParser(null, null).getSearchResponseDtd());
	}

	@Test
	public void escapingRules() {
		assertEquals("a &amp; b &lt;c&gt; &apos;d&apos; &quot;e&quot;", XMLLocatorParser.xmlify("a & b <c> 'd' \"e\""));
		// Text that is already escaped is escaped again, because xmlify does not recognise
		// existing entities.
		assertEquals("&amp;amp;", XMLLocatorParser.xmlify("&amp;"));
		StringBuffer buf = new StringBuffer("a&b&&c");
		XMLLocatorUtil.replace(buf, "&", "&amp;");
		// Adjacent ampersands are each replaced once, because the search resumes after the
		// inserted "&amp;".
		assertEquals("a&amp;b&amp;&amp;c", buf.toString());
		buf = new StringBuffer("aaa");
		XMLLocatorUtil.replace(buf, "a", "aa");
		// The replacement contains the text it replaces, yet the loop ends: in "aaa" it replaces
		// at 0, searches from 2, replaces there, searches from 4, replaces there, then finds
		// nothing from 6, leaving six a's.
		assertEquals("aaaaaa", buf.toString());
	}
}
