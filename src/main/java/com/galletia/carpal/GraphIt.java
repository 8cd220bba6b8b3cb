package com.galletia.carpal;

import android.app.ActionBar;
import android.app.Activity;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;

import com.androidplot.xy.XYSeries;
import com.androidplot.ui.AnchorPosition;
import com.androidplot.ui.DynamicTableModel;
import com.androidplot.ui.SizeLayoutType;
import com.androidplot.ui.SizeMetrics;
import com.androidplot.xy.BoundaryMode;
import com.androidplot.xy.LineAndPointFormatter;
import com.androidplot.xy.SimpleXYSeries;
import com.androidplot.ui.XLayoutStyle;
import com.androidplot.xy.XYPlot;
import com.androidplot.xy.XYStepMode;
import com.androidplot.ui.YLayoutStyle;

import java.util.ArrayList;
import java.util.List;

/**
 * GraphIt is our activity that plots graphs using AndroidPlot 
 */
public class GraphIt extends Activity {

	private XYPlot mySimpleXYPlot;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before any content is added, so this comes ahead of
		// super.onCreate and setContentView.
		requestWindowFeature(Window.FEATURE_ACTION_BAR);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.graph_activity);
		mySimpleXYPlot = (XYPlot) findViewById(R.id.mySimpleXYPlot);
		// Same "selectedThing" extra that loadGraph reads again as the table name.
		String carName=getIntent().getStringExtra("selectedThing");
		loadGraph();
		ActionBar ab = getActionBar();
		ab.setTitle("Consumption Graph: "+carName);
		ab.setDisplayHomeAsUpEnabled(true);
	}
	
	/**
	 * Draws only when the selected name is not "Default"; for "Default" the plot is left as it is.
	 */
	public void loadGraph(){

		DatabaseHelper helps = new DatabaseHelper(this);
		SQLiteDatabase db = helps.getWritableDatabase();
		String lah=getIntent().getStringExtra("selectedThing");
		// Uses RAWQUERY to get the consumption values of the currently selected car's table.
		// The highest entry is rounded to the nearest integer and increased by 10% to give
		// the y-axis its upper bound.
		if(lah.compareTo("Default") !=0){
		// The car name is user text, so it is quoted before being used as a table name.
		Cursor c = db.rawQuery("SELECT currentConsump FROM " + quoteIdentifier(lah),null);
		double highest = 0;
		while (c.moveToNext()) {
			highest = Math.max(highest, Double.parseDouble(c.getString(0)));
		}
		c.close();
		// Example: a highest consumption of "8.46" gives maxVal 8 and realMax round(8.8) = 9.
		int maxVal = (int) Math.round(highest);
		int realMax= (int) Math.round(maxVal + (maxVal * 0.1));
		
		// Removes any earlier series so that reloading does not stack lines on top of each other.
		mySimpleXYPlot.clear();
		mySimpleXYPlot.redraw();
		// Now we plot the data we query from the list since it is a XYSERIES
		List<Double> series1Numbers = seriesList(lah);
		XYSeries series1 = new SimpleXYSeries(series1Numbers, SimpleXYSeries.ArrayFormat.Y_VALS_ONLY, "Gas Consumption");
		LineAndPointFormatter series1Format = new LineAndPointFormatter(Color.rgb(45, 136, 240), Color.rgb(0, 0, 0), null, null);
		
		// The average line has one point per consumption point, so both lines span the same
		// fill-up indexes.
		XYSeries series2 = new SimpleXYSeries(avgSeries(series1Numbers.size(),lah), SimpleXYSeries.ArrayFormat.Y_VALS_ONLY, "Average Consumption");
	    LineAndPointFormatter series2Format = new LineAndPointFormatter(Color.rgb(255, 0, 0), Color.rgb(0, 0, 0), null, null);
	 
		
	// Now this method sets the Series (Serieses are Lines) to the plot: the consumption of each fill-up
	// and a flat line at the average consumption.
		
		mySimpleXYPlot.getTitleWidget().setSize(new SizeMetrics(0, SizeLayoutType.ABSOLUTE, 0, SizeLayoutType.ABSOLUTE));
		
		mySimpleXYPlot.addSeries(series1, series1Format);
		mySimpleXYPlot.addSeries(series2, series2Format);
		// reduce the number of range labels
	    mySimpleXYPlot.setTicksPerRangeLabel(3);
		
		// Some styling
		// One domain step per fill-up
	    mySimpleXYPlot.setDomainStep(XYStepMode.INCREMENT_BY_VAL, 1);

		
		mySimpleXYPlot.setDomainLabel("Fill Up");
		mySimpleXYPlot.setRangeLabel("L/100km");      
		
     // Creating a y-axis range from 0 to the scaled maximum
	    mySimpleXYPlot.setRangeBoundaries(0, realMax, BoundaryMode.FIXED);
	    Paint xPaint = new Paint();
	    xPaint.setTextSize(70);
	    mySimpleXYPlot.getGraphWidget().getDomainLabelPaint().setTextSize(50);
	    mySimpleXYPlot.getDomainLabelWidget().getLabelPaint().setTextSize(30);
	    mySimpleXYPlot.getDomainLabelWidget().setSize(new SizeMetrics(35, SizeLayoutType.ABSOLUTE, 180, SizeLayoutType.ABSOLUTE));
	    mySimpleXYPlot.getDomainLabelWidget().setPadding(10,1,1,1);
	    
	    mySimpleXYPlot.getRangeLabelWidget().getLabelPaint().setTextSize(30);
	    // The range label runs along the vertical axis, so it gets the 180 by 35 box of the domain
	    // label swapped.
	    mySimpleXYPlot.getRangeLabelWidget().setSize(new SizeMetrics(180, SizeLayoutType.ABSOLUTE, 35, SizeLayoutType.ABSOLUTE));
		
		
		//LEGEND
	    mySimpleXYPlot.getLegendWidget().setTableModel(new DynamicTableModel(1,2));
	    // One column by two rows stacks the two legend entries.
	    mySimpleXYPlot.getLegendWidget().setSize(new SizeMetrics(70,SizeLayoutType.ABSOLUTE,400,SizeLayoutType.ABSOLUTE));
		Paint bgPaint = new Paint();
		bgPaint.setColor(Color.BLACK);
		bgPaint.setStyle(Paint.Style.FILL);
		bgPaint.setAlpha(140); 
		bgPaint.setTextSize(40);
		mySimpleXYPlot.getLegendWidget().setBackgroundPaint(bgPaint);
		mySimpleXYPlot.getLegendWidget().getTextPaint().setTextSize(30);
		
		mySimpleXYPlot.getLegendWidget().setPadding(10,1,1,1);
		// The legend is anchored by its bottom-right corner, 12 px from the right edge and 40 px
		// from the bottom.
		mySimpleXYPlot.getLegendWidget().position(12 , XLayoutStyle.ABSOLUTE_FROM_RIGHT, 40,YLayoutStyle.ABSOLUTE_FROM_BOTTOM, AnchorPosition.RIGHT_BOTTOM);
		

	    // A final redraw makes all the styling above show up.
	    mySimpleXYPlot.redraw();
	  
	}
		db.close();
	}

	/**
	 * Wraps the name in double quotes and doubles any quote inside it, e.g. my"car becomes
	 * "my""car". This keeps the name a single SQLite identifier.
	 */
	private static String quoteIdentifier(String name) {
		return "\"" + name.replace("\"", "\"\"") + "\"";
	}

	/**
	 * Returns count copies of the average, so a count of 0 gives an empty list. A car with no
	 * fill-ups yet has no average, and its line gets NaN.
	 */
	public List<Double> avgSeries(Integer count,String s){
		DatabaseHelper helps = new DatabaseHelper(this);
		List<Double> temp = new ArrayList<Double>();
		String avg = helps.getAvgConsump(s);
		Double thing = avg.equals("Not Available") ? Double.NaN : Double.parseDouble(avg);
		for(int i=0;i<count;i++){
			temp.add(thing);
		}
		return temp;
	}
	public List<Double> seriesList(String s){
		DatabaseHelper db = new DatabaseHelper(this);
		List<Double> labels = db.odoOnly(s);
		return labels;
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.graph_menu, menu);
		return true;
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
	    case android.R.id.home:
	        this.finish();
	        return true;
	    default:
	     return super.onOptionsItemSelected(item);
	    }
	}

}
