/*
 * A stand-in for GraphView 3.x (a graph library Maven Central does not serve): one data point.
 * Only the members GraphHelper calls.
 */
package com.b.a;

public class e {
	final double x;
	final double y;

	public e(double x, double y) {
		this.x = x;
		this.y = y;
	}
}
