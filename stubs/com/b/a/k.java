/*
 * A stand-in for GraphView 3.x (a graph library Maven Central does not serve): the graph's
 * colours and label count. Only the members GraphHelper calls.
 */
package com.b.a;

public class k {
	final int verticalLabelsColor;
	final int horizontalLabelsColor;
	final int gridColor;
	int labels = 5;

	public k(int verticalLabelsColor, int horizontalLabelsColor, int gridColor) {
		this.verticalLabelsColor = verticalLabelsColor;
		this.horizontalLabelsColor = horizontalLabelsColor;
		this.gridColor = gridColor;
	}

	/** The number of grid lines and labels on each axis. */
	public void c(int labels) {
		this.labels = labels;
	}
}
