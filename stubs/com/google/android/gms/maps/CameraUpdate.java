/*
 * Stand-in for Google Play services (not served here), written from the calls this app makes.
 * A camera move: where to look and at what zoom.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

public final class CameraUpdate {
	final CameraPosition position;

	CameraUpdate(CameraPosition position) {
		this.position = position;
	}
}
