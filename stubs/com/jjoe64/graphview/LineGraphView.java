/*
 * A stand-in for GraphView 3.x (a graph library Maven Central does not serve): a GraphView (a
 * LinearLayout) that draws its series as a line graph, with a title, a grid and y labels. Only the
 * members GraphHelper calls.
 */
package com.jjoe64.graphview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.util.ArrayList;
import java.util.List;

public class LineGraphView extends GraphView {
	private final String title;
	private final List<GraphViewSeries> series = new ArrayList<GraphViewSeries>();
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private GraphViewStyle style = new GraphViewStyle(Color.BLACK, Color.BLACK, Color.LTGRAY);
	private double maxY, minY, start, size;
	private boolean drawBackground;

	public LineGraphView(Context context, String title) {
		super(context);
		this.title = title;
		setWillNotDraw(false);
	}

	public void setGraphViewStyle(GraphViewStyle style) {
		this.style = style;
	}

	public GraphViewStyle getGraphViewStyle() {
		return style;
	}

	public void setDrawBackground(boolean drawBackground) {
		this.drawBackground = drawBackground;
	}

	public void setShowLegend(boolean showLegend) {
	}

	public void setLegendWidth(int width) {
	}

	/** The y axis runs from min to max. */
	public void setManualYAxisBounds(int max, int min) {
		maxY = max;
		minY = min;
	}

	/** The x axis shows size units from start. */
	public void setViewPort(int start, int size) {
		this.start = start;
		this.size = size;
	}

	public void addSeries(GraphViewSeries data) {
		series.add(data);
	}

	public void removeAllSeries() {
		series.clear();
	}

	/** Draws again. */
	public void redrawAll() {
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float width = getWidth(), height = getHeight();
		double rangeY = maxY - minY == 0 ? 1 : maxY - minY;
		double rangeX = size == 0 ? 1 : size;
		paint.setColor(style.gridColor);
		for (int n = 0; n <= style.labels; n++) {
			float y = height * n / style.labels;
			canvas.drawLine(0, y, width, y, paint);
			paint.setColor(style.verticalLabelsColor);
			canvas.drawText(String.valueOf((int) (maxY - rangeY * n / style.labels)), 2, y, paint);
			paint.setColor(style.gridColor);
		}
		paint.setColor(style.horizontalLabelsColor);
		canvas.drawText(title, width / 2, paint.getTextSize(), paint);
		paint.setColor(drawBackground ? Color.rgb(0, 119, 204) : Color.BLUE);
		for (GraphViewSeries data : series) {
			for (int n = 1; n < data.values.size(); n++) {
				GraphViewData from = data.values.get(n - 1), to = data.values.get(n);
				canvas.drawLine((float) ((from.x - start) / rangeX * width), (float) ((maxY - from.y) / rangeY * height),
						(float) ((to.x - start) / rangeX * width), (float) ((maxY - to.y) / rangeY * height), paint);
			}
		}
	}
}
