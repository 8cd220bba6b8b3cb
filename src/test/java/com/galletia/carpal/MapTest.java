/*
 * Tests the map tab against Robolectric's location manager shadow and a Geocoder shadow registered
 * through @Config. Before each test the GPS provider is enabled and fix delivers a first position
 * at 45.5, -73.6. fix idles the main looper so the app's listeners run before the test continues.
 * A location is saved through the SaveLocation screen. Its address is looked up off the main
 * thread and posted back, so awaitAddress polls the location text while idling the looper. The map
 * is reached through the SupportMapFragment, and camera checks expect zoom 15.
 */
package com.galletia.carpal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Color;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Marker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

/** The map tab, with Robolectric's location shadow standing in for the device. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = MapTest.CoordinatesGeocoder.class)
public class MapTest {

	/** Stands in for the platform's geocoding service: the address is made from the coordinates. */
	@Implements(Geocoder.class)
	public static class CoordinatesGeocoder {
		@Implementation
		protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
			// This one longitude yields no address, which is how a test reaches the no-address
			// path.
			if (longitude == -30.5) {
				return Collections.emptyList(); // out in the Atlantic
			}
			Address address = new Address(Locale.ENGLISH);
			// The address line comes from the latitude and the locality from the longitude, so
			// tests can predict text such as "45.5 North St, Lon -73.6".
			address.setAddressLine(0, latitude + " North St");
			address.setLocality("Lon " + longitude);
			return Collections.singletonList(address);
		}
	}

	private MainActivity main;
	private ShadowLocationManager gps;

	@Before
	public void startWithGpsOn() {
		main = Screens.start();
		gps = shadowOf((LocationManager) main.getSystemService(Context.LOCATION_SERVICE));
		gps.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		fix(45.5, -73.6);
	}

	private void fix(double latitude, double longitude) {
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(latitude);
		location.setLongitude(longitude);
		gps.simulateLocation(location);
		// Runs the queued main-thread work, so the activity has handled the fix before any
		// assertion.
		ShadowLooper.idleMainLooper();
	}

	private GoogleMap map() {
		return ((SupportMapFragment) main.getSupportFragmentManager().findFragmentById(R.id.maps)).getMap();
	}

	private void assertCamera(double latitude, double longitude) {
		CameraPosition camera = map().getCameraPosition();
		assertEquals(latitude, camera.target.latitude, 1e-9);
		assertEquals(longitude, camera.target.longitude, 1e-9);
		// The zoom must be exactly 15, with no tolerance.
		assertEquals(15f, camera.zoom, 0f);
	}

	private TextView locationText() {
		return (TextView) main.findViewById(R.id.locationText);
	}

	/** Waits for the background address lookup to hand its answer to the main thread. */
	private void awaitAddress(String address) throws InterruptedException {
		// At most 100 tries of 20 ms, about two seconds. The looper is idled each time so a posted
		// address is applied to the text.
		for (int i = 0; i < 100 && !locationText().getText().toString().contains(address); i++) {
			Thread.sleep(20);
			ShadowLooper.idleMainLooper();
		}
		// On failure the message shows the text actually present.
		assertTrue(locationText().getText().toString(), locationText().getText().toString().contains(address));
	}

	private void saveLocation(String name) {
		main.findViewById(R.id.saveLocation).performClick();
		SaveLocation save = Screens.next(main, SaveLocation.class);
		((EditText) save.findViewById(R.id.saveName)).setText(name);
		shadowOf(save).clickMenuItem(R.id.action_save);
		// A result is passed back only when saving closed the screen; an empty name leaves it
		// open.
		if (save.isFinishing()) {
			Screens.returnTo(main, save);
		}
	}

	@Test
	public void gpsButtonTellsTheStateAndOpensLocationSettings() {
		// GPS is turned off before the tab opens, so the button starts in its off state.
		gps.setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		MainActivity.tabs.setCurrentTab(1);
		Button button = (Button) main.findViewById(R.id.gpsButton);
		assertEquals("Turn GPS ON", button.getText().toString());
		assertEquals(Color.RED, button.getCurrentTextColor());
		button.performClick();
		assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(main).peekNextStartedActivity().getAction());
		gps.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		// The button reads "GPS is ON" although the result code is 0, so the app re-reads the
		// provider state on return rather than the code.
		shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivityForResult().intent, 0, null);
		assertEquals("GPS is ON", button.getText().toString());
	}

	@Test
	public void mapTabShowsTheMapAtTheLastFixAndFollowsNewFixes() {
		MainActivity.tabs.setCurrentTab(1);
		ShadowLooper.idleMainLooper();
		assertCamera(45.5, -73.6);
		// The map tab hides the action bar.
		assertFalse(main.getActionBar().isShowing());
		fix(46.8, -71.2);
		assertCamera(46.8, -71.2);
		// The my-location layer follows the new fix too.
		assertEquals(46.8, map().getMyLocation().getLatitude(), 1e-9);
	}

	@Test
	public void savedLocationGetsMarkerCoordinatesAndAddress() throws Exception {
		MainActivity.tabs.setCurrentTab(1);
		saveLocation("Home");
		List<Marker> markers = map().getMarkers();
		assertEquals(1, markers.size());
		assertEquals("Home", markers.get(0).getTitle());
		assertEquals(45.5, markers.get(0).getPosition().latitude, 1e-9);
		// The name and coordinates are shown at once, before the background address arrives.
		assertTrue(locationText().getText().toString().startsWith(" Home\n Latitude: 45.5\n Longitude: -73.6"));
		awaitAddress("45.5 North St, Lon -73.6");
	}

	@Test
	public void saveLocationNeedsAName() {
		MainActivity.tabs.setCurrentTab(1);
		saveLocation("");
		// An empty name saves no marker.
		assertEquals(null, new DatabaseHelper(main).markerName());
	}

	@Test
	public void tapOnSavedLocationMovesTheCameraThere() throws Exception {
		MainActivity.tabs.setCurrentTab(1);
		saveLocation("Home");
		// The camera follows the new fix first, so the tap has to move it back to the saved spot.
		fix(46.8, -71.2);
		locationText().performClick();
		assertCamera(45.5, -73.6);
	}

	@Test
	public void withoutAnAddressCopyPutsTheCoordinatesOnTheClipboard() throws Exception {
		fix(10.5, -30.5);
		MainActivity.tabs.setCurrentTab(1);
		saveLocation("Sea");
		// An empty lookup still writes a line, reading " null", to the text, and that is what the
		// wait looks for.
		awaitAddress("\n null");
		main.findViewById(R.id.exButton).performClick();
		ClipboardManager clipboard = (ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE);
		// With no address, the clipboard gets the latitude and longitude separated by a space.
		assertEquals("10.5 -30.5", clipboard.getText().toString());
	}

	@Test
	public void leavingTheMainScreenEndsItsLocationUpdates() {
		MainActivity.tabs.setCurrentTab(1);
		assertFalse(gps.getLocationUpdateListeners().isEmpty());
		// performDestroy runs the activity's destroy path directly. Afterwards no listener may
		// stay registered with the location manager.
		ReflectionHelpers.callInstanceMethod(Activity.class, main, "performDestroy");
		assertTrue(gps.getLocationUpdateListeners().isEmpty());
	}

	@Test
	public void copyPutsTheAddressOnTheClipboard() throws Exception {
		MainActivity.tabs.setCurrentTab(1);
		// Copying before any location is saved still reports success.
		main.findViewById(R.id.exButton).performClick();
		assertEquals("Copied location data to Clipboard",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		saveLocation("Home");
		awaitAddress("North St");
		main.findViewById(R.id.exButton).performClick();
		ClipboardManager clipboard = (ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("45.5 North St, Lon -73.6", clipboard.getText().toString());
		assertEquals("Copied location data to Clipboard",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
	}
}
