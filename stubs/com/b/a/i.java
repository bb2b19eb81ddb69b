/*
 * A stand-in for GraphView 3.x (a graph library Maven Central does not serve): a data series.
 * Only the members GraphHelper calls.
 */
package com.b.a;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class i {
	final String description;
	final List<e> values = new ArrayList<e>();

	public i(String description, Object style, e[] values) {
		this.description = description;
		a(values);
	}

	/** Replaces the data. */
	public void a(e[] values) {
		this.values.clear();
		this.values.addAll(Arrays.asList(values));
	}

	/** Appends one point; the graph scrolls by its own view port. */
	public void a(e value, boolean scrollToEnd) {
		values.add(value);
	}
}
