/*
 * Stand-in for Google Play services (not served here), written from the calls this app makes.
 * An image for a marker, named by its drawable resource.
 */
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {
	final int resourceId;

	BitmapDescriptor(int resourceId) {
		this.resourceId = resourceId;
	}
}
