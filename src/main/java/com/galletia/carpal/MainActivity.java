/*
 * Runs a four-tab vehicle log screen: a fill-up list with totals, a map with one saved location, a
 * VIN search launcher and settings. The vehicle spinner, filled from DatabaseHelper labels, is the
 * shared state: its selected name goes to the fill-up, import, edit, graph, details and rename
 * screens and to the list and total loaders. Screens that change data are started for a result,
 * and onActivityResult reloads the spinner, list, totals or marker according to the request code.
 * On the map tab, initMap registers for location updates and makes this activity the map's
 * location source. Stored coordinates are reverse-geocoded on a worker thread and reported through
 * GeocoderHandler into the result field that the copy button reads.
 */
package com.galletia.carpal;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.location.Address;
import android.location.Criteria;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.text.ClipboardManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.location.LocationClient;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.LocationSource;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.DecimalFormat;
import java.util.List;
import java.util.Locale;

public class MainActivity extends FragmentActivity implements
	AdapterView.OnItemSelectedListener, LocationListener, LocationSource {

	/**
	 * Last known fix stored by activate(); geoShit retries its lookup with it when the saved
	 * coordinates give no address. The local variable of the same name in initMap does not set it.
	 */
	private Location location;
	private String provider;
	private GoogleMap map;
	TextView selection;
	int testInt;
	int numberofRuns = 0;
	private LatLng myPos;
	private Button buttonHolder;
	TextView savedLocationView;
	String selectedThing;
	private LocationClient mLocationClient;
	String currSel;
	static TabHost tabs;
	Spinner spinner;
	Spinner spinner3;
	String geoAddress;
	ListView lv;
	/**
	 * Request code for the system location settings screen; whatever result comes back,
	 * onActivityResult refreshes the GPS button text.
	 */
	protected static final int FUCKING_GPS = 420;
	private LocationManager locationManager;
	private SupportMapFragment fragment;
	TextView toOd;
	TextView titleText;
	TextView odoValTxt;
	EditText vinS;
	/**
	 * Address text delivered by GeocoderHandler; "" means no address, which makes the copy button
	 * fall back to the "lat lon" pair.
	 */
	private String result = "";
	/**
	 * Saved coordinates as strings, set by loadS4Data when the database has both; they stay null
	 * until the map tab has loaded them.
	 */
	String lat;
	String lon;
	/**
	 * Listener handed over by the map in activate(); onLocationChanged forwards each fix to it.
	 */
	private OnLocationChangedListener mListener;
	TextView stat;
	TextView tb2;
	TextView tbYAH;

	// requests
	int PICK_RESULT = 69;
	/**
	 * Each request code has its own value so onActivityResult can tell which launched screen
	 * returned; SAVE_REQUEST is 0, which still asks for a result because it is not negative.
	 */
	int WHY_REQUEST = 1337;
	int FILL_REQUEST = 911;
	int SAVE_REQUEST = 0;
	int IMPORT_REQUEST = 999;
	int FILLUPEDIT_REQUEST = 808;
	int CHANGE_REQUEST = 1994;

	/**
	 * Builds the four tabs and binds views, then fills the spinner before anything reads its
	 * selection, because the title, fill-up list and totals all use spinner.getSelectedItem().
	 * Click listeners and the tab listener are wired last and only run later on user input.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features have to be requested before setContentView adds content, so this call
		// comes first.
		requestWindowFeature(Window.FEATURE_ACTION_BAR);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		ActionBar actionBar = getActionBar();
		getActionBar().setDisplayShowTitleEnabled(true);
		actionBar.setTitle("Vehicle:");

		testInt = this.getResources().getConfiguration().orientation;
		Log.i("STARTUP", "IM STARTING UP HOMES Orientation is" + testInt);
		final ClipboardManager clipthing = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);

		Resources res = getResources();

		tabs = (TabHost) findViewById(R.id.tabhost);
		tabs.setup();
		tabs.setBackgroundResource(R.drawable.pure_white);

		// Tabs are added in the order tag1, tag2, tag4, tag3, so indices 0, 1, 2, 3 hold the views
		// tab1, tab2, tab4, tab3; the tab listener and onCreateOptionsMenu go by these indices,
		// not by the tags.
		TabHost.TabSpec spec = tabs.newTabSpec("tag1");

		spec.setContent(R.id.tab1);
		spec.setIndicator("", res.getDrawable(R.drawable.tab1selector));
		tabs.addTab(spec);

		spec = tabs.newTabSpec("tag2");
		spec.setContent(R.id.tab2);
		spec.setIndicator("", res.getDrawable(R.drawable.tab2selector));
		tabs.addTab(spec);

		spec = tabs.newTabSpec("tag4");
		spec.setContent(R.id.tab4);
		spec.setIndicator("", res.getDrawable(R.drawable.vin_search));
		tabs.addTab(spec);

		spec = tabs.newTabSpec("tag3");
		spec.setContent(R.id.tab3);
		spec.setIndicator("", res.getDrawable(R.drawable.tab3selector));
		tabs.addTab(spec);

		tbYAH = (TextView) findViewById(R.id.textView1);

		spinner = (Spinner) findViewById(R.id.spinner1);
		spinner3 = (Spinner) findViewById(R.id.spinner3);

		savedLocationView = (TextView) findViewById(R.id.locationText);

		vinS = (EditText) findViewById(R.id.searchText);

		spinner.setOnItemSelectedListener(this);
		spinner3.setOnItemSelectedListener(this);

		lv = (ListView) findViewById(R.id.listView1);

		toOd = (TextView) findViewById(R.id.totOd);

		titleText = (TextView) findViewById(R.id.titleText);

		buttonHolder = (Button) findViewById(R.id.gpsButton);

		// The fill-up list starts hidden; the fDataButton handler toggles it.
		lv.setVisibility(View.GONE);

		// loadSpinnerData always appends "Add Vehicle...", so the adapter has at least one item
		// and the spinner selects position 0, which keeps the next line from reading a null
		// selection.
		loadSpinnerData();

		String currSel = spinner.getSelectedItem().toString();
		actionBar.setTitle("Vehicle: " + currSel);

		loadFillUpEntries();

		loadTotOd();

		// Makes onCreateOptionsMenu run again so the menu matches the current tab.
		invalidateOptionsMenu();

		@SuppressWarnings("unused")
		LayoutInflater inflater = LayoutInflater.from(this);
		// loadBackground looks for default_white.PNG before addDefaultBackground writes it, so on
		// a first run nothing is copied and the copied default shows from the next start.
		try {
			loadBackground();
		} catch (IOException e) {
			e.printStackTrace();
		}

		// Rewrites default_white.PNG on every start; /sdcard/CC/ is not created here, so if it is
		// missing the FileNotFoundException is caught and printed and no file is written.
		addDefaultBackground();

		((TextView) findViewById(R.id.locationText))
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						mapMoveToSelected();
						Log.i("WTF MAN", "this is the result" + result);
					}
				});

		// Turns a list position into the number passed to FillupEdit as count + 1 - position; with
		// 5 rows, row 0 passes "6" and row 4 passes "2".
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, final View view,
					int position, long id) {
				Log.i("wtf",
						"We have caught the item being clicked it is : "
								+ lv.getItemAtPosition(position).toString());
				Log.i("wtf", "The position number is:" + position);

				int j = lv.getCount() + 1;

				startFillupEdit(String.valueOf(j - position));
			}

		});

		((Button) findViewById(R.id.saveLocation))
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						saveLocation();
						initMap();
					}
				});

		((Button) findViewById(R.id.feedbackButton))
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						Intent Email = new Intent(Intent.ACTION_SEND);
						Email.setType("text/email");
						Email.putExtra(Intent.EXTRA_EMAIL,
								new String[] { "feedback@mail.example" });
						Email.putExtra(Intent.EXTRA_SUBJECT, "Feedback");
						startActivity(Intent.createChooser(Email,
								"Send Feedback:"));
					}
				});
		((Button) findViewById(R.id.importButton))
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						startImportActivity();
					}
				});

		((Button) findViewById(R.id.gpsButton))
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						startGpsIntent();

					}
				});

		((Button) findViewById(R.id.exButton))
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Log.i("ZOMG", lat + " " + lon + " " + result);
						// The raw coordinates are copied only when no address is stored and both
						// are known; otherwise result is copied, so with no address and no
						// coordinates the clipboard gets "". Both branches show the same dialog.
						if (result.compareTo("") == 0
								&& (lon != null && lat != null)) {
							clipthing.setText(lat + " " + lon);
							AlertDialog alertDialog = new AlertDialog.Builder(
									MainActivity.this).create();
							alertDialog.setTitle("Alert");
							alertDialog
									.setMessage("Copied location data to Clipboard");
							alertDialog.setButton(
									AlertDialog.BUTTON_NEUTRAL,
									"Ok",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dlg, int blah) {
										}
									});
							alertDialog.show();

						} else {
							clipthing.setText(result);
							AlertDialog alertDialog = new AlertDialog.Builder(
									MainActivity.this).create();
							alertDialog.setTitle("Alert");
							alertDialog
									.setMessage("Copied location data to Clipboard");
							alertDialog.setButton(
									AlertDialog.BUTTON_NEUTRAL,
									"Ok",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dlg, int blah) {
										}
									});
							alertDialog.show();

						}

						// Reads the clipboard back only to log what was copied.
						String temp = (String) clipthing.getText();
						Log.i("ZOMG", temp);

					}
				});

		((Button) findViewById(R.id.button5))
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						// Drops the selected vehicle's tables, then reloads the spinner, which
						// sets a new adapter and returns the selection to position 0, so loadTotOd
						// reports that first vehicle.
						String currentlySelected = spinner.getSelectedItem()
								.toString();
						clearTables(currentlySelected);
						loadSpinnerData();
						loadTotOd();
					}
				});

		((Button) findViewById(R.id.button2))
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						// deleteAllOdoVals takes its vehicle from spinner3, whose selection is
						// kept apart from spinner's, and the list is then reloaded for spinner's
						// vehicle.
						deleteAllOdoVals();
						loadFillUpEntries();
					}
				});

		((Button) findViewById(R.id.export_button))
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						launchExportActivity();
					}
				});
		((Button) findViewById(R.id.button6))
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// isDefault shows its toast and returns true for "Default", so the empty
						// branch blocks the action; the same check guards the list toggle, graph
						// and details.
						if (isDefault()) {

						} else {
							startFillupAct();
						}
					}
				});
		((ImageButton) findViewById(R.id.searchButton))
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						startVin();
						Log.i("msg", "search button has been clicked");
					}
				});

		((Button) findViewById(R.id.fDataButton))
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (isDefault()) {

						} else {
							if (lv.getVisibility() == View.VISIBLE) {
								lv.setVisibility(View.GONE);
							} else {
								lv.setVisibility(View.VISIBLE);
							}
						}
					}
				});

		((Button) findViewById(R.id.apperanceButton))
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						launchBackgroundActivity();
					}
				});
		((ImageButton) findViewById(R.id.GraphIt))
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (isDefault()) {

						} else {
							startGraphIt();
						}
					}
				});

		((Button) findViewById(R.id.aboutButton))
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						startAbout();

					}
				});

		// Reacts by tab index. Index 1, the map, refreshes the GPS button, sets up the map before
		// loading the saved location and marker so the marker has a map to go on, and hides the
		// action bar; indices 0, 2 and 3 show it again with their own title.
		tabs.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
			@Override
			public void onTabChanged(String tabId) {
				invalidateOptionsMenu();

				Log.i("Gps", Boolean.toString(isGpsEnabled()));
				Log.i("***selected tab thing",
						"Current tab with index:" + tabs.getCurrentTab());
				if (tabs.getCurrentTab() == 1) {
					changeGpsButton();
					initMap();
					loadS4Data();
					loadMarkers();
					hideAB();
				} else if (tabs.getCurrentTab() == 0) {
					loadTotOd();
					showAB();
					setVehicleTitle();
				} else if (tabs.getCurrentTab() == 2) {
					showAB();
					setAbTitle("Vin Decoder");
				} else if (tabs.getCurrentTab() == 3) {
					showAB();
					setAbTitle("Settings");
				}
			}
		});

	}

	private void setVehicleTitle() {
		// corrects the title to show the current vehicle name
		String carName = spinner.getSelectedItem().toString();
		ActionBar ab = getActionBar();
		ab.setTitle("Vehicle: " + carName);
	}

	private void setAbTitle(String title) {
		ActionBar ab = getActionBar();
		ab.setTitle(title);
	}

	private void hideAB() {
		ActionBar ab = getActionBar();
		ab.hide();
	}

	private void showAB() {
		ActionBar ab = getActionBar();
		ab.show();
	}

	/**
	 * Checks only the GPS provider; network-based location does not count as enabled here.
	 */
	private boolean isGpsEnabled() {
		LocationManager manager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		boolean enabled = manager
				.isProviderEnabled(LocationManager.GPS_PROVIDER);

		return enabled;
	}

	/**
	 * toPass is the number built in the list click handler and tableName the selected vehicle; a
	 * RESULT_OK from FillupEdit reloads the list and totals.
	 */
	public void startFillupEdit(String toPass) {
		Intent I = new Intent(this, FillupEdit.class);
		I.putExtra("selectedThing", toPass);

		I.putExtra("tableName", spinner.getSelectedItem().toString());

		startActivityForResult(I, FILLUPEDIT_REQUEST);
	}

	/**
	 * On RESULT_OK onActivityResult reloads the fill-up list, but not the totals.
	 */
	public void startImportActivity() {
		Intent I = new Intent(this, ImportActivity.class);
		I.putExtra("selectedThing", spinner.getSelectedItem().toString());
		startActivityForResult(I, IMPORT_REQUEST);
	}

	/**
	 * Decodes the bundled default_white image and writes it to /sdcard/CC/default_white.PNG; the
	 * quality value 100 has no effect because PNG is lossless. Write errors are only printed.
	 */
	public void addDefaultBackground() {
		Bitmap bm = BitmapFactory.decodeResource(getResources(),
				R.drawable.default_white);
		File file = new File("/sdcard/CC/", "default_white.PNG");
		try {
			FileOutputStream outStream = new FileOutputStream(file);
			bm.compress(Bitmap.CompressFormat.PNG, 100, outStream);
			try {
				outStream.flush();
			} catch (IOException e) {
				e.printStackTrace();
			}
			try {
				outStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reads the first Location row. When the map exists, a row exists and its markerName is not
	 * "Default", it moves the camera to that row's coordinates at zoom 15 and starts a background
	 * address lookup whose handler appends to savedLocationView; otherwise nothing moves.
	 */
	public void mapMoveToSelected() {
		SQLiteDatabase db = new DatabaseHelper(this).getWritableDatabase();
		Cursor c = db.rawQuery("SELECT markerName From Location", null);

		if (!(map == null)) {
			c.moveToFirst();
			if (c.getCount() != 0) {
				if (c.getString(0).compareTo("Default") != 0) {
					c.close();
					db.close();
					db = new DatabaseHelper(this).getWritableDatabase();
					// Latitude and longitude come from separate queries, each taking the first row
					// returned.
					c = db.rawQuery("SELECT latitude FROM Location", null);
					c.moveToFirst();
					String lat = c.getString(0);
					c.close();
					c = db.rawQuery("SELECT longitude FROM Location", null);
					c.moveToFirst();
					String lon = c.getString(0);
					c.close();
					db.close();
					LatLng myPos = new LatLng(Double.parseDouble(lat),
							Double.parseDouble(lon));
					map.animateCamera(CameraUpdateFactory.newLatLngZoom(myPos,
							15));

					Double latdub = Double.parseDouble(lat);
					Double londub = Double.parseDouble(lon);

					Geocoder coder = new Geocoder(this, Locale.ENGLISH);
					geoShit(latdub, londub, this, new GeocoderHandler());

				}
			} else {
				c.close();
				db.close();
			}
		} else {
			c.close();
			db.close();
		}
		c.close();
		db.close();
	}

	private boolean isDefault() {
		// checks whether the selected spinner item is "Default";
		// used to check before switching to other views
		Boolean thing = true;
		if (spinner.getSelectedItem().toString().compareTo("Default") == 0) {
			Toast.makeText(
					getApplicationContext(), //
					"Please Add a Car First", //
					Toast.LENGTH_LONG).show();
		} else {
			thing = false;
		}
		return thing;
	}

	/**
	 * The chosen image comes back under PICK_RESULT, where onActivityResult stores it as the user
	 * background.
	 */
	public void launchGallery() {
		Intent photoPickerIntent = new Intent(Intent.ACTION_PICK);
		photoPickerIntent.setType("image/*");
		startActivityForResult(photoPickerIntent, PICK_RESULT);
	}

	/**
	 * Runs the reverse lookup on a new thread because Geocoder.getFromLocation blocks on I/O; the
	 * answer reaches the handler as a Message, what 1 with the text under "address", otherwise
	 * what 0.
	 */
	public void geoShit(final Double lat, final Double lon,
			final Context context, final Handler handler) {
		Thread thread = new Thread() {
			@Override
			public void run() {
				Geocoder geocoder = new Geocoder(context, Locale.getDefault());
				String result = null;
				try {
					List<Address> list = geocoder.getFromLocation(lat, lon, 1);
					// Asks for at most one address; an empty answer is retried once at the field
					// location when activate has set it.
					if (list.size() == 0 && location != null) { // retries once with
												// the last known location
						list = geocoder.getFromLocation(location.getLatitude(),
								location.getLongitude(), 1);
						Log.i("hmmm", "trying it again");
					}
					if (list != null && list.size() > 0) {
						// Joins the first address line and the locality with ", "; a null locality
						// appears as the text null.
						Address address = list.get(0);
						// sending back first address line and locality
						result = address.getAddressLine(0) + ", "
								+ address.getLocality();
					}
				} catch (IOException e) {
					Log.e("omg", "Impossible to connect to Geocoder", e);
				} finally {
					// Inside finally, so one message is sent whichever way the lookup ends and the
					// handler hears back even after an IOException.
					Message msg = Message.obtain();
					msg.setTarget(handler);
					if (result != null) {
						msg.what = 1;
						Bundle bundle = new Bundle();
						bundle.putString("address", result);
						msg.setData(bundle);
					} else
						msg.what = 0;
					// sendToTarget queues the message on the handler's thread, the main thread
					// here, so views are not touched from this worker thread.
					msg.sendToTarget();
				}
			}
		};
		thread.start();
	}

	/**
	 * DisplayDetailsActivity receives the vehicle as "carName"; callers check isDefault first.
	 */
	private void startDetails() {
		Intent detailsIntent = new Intent(this, DisplayDetailsActivity.class);
		detailsIntent.putExtra("carName", spinner.getSelectedItem().toString());
		startActivity(detailsIntent);
	}

	public void launchExportActivity() {
		Intent I = new Intent(this, ExportActivity.class);
		startActivity(I);
	}

	public void launchBackgroundActivity() {
		Intent I = new Intent(this, ApperanceActivity.class);
		startActivity(I);
	}

	/**
	 * SaveLocation returns under SAVE_REQUEST, and on RESULT_OK the marker and saved-location text
	 * are reloaded. The button handler calls initMap right after this launch, without waiting for
	 * the result.
	 */
	public void saveLocation() {
		Intent I = new Intent(this, SaveLocation.class);
		startActivityForResult(I, SAVE_REQUEST);
	}

	/**
	 * Does nothing unless GPS is on. Otherwise it registers GPS updates, picks a provider, finds
	 * or creates the map fragment, and centers the camera at zoom 15 on the provider's last fix
	 * or, failing that, on the map's own location.
	 */
	public void initMap() {
		boolean enabled = ((LocationManager) getSystemService(Context.LOCATION_SERVICE))
				.isProviderEnabled(LocationManager.GPS_PROVIDER);
		// only set up the map when the gps is enabled
		if (enabled) {
			locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
			// GPS updates come no more often than every 1000 ms and only after 100 m of movement,
			// delivered to onLocationChanged.
			locationManager.requestLocationUpdates(
					LocationManager.GPS_PROVIDER, 1000, 100, this);

			Criteria criteria = new Criteria();
			// getBestProvider with false may return a disabled provider. provider is set here,
			// before setLocationSource below, because activate(), called by the map for its
			// my-location layer, uses provider and locationManager.
			provider = locationManager.getBestProvider(criteria, false);
			Location location = locationManager.getLastKnownLocation(provider);
			Log.i("here is a message", provider);
			if (location != null) {
				Log.i("this is the pos", "lat: " + location.getLatitude()
						+ " Long: " + location.getLongitude());
			} else {
				Log.i("pos error", "location is null");
			}

			FragmentManager fm = getSupportFragmentManager();

			fragment = (SupportMapFragment) fm.findFragmentById(R.id.maps);
			// commit() runs the transaction later, so a fragment created here may return null from
			// getMap and map stays null until a later call finds the fragment attached.
			if (fragment == null) {
				fragment = SupportMapFragment.newInstance();
				fm.beginTransaction().replace(R.id.maps, fragment).commit();
			}

			map = fragment.getMap();

			if (map == null) {
				Log.i("warning", "MAPFRAGMENT IS NULL");
			} else {
				map.setMapType(GoogleMap.MAP_TYPE_NORMAL);
				map.setLocationSource(this);
				map.setMyLocationEnabled(true);
				// The provider's last fix is preferred and the map's own location is the fallback;
				// with neither the camera stays where it is.
				Location l = map.getMyLocation();
				if (location != null) {
					myPos = new LatLng(location.getLatitude(),
							location.getLongitude());
					map.animateCamera(CameraUpdateFactory.newLatLngZoom(myPos,
							15));
				} else if (!(l == null)) {
					myPos = new LatLng(l.getLatitude(), l.getLongitude());
					map.animateCamera(CameraUpdateFactory.newLatLngZoom(myPos,
							15));
				} else {
					Log.i("Nulls errywhere", "Both l and location are null");
				}
			}
		}
	}

	private void clearTables(String s) {
		DatabaseHelper db = new DatabaseHelper(this);
		db.removeAllTables(s);
	}

	/**
	 * Red "Turn GPS ON" when the GPS provider is off, black "GPS is ON" when it is on; called on
	 * map-tab entry and when the settings screen returns.
	 */
	private void changeGpsButton() {
		if (!(isGpsEnabled())) {
			buttonHolder.setText("Turn GPS ON");
			buttonHolder.setTextColor(Color.parseColor("#FF0000"));
		} else {
			buttonHolder.setText("GPS is ON");
			buttonHolder.setTextColor(Color.parseColor("#000000"));
		}
	}

	private void startGpsIntent() {
		Intent intent = new Intent(
				Settings.ACTION_LOCATION_SOURCE_SETTINGS);
		startActivityForResult(intent, FUCKING_GPS);
	}

	/**
	 * Non-default vehicles get total odometer and average consumption from DatabaseHelper;
	 * "Default" gets fixed text with 0 km and the word Null.
	 */
	private void loadTotOd() {
		if (spinner.getSelectedItem().toString().compareTo("Default") != 0) {
			DecimalFormat format = new DecimalFormat("#.##");
			String s = spinner.getSelectedItem().toString();
			DatabaseHelper db = new DatabaseHelper(this);
			String averageD = db.getAvgConsump(s);
			String temp = "Total Odometer Value: " + db.getTotOd(s)
					+ " km\nAverage Consumption: " + averageD + " L/100km";
			toOd.setText(temp);
		} else {
			String temp = "Total Odometer Value: 0 km\nAverage Consumption: Null L/100km";
			toOd.setText(temp);
		}
	}

	/**
	 * NewFillup returns under FILL_REQUEST; RESULT_OK reloads the list and totals.
	 */
	public void startFillupAct() {
		Intent I = new Intent(this, NewFillup.class);
		I.putExtra("selectedThing", spinner.getSelectedItem().toString());
		startActivityForResult(I, FILL_REQUEST);
	}

	public void startGraphIt() {
		Intent I = new Intent(this, GraphIt.class);
		I.putExtra("selectedThing", spinner.getSelectedItem().toString());
		startActivity(I);
	}

	public void startAbout() {
		Intent I = new Intent(this, AboutActivity.class);
		startActivity(I);
	}

	/**
	 * Opens NewCar, whose RESULT_OK under WHY_REQUEST reloads the spinner. Callers also reload
	 * right after launching, which runs before NewCar returns.
	 */
	public void startShit() {
		Intent I = new Intent(this, NewCar.class);
		startActivityForResult(I, WHY_REQUEST);
	}

	/**
	 * With a provider chosen by initMap, this asks for updates at any interval after 10 m of
	 * movement and keeps the last fix in the location field; with provider null only the listener
	 * is kept.
	 */
	public void activate(OnLocationChangedListener listener) {
		mListener = listener;
		if (!(provider == null)) {
			locationManager.requestLocationUpdates(provider,
					0, 10, this);
			location = locationManager.getLastKnownLocation(provider);

		}
	}

	/**
	 * Updates are left running here; onDestroy removes them.
	 */
	public void deactivate() {
	}

	/**
	 * Receives fixes from both registrations, GPS from initMap and provider from activate, and
	 * hands each to the map's listener so its my-location dot follows.
	 */
	@Override
	public void onLocationChanged(Location location) {
		Log.i("message", "Location chaged");
		if (mListener != null) {
			mListener.onLocationChanged(location);
		}
		// Every fix recenters the camera at zoom 15, using the map set up by initMap(), once
		// there is one.
		if (map != null)
			map.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(
				location.getLatitude(), location.getLongitude()), 15));
	}

	/** The location updates asked for by initMap() and activate() end with the screen. */
	@Override
	protected void onDestroy() {
		// removeUpdates(this) drops every registration made with this listener, both from initMap
		// and from activate; locationManager stays null when initMap never found GPS on.
		if (locationManager != null) {
			locationManager.removeUpdates(this);
		}
		super.onDestroy();
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onProviderDisabled(String provider) {
	}

	/**
	 * Only spinner1 is acted on. Picking "Add Vehicle..." launches NewCar and reloads the spinner,
	 * which resets it to position 0, yet the title still reads "Vehicle: Add Vehicle..." from the
	 * name read before; any other vehicle reloads its list and totals.
	 */
	@Override
	public void onItemSelected(AdapterView<?> parent, View v, int position,
			long id) {
		if (parent.getId() == R.id.spinner1) {
			ActionBar ab = getActionBar();
			String selecteItem = spinner.getSelectedItem().toString();
			if (selecteItem.compareTo("Add Vehicle...") == 0) {
				startShit();
				loadSpinnerData();
			} else {
				loadFillUpEntries();
				loadTotOd();
			}
			ab.setTitle("Vehicle: " + selecteItem);
		}
		if (parent.getId() == R.id.listView1) {
			Log.i("OMG HERE", "I can tell that List view has been clicked");
		}
	}

	/**
	 * Details and VIN each have two item ids, handled alike, with details blocked by isDefault.
	 * Handled items return true; others go to the superclass.
	 */
	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		boolean action = true;
		switch (item.getItemId()) {
		case R.id.action_vin:
			startVin();
			break;
		case R.id.action_change_name:
			launchChange();
			break;
		case R.id.action_details:
			if (isDefault()) {

			} else {
				startDetails();
			}
			break;
		case R.id.action_add_vehicle:
			startShit();
			loadSpinnerData();
			break;
		case R.id.details_action:
			if (isDefault()) {

			} else {
				startDetails();
			}
			break;
		case R.id.vin_action:
			startVin();
			break;
		default:
			action = super.onOptionsItemSelected(item);
		}
		return action;
	}

	/**
	 * Each request code is checked in its own if, and the codes differ, so at most one branch
	 * matches. CHANGE_REQUEST and the settings code react to any result code; the others need
	 * RESULT_OK.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent imageReturnedIntent) {

		if (requestCode == FUCKING_GPS) {
			changeGpsButton();
		}

		// Decodes the picked image, creates /sdcard/CC/ if needed, writes it as PNG at quality 90
		// to UserBackground, which loadBackground reads on later starts, and shows it as the tab
		// background.
		if (requestCode == PICK_RESULT && resultCode == RESULT_OK) {
			Intent I = new Intent(this, MainActivity.class);

			Uri selectedImage = imageReturnedIntent.getData();
			String folderPath = "/sdcard/CC/";
			try {
				String imagePath = "/sdcard/CC/UserBackground";
				InputStream imageStream = getContentResolver().openInputStream(
						selectedImage);
				Bitmap bmp = BitmapFactory.decodeStream(imageStream);
				Drawable bmpD = new BitmapDrawable(bmp);
				try {
					imageStream.close();

					File file = new File(folderPath);
					if (file.exists()) {
						Log.i("good", "omg EXISTS");
					} else {
						Log.i("error", "omg some fuck?!!??!!?");
						file.mkdirs();
					}
					FileOutputStream out = new FileOutputStream(imagePath);
					try {
						bmp.compress(Bitmap.CompressFormat.PNG, 90, out);
						Log.i("JAJA", "AHEUHEUHUEHUE");
					} finally {
						out.close();
					}
					tabs.setBackgroundDrawable(bmpD);
				} catch (Exception e) {
					e.printStackTrace();
				}

			} catch (FileNotFoundException e) {
				e.printStackTrace();
				Log.i("error", "omg some shit fucked u");
			}

		}
		if (requestCode == WHY_REQUEST && resultCode == RESULT_OK) {
			Intent I = new Intent(this, MainActivity.class);

			I.setFlags(I.FLAG_ACTIVITY_REORDER_TO_FRONT);

			loadSpinnerData();
		}
		if (requestCode == FILLUPEDIT_REQUEST && resultCode == RESULT_OK) {
			Intent I = new Intent(this, MainActivity.class);
			I.setFlags(I.FLAG_ACTIVITY_REORDER_TO_FRONT);

			loadFillUpEntries();
			loadTotOd();
		}
		if (requestCode == FILL_REQUEST && resultCode == RESULT_OK) {
			Intent I = new Intent(this, MainActivity.class);
			I.setFlags(I.FLAG_ACTIVITY_REORDER_TO_FRONT);

			loadFillUpEntries();
			loadTotOd();
		}
		if (requestCode == SAVE_REQUEST && resultCode == RESULT_OK) {
			Intent I = new Intent(this, MainActivity.class);
			I.setFlags(I.FLAG_ACTIVITY_REORDER_TO_FRONT);

			loadMarkers();
			loadS4Data();
		}

		if (requestCode == IMPORT_REQUEST && resultCode == RESULT_OK) {
			Intent I = new Intent(this, MainActivity.class);
			I.setFlags(I.FLAG_ACTIVITY_REORDER_TO_FRONT);

			loadFillUpEntries();
		}
		if (requestCode == CHANGE_REQUEST) {
			loadSpinnerData();
			loadTotOd();
		}
	}

	/**
	 * ChangeName gets the selected vehicle; on return, whatever the result code, the spinner and
	 * totals are reloaded.
	 */
	private void launchChange() {
		Intent I = new Intent(this, ChangeName.class);
		I.putExtra("selectedThing", spinner.getSelectedItem().toString());
		startActivityForResult(I, CHANGE_REQUEST);
	}

	private void startVin() {
		Intent I = new Intent(this, VinActivity.class);
		startActivity(I);
	}

	/**
	 * Writes titleText, not the action bar; the value "AddNewCar" is shown as a no-cars message,
	 * anything else as given.
	 */
	public void setTitle(String s) {
		if (s.compareTo("AddNewCar") == 0) {
			titleText.setText("No Cars Added Yet");
		} else
			titleText.setText(s);
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
		selection.setText("");
	}

	/**
	 * Fills both spinners from getAllLabels with "Add Vehicle..." added last, so strs holds at
	 * least one item when isEmpty is checked. Setting a new adapter moves the selection back to
	 * position 0, so after any reload the first vehicle is selected again.
	 */
	public void loadSpinnerData() {

		DatabaseHelper db = new DatabaseHelper(this);
		List<String> strs = db.getAllLabels();
		strs.add("Add Vehicle...");

		ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, strs);
		if (strs.isEmpty()) {
			String[] strs2 = { "stringOne", "stringTwo" };
			ArrayAdapter<String> dataAdapter2 = new ArrayAdapter<String>(this,
					android.R.layout.simple_spinner_item, strs2);
			dataAdapter2
					.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

			spinner.setAdapter(dataAdapter2);
			spinner3.setAdapter(dataAdapter);
		} else {
			dataAdapter
					.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

			spinner.setAdapter(dataAdapter);
			spinner3.setAdapter(dataAdapter);
		}
	}

	/**
	 * Shows the saved location's name and coordinates only when both coordinates exist, then
	 * starts an address lookup whose handler appends the address as a further line. The lat and
	 * lon set here are what the copy button uses.
	 */
	public void loadS4Data() {

		DatabaseHelper db = new DatabaseHelper(this);
		String strs = db.getLocationName();
		if (!(db.getLat() == null || db.getLon() == null)) {
			lat = String.valueOf(db.getLat());
			lon = String.valueOf(db.getLon());

			String geoAddress = this.geoAddress;
			savedLocationView.setText(" " + strs + "\n Latitude: " + lat
					+ "\n Longitude: " + lon);

			if (!lat.equals("") && !lon.equals("")) {
				geoShit(Double.parseDouble(lat), Double.parseDouble(lon), this,
						new GeocoderHandler()); // look up the address in the
												// background
			} else {
				Log.i("wtf", "Things are null");
			}
		}
	}

	/**
	 * map.clear() first removes earlier markers, so repeated map-tab visits leave a single marker
	 * at the saved coordinates, titled with the saved name; nothing is added without a map or a
	 * latitude.
	 */
	public void loadMarkers() {
		if (!(map == null))
			map.clear();
		DatabaseHelper db = new DatabaseHelper(this);
		Double lats = db.getLat();
		Double lons = db.getLon();
		String markerNames = db.markerName();

		if (!(lats == null) && !(map == null)) {

			LatLng temp = new LatLng(lats, lons);
			map.addMarker(new MarkerOptions().position(temp).title(markerNames)
					.icon(BitmapDescriptorFactory
							.fromResource(R.drawable.marker_image)));
		}

	}

	/**
	 * A failed write throws an IOException. onCreate catches it and keeps the default background,
	 * as it is kept while default_white.PNG does not exist yet.
	 */
	public void loadBackground() throws IOException {
		String imagePath = "/sdcard/CC/UserBackground";
		String defaultPath = "/sdcard/CC/default_white.PNG";
		File testFile = new File(imagePath);
		File defaultFile = new File(defaultPath);
		// An existing UserBackground is decoded, written back over itself as PNG at quality 90,
		// and set as the tab background.
		if (testFile.exists()) {
			Bitmap bmp = BitmapFactory.decodeFile(imagePath);
			Drawable bmpD = new BitmapDrawable(bmp);
			FileOutputStream out = new FileOutputStream(imagePath);
			if (!(bmp == null)) {
				bmp.compress(Bitmap.CompressFormat.PNG, 90, out);
			}
			out.close();
			tabs.setBackgroundDrawable(bmpD);
		} else {
			// The default image is copied into UserBackground, so later starts take the first
			// branch. Before the default image exists nothing is written, so no empty file hides it.
			Bitmap bmp = BitmapFactory.decodeFile(defaultPath);
			Drawable bmpD = new BitmapDrawable(bmp);
			if (!(bmp == null)) {
				FileOutputStream out = new FileOutputStream(imagePath);
				bmp.compress(Bitmap.CompressFormat.PNG, 90, out);
				out.close();
				tabs.setBackgroundDrawable(bmpD);
			}
		}

	}

	/**
	 * Lists the selected vehicle's odometer values; with none, the placeholder rows "stringOne"
	 * and "stringTwo" are shown instead, and the click handler numbers them like real rows.
	 */
	public void loadFillUpEntries() {
		DatabaseHelper db = new DatabaseHelper(this);
		String s = spinner.getSelectedItem().toString();
		List<String> strs = db.getAllOdoValues(s);
		ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_list_item_1, strs);
		if (strs.isEmpty()) {
			String[] strs2 = { "stringOne", "stringTwo" };
			ArrayAdapter<String> dataAdapter2 = new ArrayAdapter<String>(this,
					android.R.layout.simple_list_item_1, strs2);
			lv.setAdapter(dataAdapter2);
		} else {
			lv.setAdapter(dataAdapter);

		}

	}

	/**
	 * Uses spinner3's selection, which may name a different vehicle than spinner's.
	 */
	public void deleteAllOdoVals() {
		DatabaseHelper db = new DatabaseHelper(this);
		String s = spinner3.getSelectedItem().toString();
		db.clearAllOdo(s);
	}

	/**
	 * This handler runs on the thread that created it, here the main thread, so it may update
	 * views. A failed lookup is shown as the string "null" and stored as "". Each call appends
	 * another line to the saved location text.
	 */
	private class GeocoderHandler extends Handler {
		@Override
		public void handleMessage(Message message) {
			String result;
			// 1 carries the address; any other value, such as the 0 that geoShit sends on failure,
			// is handled as no address.
			switch (message.what) {
			case 1:
				Bundle bundle = message.getData();
				result = bundle.getString("address");
				break;
			default:
				result = null;
			}
			if (result == null) {
				result = "null";
			}
			// A failed lookup leaves no address to copy, so Copy falls back to "lat lon".
			MainActivity.this.result = message.what == 1 ? result : "";
			Log.i("tag", result);
			// loadS4Data rewrites this text before its lookup, but mapMoveToSelected does not, so
			// each tap on the saved-location text adds another address line.
			savedLocationView.append("\n " + result);
		}
	}

	/**
	 * Tab 0 gets the main menu and every other tab no_actions; the tab listener's
	 * invalidateOptionsMenu makes this run again on each tab change.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		if (tabs.getCurrentTab() == 0) {
			getMenuInflater().inflate(R.menu.main, menu);
		} else {
			getMenuInflater().inflate(R.menu.no_actions, menu);
		}
		return true;
	}
}
