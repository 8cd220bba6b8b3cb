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
import android.widget.EditText;
import android.widget.TextView;

import java.util.List;

public class ChangeName extends Activity
{
	EditText carName;
	String oldName;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
    	this.requestWindowFeature(Window.FEATURE_ACTION_BAR);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.change_name);
		getResources();
		carName = (EditText) findViewById(R.id.carName);
		carName.setHint("Enter Car Name");
		ActionBar ab = getActionBar();
        ab.setTitle("Change Car Name");
        ab.setDisplayHomeAsUpEnabled(true);
        
        
        // If the extra is missing, oldName is null and the prompt reads "null".
        oldName = getIntent().getStringExtra("selectedThing"); //get selected item from previous Activity
        TextView tv = (TextView)findViewById(R.id.changePrompt);
        tv.setText("Change Vehicle Name From '" + oldName + "' to:");
    }//end of onCreate
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Defaults to true, so Save is reported as handled even when validation fails and the
		// screen stays open.
		boolean handled = true;
	    switch (item.getItemId()) {
	        case android.R.id.home:
	        	finish();
	        	break;
	        case R.id.action_save:
				if(newCar(oldName) == 0)
				{
		            // RESULT_OK is set only after a successful rename, so the caller can tell a
		            // cancel from a change.
		            setResult(Activity.RESULT_OK);
		            finish();
				}
	        	break;
	        default:
	            handled = super.onOptionsItemSelected(item);
	            break;
	    }
	    return handled;
	}
	
	@Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.just_save, menu);
        return true;
    }
	
	/**
	 * Returns 0 after renaming selected to the entered name, or 1 after showing a warning dialog.
	 * Checks run in order: empty, duplicate, whitespace, then "default".
	 */
	public int newCar(String selected)
	{
		boolean error = false;
		DatabaseHelper db = new DatabaseHelper(this);
		db.getWritableDatabase();
		DatabaseHelper dh = new DatabaseHelper(this);
		
		String s;
		
		s = carName.getText().toString();
 	   
 	   //check new car name against previous car name from database	   
		boolean temp = false;
		List<String> cList = dh.listCars(); //get list of existing car names
		Log.i("s", s);
		for (int j = 0; j < cList.size(); j++) {
			Log.i("sList", cList.get(j).toString());
			// The comparison is exact and case-sensitive; "car" for "Car" is caught by the table
			// check below.
			if (s.compareTo(cList.get(j).toString()) == 0)
				temp = true;
		}
		// Table names ignore case, so such a name or an app table's name would clash on rename.
		// This also closes the database opened above.
		if (db.isNameTaken(s))
			temp = true;
        
        // This is true only for an empty field. A name made only of spaces falls through to the
        // whitespace check.
        if(s.matches(""))
        {
            new AlertDialog.Builder(this)
            .setTitle("Warning")
            .setMessage("Invalid Name")
            .setNeutralButton("Close", new DialogInterface.OnClickListener() {
              public void onClick(DialogInterface dialog, int which) {
              }
            }).show();
            error = true;
          }
        else if(temp)
        {
          	new AlertDialog.Builder(this)
            .setTitle("Warning")
            .setMessage("Name Already Exits")
            .setNeutralButton("Close", new DialogInterface.OnClickListener() {
              public void onClick(DialogInterface dialog, int which) {
              }
            }).show();
            error = true;
        }
        else if(s.matches(".*\\s+.*")) //true if the name contains a space or tab
	    {
            new AlertDialog.Builder(this)
            .setTitle("Warning")
            .setMessage("Please remove spaces from Car Name")
            .setNeutralButton("Close", new DialogInterface.OnClickListener() {
              public void onClick(DialogInterface dialog, int which) {
              }
            }).show();
            error = true;
          }
        else if(s.toLowerCase().contains("default"))
        {
            new AlertDialog.Builder(this)
            .setTitle("Warning")
            .setMessage("Do not use \"Default\" as a Car Name")
            .setNeutralButton("Close", new DialogInterface.OnClickListener() {
              public void onClick(DialogInterface dialog, int which) {
              }
            }).show();
            error = true;
          }           
        else//otherwise
        {
        	getIntent();
        	// The row is found by the name passed from the previous screen.
        	dh.renameCar(selected, s);
        	error = false;
        
        }		        
	    return error ? 1:0;
	}
}//end of class
