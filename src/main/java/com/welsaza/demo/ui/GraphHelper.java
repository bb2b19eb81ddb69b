/*
 * Keeps one line graph of integer points inside a FrameLayout, all in static state, so init must
 * run before any drawing call. The setters only store the title, style flags, y range and x
 * window; these take effect on the next reset or plotPoint. appendValue plots x = 0, 1, 2 and so
 * on. plotPoint builds a new LineGraphView for each point, with a window that scrolls once x
 * reaches the window size, while updatePoint reuses the current view. One shared series collects
 * every point until reset clears it.
 */
package com.welsaza.demo.ui;

import android.content.Context;
import android.graphics.Color;
import android.widget.FrameLayout;

import com.jjoe64.graphview.GraphView.GraphViewData;
import com.jjoe64.graphview.GraphViewSeries;
import com.jjoe64.graphview.GraphViewStyle;
import com.jjoe64.graphview.LineGraphView;

public class GraphHelper {

	private static LineGraphView graphView ;
	private static GraphViewData point ;
	private static GraphViewSeries dataSeries ;
	private static Context context;
	private static FrameLayout container;
	
	/**
	 * Next x used by appendValue; reset sets it back to 0.
	 */
	private static int pointCount = 0;
	private static String title = "- ( - : - )";
	/**
	 * viewport holds the y bounds from setViewport and bounds holds the x window start and size
	 * from setBounds; both start as zeros.
	 */
	private static int[] viewport = new int[2];
	private static int[] bounds = new int[2];
	private static boolean baselineAligned = false;
	private static boolean drawBackground = false;
	
	/**
	 * Clears the points and views, reapplies the stored style, ranges and legend to the current
	 * view, and puts it back as the container's only child.
	 */
	public static void reset(){
		pointCount = 0;
		container.removeAllViews();
		graphView.removeAllSeries();
		dataSeries.resetData(new GraphViewData[0]);
	    graphView.setGraphViewStyle(new GraphViewStyle(Color.BLACK, Color.BLACK, Color.LTGRAY));
	    graphView.setBaselineAligned(baselineAligned);
	    graphView.setDrawBackground(drawBackground);
	    graphView.setManualYAxisBounds(viewport[0], viewport[1]);
	    graphView.setViewPort(bounds[0], bounds[1]);
	    graphView.setShowLegend(true);
	    graphView.getGraphViewStyle().setNumVerticalLabels(5);
	    graphView.setLegendWidth(160);
	    graphView.addSeries(dataSeries);
	    graphView.redrawAll();
	    container.addView(graphView);
	}
	
	public static void appendValue(int y){
		// Example: after reset, three calls plot x = 0, 1 and 2, and pointCount ends at 3.
		plotPoint(pointCount, y);
		pointCount++;
	}
	
	public static void plotPoint(int x, int y){
		// An x of Integer.MIN_VALUE first clears all data, and the point is still appended
		// afterwards.
		if(x == Integer.MIN_VALUE){
			reset();
		}
		container.removeAllViews();
		point = new GraphViewData(x, y);
		// false tells appendData not to scroll; the viewport set below does the scrolling instead.
		dataSeries.appendData(point, false);

	    // A fresh view per point picks up the latest title, style and flags.
	    graphView = new LineGraphView(context, title);
	    graphView.setGraphViewStyle(new GraphViewStyle(Color.BLACK, Color.BLACK, Color.LTGRAY));
	    graphView.setBaselineAligned(baselineAligned);
	    graphView.setDrawBackground(drawBackground);
	    
	    // Example with bounds start 0 and size 50: x = 30 shows the window 0 to 50, and x = 80
	    // shows 30 to 80, which keeps the newest point at the right edge.
	    if(x < bounds[1]){
	    	graphView.setViewPort(bounds[0], bounds[1]);	
	    }
	    else{
	    	graphView.setViewPort(x- bounds[1], bounds[1]);
	    }
	    	    
	    graphView.setManualYAxisBounds(viewport[0], viewport[1]);
	    graphView.setShowLegend(true);
	    graphView.getGraphViewStyle().setNumVerticalLabels(5);
	    graphView.setLegendWidth(160);
	    graphView.addSeries(dataSeries);
	    graphView.redrawAll();
	    container.addView(graphView);	
	}
	
	/**
	 * Creates the series and stores the context and container; reset then builds the first empty
	 * graph.
	 */
	public static void init(Context context, FrameLayout container){
		dataSeries = new GraphViewSeries("data", null, new GraphViewData[0]);
	    
		GraphHelper.context = context;
	    GraphHelper.container = container;
	    graphView = new LineGraphView(context, title);
	    
	    reset();
	}
	
	public static void setTitle(String title){
		GraphHelper.title = title;
	}
	
	public static void setBaselineAligned(boolean value){
		GraphHelper.baselineAligned = value;
	}
	
	/**
	 * Like plotPoint, but it keeps the existing view, so title, style and window changes made
	 * since are not applied and the window does not scroll.
	 */
	public static void updatePoint(int x, int y){
		if(x == Integer.MIN_VALUE){
			reset();
		}
		container.removeAllViews();
		point = new GraphViewData(x, y);
		dataSeries.appendData(point, false);

	    graphView.removeAllSeries();
	    graphView.addSeries(dataSeries);
	    graphView.redrawAll();
	    container.addView(graphView);	
	}

	public static void setDrawBackground(boolean value) {
		GraphHelper.drawBackground = value;
	}

	/**
	 * Max is stored first and min second, the order in which reset and plotPoint pass them to
	 * setManualYAxisBounds.
	 */
	public static void setViewport(int min, int max) {
		viewport[0] = max;
		viewport[1] = min;
	}

	/**
	 * start is the first x shown and size is the x span of the window.
	 */
	public static void setBounds(int start, int size) {
		bounds[0] = start;
		bounds[1] = size;		
	}	
}
