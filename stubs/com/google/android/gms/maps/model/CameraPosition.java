/*
 * Stand-in for Google Play services (not served here), written from the calls this app makes.
 * Where the camera of a GoogleMap stands.
 */
package com.google.android.gms.maps.model;

public final class CameraPosition {
	public final LatLng target;
	public final float zoom;

	public CameraPosition(LatLng target, float zoom) {
		this.target = target;
		this.zoom = zoom;
	}
}
