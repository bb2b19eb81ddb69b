package com.welsaza.app.tempsensor;

import android.view.View;

class ResetClickListener implements View.OnClickListener{
	final TempSensor sensor;
	ResetClickListener(TempSensor sensor){
		this.sensor=sensor;
	}
	@Override
	public void onClick(View v) {
		// This acts only after the task has stopped with failCount at 3.
		if(TempSensor.failCount >= 3){
			LedIndicator.showAllOff();
			sensor.setLedState(0);
			TempSensor.nfcReader.writeRegisterPair((byte)0x04, (byte)0x00);
			TempSensor.nfcReader.setGpioPushPull(0x40);
			sensor.setUpDataHandler();
		}

	}

}
