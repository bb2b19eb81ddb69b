/*
 * On a click, sends the shared reader a fixed sequence of GPIO mode and output-level settings in
 * this order, then writes one register pair; the clicked view is ignored.
 */
package com.welsaza.app.tempsensor;

import android.view.View;

class ConfigClickListener implements View.OnClickListener{
	final TempSensor sensor;
	ConfigClickListener(TempSensor sensor){
		this.sensor=sensor;
	}
	@Override
	public void onClick(View v) {
		TempSensor.nfcReader.setGpioPushPull(0x00);
	    TempSensor.nfcReader.setGpioOpenDrain(0x20);
	    TempSensor.nfcReader.setGpioOpenDrain(-128);
	    TempSensor.nfcReader.setGpioOutHigh(-128);
		TempSensor.nfcReader.writeRegisterPair((byte)0x04, (byte)0x00);

	}

}
