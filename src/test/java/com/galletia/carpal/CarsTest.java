/*
 * Exercises adding, renaming and removing cars through Robolectric. Each test starts the app with
 * Screens.start and adds cars with Screens.addCar, then checks the spinner, the action bar title
 * and a DatabaseHelper built on the same activity. A rename goes through the main menu's
 * change-name screen, and Screens.returnTo hands its result back so the main screen reloads. The
 * two name-check tests share assertWarnings, which reads the newest alert dialog after each Save,
 * so every rejected name must raise a dialog of its own.
 */
package com.galletia.carpal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;

/** Adding, renaming and removing cars, and the rules on car names. */
@RunWith(RobolectricTestRunner.class)
public class CarsTest {

	@Test
	public void addCarListsItAndGivesItAFillupTable() {
		MainActivity main = Screens.start();
		Screens.addCar(main, "Civic");
		Spinner spinner = (Spinner) main.findViewById(R.id.spinner1);
		// One car gives a count of two: the car comes first, and the entry that Screens.addCar
		// selects to open the new-car screen stays at the end.
		assertEquals(2, spinner.getCount());
		assertEquals("Civic", spinner.getItemAtPosition(0));
		assertEquals("Vehicle: Civic", main.getActionBar().getTitle());
		DatabaseHelper db = new DatabaseHelper(main);
		assertEquals("[Civic]", db.listCars().toString());
		// A new car's table starts with a zero row, so its total odometer reads "0" before any
		// fill-up.
		assertEquals("0", db.getTotOd("Civic"));
		assertEquals("Total Odometer Value: 0 km\nAverage Consumption: Not Available L/100km",
				((TextView) main.findViewById(R.id.totOd)).getText().toString());
	}

	private static Spinner spinner(MainActivity main) {
		return (Spinner) main.findViewById(R.id.spinner1);
	}

	@Test
	public void renameCarRenamesItsRowTableAndDetails() {
		MainActivity main = Screens.start();
		Screens.addCar(main, "Civic");
		Screens.addFillup(main, "500", "40");
		DatabaseHelper db = new DatabaseHelper(main);
		db.saveDetails(Arrays.asList("2010", "Honda", "", "", "", "", "", "", "", "", "", "", "", "", ""),
				"Civic");
		shadowOf(main).clickMenuItem(R.id.action_change_name);
		ChangeName change = Screens.next(main, ChangeName.class);
		((EditText) change.findViewById(R.id.carName)).setText("Accord");
		shadowOf(change).clickMenuItem(R.id.action_save);
		// Without the returned result the main screen would not reload its spinner, and the old
		// name would still be shown.
		Screens.returnTo(main, change);
		assertEquals("Accord", spinner(main).getItemAtPosition(0));
		assertEquals("[Accord]", db.listCars().toString());
		// The fill-up added under "Civic" is still counted under "Accord", so the car's fill-up
		// table moves with the name.
		assertEquals("500", db.getTotOd("Accord"));
		// Index 2 holds "Honda" though it was saved second: the stored list has one entry in front
		// of the saved values (sixteen in all, as DetailsTest shows).
		assertEquals("Honda", db.getSavedDetails("Accord").get(2));
	}

	@Test
	public void removeAllClearsCarsAndSavedLocation() {
		MainActivity main = Screens.start();
		Screens.addCar(main, "Civic");
		DatabaseHelper db = new DatabaseHelper(main);
		db.getLocationName();
		db.getWritableDatabase().execSQL(
				"INSERT INTO Location (markerName, latitude, longitude) VALUES (?,?,?)",
				new Object[] { "Home", "45.5", "-73.6" });
		// button5 removes every car and the saved location. The spinner falls back to "Default",
		// and getLat then has no row to read.
		main.findViewById(R.id.button5).performClick();
		assertEquals("Default", spinner(main).getItemAtPosition(0));
		assertEquals(0, db.listCars().size());
		assertNull(db.getLat());
	}

	/** Types each name in turn and checks the warning, with the screen left open. */
	private static void assertWarnings(Activity screen, String[][] cases) {
		// Each case is {typed name, expected dialog message}. The name doubles as the assertion
		// message, so a failure shows which input broke.
		for (String[] c : cases) {
			((EditText) screen.findViewById(R.id.carName)).setText(c[0]);
			shadowOf(screen).clickMenuItem(R.id.action_save);
			assertEquals(c[0], c[1], shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
			// A warning leaves the screen open, which is what lets the next case reuse the same
			// screen.
			assertFalse(screen.isFinishing());
		}
	}

	@Test
	public void newCarNamesAreChecked() {
		MainActivity main = Screens.start();
		Screens.addCar(main, "Civic");
		shadowOf(main).clickMenuItem(R.id.action_add_vehicle);
		// The duplicate check ignores case ("civic" against "Civic"). "Default" is caught inside a
		// longer name, and "table1" is reported as existing though no car has that name.
		assertWarnings(Screens.next(main, NewCar.class), new String[][] {
				{ "", "Invalid Name" }, { "civic", "Name Already Exits" },
				{ "My Car", "Please remove spaces from Car Name" },
				{ "MyDefault", "Do not use \"Default\" as a Car Name" },
				{ "table1", "Name Already Exits" } });
		// None of the rejected names reached the database.
		assertEquals("[Civic]", new DatabaseHelper(main).listCars().toString());
	}

	@Test
	public void newNamesOfACarAreChecked() {
		MainActivity main = Screens.start();
		Screens.addCar(main, "Civic");
		Screens.addCar(main, "Accord");
		shadowOf(main).clickMenuItem(R.id.action_change_name);
		assertWarnings(Screens.next(main, ChangeName.class), new String[][] {
				{ "", "Invalid Name" }, { "Accord", "Name Already Exits" },
				{ "Old Civic", "Please remove spaces from Car Name" },
				{ "default", "Do not use \"Default\" as a Car Name" },
				{ "ACCORD", "Name Already Exits" } });
		// Cars are listed in the order they were added, and no rejected rename changed either
		// name.
		assertEquals("[Civic, Accord]", new DatabaseHelper(main).listCars().toString());
	}
}
