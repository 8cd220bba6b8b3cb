/*
 * Lets the user change the background of the static MainActivity.tabs view, either to a default
 * image or to one picked from the gallery. A pick returns to onActivityResult, which decodes the
 * image, saves a PNG copy to /sdcard/CC/UserBackground, applies it and closes the screen. The
 * default button applies /sdcard/CC/default_white.PNG and then deletes that saved copy, so both
 * paths share one file path.
 */
package com.galletia.carpal;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.Toast;

import com.androidplot.xy.XYPlot;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;

public class ApperanceActivity extends Activity  {
    /**
     * Holds CHOOSE_PICTURE, 999, so results from launchGallery and testGall both pass the check in
     * onActivityResult, and the check near its end is true whenever this one is.
     */
    public int PICK_RESULT = CHOOSE_PICTURE; //request code for the gallery picker

    

    private XYPlot mySimpleXYPlot;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.apperance_activity);

        
		Button defaultBackground = (Button) findViewById(R.id.defaultBackgroundButton);
        defaultBackground.setOnClickListener(new Button.OnClickListener() {
        	public void onClick(View v) {
        		String imagePath = "/sdcard/CC/default_white.PNG";
        		Bitmap bmp = BitmapFactory.decodeFile(imagePath);
        		Drawable bmpD = new BitmapDrawable(bmp);
        		// The drawable goes onto the static view MainActivity exposes, not onto this
        		// screen.
        		MainActivity.tabs.setBackgroundDrawable(bmpD); 
        		
        		// Runs after the default is applied; it deletes any saved user image and then
        		// shows a confirmation toast.
        		removeUserBackground();
        		
        	} 
        });

        
        Button background = (Button) findViewById(R.id.backgroundButton);
        background.setOnClickListener(new Button.OnClickListener() {
        	public void onClick(View v) {
        		launchGallery(); // image choosing gallery
        	} 

        });
        
		Button back = (Button) findViewById(R.id.back);
        back.setOnClickListener(new Button.OnClickListener() {
        	public void onClick(View v) { 
        		finish();
        	} 
        });
    }	//end of onCreate
    
    /*
     * Handles the result from the gallery picker: stores the chosen image and applies it as background
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent imageReturnedIntent) {
    	Log.i("error", "IN THE ACTIVITY RESULT");
    	if (requestCode == PICK_RESULT) {
		    Log.i("shit", "atleast we got the right result");
    		if (resultCode == Activity.RESULT_OK) {
	            // The picked image arrives as a content Uri, read through the content resolver
	            // below rather than as a file path.
	            Uri selectedImage = imageReturnedIntent.getData();
	            String folderPath = "/sdcard/CC/";
	            
	            try {
		            String imagePath = "/sdcard/CC/UserBackground";
		            // A Uri that cannot be opened throws FileNotFoundException, which the outer
		            // catch logs before the screen still finishes.
		            InputStream imageStream = getContentResolver().openInputStream(selectedImage);
		            Bitmap bmp = BitmapFactory.decodeStream(imageStream);
		            Drawable bmpD = new BitmapDrawable(bmp);
	            
		            try{
		            	// The bitmap is already decoded in memory, so the source stream can be
		            	// closed before the copy is written.
		            	imageStream.close();
		            	File file = new File(folderPath);
		                if(file.exists())
		                {
		                   Log.i("good", "omg EXISTS");
		                }
		                else
		                {
		                	Log.i("error", "omg some fuck?!!??!!?");
		                	// Creates /sdcard/CC and any missing parent folders so the
		                	// FileOutputStream below can open its file.
		                	file.mkdirs();
		                }
		            	
		            	// The name has no extension although the bytes written are PNG;
		            	// removeUserBackground deletes this same path.
		            	FileOutputStream out = new FileOutputStream(imagePath);
			            try {
			            bmp.compress(Bitmap.CompressFormat.PNG, 90, out); //quality hint 0-100 (low to high); ignored for lossless PNG
			            Log.i("JAJA", "AHEUHEUHUEHUE");
			            } finally {
			            	out.close();
			            }
			            // Applied only after the copy is written; any failure in the save block
			            // skips this and is only printed.
			            MainActivity.tabs.setBackgroundDrawable(bmpD); 
		            } catch (Exception e) {
		            	e.printStackTrace();
		            }
	            
	             
	            
		        } catch (FileNotFoundException e) {
		        	e.printStackTrace();
					Log.i("error", "omg some shit fucked u");
		        }
	            // Runs whether or not the save succeeded; a cancelled pick leaves this screen
	            // open.
	            finish(); // after changing background go back to home screen
    		}
    		else
    		{
    			Log.i("error", "HOW THE FUCK IS RESULT NOT OK");
    		}
    	}
    	
	    if (requestCode == (CHOOSE_PICTURE)) {
		    Log.i("fuck", "holy shit we ok here");
	    }
	    return;
    }
    
    private void removeUserBackground(){

		String userImagePath = "/sdcard/CC/UserBackground";
		
		//check if file exists; if it exists delete the file
		try {	
			File file = new File(userImagePath);
            if(file.exists())
            {
            	 // An absent file is skipped, and the toast below appears either way.
            	 file.delete();
            }
		} catch (Exception e) {
			e.printStackTrace();
			Log.i("Catch", "File not Found Exception... moving on!");
		}
		
		//Toast Message -> Background has been removed with default background
		Toast toast = Toast.makeText(getApplicationContext(), "Background now set to Default Background", Toast.LENGTH_LONG);
		toast.show();
 	}
    
    private static final int CHOOSE_PICTURE = 999;
    

    
    // Test for Gallery Launching
    public void testGall() {
    	Intent testGallery = new Intent();
    	testGallery.setType("*/*");
    	testGallery.setAction(Intent.ACTION_GET_CONTENT);
    	startActivityForResult(Intent.createChooser(testGallery, ""), CHOOSE_PICTURE);
    }
    
// launch gallery
	public void launchGallery() {
	    // call android default gallery
	    Intent intent = new Intent(Intent.ACTION_PICK);
	    
	    // set the type to 'image'
	    intent.setType("image/*");
	    
		startActivityForResult(intent, PICK_RESULT);
	}
    
}
