/*
 * Checks entering fill-ups and what follows from them. Screens.addFillup opens NewFillup from tab
 * 0, and the list, the totals text and the database are read once its result is back. List rows
 * read odometer, litres and consumption, newest first. Consumption is litres × 100 over the
 * distance since the previous reading, and the average is the mean of those figures. Tapping a row
 * opens FillupEdit, where a blank field keeps its old value and later rows are recomputed. The
 * list toggle, the graph and deleting all fill-ups are checked too.
 */
package com.galletia.carpal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.androidplot.xy.XYPlot;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Locale;

/** Fill-ups, their list, their edit, the graph and their removal. */
@RunWith(RobolectricTestRunner.class)
public class FillupsTest {

	private static String row(ListView list, int position) {
		return list.getItemAtPosition(position).toString();
	}

	private static String totals(MainActivity main) {
		return ((TextView) main.findViewById(R.id.totOd)).getText().toString();
	}

	@Test
	public void addFillupStoresConsumptionAndRefreshesListAndTotals() {
		MainActivity main = Screens.start();
		Screens.addCar(main, "Civic");
		Screens.addFillup(main, "500", "40");
		// 30 L over the 500 km since the last reading gives 6. With the first row's 8, the average
		// is (8 + 6) / 2 = 7.
		Screens.addFillup(main, "1000", "30");
		ListView list = (ListView) main.findViewById(R.id.listView1);
		assertEquals(2, list.getCount());
		assertEquals("1000km  30L 6 L/100km", row(list, 0));
		assertEquals("500km  40L 8 L/100km", row(list, 1));
		assertEquals("Total Odometer Value: 1000 km\nAverage Consumption: 7 L/100km", totals(main));
	}

