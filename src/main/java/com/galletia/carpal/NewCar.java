/*
 * Takes a car name, validates it, and on success records it and creates that car's fill-up table.
 * The save action calls newCar, which returns 0 after writing or 1 after showing a warning dialog;
 * only 0 sets RESULT_OK and closes the activity. The checks run in a fixed order, so the first
 * failing rule picks the message, and every path closes the database opened at the start.
 */
package com.galletia.carpal;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;
import android.widget.EditText;

import java.util.List;

public class NewCar extends Activity {
	EditText carName;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_ACTION_BAR);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.new_car);
		getResources();
		carName = (EditText) findViewById(R.id.carName);
		carName.setHint("Enter Car Name");
		ActionBar ab = getActionBar();
		ab.setTitle("Add Car");
		ab.setDisplayHomeAsUpEnabled(true);

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
	    case R.id.action_save:
	    	int i = newCar();
	    	// A rejected name leaves the activity open under the dialog so the user can edit the
	    	// text.
	    	if(i==0){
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
		// Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.just_save, menu);
		return true;
	}

	/**
	 * Name checks run in this order: empty, already used (by a listed car, ignoring case, or by a
	 * name isNameTaken reports), containing whitespace, then containing "default" in any case.
	 * Example: "My Car" fails on whitespace and "myDefault" on the last check.
	 */
	public int newCar() {

		DatabaseHelper helps = new DatabaseHelper(this);
		
		SQLiteDatabase db = helps.getWritableDatabase();
		// This second helper does the lookups, while db, from the first helper, does the writes.
		DatabaseHelper dh=new DatabaseHelper(this);
		
		
		String s=carName.getText().toString();
		int i = 0;
		boolean existsAlready = false;
		List<String> cList = dh.listCars(); 
		Log.i("s", s);
		for (int j = 0; j < cList.size(); j++)
		{
			Log.i("sList", cList.get(j).toString());
			// table names are case-insensitive, so the name check is too
			if(s.compareToIgnoreCase(cList.get(j).toString()) == 0)
			{
				existsAlready = true;
			}
		}
		// A car's name becomes a table's name, so the app's own tables are taken as well
		if (dh.isNameTaken(s)) {
			existsAlready = true;
		}
		
		if (s.matches("")) {
			i = 1;
			AlertDialog warning = new AlertDialog.Builder(this)
		    .setTitle("Warning")
		    .setMessage("Invalid Name")
		    .setNeutralButton("Close", new DialogInterface.OnClickListener() {
		        public void onClick(DialogInterface dlg, int blah) {
		        }
		    })
		    .show();
		}
		else if (existsAlready == true) {
			i = 1;
			AlertDialog warning = new AlertDialog.Builder(this)
		    .setTitle("Warning")
		    .setMessage("Name Already Exits")
		    .setNeutralButton("Close", new DialogInterface.OnClickListener() {
		        public void onClick(DialogInterface dlg, int blah) {
		        }
		    })
		    .show();
		}
		else if (s.matches(".*\\s+.*"))
		{
			i = 1;
			AlertDialog warning = new AlertDialog.Builder(this)
		    .setTitle("Warning")
		    .setMessage("Please remove spaces from Car Name")
		    .setNeutralButton("Close", new DialogInterface.OnClickListener() {
		        public void onClick(DialogInterface dlg, int blah) {
		        }
		    })
		    .show();
		}
		else if (s.toLowerCase().contains("default"))
		{
			i = 1;
			AlertDialog warning = new AlertDialog.Builder(this)
		    .setTitle("Warning")
		    .setMessage("Do not use \"Default\" as a Car Name")
		    .setNeutralButton("Close", new DialogInterface.OnClickListener() {
		        public void onClick(DialogInterface dlg, int blah) {
		        }
		    })
		    .show();
		}
		else
		{
		//inserting the car's name
		db.execSQL("INSERT INTO "+ "TABLE1 (Column1, Column2)" +" VALUES ('carName' ,?)", new Object[] {s});
		// The quoted name is used in every statement below, so any character except whitespace can
		// be part of the table name.
		String table = quoteIdentifier(s);
		//CREATE TABLE WITHIN DATABASE: LABEL CREATION.
		db.execSQL("DROP TABLE IF EXISTS "+ table );
		// Values are stored as STRING, and NewFillup parses them with Double.parseDouble; the zero
		// row seeded below gives NewFillup a previous totalOdo of 0 to read for the first fill-up.
		db.execSQL("CREATE TABLE IF NOT EXISTS "+ table +" (fillUpID INTEGER PRIMARY KEY AUTOINCREMENT,odoValue STRING,gasAmount STRING,currentConsump STRING,totalOdo STRING)");
		
		//initial fill-up row with all values set to 0
		db.execSQL("INSERT INTO "+ table +" (odoValue,gasAmount,currentConsump,totalOdo) " +"VALUES ('0','0','0','0')");
		
		}
		// Reached on every path, rejected names included, so the connection opened at the start is
		// closed each time.
		db.close();

		
		
		return i;

		

	}

	/**
	 * Wraps the name in double quotes and doubles any quote inside it, so a"b becomes "a""b" and
	 * SQLite reads it as one identifier.
	 */
	private static String quoteIdentifier(String name) {
		return "\"" + name.replace("\"", "\"\"") + "\"";
	}
}
