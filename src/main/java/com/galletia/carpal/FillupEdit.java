/*
 * Edits one fillup record, given by the "selectedThing" and "tableName" intent extras. The current
 * odometer value and gas amount are loaded from DatabaseHelper and shown as hints, so the fields
 * start empty. The Done button and the save menu item apply the same rule: if checkForChange finds
 * nothing new, a dialog asks whether to leave; otherwise changeFillup stores both field texts and
 * the screen closes with RESULT_OK. The Back button and Up close the screen without a result.
 */
package com.galletia.carpal;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

public class FillupEdit extends Activity{

	EditText odo;
	EditText gas;
	String gasAmount;
	String odoval;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// display the fillup edit screen
		requestWindowFeature(Window.FEATURE_ACTION_BAR);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fillup_edit);
		
		Intent intent = getIntent();
		String selected = intent.getStringExtra("selectedThing");
		String tableName = intent.getStringExtra("tableName");
		
		ActionBar ab = getActionBar();
		ab.setTitle("New Fillup");
		ab.setDisplayHomeAsUpEnabled(true);
		
		// Final copies so the anonymous click listener can read them.
		final String finalSelected = selected;
		final String finalTableName = tableName;
	
		odo = (EditText)findViewById(R.id.odoValoo);
		gas = (EditText)findViewById(R.id.gasUsed);
		
		DatabaseHelper db = new DatabaseHelper(this);
		gasAmount = db.getGasAmount(tableName, selected);
		odoval = db.getOdoVal(tableName, selected);
		// Hints show the stored values; a field left empty is treated by checkForChange as
		// unchanged.
		odo.setHint(odoval);
		gas.setHint(gasAmount);
		Button done = (Button) findViewById(R.id.Done);
		done.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				
				// Same check and dialog as save(), for the on-screen Done button.
				if (! checkForChange(odoval,gasAmount))
				{
					Log.i ("Information", "Nothing has Changed");

					new AlertDialog.Builder(FillupEdit.this)
						.setTitle ("Warning")
					    .setMessage("Nothing will change, is this ok?")
					    .setNeutralButton("Cancel", new DialogInterface.OnClickListener() {
					        // Cancel only closes the dialog and keeps the edit screen open.
					        public void onClick(DialogInterface dlg, int blah) {
					        }
					    })
					    .setNegativeButton("Ok", new DialogInterface.OnClickListener() {
					        public void onClick(DialogInterface dlg, int blah) {
					            Log.i ("Clicked", "he clicked ok");
					       		// Leaving through the Ok button sets no result, so the caller sees
					       		// a cancel.
					       		FillupEdit.this.finish();
					        }
					    })
					    .show();
				}
				else
				{
					changeThings(finalTableName, finalSelected);
					FillupEdit.this.setResult(Activity.RESULT_OK);
					FillupEdit.this.finish();
				}
			}
		});	
		Button back = (Button) findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				FillupEdit.this.finish();
			}
		});
	}
	
	public void save(){
		Intent intet = getIntent();
		// Reads the record keys again from the intent instead of the final copies made in
		// onCreate.
		String selected = intet.getStringExtra("selectedThing");
		String tableName = intet.getStringExtra("tableName");


		if (! checkForChange(odoval,gasAmount))
		{
			Log.i ("Information", "Nothing has Changed");

			new AlertDialog.Builder(this)
				.setTitle ("Warning")
			    .setMessage("Nothing will change, is this ok?")
			    .setNeutralButton("Cancel", new DialogInterface.OnClickListener() {
			        public void onClick(DialogInterface dlg, int blah) {
			        }
			    })
			    .setNegativeButton("Ok", new DialogInterface.OnClickListener() {
			        public void onClick(DialogInterface dlg, int blah) {
			            Log.i ("Clicked", "he clicked ok");
			       		FillupEdit.this.finish();
			        }
			    })
			    .show();
		} 
		else 
		{
			changeThings(tableName, selected);
			setResult(Activity.RESULT_OK); 
			finish();
		}
	}
	
	public void changeThings(String tableName, String fillupNumber) 
	{
		// Both texts are passed as typed, even when one field is empty.
		String s = odo.getText().toString();
		String k = gas.getText().toString();
		DatabaseHelper db = new DatabaseHelper(this);
		db.changeFillup(tableName, fillupNumber, s, k);
		
	}
	
	public boolean checkForChange(String prevOdo, String prevGas) 
	{
		String s = odo.getText().toString();
		String k = gas.getText().toString();
		Boolean change = false;
		// Worked cases with stored odo "1200" and gas "30": both fields empty gives false; "1200"
		// and empty gives false; empty and "30" gives false; "1300" and empty gives true; "1200"
		// and "31" gives true.
		if (s.isEmpty() && k.isEmpty()) 
		{
			return change;
		}
		
		// The comparison is on exact text, so "30.0" against "30" counts as a change.
		if (s.compareTo(prevOdo) == 0 && k.compareTo(prevGas) == 0)
		{
			change = false;
		} 
		else if(s.compareTo(prevOdo) == 0 &&  k.isEmpty())
		{
			change = false;
		}
		else if(k.compareTo(prevGas) == 0 && s.isEmpty())
		{
			change = false;
		}
		else
		{
			change = true;
		}
		return change;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) 
	{
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.new_fillup, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
	    // Handle item selection
	    switch (item.getItemId()) 
	    {
	        case R.id.action_save:
					save();
	            return true;
	            
	        case android.R.id.home:
	        	finish();
	            return true;
	   
	        default:
	            return super.onOptionsItemSelected(item);
	    }
	}
	
	
}
