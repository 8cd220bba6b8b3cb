/*
 * Saves the device's last known GPS position under a name the user types, keeping a single saved
 * location in the Location table. The save action runs saveThing only when the name is non-empty,
 * then returns RESULT_OK and finishes whether or not a row was written. saveThing opens the
 * location settings when GPS is off and shows a toast when there is no last known fix. Otherwise
 * it replaces the table's contents with the new marker.
 */
package com.galletia.carpal;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;
import android.widget.EditText;
import android.widget.Toast;

import com.androidplot.xy.XYPlot;

import java.util.List;

public class SaveLocation extends Activity {
	private XYPlot mySimpleXYPlot;
	EditText name;
	/**
	 * saveThing sets locationManager and provider, but it reads the position from the GPS
	 * provider.
	 */
	private LocationManager locationManager;
	private String provider;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_ACTION_BAR);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.save_activity);
		name = (EditText) findViewById(R.id.saveName);
		name.setHint("Enter Name of Marker");
		ActionBar ab = getActionBar();
		ab.setTitle("Save Location");
		ab.setDisplayHomeAsUpEnabled(true);

	}


	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.action_save:
			// An empty name does nothing and leaves the activity open.
			if(name.getText().toString().compareTo("") != 0){
				saveThing();
				setResult(RESULT_OK);
				finish();

			}
			break;
		case android.R.id.home:
			this.finish();
			break;
		default:
			return super.onOptionsItemSelected(item);
		}
		return true;

	}
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.just_save, menu);
		return true;
	}
	public void saveThing() {
		String value = name.getText().toString();
		boolean enabled = ((LocationManager) getSystemService(Context.LOCATION_SERVICE))
				.isProviderEnabled(LocationManager.GPS_PROVIDER);
		// Check if enabled and if not send user to the GPS settings
		if (!enabled) {
			Intent intent = new Intent(
					Settings.ACTION_LOCATION_SOURCE_SETTINGS);
			// Nothing is saved on this path, and onOptionsItemSelected still finishes the activity
			// with RESULT_OK.
			startActivity(intent);
		} else {

			// get the location manager
			locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
			// Define the criteria how to select the location provider
			Criteria criteria = new Criteria(); 
			provider = locationManager.getBestProvider(criteria, false);
			// getLastKnownLocation returns the cached fix without asking for a new one, and
			// returns null when there is none.
			Location location = locationManager
					.getLastKnownLocation(LocationManager.GPS_PROVIDER);
			DatabaseHelper helps = new DatabaseHelper(this);
			// Opened before the null check and closed after both branches.
			SQLiteDatabase db = helps.getWritableDatabase();

			String s = "Location";
			// With a fix, the Location table is created if missing, emptied and given one row, so
			// a later save replaces the earlier marker.
			if (location != null) {
				String lat = String.valueOf(location.getLatitude());
				String lon = String.valueOf(location.getLongitude());
				Log.i("TAG", "Marker Name : " + value);

				if(value.compareTo("") != 0 ){
					if(lat.matches("") || lon.matches("")){	
						AlertDialog warning = new AlertDialog.Builder(this)
						.setTitle("Warning")
						.setMessage("Longitude and/or Latitude is Null")
						.setNeutralButton("Close", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dlg, int blah) {
							}
						})
						.show();
					}
					else { 
						//create location table
						db.execSQL("CREATE TABLE IF NOT EXISTS "	+ s	+ " (markerId INTEGER PRIMARY KEY AUTOINCREMENT,markerName STRING, latitude STRING,longitude STRING)");
						// only one saved location is kept
						db.execSQL("DELETE FROM Location");
						//store the marker name and its coordinates
						db.execSQL("INSERT INTO "+ s +" (markerName,latitude,longitude) " +"VALUES (?,?,?)", new Object[] {value, lat, lon});
						Log.i("TAG", "Should be in database");
					}
				}
			}
			else{
				Toast.makeText(getApplicationContext(),"Unable to save location, turn GPS ON", Toast.LENGTH_LONG).show();
			}
			db.close();
			}
	}


	public List<Double> seriesList(String s) {

		DatabaseHelper db = new DatabaseHelper(this);
		List<Double> labels = db.odoOnly(s);
		// The helper is closed here, after odoOnly has returned its list.
		db.close();
		return labels;
	}
}
