/*
 * Looks up the vehicle behind a typed VIN and shows its details on screen. onCreate sets up the
 * action bar and search button; a click stores the entered text in vinString and passes it to
 * theJson. theJson calls readMund, which fetches the decoder service's response body as one
 * string, then parses the first entry of its "styleHolder" array into seven TextViews. Both run
 * synchronously on the UI thread, which works only because onCreate relaxes the StrictMode thread
 * policy first.
 */
package com.galletia.carpal;

import android.app.ActionBar;
import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.androidplot.xy.XYPlot;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VinActivity extends Activity {
	
	/**
	 * These views are looked up on each call to theJson, not in onCreate, so they stay null until
	 * the first search.
	 */
	TextView yearV,modelV,makeV,transV,fuelV,sizeV,cylV;

	/**
	 * Replaced with the edit text's contents on every search click, so it holds the last VIN
	 * searched.
	 */
	String vinString = "1N4AL3AP4DC295509";
	
    private XYPlot mySimpleXYPlot;
    
    @Override
     protected void onCreate(Bundle savedInstanceState) {

     	super.onCreate(savedInstanceState);
     	// Must come before setContentView, or Android throws; getActionBar below depends on this
     	// feature being present.
     	requestWindowFeature(Window.FEATURE_ACTION_BAR);
     	super.onCreate(savedInstanceState);
         setContentView(R.layout.vin_activity);
         
 		// Allow the network request to run on the main thread
 		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();

 		  StrictMode.setThreadPolicy(policy);
 		  
 		  
         final ActionBar ab = getActionBar();
 		 ab.setDisplayHomeAsUpEnabled(true);
 		 ab.setTitle("Vin Decoder");
 		  
 		  
 		 final EditText vEd = (EditText) findViewById(R.id.searchText);

 		  ImageButton imgButton = (ImageButton) findViewById(R.id.searchButton);
 		  imgButton.setOnClickListener(new View.OnClickListener(){
 		  public void onClick(View arg0) {
 			  Toast.makeText(getApplicationContext(), "Searching for Vin", Toast.LENGTH_LONG).show();
 			  // Whatever text is in the field is sent unchanged, with no length or format check
 			  // here.
 			  vinString = vEd.getText().toString();
 			  theJson(vinString);
 		    }
 		  });
         
         
     }
    
    
    public void theJson(String searchString){

    	yearV= (TextView) findViewById(R.id.yearValue);
		modelV = (TextView) findViewById(R.id.modelValue);
		makeV = (TextView) findViewById(R.id.makeValue);
		transV = (TextView) findViewById(R.id.transValue);
		fuelV = (TextView) findViewById(R.id.fuelValue);
		cylV = (TextView) findViewById(R.id.cylValue);
		sizeV = (TextView) findViewById(R.id.sizeValue);

	 	        // A non-200 status or I/O failure makes readMund return nothing, so the JSONObject
	 	        // constructor throws and the user sees "Invalid Vin" here as well.
	 	        try {
	

		 	        JSONObject json = new JSONObject(readMund(searchString));
		 	        JSONArray array = json.getJSONArray("styleHolder");
		 	        // Only the first style is shown; an empty or missing "styleHolder" array
		 	        // throws JSONException and lands in the catch.
		 	        JSONObject obj = (JSONObject) array.get(0);
		 	       String year = obj.getString("year");
		 	      String make = obj.getString("makeName");
		 	      String model = obj.getString("modelName");
		 	     String trans = obj.getString("transmissionType");
		 	    String fuel = obj.getString("engineFuelType");
		 	   String cyl = obj.getString("engineCylinder");
		 	  String size = obj.getString("engineSize");
				yearV.setText(year);
				modelV.setText(model);
				makeV.setText(make);
				transV.setText(trans);
				fuelV.setText(fuel);
				cylV.setText(cyl);
				sizeV.setText(size);

			        Log.i("json string",year);
			        
	 	        } catch (JSONException e) {
					Toast.makeText(getApplicationContext(), "Invalid Vin", Toast.LENGTH_LONG).show();
	 	        	e.printStackTrace();
	 	        } 
       
    }
    
    
    public String readMund(String searchString) {
       StringBuilder builder = new StringBuilder();
       String apiK = "YOUR_EDMUNDS_API_KEY";
       
       HttpClient client = new DefaultHttpClient();
       // The base address can be replaced through the "carpal.vin.url" system property; Uri.encode
       // percent-encodes the VIN so characters such as & or spaces cannot break the query string.
       HttpGet httpGet = new HttpGet(System.getProperty("carpal.vin.url", "https://api.edmunds.com")+"/v1/api/toolsrepository/vindecoder?vin="+Uri.encode(searchString)+"&fmt=json&api_key="+apiK);
       try {
          HttpResponse response = client.execute(httpGet);
          StatusLine statusLine = response.getStatusLine();
          int statusCode = statusLine.getStatusCode();
           // Only a 200 response has its body read; any other status leaves the builder empty.
           if (statusCode == 200) {
              HttpEntity entity = response.getEntity();
              InputStream content = null;
              content = entity.getContent();

              BufferedReader reader = new BufferedReader(new InputStreamReader(content));
              String line;
              // readLine strips line terminators, so the lines are joined without newlines; this
              // does not change how the JSON parses.
              while ((line = reader.readLine()) != null) {
                  builder.append(line);
                  Log.i("line",line);
              }
           }
           else {
         	  Toast.makeText(getApplicationContext(), "Invalid Vin", Toast.LENGTH_LONG).show();
        }
       } catch (ClientProtocolException e) {
          e.printStackTrace();
       } catch (IOException e) {
          e.printStackTrace();
       }
       // Reached after a successful read and after either caught exception, so the client's
       // connections are released in those cases.
       client.getConnectionManager().shutdown();
       return builder.toString();
    }
    
    
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow in the action bar closes this activity; any other item returns whatever the
        // superclass decides.
        boolean retVal = true;
        switch (item.getItemId()) {
        case android.R.id.home:
        	finish();
        	break;
        default:
            retVal = super.onOptionsItemSelected(item);
            break;
        }
        return retVal;
    }
}
