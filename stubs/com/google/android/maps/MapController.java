// Stand-in for Google Maps v1's map controller, which can't be had here: with no map drawn, zoom and
// pan do nothing.
package com.google.android.maps;

public class MapController {
	public void setZoom(int zoomLevel) {
	}

	public void animateTo(GeoPoint point) {
	}
}