	@Test
	public void fillupWarningsKeepTheScreenOpenAndSaveNothing() {
		MainActivity main = Screens.start();
		Screens.addCar(main, "Civic");
		Screens.addFillup(main, "500", "40");
		// Each case is {odometer, litres, expected warning}. An odometer equal to the previous 500
		// is refused as well, not only a lower one.
		String[][] cases = { { "", "40", "Fill in All Fields" },
				{ "500", "40", "Odometer Value Cannot Be Less Than Previous entry" },
				{ "900", "0", "Amount of Gas Cannot Be 0" } };
		for (String[] c : cases) {
			// addFillup hands a result back only when the screen finished, so a warning leaves the
			// main screen as it was.
			NewFillup fillup = Screens.addFillup(main, c[0], c[1]);
			assertFalse(c[2], fillup.isFinishing());
			assertEquals(c[2], shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		}
		assertEquals(1, ((ListView) main.findViewById(R.id.listView1)).getCount());
	}

	@Test
	public void fillupListShowsAndHidesAndNeedsACar() {
		MainActivity main = Screens.start();
		View button = main.findViewById(R.id.fDataButton);
		ListView list = (ListView) main.findViewById(R.id.listView1);
		button.performClick();
		assertEquals("Please Add a Car First", ShadowToast.getTextOfLatestToast());
		// The list starts hidden and stays hidden while there is no car.
		assertEquals(View.GONE, list.getVisibility());
		Screens.addCar(main, "Civic");
		button.performClick();
		assertEquals(View.VISIBLE, list.getVisibility());
		button.performClick();
		assertEquals(View.GONE, list.getVisibility());
	}

	/** Taps the list row at the given position and types into the edit screen's fields. */
	private static FillupEdit edit(MainActivity main, int position, String odometer, String litres) {
		ListView list = (ListView) main.findViewById(R.id.listView1);
		// The position also serves as the row id.
		list.performItemClick(list.getChildAt(position), position, position);
		FillupEdit edit = Screens.next(main, FillupEdit.class);
		((EditText) edit.findViewById(R.id.odoValoo)).setText(odometer);
		((EditText) edit.findViewById(R.id.gasUsed)).setText(litres);
		return edit;
	}

	@Test
	public void editFillupRecomputesConsumptionFromThatRowOn() {
		MainActivity main = Screens.start();
		Screens.addCar(main, "Civic");
		Screens.addFillup(main, "500", "40");
		Screens.addFillup(main, "1000", "30");
		Screens.addFillup(main, "1500", "50");
		// Row 2 is the oldest fill-up (500 km). Blank litres keep its 40 L. Recomputed: 40 over
		// 400 → 10, 30 over 1000 − 400 → 5, 50 over 500 → 10. The average is 25 / 3, shown as
		// 8.333.
		FillupEdit edit = edit(main, 2, "400", "");
		edit.findViewById(R.id.Done).performClick();
		Screens.returnTo(main, edit);
		ListView list = (ListView) main.findViewById(R.id.listView1);
		assertEquals("1500km  50L 10 L/100km", row(list, 0));
		assertEquals("1000km  30L 5 L/100km", row(list, 1));
		assertEquals("400km  40L 10 L/100km", row(list, 2));
		assertEquals("Total Odometer Value: 1500 km\nAverage Consumption: 8.333 L/100km", totals(main));
	}

	@Test
	public void editOfTheLastOdometerIsTheNextFillupsPreviousReading() {
		MainActivity main = Screens.start();
		Screens.addCar(main, "Civic");
		Screens.addFillup(main, "5000", "40");
		FillupEdit edit = edit(main, 0, "500", "");
		// Saved through the menu item instead of the Done button; both paths save the edit.
		shadowOf(edit).clickMenuItem(R.id.action_save);
		Screens.returnTo(main, edit);
		// The next fill-up is measured from the edited 500, not from 5000: 1000 is accepted, and
		// 30 L over 500 km gives 6.
		assertTrue(Screens.addFillup(main, "1000", "30").isFinishing());
		assertEquals("1000km  30L 6 L/100km", row((ListView) main.findViewById(R.id.listView1), 0));
	}

	@Test
	public void editWithNothingChangedAsksFirst() {
		MainActivity main = Screens.start();
		Screens.addCar(main, "Civic");
		Screens.addFillup(main, "500", "40");
		// A blank field or the old value both count as unchanged, in each combination.
		String[][] unchanged = { { "", "" }, { "500", "" }, { "", "40" }, { "500", "40" } };
		for (String[] c : unchanged) {
			FillupEdit edit = edit(main, 0, c[0], c[1]);
			edit.findViewById(R.id.Done).performClick();
			// The edit screen asks for confirmation and stays open instead of saving.
			assertFalse(edit.isFinishing());
			assertEquals("Nothing will change, is this ok?",
					shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		}
	}

	@Test
	public void consumptionKeepsItsPointWhereTheLocaleWritesAComma() {
		Locale locale = Locale.getDefault();
		// A German default locale writes decimals with a comma. 41 × 100 / 500 = 8.2 must still
		// show a point. The finally block restores the JVM-wide default, which other tests share.
		Locale.setDefault(Locale.GERMANY);
		try {
			MainActivity main = Screens.start();
			Screens.addCar(main, "Civic");
			Screens.addFillup(main, "500", "41");
			assertEquals("500km  41L 8.2 L/100km", row((ListView) main.findViewById(R.id.listView1), 0));
			// The blank odometer keeps 500, and 42 L gives 8.4.
			FillupEdit edit = edit(main, 0, "", "42");
			edit.findViewById(R.id.Done).performClick();
			Screens.returnTo(main, edit);
			assertEquals("500km  42L 8.4 L/100km", row((ListView) main.findViewById(R.id.listView1), 0));
			assertEquals("Total Odometer Value: 500 km\nAverage Consumption: 8.4 L/100km", totals(main));
		} finally {
			Locale.setDefault(locale);
		}
	}

	@Test
	public void graphPlotsConsumptionAndAverage() {
		MainActivity main = Screens.start();
		Screens.addCar(main, "Civic");
		main.findViewById(R.id.GraphIt).performClick();
		// Opening the graph with no fill-ups only has to start; the screen is not inspected.
		Screens.next(main, GraphIt.class); // no fill-ups, so no average yet
		Screens.addFillup(main, "500", "40");
		main.findViewById(R.id.GraphIt).performClick();
		GraphIt graph = Screens.next(main, GraphIt.class);
		XYPlot plot = (XYPlot) graph.findViewById(R.id.mySimpleXYPlot);
		// Two series: the per-fill-up consumption and the average.
		assertEquals(2, plot.getSeriesSet().size());
		assertEquals("Consumption Graph: Civic", graph.getActionBar().getTitle());
	}

	@Test
	public void deleteFillupsLeavesTheZeroRow() {
		MainActivity main = Screens.start();
		Screens.addCar(main, "Civic");
		Screens.addFillup(main, "500", "40");
		main.findViewById(R.id.button2).performClick();
		ListView list = (ListView) main.findViewById(R.id.listView1);
		// Deleting leaves the zero row. The list shows its placeholder, and the total odometer
		// returns to "0".
		assertEquals("No Fillup Data", row(list, 0));
		assertEquals("0", new DatabaseHelper(main).getTotOd("Civic"));
	}
}
