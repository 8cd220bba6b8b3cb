/*
 * Covers the settings tab's screens and how the main screen's action bar follows the tab. The
 * background test answers the image-pick request with a small PNG. It then checks the width of the
 * tab host's background bitmap now, after a fresh start, and again after the default is chosen.
 * Files made under /sdcard/CC are deleted after each test, but only when that folder was absent
 * before the test. Menus are checked by having the main screen fill a RoboMenu through
 * onCreateOptionsMenu.
 */
package com.galletia.carpal;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

/** Background, about, feedback, and the menus and titles of the tabs. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
	/** The app's own folder for backgrounds; the test removes what it makes there. */
	private static final File FOLDER = new File("/sdcard/CC");
	/**
	 * Captured when JUnit builds the test instance, which it does once per test method, so the
	 * value reflects the state before that test.
	 */
	private final boolean folderWasThere = FOLDER.exists();

	@After
	public void removeBackgrounds() {
		if (!folderWasThere) {
			new File(FOLDER, "UserBackground").delete();
			new File(FOLDER, "default_white.PNG").delete();
			FOLDER.delete();
			// File.delete removes a folder only when it is empty, so the parent goes only if
			// nothing else is in it.
			FOLDER.getParentFile().delete();
		}
	}

	private static int backgroundWidth() {
		// tabs is a static field on MainActivity, so this reads whichever main screen was started
		// last.
		return ((BitmapDrawable) MainActivity.tabs.getBackground()).getBitmap().getWidth();
	}

	@Test
	public void pickedBackgroundIsShownAndKeptUntilTheDefaultIsChosen() throws Exception {
		MainActivity main = Screens.start();
		main.findViewById(R.id.apperanceButton).performClick();
		ApperanceActivity appearance = Screens.next(main, ApperanceActivity.class);
		appearance.findViewById(R.id.backgroundButton).performClick();
		Intent pick = shadowOf(appearance).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		assertEquals("image/*", pick.getType());
		File picked = File.createTempFile("picked", ".png");
		try (FileOutputStream out = new FileOutputStream(picked)) {
			// A 7-pixel width tells the picked image apart from the default background.
			Bitmap.createBitmap(7, 5, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		shadowOf(appearance).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
		// The temporary file can go at this point: the app has already copied it into the CC
		// folder as UserBackground.
		picked.delete();
		assertTrue(appearance.isFinishing());
		assertTrue(new File(FOLDER, "UserBackground").exists());
		assertEquals(7, backgroundWidth());

		Screens.start();
		// A new main screen loads the stored background from disk, so the picked image outlives
		// the screen that set it.
		assertEquals(7, backgroundWidth());

		// Uses the first main screen's button; the screen started at 823 is not needed for this
		// step.
		main.findViewById(R.id.apperanceButton).performClick();
		appearance = Screens.next(main, ApperanceActivity.class);
		appearance.findViewById(R.id.defaultBackgroundButton).performClick();
		assertEquals("Background now set to Default Background", ShadowToast.getTextOfLatestToast());
		appearance.findViewById(R.id.back).performClick();
		assertTrue(appearance.isFinishing());
		Screens.start();
		// Back to the default image's width, no longer the picked 7.
		assertEquals(32, backgroundWidth());
	}

	@Test
	public void aboutShowsItsTextAndUpCloses() {
		MainActivity main = Screens.start();
		main.findViewById(R.id.aboutButton).performClick();
		AboutActivity about = Screens.next(main, AboutActivity.class);
		String text = ((TextView) about.findViewById(R.id.about_text)).getText().toString();
		assertTrue(text, text.startsWith("This app is in Beta"));
		shadowOf(about).clickMenuItem(android.R.id.home);
		assertTrue(about.isFinishing());
	}

	@Test
	public void feedbackOpensAMailChooser() {
		MainActivity main = Screens.start();
		main.findViewById(R.id.feedbackButton).performClick();
		Intent chooser = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertArrayEquals(new String[] { "feedback@mail.example" }, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
		assertEquals("Feedback", mail.getStringExtra(Intent.EXTRA_SUBJECT));
	}

	/** The menu the main screen builds for the action bar, as the framework asks for it. */
	private static RoboMenu menu(MainActivity main) {
		RoboMenu menu = new RoboMenu(main);
		// Called directly, as the framework would, to see which items the main screen adds for the
		// current tab.
		main.onCreateOptionsMenu(menu);
		return menu;
	}

	@Test
	public void mainMenuOnTheFirstTabOnlyAndTitlesFollowTheTab() {
		MainActivity main = Screens.start();
		assertNotNull(menu(main).findItem(R.id.action_details));
		MainActivity.tabs.setCurrentTab(3);
		assertEquals("Settings", main.getActionBar().getTitle());
		// Off the first tab the main screen adds no menu items.
		assertEquals(0, menu(main).size());
		MainActivity.tabs.setCurrentTab(2);
		assertEquals("Vin Decoder", main.getActionBar().getTitle());
		MainActivity.tabs.setCurrentTab(0);
		assertEquals("Vehicle: Default", main.getActionBar().getTitle());
		// Back on tab 0, the full menu returns with six items.
		assertEquals(6, menu(main).size());
	}
}
