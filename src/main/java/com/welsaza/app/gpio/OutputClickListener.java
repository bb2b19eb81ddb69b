/*
 * Maps a tapped output button to its pin bit and sets or clears only that bit on the tag.
 */
package com.welsaza.app.gpio;

import android.view.View;
import android.widget.ToggleButton;

import com.welsaza.demo.R;

class OutputClickListener implements View.OnClickListener {
	final GPIOOutput owner;
	
	OutputClickListener(GPIOOutput owner) {
		this.owner = owner;
	}
	
	@Override
	public void onClick(View v) {
		// get the toggle button's ID and work out which bit it represents
		byte mask = 1;
		// The cases fall through, so each ID shifts once for every case below it: tgb_gpio3 gives
		// 8, tgb_gpio7 gives 0x80, and tgb_gpio0 takes the default and keeps 1.
		switch(v.getId()) {
		case R.id.tgb_gpio7:
			mask <<= 1;
		case R.id.tgb_gpio6:
			mask <<= 1;
		case R.id.tgb_gpio5:
			mask <<= 1;
		case R.id.tgb_gpio4:
			mask <<= 1;
		case R.id.tgb_gpio3:
			mask <<= 1;
		case R.id.tgb_gpio2:
			mask <<= 1;
		case R.id.tgb_gpio1:
			mask <<= 1;
		default:
		}
			
		if(((ToggleButton)v).isChecked()) 
			GPIOOutput.nfcReader.setGpioOutHigh(mask);
		else
			GPIOOutput.nfcReader.setGpioOutLow(mask);
	}
}
