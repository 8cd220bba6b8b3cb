/*
 * Round-trips fill-ups through a CSV file in external storage's Download folder. Export opens
 * ExportActivity from the main screen and runs its menu item. Import does the same with
 * ImportActivity, and the tests read or write the file directly with java.nio. The folder is
 * created before each test, because Robolectric's storage holds nothing. The round-trip test
 * empties the fill-ups with button2 between export and import, then checks that the rows and the
 * average come back.
 */
package com.galletia.carpal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

/** Fill-ups exported to and imported from Download/<car>_Fillup_Export.csv. */
@RunWith(RobolectricTestRunner.class)
public class CsvTest {
	private File download;

	@Before
	public void makeDownloadFolder() {
		// A device has this folder; Robolectric's external storage starts empty.
		download = new File(Environment.getExternalStorageDirectory(), "Download");
		// The boolean result of mkdirs is ignored; the folder only has to exist afterwards.
		download.mkdirs();
	}

	private static void export(MainActivity main) {
		main.findViewById(R.id.export_button).performClick();
		ExportActivity export = Screens.next(main, ExportActivity.class);
		shadowOf(export).clickMenuItem(R.id.action_export);
		// A successful export closes its screen; no result is handed back to the main screen.
		assertTrue(export.isFinishing());
	}

	private static ImportActivity importFillups(MainActivity main) {
		main.findViewById(R.id.importButton).performClick();
		ImportActivity importer = Screens.next(main, ImportActivity.class);
		shadowOf(importer).clickMenuItem(R.id.action_import);
		return importer;
	}

	@Test
	public void exportWritesEveryRow() throws Exception {
		MainActivity main = Screens.start();
		Screens.addCar(main, "Civic");
		Screens.addFillup(main, "500", "40");
		export(main);
		List<String> lines = Files.readAllLines(new File(download, "Civic_Fillup_Export.csv").toPath());
		assertEquals("\"FILLUPID\",\"ODOVALUE\",\"GASAMOUNT\",\"CURRENTCONSUMP\",\"TOTALODO\"", lines.get(0));
		// The zero row every car starts with is exported as fill-up 1.
		assertEquals("1,0,0,0,0", lines.get(1));
		// Consumption is litres per 100 km over the distance since the previous reading: 40 L over
		// 500 km gives 8.
		assertEquals("2,500,40,8,500", lines.get(2));
	}

	@Test
	public void importRefillsTheCarFromItsFile() throws Exception {
		MainActivity main = Screens.start();
		Screens.addCar(main, "Civic");
		Files.write(new File(download, "Civic_Fillup_Export.csv").toPath(),
				"header\n1,0,0,0,0\n2,500,40,8,500\n3,1000,30,6,1000\n".getBytes("UTF-8"));
		ImportActivity importer = importFillups(main);
		Screens.returnTo(main, importer);
		ListView list = (ListView) main.findViewById(R.id.listView1);
		assertEquals(2, list.getCount());
		assertEquals("1000km  30L 6 L/100km", list.getItemAtPosition(0));
		// The total odometer follows the last imported row.
		assertEquals("1000", new DatabaseHelper(main).getTotOd("Civic"));
	}

	@Test
	public void importWithoutAFileWarnsAndKeepsTheFillups() {
		MainActivity main = Screens.start();
		Screens.addCar(main, "Civic");
		Screens.addFillup(main, "500", "40");
		ImportActivity importer = importFillups(main);
		assertFalse(importer.isFinishing());
		assertEquals("Something went wrong :(", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		// A missing file raises a dialog, leaves the import screen open and does not touch the
		// existing fill-ups.
		assertEquals("[500km  40L 8 L/100km]", new DatabaseHelper(main).getAllOdoValues("Civic").toString());
	}

	@Test
	public void exportThenImportGivesBackTheSameFillups() {
		MainActivity main = Screens.start();
		Screens.addCar(main, "Civic");
		Screens.addFillup(main, "500", "40");
		Screens.addFillup(main, "1000", "30");
		DatabaseHelper db = new DatabaseHelper(main);
		List<String> before = db.getAllOdoValues("Civic");
		export(main);
		// button2 deletes the car's fill-ups, so the import has to rebuild them all from the file.
		main.findViewById(R.id.button2).performClick();
		Screens.returnTo(main, importFillups(main));
		assertEquals(before, db.getAllOdoValues("Civic"));
		// The average is the mean of the row figures, (8 + 6) / 2 = 7.
		assertEquals("7", db.getAvgConsump("Civic"));
	}
}
