/*
 * Drives the car-details screens. The main menu opens DisplayDetailsActivity, its edit item opens
 * EditDetailsActivity, and Screens.returnTo passes the saved result back so the display refreshes.
 * FIELDS holds the fifteen input views in the order the export writes them after the car name.
 * saveAllFields relies on that order when it fills field i with "v" + i. Results are checked both
 * on screen and through DatabaseHelper.getSavedDetails.
 */
package com.galletia.carpal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

/** A car's details, shown, edited, cleared and exported. */
@RunWith(RobolectricTestRunner.class)
public class DetailsTest {
	/**
	 * The order matters: the export assertion expects v0 to v14 in exactly this order.
	 */
	private static final int[] FIELDS = { R.id.yearValue, R.id.makeValue, R.id.modelValue,
			R.id.plateValue, R.id.vinValue, R.id.policyValue, R.id.oilValue, R.id.coolantValue,
			R.id.transValue, R.id.horseValue, R.id.torqueValue, R.id.fuelValue, R.id.colorValue,
			R.id.tireValue, R.id.additionalInfo };

	private static DisplayDetailsActivity openDetails(MainActivity main) {
		shadowOf(main).clickMenuItem(R.id.action_details);
		return Screens.next(main, DisplayDetailsActivity.class);
	}

	private static String shown(DisplayDetailsActivity details, int field) {
		return ((TextView) details.findViewById(field)).getText().toString();
	}

	/** Opens the edit screen from the details, fills every field with "v" and its number, saves. */
	private static void saveAllFields(DisplayDetailsActivity details) {
		shadowOf(details).clickMenuItem(R.id.action_edit);
		EditDetailsActivity edit = Screens.next(details, EditDetailsActivity.class);
		for (int i = 0; i < FIELDS.length; i++) {
			((EditText) edit.findViewById(FIELDS[i])).setText("v" + i);
		}
		shadowOf(edit).clickMenuItem(R.id.action_save);
		Screens.returnTo(details, edit);
	}

	@Test
	public void detailsNeedACar() {
		MainActivity main = Screens.start();
		shadowOf(main).clickMenuItem(R.id.action_details);
		assertEquals("Please Add a Car First", ShadowToast.getTextOfLatestToast());
		// Without a car no details screen is started; only the toast appears.
		assertNull(shadowOf(main).getNextStartedActivity());
	}

	@Test
	public void editedDetailsAreSavedAndShown() {
		MainActivity main = Screens.start();
		Screens.addCar(main, "Civic");
		DisplayDetailsActivity details = openDetails(main);
		assertEquals("Details: Civic", details.getActionBar().getTitle());
		// A car with no saved details shows empty fields.
		assertEquals("", shown(details, R.id.yearValue));
		saveAllFields(details);
		for (int i = 0; i < FIELDS.length; i++) {
			assertEquals("v" + i, shown(details, FIELDS[i]));
		}
		// Sixteen stored values for fifteen fields: the list holds one entry more than FIELDS.
		assertEquals(16, new DatabaseHelper(main).getSavedDetails("Civic").size());
	}

	@Test
	public void clearedDetailsAreRemoved() {
		MainActivity main = Screens.start();
		Screens.addCar(main, "Civic");
		DisplayDetailsActivity details = openDetails(main);
		saveAllFields(details);
		shadowOf(details).clickMenuItem(R.id.action_edit);
		EditDetailsActivity edit = Screens.next(details, EditDetailsActivity.class);
		assertEquals("v0", ((EditText) edit.findViewById(R.id.yearValue)).getText().toString());
		// Clearing does not close the edit screen. The Up item below closes it so its result can
		// be returned.
		shadowOf(edit).clickMenuItem(R.id.action_clear_details);
		shadowOf(edit).clickMenuItem(android.R.id.home);
		Screens.returnTo(details, edit);
		assertEquals("", shown(details, R.id.yearValue));
		// Clearing removes the car's details row outright, so zero entries remain rather than
		// sixteen blanks.
		assertEquals(0, new DatabaseHelper(main).getSavedDetails("Civic").size());
	}

	@Test
	public void exportWritesHeaderAndValues() throws Exception {
		MainActivity main = Screens.start();
		Screens.addCar(main, "Civic");
		DisplayDetailsActivity details = openDetails(main);
		saveAllFields(details);
		shadowOf(details).clickMenuItem(R.id.action_exp);
		// Details export goes to the CC folder, not to Download as fill-ups do.
		File file = new File(Environment.getExternalStorageDirectory(), "CC/Civic_Details_Export.csv");
		String[] lines = new String(Files.readAllBytes(file.toPath()), "UTF-8").split("\n");
		assertTrue(lines[0].startsWith("\"Name\",\"Year\",\"Make\","));
		assertEquals("Civic,v0,v1,v2,v3,v4,v5,v6,v7,v8,v9,v10,v11,v12,v13,v14", lines[1]);
	}
}
