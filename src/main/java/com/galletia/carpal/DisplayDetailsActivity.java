/*
 * Shows the stored details of the car named by the "carName" intent extra in fifteen read-only
 * text views, and can export them to a CSV file. DatabaseHelper.getSavedDetails supplies a list
 * whose first entry is the car name and whose remaining entries fill the views in a fixed field
 * order. The edit menu item opens EditDetailsActivity for a result, and on return the views are
 * cleared and filled again from the database. The export item writes a quoted header row and one
 * comma-joined row of the same list to a CC directory on external storage.
 */
package com.galletia.carpal;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.androidplot.xy.XYPlot;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.List;

public class DisplayDetailsActivity extends Activity {

	private XYPlot mySimpleXYPlot;
	 private String carName;
	 /**
	  * Request code for EditDetailsActivity; onActivityResult compares against it to know when to
	  * reload the views.
	  */
	 int EDIT_DETAILS_RESULT = 65;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_ACTION_BAR);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.display_car_details);
		carName = getIntent().getStringExtra("carName");
		TextView carNameView = (TextView) findViewById(R.id.carName);
		// Runs before populateTextViews so the details table is created before it is read.
		createTableIfNotExist();
		populateTextViews(carName);
		ActionBar ab = getActionBar();
		ab.setTitle("Details: " + carName);
		ab.setDisplayHomeAsUpEnabled(true);
	}
	
	protected void onActivityResult(int requestCode, int resultCode,
		      Intent imageReturnedIntent) {
			 // resultCode is not checked, so the views reload after any return from the edit
			 // screen, including the back button with no result set.
			 if (requestCode == EDIT_DETAILS_RESULT){
				 // Clearing first matters because populateTextViews only sets views that have a
				 // stored value; a shorter list would otherwise leave old text in the remaining
				 // views.
				 clearTextViews();
				 populateTextViews(carName);
			 }
	}
	
	private void clearTextViews() {
		 // The order of these ids must stay the same as in populateTextViews and in
		 // EditDetailsActivity, since list positions map to views by order.
		 int[] editTextIds = {R.id.yearValue, R.id.makeValue, R.id.modelValue, R.id.plateValue,
		    		R.id.vinValue, R.id.policyValue, R.id.oilValue, R.id.coolantValue, R.id.transValue,
		    		R.id.horseValue, R.id.torqueValue, R.id.fuelValue, R.id.colorValue, R.id.tireValue, R.id.additionalInfo};
		    
		    for (int id:editTextIds){
		    	TextView t = (TextView)findViewById(id);
		    	t.setText("");
		    }
	}
	private void populateTextViews(String carName) {
	    DatabaseHelper db = new DatabaseHelper(this);
	    List<String> values =  db.getSavedDetails(carName);
	    
	    int[] editTextIds = {R.id.yearValue, R.id.makeValue, R.id.modelValue, R.id.plateValue,
	    		R.id.vinValue, R.id.policyValue, R.id.oilValue, R.id.coolantValue, R.id.transValue,
	    		R.id.horseValue, R.id.torqueValue, R.id.fuelValue, R.id.colorValue, R.id.tireValue, R.id.additionalInfo};
	    // index 0 holds the car name, the details start at 1
	    int i = 1;
	    for (int id:editTextIds){
	    	TextView t= (TextView)findViewById(id);
	    	// Guards a short or empty list: with five entries (name plus four details), only year,
	    	// make, model and plate are set and the other views are left as they are.
	    	if (i < values.size()){
	    		t.setText(values.get(i).toString());
	    	}
	    	i++;
	    	
	    }
	}
	
	public void createTableIfNotExist(){
		DatabaseHelper db = new DatabaseHelper(this);
		// The writable database comes from a second DatabaseHelper instance and is passed to the
		// first one's createDetailsTable.
		SQLiteDatabase dataB = new DatabaseHelper(this).getWritableDatabase();
		db.createDetailsTable(dataB);
	}
	
	private void startSave() {
		Intent detailsIntent = new Intent(DisplayDetailsActivity.this, EditDetailsActivity.class);
	    detailsIntent.putExtra("carName", carName);
	    startActivityForResult(detailsIntent, EDIT_DETAILS_RESULT);
	}
	
	private void startExp(){
		String currentlySelected = carName;
		Boolean returnCode = false;
		String csvHeader = "";
		String csvValues = "";
		// Sixteen headers: "Name" lines up with list entry 0 (the car name), and the other fifteen
		// with the details in view order.
		String[] columnNames = {"Name", "Year" ,"Make", "Model", "Plate", "VIN", "Ins", 
				"Motor Oil", "Coolant", "Trans Fluid", "Horsepower", "Torque", "fuelType", "Color", "Tire Size", "Add Info"};
		 DatabaseHelper db = new DatabaseHelper(this);
		 List<String> values =  db.getSavedDetails(carName);
		 // Builds the header as quoted names joined by commas, for example "Name","Year",...
		 // ending with a newline.
		 for (int i = 0; i < columnNames.length; i++) {
		        if (csvHeader.length() > 0){
		        	csvHeader += ",";
		        }
		        csvHeader += "\"" + columnNames[i] + "\"";
		  }
		 	csvHeader += "\n";
		  Log.i("iunno", "header=" + csvHeader);
		  
		  try {
			  	String root = Environment.getExternalStorageDirectory().toString();
			  	File f = new File(root + "/CC"+"/");
			  	
			    // mkdirs also creates any missing parent directories of the CC folder.
			    if(f.isDirectory() && f.exists() ){
			         
			    }else
			    {
			       f.mkdirs();
			    }
			    // The file name is built from the car name; FileWriter truncates, so a new export
			    // replaces the last one for that car.
			    File outFile = new File (root + "/CC"+"/"+ currentlySelected + "_Details_Export.csv");
			    FileWriter fileWriter = new FileWriter(outFile);
			
			    // Closed when the block ends, a failed write included
			    try (BufferedWriter out = new BufferedWriter(fileWriter)) {
			    out.write(csvHeader);
			    
			    // Joins every list entry with commas and no trailing comma or newline; ["Civic",
			    // "2010", "Honda"] becomes Civic,2010,Honda. Values are not quoted, so a comma
			    // inside a value adds a column.
			    for (int i = 0; i < values.size(); ){
		        	csvValues += values.get(i);
		        	i++;
		        	if (i != values.size()){
		        		csvValues += ",";
		        	}
		        	
		        } 
			    
			    out.write(csvValues);
			    }
			    returnCode = true;
			    Toast.makeText(getApplicationContext(),
                        "Details Exported to"+ root + "/CC"+"/" + currentlySelected + "_Details_Export.csv", Toast.LENGTH_LONG).show();
			  } catch (IOException e) {
			    // On failure the error is only logged; no toast is shown.
			    returnCode = false;
			    Log.i("iunno", "IOException: " + e.getMessage());
			  }
		
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.details, menu);
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    // Handle item selection
	    switch (item.getItemId()) {
	        case R.id.action_edit:
	        	startSave();
	            return true;
	        case android.R.id.home:
	        	finish();
	            return true;
	          case R.id.action_exp:
	        		startExp(); 
		           
		            return true;
	   
	        default:
	            return super.onOptionsItemSelected(item);
	    }
	}

}
