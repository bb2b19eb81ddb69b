/*
 * A stand-in for GraphView 3.x (a graph library Maven Central does not serve): a data series.
 * Only the members GraphHelper calls.
 */
package com.jjoe64.graphview;

import com.jjoe64.graphview.GraphView.GraphViewData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class GraphViewSeries {
	final String description;
	final List<GraphViewData> values = new ArrayList<GraphViewData>();

	public GraphViewSeries(String description, Object style, GraphViewData[] values) {
		this.description = description;
		resetData(values);
	}

	/** Replaces the data. */
	public void resetData(GraphViewData[] values) {
		this.values.clear();
		this.values.addAll(Arrays.asList(values));
	}

	/** Appends one point; the graph scrolls by its own view port. */
	public void appendData(GraphViewData value, boolean scrollToEnd) {
		values.add(value);
	}
}
