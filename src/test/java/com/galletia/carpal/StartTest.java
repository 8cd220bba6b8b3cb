/*
 * Starts the app through Screens.start and checks the main screen's first state: the action bar
 * title, a vehicle spinner with only the default entry and the add entry, the summary text with no
 * distance and no consumption yet, and four tab specs over a background.
 */
package com.galletia.carpal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.widget.Spinner;
import android.widget.TabHost;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The launcher opens the main screen. Run alone, this is the app's start. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void splashOpensMainScreenWithDefaultVehicle() {
		MainActivity main = Screens.start();
		assertEquals("Vehicle: Default", main.getActionBar().getTitle());
		Spinner spinner = (Spinner) main.findViewById(R.id.spinner1);
		assertEquals(2, spinner.getCount());
		assertEquals("Default", spinner.getItemAtPosition(0));
		assertEquals("Add Vehicle...", spinner.getItemAtPosition(1));
		assertEquals("Total Odometer Value: 0 km\nAverage Consumption: Null L/100km",
				((TextView) main.findViewById(R.id.totOd)).getText().toString());
		TabHost tabs = (TabHost) main.findViewById(R.id.tabhost);
		// Each tag is only checked for a spec through Robolectric's shadow of the TabHost, so the
		// order of this array does not matter.
		for (String tag : new String[] { "tag1", "tag2", "tag4", "tag3" }) {
			assertNotNull(tag, shadowOf(tabs).getSpecByTag(tag));
		}
		assertNotNull(tabs.getBackground());
	}
}
