/*
 * Stand-in for the maker's locator engine (stubs/): what the engine found for one request, filled
 * in by Engine.process and turned into XML by XMLLocatorResponseAdapter.
 */
package com.dravavik.locator.core;

import java.util.ArrayList;
import java.util.List;

public class Result {

	public static final String FOUND_LOCATIONS = "found-locations";
	public static final String NO_LOCATIONS = "no-locations";
	public static final String CANDIDATES = "candidates";
	public static final String ERROR = "error";
	public static final String MAP = "map";
	public static final String ROUTE = "route";

	private String type;
	private boolean useResultReport;
	private List<String> errors = new ArrayList<>();
	private List<Place> candidates = new ArrayList<>();
	private List<Location> locations = new ArrayList<>();
	private Place matched;
	private MapView map;
	private List<Segment> segments = new ArrayList<>();
	private String language;

	/**
	 * found-locations when a search found locations; see the other constants for the rest.
	 */
	public String getType() {
		return type;
	}

	void setType(String type) {
		this.type = type;
	}

	/**
	 * Whether the locations found are reported, a setting of the engine configuration.
	 */
	public boolean getUseResultReport() {
		return useResultReport;
	}

	void setUseResultReport(boolean useResultReport) {
		this.useResultReport = useResultReport;
	}

	public List<String> getErrors() {
		return errors;
	}

	void addError(String description) {
		errors.add(description);
		type = ERROR;
	}

	public List<Place> getCandidates() {
		return candidates;
	}

	void setCandidates(List<Place> candidates) {
		this.candidates = candidates;
		type = CANDIDATES;
	}

	public List<Location> getLocations() {
		return locations;
	}

	void setLocations(List<Location> locations) {
		this.locations = locations;
		type = locations.isEmpty() ? NO_LOCATIONS : FOUND_LOCATIONS;
	}

	/**
	 * The place that the search target stands for.
	 */
	public Place getMatched() {
		return matched;
	}

	void setMatched(Place matched) {
		this.matched = matched;
	}

	public MapView getMap() {
		return map;
	}

	public List<Segment> getSegments() {
		return segments;
	}

	void setRoute(List<Segment> segments, String language) {
		this.segments = segments;
		this.language = language;
		type = ROUTE;
	}

	public String getLanguage() {
		return language;
	}

	/**
	 * A map on its own makes this a map result; a search or route keeps its own type.
	 */
	void setMap(MapView map) {
		this.map = map;
		if (type == null) type = MAP;
	}
}
