/*
 * Runnable that maps an action code to an LED display state; code 2 also sets the gauge pointer to
 * -273.
 */
package com.welsaza.app.tempsensor;

class SensorStepRunner implements Runnable{
	final TempSensor sensor;
	private final int action;
	SensorStepRunner(TempSensor sensor, int action){
		this.sensor=sensor;
		this.action=action;
	}
	@Override
	public void run() {
		// A code outside 0 to 4 matches no case and changes nothing.
		switch(action) {
	        case 0:
	            LedIndicator.showAllOff();
	            break;
	        case 1:
	            LedIndicator.showAllOn();
	            break;
	        case 2:
	            LedIndicator.showRedLed();
	            TempSensor.gauge.setPointer(-273f);
	            break;
	        case 3:
	            LedIndicator.showYellowLed();
	            break;
	        case 4:
	            LedIndicator.showGreenLed();
	            break;
		}
	}
}
