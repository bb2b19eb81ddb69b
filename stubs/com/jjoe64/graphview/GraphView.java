/*
 * A stand-in for GraphView 3.x (a graph library Maven Central does not serve): the base class of
 * the graphs and its data point. Only the members GraphHelper calls.
 */
package com.jjoe64.graphview;

import android.content.Context;
import android.widget.LinearLayout;

public abstract class GraphView extends LinearLayout {

	public GraphView(Context context) {
		super(context);
	}

	/** One data point. */
	public static class GraphViewData {
		final double x;
		final double y;

		public GraphViewData(double x, double y) {
			this.x = x;
			this.y = y;
		}
	}
}
