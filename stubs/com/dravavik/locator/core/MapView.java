/*
 * Stand-in for the maker's locator engine (stubs/): a map as the engine keeps it, its centre,
 * zoom level and size, and the placeholder image that stands for the rendered map.
 */
package com.dravavik.locator.core;

public class MapView {

	private final double latitude;
	private final double longitude;
	private final int zoom;
	private final long width;
	private final long height;
	private final String image;

	MapView(double latitude, double longitude, int zoom, long width, long height, String image) {
		this.latitude = latitude;
		this.longitude = longitude;
		this.zoom = zoom;
		this.width = width;
		this.height = height;
		this.image = image;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public int getZoom() {
		return zoom;
	}

	public long getWidth() {
		return width;
	}

	public long getHeight() {
		return height;
	}

	/**
	 * The image's path in the webapp.
	 */
	public String getImage() {
		return image;
	}

	/**
	 * Degrees of longitude the map shows: the whole world across 256 pixels at level 0, half as
	 * much at each level up.
	 */
	double getLongitudeSpan() {
		return 360.0 / Math.pow(2, zoom) * width / 256;
	}

	double getLatitudeSpan() {
		return getLongitudeSpan() * height / width;
	}
}
