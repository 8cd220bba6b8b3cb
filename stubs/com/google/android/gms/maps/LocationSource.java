/*
 * Stand-in for Google Play services (not served here), written from the calls this app makes.
 * A source of location fixes for the map's my-location layer.
 */
package com.google.android.gms.maps;

import android.location.Location;

public interface LocationSource {

	interface OnLocationChangedListener {
		void onLocationChanged(Location location);
	}

	void activate(OnLocationChangedListener listener);

	void deactivate();
}
