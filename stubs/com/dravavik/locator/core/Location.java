/*
 * Stand-in for the maker's locator engine (stubs/): a configured location found by a search, with
 * its order in the answer and its distance from the target.
 */
package com.dravavik.locator.core;

public class Location {

	private final Place place;
	private final double distance;
	private long order;

	Location(Place place, double distance) {
		this.place = place;
		this.distance = distance;
	}

	public Place getPlace() {
		return place;
	}

	public double getDistance() {
		return distance;
	}

	public long getOrder() {
		return order;
	}

	void setOrder(long order) {
		this.order = order;
	}
}
