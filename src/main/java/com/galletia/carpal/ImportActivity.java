/*
 * Lets the user pick a car in a spinner and import CSV fill-up data into that car's table from the
 * action bar. onCreate fills the spinner through loadSpinnerData before importCsv ever reads its
 * selection. importCsv succeeds only when the selected name exists as a table and csvImport
 * reports success. On success the activity returns RESULT_OK and closes; on failure it stays open
 * behind a warning dialog.
 */
package com.galletia.carpal;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.List;

public class ImportActivity extends Activity {

	Spinner carSelector;
	TextView status;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_ACTION_BAR);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.import_activity);
		carSelector = (Spinner) findViewById(R.id.carSelector);
		loadSpinnerData();
		status = (TextView) findViewById(R.id.Status);
		ActionBar ab = getActionBar();
		ab.setTitle("Import Fillup Data");
		ab.setDisplayHomeAsUpEnabled(true);

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// action with ID action_import was selected
		case R.id.action_import:
			// A false result keeps the activity open so the user can pick another car; only true
			// sets RESULT_OK for the caller.
			boolean imported = importCsv();
			if (imported)
			{
				setResult(RESULT_OK);
				finish();
			}
			else
			{
				AlertDialog warning = new AlertDialog.Builder(this)
				.setTitle("Warning")
				.setMessage("Something went wrong :(")
				.setNeutralButton("Close", new DialogInterface.OnClickListener() {
			        // The button only dismisses the dialog; nothing is retried.
			        public void onClick(DialogInterface dlg, int blah) {
			        }
			    })
			    .show();
		}
			break;
			// up navigation was selected
		case android.R.id.home:
			this.finish();
			break;
		default:
			return super.onOptionsItemSelected(item);
		}
		return true;
	}

	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.import_actions, menu);
		return true;
	}

	public void loadSpinnerData() {
		DatabaseHelper db = new DatabaseHelper(this);

		List<String> strs = db.getAllLabels();

		ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, strs);

		// With no labels the spinner gets two fixed entries instead, so getSelectedItem in
		// importCsv still has an item to read; importing one of them goes through the same
		// table-existence check.
		if (strs.isEmpty()) {
			String[] str1 = { "stringOne", "stringTwo" };
			ArrayAdapter<String> adapter2 = new ArrayAdapter<String>(this,
					android.R.layout.simple_spinner_item, str1);

			adapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			carSelector.setAdapter(adapter2);
		}

		else {

			dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

			carSelector.setAdapter(dataAdapter);
		}

	}

	public boolean importCsv() {
		String currentlySelected = carSelector.getSelectedItem().toString();
		DatabaseHelper db = new DatabaseHelper(this);

		// csvImport runs only for a name that exists as a table; otherwise the result is false and
		// the database is not written.
		Boolean check = db.isTableExists(currentlySelected);
		if (check) {
			check = db.csvImport(currentlySelected);
			Log.i("checkhere", check.toString());

		}
		else
		{
			check = false;
		}
		return check;

	}

}
