/*
 * Edit form for the stored details of the car named by the "carName" intent extra. It fills
 * fifteen EditText fields from DatabaseHelper.getSavedDetails, skipping entry 0, which holds the
 * car name. Saving reads the fields back in the same order and hands them with the car name to
 * DatabaseHelper.saveDetails, sets RESULT_OK and closes. The clear action deletes the stored
 * details at once and empties the fields but keeps the screen open.
 */
package com.galletia.carpal;

import android.app.ActionBar;
import android.app.Activity;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.androidplot.xy.XYPlot;

import java.util.ArrayList;
import java.util.List;

public class EditDetailsActivity extends Activity{

	private XYPlot mySimpleXYPlot;
	private String carName;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_ACTION_BAR);
		super.onCreate(savedInstanceState);
		ActionBar ab = getActionBar();
		setContentView(R.layout.edit_car_details);
		carName = getIntent().getStringExtra("carName");
		TextView carNameView = (TextView) findViewById(R.id.carName);
		EditText t = (EditText) findViewById(R.id.yearValue);
		// Puts the cursor in the year field when the screen opens.
		t.requestFocus();
		createTableIfNotExist();
		populateEditText(carName);
		ab.setTitle("Edit: " + carName);
		ab.setDisplayHomeAsUpEnabled(true);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    // Handle item selection
	    switch (item.getItemId()) {
	        case R.id.action_save:
	        	// saveDetails sets RESULT_OK before the activity finishes, so the caller reloads
	        	// its views.
	        	saveDetails();
	        	finish();
	            return true;
	        case android.R.id.home:
	        	// Up also reports RESULT_OK even though nothing was saved.
	        	setResult(Activity.RESULT_OK);
	        	finish();
	            return true;
	        case R.id.action_clear_details:
	        	clearDetails();
	        	return true;
	   
	        default:
	            return super.onOptionsItemSelected(item);
	    }
	}
	
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.edit_details_actions, menu);
        return true;
    }
	
	/**
	 * Removes the stored details right away, without waiting for a save; leaving afterwards does
	 * not bring them back.
	 */
	private void clearDetails() {
		DatabaseHelper db = new DatabaseHelper(this);
		db.removeDetails(carName);
		clearEditText();
	}
	
	private void clearEditText(){
		int[] editTextIds = {R.id.yearValue, R.id.makeValue, R.id.modelValue, R.id.plateValue,
			R.id.vinValue, R.id.policyValue, R.id.oilValue, R.id.coolantValue, R.id.transValue,
			R.id.horseValue, R.id.torqueValue, R.id.fuelValue, R.id.colorValue, R.id.tireValue, R.id.additionalInfo};
		int index = 0;
			for (int id:editTextIds){
			EditText t = (EditText)findViewById(id);
			t.setText("");
			index++;
		}
		
	}
	
	private void populateEditText(String carName) {
	    DatabaseHelper db = new DatabaseHelper(this);
	    List<String> values =  db.getSavedDetails(carName);
	    
	    int[] editTextIds = {R.id.yearValue, R.id.makeValue, R.id.modelValue, R.id.plateValue,
	    		R.id.vinValue, R.id.policyValue, R.id.oilValue, R.id.coolantValue, R.id.transValue,
	    		R.id.horseValue, R.id.torqueValue, R.id.fuelValue, R.id.colorValue, R.id.tireValue, R.id.additionalInfo};
	    // index 0 holds the car name, the details start at 1
	    int i = 1;
	    for (int id:editTextIds){
	    	EditText t= (EditText)findViewById(id);
	    	// Same bounds guard as in the details screen: fields past the end of the list keep
	    	// their empty layout text.
	    	if (i < values.size()){
	    		t.setText(values.get(i).toString());
	    	}
	    	i++;
	    	
	    }
	}
	
	public void createTableIfNotExist(){
		DatabaseHelper db = new DatabaseHelper(this);
		SQLiteDatabase dataB = new DatabaseHelper(this).getWritableDatabase();
		db.createDetailsTable(dataB);
	}
	
	public void saveDetails(){
		Log.i("msg", "im in htere");
		DatabaseHelper db = new DatabaseHelper(this);
		SQLiteDatabase dataB = new DatabaseHelper(this).getWritableDatabase();
		// Unlike the list from getSavedDetails, this list starts with the year at index 0 and has
		// fifteen entries; the car name is passed separately.
		List<String> values =  new ArrayList<String>();
		
		int[] editTextIds = {R.id.yearValue, R.id.makeValue, R.id.modelValue, R.id.plateValue,
		    		R.id.vinValue, R.id.policyValue, R.id.oilValue, R.id.coolantValue, R.id.transValue,
		    		R.id.horseValue, R.id.torqueValue, R.id.fuelValue, R.id.colorValue, R.id.tireValue, R.id.additionalInfo};
		    
		    for (int id:editTextIds){
		    	EditText t = (EditText)findViewById(id);
		    	values.add(t.getText().toString());
		    }
		    db.saveDetails(values, carName);
		    // Closes the connection taken from the second helper instance.
		    dataB.close();
		    Toast.makeText(getApplicationContext(),
                    "Details Saved", Toast.LENGTH_LONG).show();
		    // Setting the result here lets both callers of saveDetails rely on it.
		    setResult(Activity.RESULT_OK);
	}

}
