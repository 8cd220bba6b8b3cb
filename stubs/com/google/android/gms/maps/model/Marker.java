/*
 * Stand-in for Google Play services (not served here), written from the calls this app makes.
 * A marker placed on a GoogleMap.
 */
package com.google.android.gms.maps.model;

public final class Marker {
	private final LatLng position;
	private final String title;

	public Marker(LatLng position, String title) {
		this.position = position;
		this.title = title;
	}

	public LatLng getPosition() {
		return position;
	}

	public String getTitle() {
		return title;
	}
}
