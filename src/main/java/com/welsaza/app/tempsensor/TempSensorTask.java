package com.welsaza.app.tempsensor;

import com.welsaza.a.b.b.a.bootloader.Command;
import com.welsaza.sdk.nfc.activity.ForeverThread;

/**
 * Polling task that runs while TempSensor.failCount is below 3. Each step sends an ADC command
 * and waits 512 ms before reading the answer.
 */
class TempSensorTask extends ForeverThread {
	final TempSensor sensor;
	TempSensorTask(TempSensor sensor){
		super();
		this.sensor=sensor;
	}
	@Override
	protected void onStart() {
		try {
			// The counter is cleared first so that isRunning() is true when the loop starts.
			TempSensor.failCount = 0;
			// The first response is read and dropped before SET_ATTRIBUTE is sent.
			TempSensor.nfcReader.readRxBuffer();
			TempSensor.nfcReader.sendCommandWithData(Command.SET_ATTRIBUTE, new byte[] {0x2D });
            Thread.sleep(512);
            byte[] data = TempSensor.nfcReader.readRxBuffer();
            if (TempSensor.nfcReader.isTagAvailable()) {
                sensor.handleFrame(data);
            }
		} catch (InterruptedException e) {
			// A count of 3 makes isRunning() false, so an interrupt ends the task.
			TempSensor.failCount = 3;
		}
	}
	@Override
	protected void step() {
		try {
			TempSensor.nfcReader.sendCommand(Command.ADC);
			Thread.sleep(512);
			sensor.setLedState(0);
			byte[] data = TempSensor.nfcReader.readRxBuffer();
			if (TempSensor.nfcReader.isTagAvailable()) {
				// A good frame clears the failure count. A bad frame adds to it, up to 3.
				if (sensor.parseTemperature(data)) {
	    			TempSensor.failCount = 0;
	    			sensor.showTemperature(TempSensor.temperature);
	    			sensor.setLedState(4);
				} else {
					// count a failed reading; the task stops after three
					if (TempSensor.failCount < 3) {
	    				TempSensor.failCount++;
	    				sensor.setLedState(3);
					}
				}
			}else{
				// A response that is not OK stops the task without changing failCount.
				stop();
			}
		} catch (InterruptedException e) {
			TempSensor.failCount = 3;
			stop();
		}
	}
	@Override
	protected void onStop(){
		sensor.setLedState(2);
	}
	@Override
	protected boolean isRunning(){
		// The loop ends after three failed frames in a row or after an interrupt.
		return TempSensor.failCount < 3;
	}
}
