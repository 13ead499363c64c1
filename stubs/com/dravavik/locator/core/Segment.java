/*
 * Stand-in for the maker's locator engine (stubs/): one segment of a route, with its distance in
 * the request's unit and its time in minutes.
 */
package com.dravavik.locator.core;

public class Segment {

	private final String name;
	private final String text;
	private final double distance;
	private final double time;
	private MapView map;

	Segment(String name, String text, double distance, double time) {
		this.name = name;
		this.text = text;
		this.distance = distance;
		this.time = time;
	}

	public String getName() {
		return name;
	}

	public String getText() {
		return text;
	}

	public double getDistance() {
		return distance;
	}

	public double getTime() {
		return time;
	}

	public MapView getMap() {
		return map;
	}

	void setMap(MapView map) {
		this.map = map;
	}
}
