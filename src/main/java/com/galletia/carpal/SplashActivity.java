/*
 * Shows the splash layout without a title bar and starts MainActivity straight from onCreate, with
 * no delay.
 */
package com.galletia.carpal;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

import com.androidplot.xy.XYPlot;

public class SplashActivity extends Activity {

	private XYPlot mySimpleXYPlot;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The window feature is requested before super.onCreate and setContentView, as Android
		// requires.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash_activity);
		Intent i = new Intent(getBaseContext(),MainActivity.class);
		startActivity(i);
	}
		}
