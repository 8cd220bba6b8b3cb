package com.galletia.carpal;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.Spinner;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

/** Drives the app's screens the way the app itself joins them. */
final class Screens {
	private Screens() {
	}

	/** Starts the launcher and opens the screen it starts, the main screen. */
	static MainActivity start() {
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		return next(splash, MainActivity.class);
	}

	/** Opens the screen that the given one started last, checking that it is of the given class. */
	static <T extends Activity> T next(Activity from, Class<T> type) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** Hands the finished screen's result back to the screen that started it for a result. */
	static void returnTo(Activity parent, Activity child) {
		ShadowActivity.IntentForResult started = shadowOf(parent).getNextStartedActivityForResult();
		shadowOf(parent).receiveResult(started.intent, shadowOf(child).getResultCode(),
				shadowOf(child).getResultIntent());
		ShadowLooper.idleMainLooper();
	}

	/** Adds a car as a user does: the spinner's "Add Vehicle..." entry, a name, Save. */
	static void addCar(MainActivity main, String name) {
		Spinner spinner = (Spinner) main.findViewById(R.id.spinner1);
		spinner.setSelection(spinner.getCount() - 1);
		ShadowLooper.idleMainLooper();
		NewCar newCar = next(main, NewCar.class);
		((EditText) newCar.findViewById(R.id.carName)).setText(name);
		shadowOf(newCar).clickMenuItem(R.id.action_save);
		returnTo(main, newCar);
	}

	/** Adds a fill-up to the selected car: tab 0's button, odometer and litres, Save. */
	static NewFillup addFillup(MainActivity main, String odometer, String litres) {
		main.findViewById(R.id.button6).performClick();
		NewFillup fillup = next(main, NewFillup.class);
		((EditText) fillup.findViewById(R.id.odoValoo)).setText(odometer);
		((EditText) fillup.findViewById(R.id.gasUsed)).setText(litres);
		shadowOf(fillup).clickMenuItem(R.id.action_save);
		if (fillup.isFinishing()) {
			returnTo(main, fillup);
		}
		return fillup;
	}
}
