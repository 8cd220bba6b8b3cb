/*
 * Shows a fixed About text under an action bar titled "About"; the bar's up arrow and an empty
 * menu are wired so that tapping home simply closes the screen and returns to the caller.
 */
package com.galletia.carpal;

import android.app.ActionBar;
import android.app.Activity;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;
import android.widget.TextView;

import com.androidplot.xy.XYPlot;

public class AboutActivity extends Activity {
	
	
    private XYPlot mySimpleXYPlot;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	// The action bar feature has to be requested before the content is set, because requesting
    	// it afterwards throws; getActionBar below relies on it.
    	this.requestWindowFeature(Window.FEATURE_ACTION_BAR);
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.about_activity);
        TextView aboutText= (TextView)findViewById(R.id.about_text);
        
        ActionBar ab = getActionBar();
        ab.setTitle("About");
        // Shows the up arrow, whose tap arrives as android.R.id.home in onOptionsItemSelected.
        ab.setDisplayHomeAsUpEnabled(true);
        aboutText.setText("This app is in Beta, please feel free to try out the features!\n\nQuestions, Comments and Suggestions? "
        		+ "\nPlease hit the \"Send Feedback\" Button in the Settings Tab"
        		+ "\n\nCreated by: Sample Apps Team");
        
    }//end of onCreate
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.no_actions, menu);
        return true;
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled;
        switch (item.getItemId()) {
            case android.R.id.home:
            	finish();
            	handled = true;
            	break;
            default:
            	handled = super.onOptionsItemSelected(item);
            	break;
        }
        return handled;
    }
    
    
}
