/*
 * A stand-in for GraphView 3.x (a graph library Maven Central does not serve): the graph's
 * colours and label count. Only the members GraphHelper calls.
 */
package com.jjoe64.graphview;

public class GraphViewStyle {
	final int verticalLabelsColor;
	final int horizontalLabelsColor;
	final int gridColor;
	int labels = 5;

	public GraphViewStyle(int verticalLabelsColor, int horizontalLabelsColor, int gridColor) {
		this.verticalLabelsColor = verticalLabelsColor;
		this.horizontalLabelsColor = horizontalLabelsColor;
		this.gridColor = gridColor;
	}

	/** The number of labels on the y axis, each with its grid line. */
	public void setNumVerticalLabels(int labels) {
		this.labels = labels;
	}
}
