// Stand-in for Google Maps v1's map point, which can't be had here: a latitude and longitude in microdegrees.
package com.google.android.maps;

public class GeoPoint {
	private final int latitudeE6;
	private final int longitudeE6;

	public GeoPoint(int latitudeE6, int longitudeE6) {
		this.latitudeE6 = latitudeE6;
		this.longitudeE6 = longitudeE6;
	}
}
