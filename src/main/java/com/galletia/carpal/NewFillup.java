package com.galletia.carpal;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;
import android.widget.EditText;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class NewFillup extends Activity {

	EditText odo;
	EditText gas;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_ACTION_BAR);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.new_fillup_activity);
		getResources();
		odo = (EditText) findViewById(R.id.odoValoo);
		odo.setHint("Current Odometer (km)");
		gas = (EditText) findViewById(R.id.gasUsed);
		gas.setHint("Enter Fillup Amount (L)");
		ActionBar ab = getActionBar();
		ab.setTitle("New Fillup");
		ab.setDisplayHomeAsUpEnabled(true);

	}
	/**
	 * Finishes with RESULT_OK only when calcNSave reports 0.
	 */
	private void trySave(){
		int i = calcNSave();
		if (i == 0) { //If no error
    		setResult(RESULT_OK);
    		finish();
    	}
	}
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.new_fillup, menu);
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
	    case R.id.action_save:
	    	trySave();
	    	break;
	    // action to go back to the main activity 
	    case android.R.id.home:
	        this.finish();
	        break;
	    // if none of the options is applicable, then stop 
	    default:
	     return super.onOptionsItemSelected(item);
	    } 
	    return true;
	}
	/**
	 * Returns 1 whenever a warning dialog was shown. The previous reading is the totalOdo of the
	 * table's last row.
	 */
	public int calcNSave() {
		
		Intent intent = getIntent();
		String selected = intent.getStringExtra("selectedThing");
		DatabaseHelper helps = new DatabaseHelper(this);
		SQLiteDatabase db = helps.getWritableDatabase();
		String currentlySelected =selected;
		int i = 0;
		
		if(currentlySelected.compareTo("Default")!=0){
		// moveToLast followed by getString needs at least one row. The zero row NewCar inserts
		// provides it, making the first previous reading 0.
		Cursor c = db.rawQuery("SELECT totalOdo FROM " + quoteIdentifier(currentlySelected),null);
		c.moveToLast();

		
		if(odo.getText().toString().equals("") || gas.getText().toString().equals(""))
		{
	    AlertDialog warning = new AlertDialog.Builder(this)
	    .setTitle("Warning")
	    .setMessage("Fill in All Fields")
	    .setNeutralButton("Close", new DialogInterface.OnClickListener() {
	        public void onClick(DialogInterface dlg, int blah) {
	        }
	    })
	    .show();
	    i = 1;
		}
		
	    else if (Double.parseDouble(odo.getText().toString())<=Double.parseDouble(c.getString(0))) {
			//odometer less than previous reading. Cancel operation
	    AlertDialog warning = new AlertDialog.Builder(this)
	    .setTitle("Warning")
	    .setMessage("Odometer Value Cannot Be Less Than Previous entry")
	    .setNeutralButton("Close", new DialogInterface.OnClickListener() {
	        public void onClick(DialogInterface dlg, int blah) {
	        }
	    })
	    .show();
	    // Rejecting equal readings as well keeps the distance used below strictly positive, so the
	    // division never sees zero or a negative.
	    i = 1;
		} 
	    
		else if( Double.parseDouble(gas.getText().toString())==0) {
			//Gas amount cannot be 0. Cancel Operation
	    AlertDialog warning = new AlertDialog.Builder(this)
	    .setTitle("Warning")
	    .setMessage("Amount of Gas Cannot Be 0")
	    .setNeutralButton("Close", new DialogInterface.OnClickListener() {
	        public void onClick(DialogInterface dlg, int blah) {
	        }
	    })
	    .show();
	    i = 1;
		} else{
	String temp=gas.getText().toString();
	// Keeps the fuel text, because temp is reused for the odometer text.
	String zah = temp;
	// Rounds consumption to at most two decimals before it is stored.
	DecimalFormat twoDform = new DecimalFormat("#.##", new DecimalFormatSymbols(Locale.US));
	double gasDouble = Double.parseDouble(temp);
	// temp now holds the odometer text, which is stored as odoValue.
	temp=odo.getText().toString();
	double odoDouble = Double.parseDouble(temp);
	String temp2;
			if(!currentlySelected.equals("Default")){
			// We want to be able to check what the previous odo is. Then we subtrack new odo - previous odo to be able to get the change.
	Cursor d = db.rawQuery("SELECT totalOdo FROM " + quoteIdentifier(currentlySelected),null);
	// Now we move the database to the last spot.
	d.moveToLast();
	// now this is where we check it! check if there is actually something in d
	if(d.getCount()==0 || d.getString(0).equals("")){  //added condition for when d.get string has nothing
		//No previous odometer value, so nothing is saved
	}else{
	// now get the string of d.
	temp2=d.getString(0);
	double prevOdo = Double.parseDouble(temp2);
	// Distance driven since the previous fill-up
	double odoDifference = odoDouble-prevOdo ;
	// Litres per 100 km. Example: 40 L over 500 km gives 40 / 500 * 100 = 8.0.
	double result = Double.valueOf(twoDform.format((gasDouble/odoDifference)*100));
	// u is stored as currentConsump, and GraphIt reads the last one for the axis bound. totalOdo
	// gets the new reading as text (e.g. "12500.0"), which becomes the next previous reading.
	String u = String.valueOf(result);
	String t = String.valueOf(result)+ "L/100km";
	//INSERTING IN LABE TABLE THE ODO AND GAS AMOUNT
	db.execSQL("INSERT INTO "+ quoteIdentifier(currentlySelected) +" (odoValue,gasAmount,currentConsump,totalOdo) " +"VALUES (?,?,?,?)", new Object[] {temp, zah, u, String.valueOf(odoDouble)}); 
	}
	// Now i close the cursor
	d.close();

	}

		}
		c.close();

}
	else
	{
		// "Default" is not a real car table, so nothing is read or saved for it.
		AlertDialog warning = new AlertDialog.Builder(this)
	    .setTitle("Warning")
	    .setMessage("Your car should not be ''Default'' ")
	    .setNeutralButton("Close", new DialogInterface.OnClickListener() {
	        public void onClick(DialogInterface dlg, int blah) {
	        }
	    }).show();
		i = 1;
	}
		// Closes DB on every path, warnings included
		db.close();
		return i;

	

}

	private static String quoteIdentifier(String name) {
		return "\"" + name.replace("\"", "\"\"") + "\"";
	}
}
