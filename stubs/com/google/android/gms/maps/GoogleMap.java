/*
 * Stand-in for Google Play services (not served here), written from the calls this app makes.
 * No map is drawn: the map keeps its type, its my-location layer, its camera and its markers.
 * With the my-location layer on and a LocationSource set, the source is activated, and the fixes
 * it hands on become the map's own location.
 */
package com.google.android.gms.maps;

import android.location.Location;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public class GoogleMap {
	public static final int MAP_TYPE_NORMAL = 1;

	private int mapType = MAP_TYPE_NORMAL;
	private boolean myLocationEnabled;
	private LocationSource locationSource;
	private Location myLocation;
	private CameraPosition cameraPosition;
	private final List<Marker> markers = new ArrayList<Marker>();

	public void setMapType(int type) {
		mapType = type;
	}

	public void setMyLocationEnabled(boolean enabled) {
		myLocationEnabled = enabled;
		activateSource();
	}

	public void setLocationSource(LocationSource source) {
		if (locationSource != null) {
			locationSource.deactivate();
		}
		locationSource = source;
		activateSource();
	}

	private void activateSource() {
		if (myLocationEnabled && locationSource != null) {
			locationSource.activate(new LocationSource.OnLocationChangedListener() {
				@Override
				public void onLocationChanged(Location location) {
					myLocation = location;
				}
			});
		}
	}

	public Location getMyLocation() {
		return myLocationEnabled ? myLocation : null;
	}

	public void animateCamera(CameraUpdate update) {
		cameraPosition = update.position;
	}

	public CameraPosition getCameraPosition() {
		return cameraPosition;
	}

	public Marker addMarker(MarkerOptions options) {
		Marker marker = new Marker(options.getPosition(), options.getTitle());
		markers.add(marker);
		return marker;
	}

	/** The markers on the map, oldest first. */
	public List<Marker> getMarkers() {
		return new ArrayList<Marker>(markers);
	}

	public void clear() {
		markers.clear();
	}
}
