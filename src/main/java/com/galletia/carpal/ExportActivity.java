/*
 * Exports the fillup rows of one car to a CSV file in the Download folder of external storage. The
 * spinner is filled from DatabaseHelper.getAllLabels. The export menu item calls exportCsv, which
 * writes a header and one line per row from DatabaseHelper.getAllRows and sets the status text on
 * success. The menu handler then reads that status text to decide whether to close the screen or
 * show a failure message.
 */
package com.galletia.carpal;

import android.app.ActionBar;
import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.androidplot.xy.XYPlot;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.List;

public class ExportActivity extends Activity{

	private XYPlot mySimpleXYPlot;
	/**
	 * Holds the car names; its selected item names the rows to export.
	 */
	Spinner carSelector;
	/**
	 * Shared between exportCsv, which writes the success text, and onOptionsItemSelected, which
	 * reads it back.
	 */
	TextView status;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		requestWindowFeature(Window.FEATURE_ACTION_BAR);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.export_activity);
		carSelector = (Spinner)findViewById(R.id.carSelector);
		ActionBar ab = getActionBar();
		ab.setTitle("Export Fillup Data");
		ab.setDisplayHomeAsUpEnabled(true);
		// Needs carSelector assigned above; the status view is looked up afterwards because only
		// the export path uses it.
		loadSpinnerData();
		status = (TextView)findViewById(R.id.Status);
	}
	
	public void loadSpinnerData() {
	
		DatabaseHelper db = new DatabaseHelper(this);
		
	 
		    List<String> strs = db.getAllLabels();
		 
		    // Creating adapter for spinner
		    ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this,
		            android.R.layout.simple_spinner_item, strs);
		 // With no labels in the database, two fixed strings fill the spinner instead, so it
		 // always has at least one item to select.
		 if (strs.isEmpty())
		 {
			 String[] strs2 = {"stringOne","stringTwo"};
			 ArrayAdapter<String> dataAdapter2 = new ArrayAdapter<String>(this,
			            android.R.layout.simple_spinner_item, strs2);
			 dataAdapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		 
		    // attaching data adapter to spinner
			 carSelector.setAdapter(dataAdapter2);
		 }
		 else
		 {
			 // Drop down layout style
			    dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			 
			    // attaching data adapter to spinner
			    carSelector.setAdapter(dataAdapter);
		 }
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    // Handle item selection
	    switch (item.getItemId()) {
	        case R.id.action_export:
	        		exportCsv();
	        		// Success is detected only through the text exportCsv sets; if exportCsv
	        		// throws an IOException the text is not set, and the failure message is
	        		// written instead.
	        		if (status.getText().toString().compareTo("Export Sucess") == 0)
	        		{
	            
	        			finish();
	        		}
	        		else
	        		{
	        			status.setText("sumting wong");
	        		}
	            return true;
	        case android.R.id.home:
	        	finish();
	            return true;
	   
	        default:
	            return super.onOptionsItemSelected(item);
	    }
	}
	
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.export, menu);
        return true;
    }

    public boolean exportCsv () {
    	// The adapter set in loadSpinnerData is never empty, so a selection exists here.
    	String currentlySelected = carSelector.getSelectedItem().toString();
    	  Log.i("iunno", "backupDatabaseCSV");
    	  Boolean returnCode = false;
    	  String csvHeader = "";
    	  String[] columnNames = {"FILLUPID", "ODOVALUE", "GASAMOUNT", "CURRENTCONSUMP", "TOTALODO"};
    	  
    	 // Header example: "FILLUPID","ODOVALUE",... with the names quoted and a newline at the
    	 // end.
    	 for (int i = 0; i < columnNames.length; i++) {
    	        if (csvHeader.length() > 0){
    	        	csvHeader += ",";
    	        }
    	        csvHeader += "\"" + columnNames[i] + "\"";
    	  }
    	 	csvHeader += "\n";
    	  Log.i("iunno", "header=" + csvHeader);
    	  DatabaseHelper db = new DatabaseHelper(this);
    	  
    	  try {
    	  
    	    String root = Environment.getExternalStorageDirectory().toString();
    	    // The Download folder is not created here; if it is missing, FileWriter throws and the
    	    // catch block handles it.
    	    File outFile = new File (root + "/Download/"+currentlySelected+"_Fillup_Export.csv");
    	    FileWriter fileWriter = new FileWriter(outFile);
    	
    	    BufferedWriter out = new BufferedWriter(fileWriter);

    	    Cursor cursor = db.getAllRows(currentlySelected);

    	    // With a null cursor, the file is still created but left empty with no header, and the
    	    // export still counts as a success.
    	    if (cursor != null) {
    	      	out.write(csvHeader);
    	      	
    	      while (cursor.moveToNext()) {
    	        // Column 0 is read as an int, columns 1 to 4 as strings; for example a row with id
    	        // 3 begins with "3," and the row ends with a newline.
    	        String csvValues = Integer.toString(cursor.getInt(0)) + ",";
    	        csvValues += cursor.getString(1) + ",";
    	        csvValues += cursor.getString(2) + ",";
    	        csvValues += cursor.getString(3) + ",";
    	        csvValues += cursor.getString(4) + "\n";
    	        out.write(csvValues);
    	      }
    	      cursor.close();
    	    }
    	    // Closing flushes the buffered text to the file before the success message is shown.
    	    out.close();
    	    returnCode = true;
    	    Log.i("iunoo", "reached here, should have outputted some shit");
    	    status.setText("Export Sucess");
    	    Toast.makeText(getApplicationContext(),
                "Fillups Exported to"+ root + "/Download/"+ currentlySelected +"_Fillup_Export.csv", Toast.LENGTH_LONG).show();
    	  } catch (IOException e) {
    	    returnCode = false;
    	    Log.i("iunno", "IOException: " + e.getMessage());
    	  }
    	  // Reached on both the success and the failure path, so the helper is closed either way.
    	  db.close();
    	  return returnCode;
    	}
}
