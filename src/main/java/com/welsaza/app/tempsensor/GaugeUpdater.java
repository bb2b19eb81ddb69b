/*
 * Runnable that shows one reading by moving the gauge pointer and adding it to the graph.
 */
package com.welsaza.app.tempsensor;

import com.welsaza.demo.ui.GraphHelper;

class GaugeUpdater implements Runnable{
	private final float pointerValue;
	final TempSensor sensor;
	GaugeUpdater(TempSensor sensor,float pointerValue){
		this.sensor=sensor;
		this.pointerValue=pointerValue;
	}
	@Override
	public void run() {
		TempSensor.gauge.setPointer(pointerValue);
		// The int cast truncates toward zero, so 23.7 plots as 23.
		GraphHelper.appendValue((int)pointerValue);
	}
}
