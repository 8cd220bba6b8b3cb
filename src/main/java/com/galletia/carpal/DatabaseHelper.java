/*
 * Keeps a vehicle log in one SQLite database: TABLE1 lists car names, DETAILS holds descriptive
 * fields per car, each car has its own fill-up table named after it, and Location holds saved
 * markers. Every fill-up table created here starts with an all-zero seed row, which the listing
 * and averaging methods skip or leave out of counts. Consumption is stored as litres per 100 km,
 * worked out from the odometer difference to the previous row. Most methods open the writable
 * database, query it and close it before returning plain strings or lists, but getAllRows hands
 * back an open Cursor. A car named "Default" stands for no selected car, and several methods
 * return placeholders for it.
 */
package com.galletia.carpal;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Environment;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class DatabaseHelper extends SQLiteOpenHelper {

	 Context context;
	    public DatabaseHelper(Context context) {
			// Database file "Database1" at schema version 1; raising this number makes onUpgrade
			// run, which discards everything in TABLE1 and DETAILS.
			super(context, "Database1", null, 1);
			this.context= context;
		}
		 @Override
		    public void onCreate(SQLiteDatabase db) {
		    	// Only the registry and details tables are made here; per-car fill-up tables and
		    	// Location are created later by clearAllOdo, csvImport, getLocationName or
		    	// removeAllTables.
		    	createTable(db);
		    	createDetailsTable(db);
		    }

		    @Override
		    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		        // On upgrade drop older tables
		        db.execSQL("DROP TABLE IF EXISTS TABLE1;");
		        db.execSQL("DROP TABLE IF EXISTS DETAILS;");
		        // Recreating in the same order as onCreate gives an upgraded database the same two
		        // tables as a new one; per-car tables and Location are not dropped, so their rows
		        // outlive an upgrade.
		        createTable(db);
		        createDetailsTable(db);
		    }
		    
		    /**
		     * Renames a car in three steps: its TABLE1 values, its own fill-up table, then its
		     * DETAILS rows. SQLite cannot bind a table name as a parameter, so both names are
		     * spliced into the ALTER statement, and newName must not already name a table
		     * (isNameTaken can test this).
		     */
		    public void renameCar(String oldName, String newName){
				SQLiteDatabase db= this.getWritableDatabase();
				// Every TABLE1 row whose Column2 equals oldName is changed, whatever its Column1
				// tag.
				db.execSQL("UPDATE TABLE1 SET Column2=? WHERE Column2=?", new Object[]{newName, oldName});
				db.execSQL("ALTER TABLE "+oldName+" RENAME TO "+newName);
				db.execSQL("UPDATE DETAILS SET carName=? WHERE carName=?", new Object[]{newName, oldName});
			   
			   db.close();
			}
			/**
			 * Deletes every DETAILS row for the car; its fill-up table and TABLE1 entry are left
			 * as they are.
			 */
			public void removeDetails(String carName){
				SQLiteDatabase db= this.getWritableDatabase();
				db.execSQL("DELETE FROM DETAILS WHERE carName = ?;", new Object[]{carName});
				db.close();
			
			}
		    public void createDetailsTable(SQLiteDatabase db){
		    	//Represents the table containing the static details about the vehicle entered by the user. 
		    	
				String sql = "CREATE TABLE IF NOT EXISTS DETAILS(_id INTEGER PRIMARY KEY AUTOINCREMENT, "+
		    			"carName STRING, year STRING, make STRING, model STRING, plate STRING, vin STRING, ins STRING, oil STRING," +
		    			" coolant STRING, trans STRING, horse STRING, torque STRING, fuel STRING, color STRING, " +
		    			"tire STRING, addi STRING);";
				
				// IF NOT EXISTS lets this run on a database that already has DETAILS. Columns
				// typed STRING get numeric affinity in SQLite, so a value like "2010" is kept as a
				// number and getString reads it back as text.
				db.execSQL(sql);

		    }
		    
		    
		    /**
		     * Unlike createDetailsTable there is no IF NOT EXISTS, so this throws SQLException if
		     * TABLE1 already exists; dropThenCreateTable drops it first for that reason.
		     */
		    public void createTable(SQLiteDatabase db){
		    	//Represents the table containing names of the cars that can be referenced by the other tables (to pull fillups)
		    	//IN this table, Column1 will represent a list of different types of columns Column2 will be a list of values corresponding to the variable facts for each car listed
		    	String sql= "CREATE TABLE TABLE1 (_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
		    			"Column1 TEXT, Column2 TEXT, FillUpNumber TEXT);";
		    	
		    	db.execSQL(sql);	    }
		    
		    //Removes the previous contents of TABLE1 and replaces it with a blank one.
		    private void dropThenCreateTable(SQLiteDatabase db){
		    	db.execSQL("DROP TABLE IF EXISTS TABLE1");
		    	createTable(db);
		    }

		    //Retrieves a list of the names of the cars in the database
		    public List<String> listCars(){
		    	SQLiteDatabase db = this.getWritableDatabase();
		    	// Reads Column2 of every row, not only rows tagged 'carName' as getAllLabels does.
		    	String selectQuery= "SELECT Column2 FROM TABLE1";
		    	List<String> cars = new ArrayList<String>();
		    	Cursor c=db.rawQuery(selectQuery, null);
		    	if(c.moveToFirst()){
		    		do {
		    			cars.add(c.getString(0).toString());
		    		}while (c.moveToNext());
		    		
		    	}
		    	
		    	c.close();
		    	db.close();
				return cars;
		    }
		    
		    /**
		     * Averages a car's CURRENTCONSUMP column: each row is parsed and summed, then the sum
		     * is divided by the row count minus one for the seed row. Example: rows "0", "8.5",
		     * "7.5" sum to 16 over 3 rows, so 16/2 gives "8".
		     */
		    public String getAvgConsump(String tableName){
		    	SQLiteDatabase db= this.getWritableDatabase();
		    	List<String> labels = new ArrayList<String>();
		    	String selectQuery= "SELECT CURRENTCONSUMP FROM "+tableName;
		    	// US symbols keep a dot as the decimal separator whatever the device locale; at
		    	// most three decimals are shown.
		    	DecimalFormat df= new DecimalFormat("#.###", new DecimalFormatSymbols(Locale.US));
		    	Double avg=0.0;
		    	
		    	Cursor c= db.rawQuery(selectQuery, null);
		    	
		    	if (c.moveToFirst()){
		    		do{
		    			labels.add(c.getString(0));
		    			avg+=Double.parseDouble(c.getString(0));
		    			
		    		}while(c.moveToNext());
		    	}
		    	c.close();
		    	db.close();
		    	
		    	if(avg==null){
		    		avg=0.0;
		    	}
		    	// The first row is the initial zero fillup, so it is left out of the count
		    	if(avg!=null && labels.size()>1){
		    		return df.format(avg/(labels.size()-1));
		    	}else{
		    		
		    		// Reached when the table holds only the seed row or is empty.
		    		return("Not Available");
		    	}
		    	
		    }
		    

			
		    /**
		     * For any car other than "Default", drops that car's table and recreates TABLE1 empty,
		     * with an ID key and only Column1 and Column2, a different layout from createTable.
		     * Location is cleared and recreated for every name, "Default" included.
		     */
		    public void removeAllTables(String tableName){
		    	SQLiteDatabase db= this.getWritableDatabase();
		    	
				if(tableName.compareTo("Default")!=0){
					db.execSQL("DROP TABLE IF EXISTS "+tableName);
			    	db.execSQL("DROP TABLE IF EXISTS TABLE1");
			    	db.execSQL("CREATE TABLE TABLE1 (ID INTEGER PRIMARY KEY AUTOINCREMENT, " +
			    			"Column1 TEXT, Column2 TEXT);");
				}
		    	db.execSQL("DROP TABLE IF EXISTS Location");
		    	db.execSQL("CREATE TABLE IF NOT EXISTS Location (markerId INTEGER PRIMARY KEY AUTOINCREMENT," +
		    			"markerName STRING, latitude STRING,longitude STRING)" );

		    
		    }

		   
		    /**
		     * Only rows tagged 'carName' count; when there are none the list holds the single
		     * entry "Default", so it is never empty.
		     */
		    public List<String> getAllLabels(){
		    	List<String> labels = new ArrayList<String>();
		    	String selectQuery = "SELECT "+"Column2 from TABLE1 WHERE Column1='carName'";
		    	
		    	SQLiteDatabase db = this.getWritableDatabase();
		    	Cursor c= db.rawQuery(selectQuery, null);
		    	String s="Default";
		    	if(c.moveToFirst()){
		    		do{
		    			labels.add(c.getString(0));
		    		}while(c.moveToNext());
		    	}
		    	if(labels.isEmpty()){
		    		labels.add(s);
		    	}
		    	
		    	c.close();
		    	db.close();
		    	return labels;
		    	}
		  /**
		   * The Cursor is returned open and the database is not closed; the caller owns the Cursor
		   * and must close it.
		   */
		  public Cursor getAllRows(String tableName ) {
			  SQLiteDatabase db = this.getWritableDatabase();
			  String selectQuery = "SELECT "+"* from "+tableName;
		    	
			  
			  Cursor c= db.rawQuery(selectQuery, null);
			  return c;
			}
		    public boolean isTableExists(String tableName){
		    		
		    		SQLiteDatabase db = this.getWritableDatabase();
		    		// tbl_name is compared exactly, so case matters here, unlike in isNameTaken;
		    		// DISTINCT folds the rows an index adds under its table's name.
		    		Cursor cursor = db.rawQuery("select DISTINCT tbl_name from sqlite_master where tbl_name = ?", new String[]{tableName});
		    		if(cursor!=null) {
		    			if(cursor.getCount()>0) {
		    				cursor.close();
		    				return true;
		    				}
		    			cursor.close();
		    			}
		    		return false;

		    		}

		    // SQLite table names ignore case, so "table1" names the table TABLE1 as well.
		    public boolean isNameTaken(String name){
		    	SQLiteDatabase db = this.getWritableDatabase();
		    	// The name column covers every schema object, so a matching index, view or trigger
		    	// name counts as taken as well as a table.
		    	Cursor c = db.rawQuery("SELECT name FROM sqlite_master WHERE name = ? COLLATE NOCASE", new String[]{name});
		    	boolean taken = c.getCount() > 0;
		    	c.close();
		    	db.close();
		    	return taken;
		    }
		    
		    
		    /**
		     * Replaces a car's fill-ups with those in Download/<car>_Fillup_Export.csv under the
		     * external storage root. Returns true only when at least one data line was inserted
		     * and no IOException occurred.
		     */
		    public boolean csvImport(String tableName) throws SQLException{
		    	
		    	SQLiteDatabase db= this.getWritableDatabase();
				String root = Environment.getExternalStorageDirectory().toString();
				File filename = new File(root + "/Download/"+tableName+"_Fillup_Export.csv");
				
				
				FileReader file;
				try {
					file = new FileReader(filename);
					// The table is emptied only once its file is open, so a missing file keeps the fill-ups
					db.execSQL("DROP TABLE IF EXISTS "+tableName);
					db.execSQL("CREATE TABLE IF NOT EXISTS "+tableName+" (fillUpID INTEGER PRIMARY KEY AUTOINCREMENT," +
							"odoValue STRING,gasAmount STRING,currentConsump STRING,totalOdo STRING)");
					// The seed row is the same one clearAllOdo writes, so imported tables keep the
					// skip-the-first-row rule.
					db.execSQL("INSERT INTO "+tableName+" (odoValue,gasAmount,currentConsump,totalOdo) VALUES ('0','0','0','0')");
					BufferedReader buffer = new BufferedReader(file);
					String line = "";
					String tableN = tableName;
					String columns = "ODOVALUE, GASAMOUNT, CURRENTCONSUMP, TOTALODO";
					String str1 = "INSERT INTO " + tableN + " (";
					String str2 = ") values(";
					String str3 = ");";
					int counter=0;
					boolean bool = false;
					
					try {
						while ((line = buffer.readLine()) != null) {
							// The header line and the line after it are skipped
							if (counter == 0) {
								// This second read on the first pass drops the line after the
								// header, so data starts on the third line of the file.
								String readerStat= buffer.readLine();
								Log.i("readerStat", readerStat);
								counter++;
								continue;
							}
							
							StringBuilder sb = new StringBuilder(str1);
							sb.append(columns + str2);
							// Field 0 is ignored and fields 1 to 4 become odometer, fuel,
							// consumption and total odometer. Example: "3,15200,40,7.8,15200"
							// inserts 15200, 40, 7.8, 15200. A line with fewer than five fields
							// throws ArrayIndexOutOfBoundsException out of the method.
							String[] string = line.split(",");
							sb.append("?,?,?,?");
							sb.append(str3);
							db.execSQL(sb.toString(), new Object[]{string[1], string[2], string[3], string[4]});
							bool = true;
						}
						buffer.close();

					} catch (IOException e) {
						Log.i("wat", "FUCKING IOException");
						e.printStackTrace();
						// Rows inserted before the error stay in the table, since no transaction
						// wraps the import, yet false is returned.
						bool=false;
					}
					
					return bool;
					
				} catch (FileNotFoundException e) {
					Log.i("wat", "FUCKING FILE NOT FOUND EXCEPTION");
					e.printStackTrace();
					// Nothing has been dropped yet on this path, so the existing fill-ups remain.
					return false;
				}
				
				
		    }

		    /**
		     * Creates Location if it is missing, then walks from the last row back to the first,
		     * so the first row's markerName is returned. An empty table or a null name in that row
		     * gives "Default;", trailing semicolon included.
		     */
		    public String getLocationName(){
		    	String s= null;
		    	SQLiteDatabase db=this.getWritableDatabase();
		    	db.execSQL("CREATE TABLE IF NOT EXISTS Location (markerId INTEGER PRIMARY KEY AUTOINCREMENT," +
		    			"markerName STRING, latitude STRING,longitude STRING)" );
		    	String selectQuery1= "SELECT markerName FROM  Location";
		    	Cursor c = db.rawQuery(selectQuery1,null);
		    	if(c.moveToLast()){
		    		do{
		    			s=c.getString(0);
		    		}while(c.moveToPrevious());
		    	}
		    	if(s==null){
		    		s="Default;";
		    	}
		    	
		    	c.close();
		    	db.close();
		    	
		    	 return s;
		    	
		    }

			/**
			 * Edits one fill-up and rebuilds the car's table. fillupNumber is the 1-based row
			 * position counting the seed row, and must be at least 2, because consumption uses the
			 * row before it. Rows are copied to BAKKUP, read into lists, the table is reseeded,
			 * earlier rows are re-added unchanged, and the edited row and all later ones get
			 * recomputed consumption.
			 */
			public void changeFillup(String tableName, String fillupNumber,String newOdo, String newGas) {
				backupTable(tableName);
				SQLiteDatabase db= this.getWritableDatabase();
				String query="SELECT * FROM "+tableName;
				Cursor c= db.rawQuery(query, null);
				List<String> odoVals = new ArrayList<String>();
				List<String> gasAmount = new ArrayList<String>();
				List<String> currentConsump = new ArrayList<String>();
				List<String> totalOdo= new ArrayList<String>();
				// The cursor is scanned five times, once per column index from 0 to 4, and each
				// pass fills one list; pass 0 collects nothing. This relies on SELECT * giving
				// fillUpID, odoValue, gasAmount, currentConsump, totalOdo in that order.
				for(int i=0; i<5;i++){
					
					if (c.moveToFirst()){
						do{
							
							if(i==1){
								odoVals.add(c.getString(i));
							}
							if(i==2){
								gasAmount.add(c.getString(i));
							}
							if(i==3){
								currentConsump.add(c.getString(i));
							}
							if(i==4){
								totalOdo.add(c.getString(i));
							}
							
						}while(c.moveToNext());
						
					}
				}
				
				c.close();
				db.close();
				
				
				int thing = Integer.parseInt(fillupNumber);
				if(!newOdo.isEmpty()){
					// A new odometer reading replaces both the odometer and the total odometer of
					// that row.
					odoVals.set((thing-1), newOdo);
					totalOdo.set((thing-1), newOdo);
				}
				if(!newGas.isEmpty()){
					gasAmount.set((thing-1), newGas);
				}
				// Dropping an AUTOINCREMENT table also deletes its sqlite_sequence entry, so the
				// new seed row gets fillUpID 1 again. Positions then still match fillUpID for the
				// getOdoVal and getGasAmount lookups.
				clearAllOdo(tableName);
				// Index 0, the seed, is skipped because clearAllOdo has already written one.
				for(int k=1; k<(Integer.parseInt(fillupNumber)-1);k++ ){
					Log.i("whyy", ("FillupNumber: "+fillupNumber+" odovals Size: "+ odoVals.size()));
					addFillup(tableName, odoVals.get(k), gasAmount.get(k), currentConsump.get(k),totalOdo.get(k));
				}
				
				// Consumption is recalculated from the changed fillup onwards
				for(int j=(Integer.parseInt(fillupNumber)-1);j<odoVals.size();j++){
					DecimalFormat df= new DecimalFormat ("#.##", new DecimalFormatSymbols(Locale.US));
					// Example: fuel 40 at odometer 15500 after a previous reading of 15000 gives
					// 40/500*100 = 8, stored as "8"; equal readings divide by zero and give
					// Infinity.
					double consumption=(Double.parseDouble(gasAmount.get(j)))/(Double.parseDouble(odoVals.get(j))-Double.parseDouble(odoVals.get(j-1)))*100;
					String realConsump= df.format(consumption);
					addFillup(tableName,odoVals.get(j),gasAmount.get(j),realConsump,totalOdo.get(j));
				}
				Log.i("msg", "New table Should be Filled up!");
				
			}

			/**
			 * Binds the four values into a car's fill-up table; SQLite column names ignore case,
			 * so ODOVALUE matches odoValue. The database is left open.
			 */
			public void addFillup(String tableName, String odoVal,
					String gasAmount, String currentConsump, String totalOdo) {
				SQLiteDatabase db=this.getWritableDatabase();
				db.execSQL("INSERT INTO " +tableName +" (ODOVALUE, GASAMOUNT, CURRENTCONSUMP,TOTALODO)" +
				           " VALUES (?,?,?,?)", new Object[]{odoVal, gasAmount, currentConsump, totalOdo});
				
			}
			
			/**
			 * Drops the single copy made by backupTable.
			 */
			private void deleteBackup(){
				SQLiteDatabase db= this.getWritableDatabase();
				String sql = "DROP TABLE IF EXISTS BAKKUP";
				db.execSQL(sql);
			
			}
			
			/**
			 * Returns the 16 DETAILS columns of the car's row, carName first, as one flat list.
			 * More than one matching row would append 16 more entries each; no row gives an empty
			 * list.
			 */
			public List<String> getSavedDetails(String carName){
				SQLiteDatabase db= this.getWritableDatabase();
				String query= "SELECT carName,year,make,model,plate,vin,ins,oil,coolant,trans,horse,torque,fuel,color,tire,addi FROM DETAILS WHERE carName=?";
				Cursor c=db.rawQuery(query, new String[]{carName});
				List<String> details= new ArrayList<String>();
				Log.i("msgC", String.valueOf(c.getCount()));
				if(c.moveToFirst()){
					do{
						for(int i=0;i<16;i++){
							details.add(c.getString(i));
						}
					}while(c.moveToNext());
				}
				
				for(String s:details){
					Log.i("ArrayList",s);
				}
				c.close();
				db.close();
				return details;
			}
			/**
			 * Reads the car's rows with the same five-pass scan as changeFillup and writes them
			 * into BAKKUP with the same layout. BAKKUP is dropped first, so only the latest copy
			 * exists.
			 */
			private void backupTable(String tableName) {
				SQLiteDatabase db= this.getWritableDatabase();
				String query="SELECT * FROM "+tableName;
				Cursor c= db.rawQuery(query, null);
				List<String> odoVals = new ArrayList<String>();
				List<String> gasAmount = new ArrayList<String>();
				List<String> currentConsump = new ArrayList<String>();
				List<String> totalOdo= new ArrayList<String>();
				for(int i=0; i<5;i++){
					
					if (c.moveToFirst()){
						do{
							
							if(i==1){
								odoVals.add(c.getString(i));
							}
							if(i==2){
								gasAmount.add(c.getString(i));
							}
							if(i==3){
								currentConsump.add(c.getString(i));
							}
							if(i==4){
								totalOdo.add(c.getString(i));
								
							}
							
							
						}while(c.moveToNext());
						
					}
				}
				
				int rows = odoVals.size();
				c.close();
				
				db.execSQL("DROP TABLE IF EXISTS BAKKUP");
				db.execSQL("CREATE TABLE IF NOT EXISTS BAKKUP (fillUpID INTEGER PRIMARY KEY AUTOINCREMENT,odoValue STRING,gasAmount STRING,currentConsump STRING, totalOdo STRING)");
				for(int k=0;k<rows;k++){
					
					db.execSQL("INSERT INTO BAKKUP (ODOVALUE, GASAMOUNT, CURRENTCONSUMP,TOTALODO) VALUES (?,?,?,?)",
							new Object[]{odoVals.get(k), gasAmount.get(k), currentConsump.get(k), totalOdo.get(k)});
				}
				
				Log.i("ok", "finished creating backup table");
				
			}
		    /**
		     * Builds display lines newest first by walking from the last row back, skipping rows
		     * whose odometer is "0", such as the seed. Example: "15200km  40L 7.8 L/100km".
		     * "Default", or no real rows, gives the single line "No Fillup Data".
		     */
		    public List<String> getAllOdoValues(String tableName){
		    	List<String> labels = new ArrayList<String>();
		    	String selectQuery = "SELECT "+"odoValue,gasAmount,currentConsump from "+tableName;
		    	SQLiteDatabase db = this.getWritableDatabase();

		    	String s="No Fillup Data";
		    	
		    	if(tableName.equals("Default")){
		    		labels.add(s);
		    	}else{
		    		Cursor c= db.rawQuery(selectQuery, null);
			    	if(c.moveToLast()){
			    		do{
			    			
			    			if(!c.getString(0).equals("0")){
			    			
			    				labels.add(c.getString(0)+"km  "+c.getString(1)+"L "+c.getString(2)+" L/100km");
			    				
			    			}
			    		}while(c.moveToPrevious());
			    	}
			    	
			    	
			    	if(labels.isEmpty()){
			    		labels.add(s);
			    	}
			    	
			    	c.close();
		    	}
		    	db.close();
		    	return labels;
		    }
		    	
		    
		    /**
		     * Returns the consumption column as numbers, oldest first, skipping rows whose
		     * odometer is "0"; when none remain the list holds only 0.0.
		     */
		    public List<Double> odoOnly(String tableName){
		    	List<Double> labels= new ArrayList<Double>();
		    	Double s=0.0;
		    	if(tableName.equals("Default")){
		    		labels.add(s);
		    	}else{
		    		String selectQuery = "SELECT odoValue,gasAmount,currentConsump from "+tableName;
		    		SQLiteDatabase db = this.getWritableDatabase();
			    	
			    	Cursor c= db.rawQuery(selectQuery, null);
			    	
			    	if(c.moveToFirst()){
			    		do{
			    			if(!c.getString(0).equals("0")){
			    			labels.add(Double.parseDouble(c.getString(2)));
			    			}
			    			
			    		}while(c.moveToNext());
			    	}
			    	if(labels.isEmpty()){
			    		labels.add(s);
			    	}
			    	c.close();
			    	db.close();
			    	
		    	}
		    	
		    	
		    	return labels;
		    	
		    }

			/**
			 * Drops and recreates the car's table with just the seed row; for "Default" nothing
			 * but the close happens.
			 */
			public void clearAllOdo(String currentlySelected) {
				SQLiteDatabase db = this.getWritableDatabase();
				if(!"Default".equals(currentlySelected)){
				db.execSQL("DROP TABLE IF EXISTS "+currentlySelected);
		    	db.execSQL("CREATE TABLE IF NOT EXISTS "+currentlySelected+" (fillUpID INTEGER PRIMARY KEY AUTOINCREMENT," +
		    			"odoValue STRING,gasAmount STRING,currentConsump STRING, totalOdo STRING)");
		    	db.execSQL("INSERT INTO "+currentlySelected+" (odoValue,gasAmount,currentConsump,totalOdo) VALUES ('0','0','0','0')" );
				}
		    	db.close();
				
			}
			
			/**
			 * Returns the odometer value of the table's last row, "0" when only the seed exists,
			 * and the text "null" for "Default". The table must hold at least one row, because
			 * getString fails on an empty cursor.
			 */
			public String getTotOd(String tableName){
				SQLiteDatabase db= this.getWritableDatabase();
				String result;
				if(tableName.equals("Default")){
					result="null";
				}else{
					String selectQuery="SELECT odoValue FROM "+tableName;
					Cursor c= db.rawQuery(selectQuery, null);
					c.moveToLast();
					result=c.getString(0);
					c.close();
				}
		    	db.close();
		    	
				return result;
			}

			/**
			 * The table name and column name match Location and latitude case-insensitively.
			 * Walking backwards, each non-"0" value overwrites the last, so the earliest such
			 * latitude wins, or null if none. Location must already exist, or the query throws.
			 */
			public Double getLat() {
				SQLiteDatabase db = this.getWritableDatabase();
				Double lat=null;
				String query = "SELECT Latitude FROM LOCATION";
				Cursor c= db.rawQuery(query, null);
				if(c.moveToLast()){
					do{
						if(!c.getString(0).equals("0")){
							lat = Double.parseDouble(c.getString(0));
						}
						
					}while(c.moveToPrevious());
				}
				c.close();
				db.close();
				return lat;
			}

			/**
			 * Same backward walk as getLat: the earliest markerName that is not "0", or null.
			 */
			public String markerName() {
				SQLiteDatabase db = this.getWritableDatabase();
				String name = null;
				String query = "SELECT markerName FROM LOCATION";
				Cursor c= db.rawQuery(query, null);
				if(c.moveToLast()){
					do{
						if(!c.getString(0).equals("0")){
							name = c.getString(0);
						}
						
					}while(c.moveToPrevious());
				}
				c.close();
				db.close();
				return name;
			}

			/**
			 * Same backward walk as getLat, on the longitude column.
			 */
			public Double getLon() {
				SQLiteDatabase db = this.getWritableDatabase();
				Double lon=null;
				String query = "SELECT Longitude FROM LOCATION";
				Cursor c= db.rawQuery(query, null);
				if(c.moveToLast()){
					do{
						if(!c.getString(0).equals("0")){
							lon = Double.parseDouble(c.getString(0));
						}
						
					}while(c.moveToPrevious());
				}
				c.close();
				db.close();
				return lon;
			}

			/**
			 * fillupNumber is bound as the fillUpID; returns that row's odometer, or null when no
			 * row matches or the value is "0". The database is left open.
			 */
			public String getOdoVal(String tableName, String fillupNumber) {
				SQLiteDatabase db= this.getWritableDatabase();
				String query = "SELECT ODOVALUE FROM "+tableName+" WHERE FILLUPID = ?";
				String odoVal = null;
				Cursor c= db.rawQuery(query, new String[]{fillupNumber});
				if(c.moveToLast()){
					do{
						if(!c.getString(0).equals("0")){
							odoVal = c.getString(0);
						}
						
					}while(c.moveToPrevious());
				}
				c.close();
				return odoVal;
			}

			/**
			 * Same lookup as getOdoVal for the fuel amount, with the same null cases.
			 */
			public String getGasAmount(String tableName, String fillupNumber) {
				SQLiteDatabase db= this.getWritableDatabase();
				String query = "SELECT GASAMOUNT FROM "+tableName+" WHERE FILLUPID = ?";
				String gasVal = null;
				Cursor c= db.rawQuery(query, new String[]{fillupNumber});
				if(c.moveToLast()){
					do{
						if(!c.getString(0).equals("0")){
							gasVal = c.getString(0);
						}
						
					}while(c.moveToPrevious());
				}
				c.close();
				return gasVal;
				
			}

			/**
			 * Replaces the car's DETAILS row: deletes any existing one, then inserts carName plus
			 * the bound values. values needs exactly 15 entries to fill the 16 named columns.
			 */
			public void saveDetails(List<String> values, String carName) {
				SQLiteDatabase db=this.getWritableDatabase();
				String query = "SELECT * FROM DETAILS WHERE carName = '"+carName+"'";
				String rowVals = rowString(values, carName);
				String colNames = "carName"+","+"year"+","+"make"+","+"model"+","+"plate"+","+"vin"+","+"ins"+","+"oil"+","+
						"coolant"+","+"trans"+","+"horse"+","+"torque"+","+"fuel"+","+"color"+","+
						"tire"+","+"addi";
				
				// The first "?" is for carName, and each value adds one more, matching args index
				// for index.
				StringBuilder placeholders = new StringBuilder("?");
				Object[] args = new Object[values.size()+1];
				args[0] = carName;
				for(int i=0;i<values.size();i++){
					placeholders.append(",?");
					args[i+1] = values.get(i);
				}
				
				db.execSQL("DELETE FROM DETAILS WHERE carName =?", new Object[]{carName});
				db.execSQL("INSERT INTO DETAILS ("+colNames+") VALUES ("+placeholders.toString()+")", args);
				// rowVals only feeds this log line; the insert itself uses the bound args.
				Log.i("sqlString","INSERT INTO DETAILS ("+colNames+") VALUES ("+rowVals+")");
				
				db.close();
				
			}

			// Builds the quoted, comma separated value list for the DETAILS insert
			private String rowString(List<String> values, String carName) {
				// Example: carName "Blue" with 15 values gives "'Blue','v0',...,'v14'"; indexes 0
				// to 13 get a trailing comma and index 14 does not.
				int i=0;
				String passingOut="'"+carName+"',";
						
				for (String str:values){
					StringBuilder value= new StringBuilder(values.get(i));
					value.insert(0, "'");
					passingOut=passingOut+value.toString()+"'";
					if(i<14){
						passingOut=passingOut+",";
						
					}
					Log.i("msg","ITS "+String.valueOf(i));
					i++;
				}
				Log.i("PassingOut",passingOut);
				return passingOut;
			}




}
