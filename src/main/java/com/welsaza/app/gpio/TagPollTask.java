/*
 * Polls the input port while GPIOInput is in READY_STATE with a tag present, and pushes each
 * changed value to the screen.
 */
package com.welsaza.app.gpio;

import com.welsaza.sdk.nfc.activity.ForeverThread;
import com.welsaza.bootloader.Tools;

class TagPollTask extends ForeverThread {
    final GPIOInput owner;
	
	TagPollTask(GPIOInput owner) {
		super();
		this.owner = owner;
	}
	@Override
	protected void onStart() {
	}

	@Override
	protected void onStop() {
	}

	@Override
	protected boolean isRunning() {
		return GPIOInput.state.equals(InputState.READY_STATE) && GPIOInput.nfcReader.isTagAvailable();
	}

	@Override
	protected void step() {
    	// The tag is checked after the read, so a reading taken as the tag left is not shown, and
    	// the loop stops with a toast.
    	Byte value = GPIOInput.nfcReader.readGpioInput();
		if (GPIOInput.nfcReader.isTagAvailable()) {
    		if (value != GPIOInput.lastValue) {
    			GPIOInput.lastValue = value;
			
    			owner.appendLog(Tools.byteToHex(value));
    			owner.showValue(value);
    		}
    	} else {
        	Tools.showToast(owner.getActivity(), "Tag was lost!");
    		stop();
    	}		
	}

}
