package com.welsaza.app.tempsensor;

import com.welsaza.demo.ui.GraphHelper;

/**
 * Each reading starts at index 3 and takes two bytes: whole degrees, then tenths. For example, 23
 * and 5 give 23.5.
 */
class TemperatureParser implements Runnable{
	private final byte[] data;
	final TempSensor sensor;
	TemperatureParser(TempSensor sensor, byte[] data) {
		this.sensor=sensor;
		this.data = data;
	}
	@Override
	public void run() {
		// The graph is cleared so it shows only this frame's readings.
		GraphHelper.reset();
        // each reading is a whole-degree byte followed by a tenths byte
        for (int i = 3; i < data.length; i++) {
            // The ++i consumes the tenths byte. The bytes after index 3 must come in pairs, and
            // they are signed.
            TempSensor.temperature = data[i] + (float)(data[++i]/10.0);
            // The graph takes whole degrees, so 23.5 is plotted as 23.
            GraphHelper.appendValue((int)TempSensor.temperature);
        }
    }
}
