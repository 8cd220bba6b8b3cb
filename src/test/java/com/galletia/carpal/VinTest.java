/*
 * Tests the VIN screen against VinDecoderServer, which is started in-process before each test and
 * stopped after it. Its address is put in the carpal.vin.url system property, and that property is
 * cleared again afterwards. One test reaches the screen from the third tab and checks all seven
 * decoded fields. The other opens it from the menu and checks that each undecodable number gives
 * the Invalid Vin toast and leaves every field empty.
 */
package com.galletia.carpal;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import vindecoder.VinDecoderServer;

/** The VIN decoder, asking the lookup service's replacement on a free loopback port. */
@RunWith(RobolectricTestRunner.class)
public class VinTest {
	/**
	 * The result views, in the order fields joins their text.
	 */
	private static final int[] FIELDS = { R.id.yearValue, R.id.makeValue, R.id.modelValue,
			R.id.transValue, R.id.fuelValue, R.id.cylValue, R.id.sizeValue };
	private HttpServer server;

	@Before
	public void startLookupService() throws Exception {
		// Port 0 lets the system pick a free port, so the real port is read back from the server's
		// address.
		server = VinDecoderServer.start(0);
		System.setProperty("carpal.vin.url", "http://127.0.0.1:" + server.getAddress().getPort());
	}

	@After
	public void stopLookupService() {
		System.clearProperty("carpal.vin.url");
		server.stop(0);
	}

	/**
	 * Each view's text is followed by a bar, so seven empty views give "|||||||".
	 */
	private static String fields(VinActivity vin) {
		StringBuilder shown = new StringBuilder();
		for (int field : FIELDS) {
			shown.append(((TextView) vin.findViewById(field)).getText()).append('|');
		}
		return shown.toString();
	}

	private static VinActivity search(VinActivity vin, String number) {
		((EditText) vin.findViewById(R.id.searchText)).setText(number);
		vin.findViewById(R.id.searchButton).performClick();
		return vin;
	}

	@Test
	public void searchFromTheVinTabShowsTheDecodedVin() {
		MainActivity main = Screens.start();
		// Index 2 is the third tab, whose title is checked next.
		MainActivity.tabs.setCurrentTab(2);
		assertEquals("Vin Decoder", main.getActionBar().getTitle());
		main.findViewById(R.id.searchButton).performClick();
		VinActivity vin = search(Screens.next(main, VinActivity.class), "1N4AL3AP4DC295509");
		// The WMI 1N4 gives Nissan and 1N4AL3AP gives the Altima row. Year code D is at index 3
		// and position 7 holds the letter A, so the year is 1980 + 3 + 30 = 2013.
		assertEquals("2013|Nissan|Altima|AUTOMATIC|gas|4|2.5|", fields(vin));
	}

	@Test
	public void vinsThatCantBeDecodedAreInvalid() {
		MainActivity main = Screens.start();
		shadowOf(main).clickMenuItem(R.id.vin_action);
		VinActivity vin = Screens.next(main, VinActivity.class);
		// A wrong check digit, a letter O, too short, and a maker the service doesn't know.
		for (String number : new String[] { "1N4AL3AP5DC295509", "1N4AL3AP4DC29550O", "1N4AL3AP",
				"9N4AL3AP2DC295509" }) {
			// Clears earlier toasts, so the toast checked next comes from this search only.
			ShadowToast.reset();
			search(vin, number);
			assertEquals(number, "Invalid Vin", ShadowToast.getTextOfLatestToast());
			assertEquals("|||||||", fields(vin));
		}
	}
}
