/*
 * Repeats sendText while LCD is in SEND_STATE and ALWAYS_METHOD with a tag present, sleeping
 * SendStatus.delay between sends.
 */
package com.welsaza.app.lcd;

import com.welsaza.sdk.nfc.activity.ForeverThread;
import com.welsaza.bootloader.Tools;

class SendTask extends ForeverThread {
    final LCD owner;
	
	SendTask(LCD owner) {
		super();
		this.owner = owner;
	}

	@Override
	protected void onStart() {
		SendStatus.timestamp = Tools.currentDateTime();
		SendStatus.failCount = 0;
		// ONCE mode ends the loop before its first step, so the text is written here, once.
		if (LCD.mode.equals(SendMode.ONCE_METHOD)) owner.sendText();
	}

	@Override
	protected void onStop() {
		owner.setButtonText("Send");
    	// Returns the button label and the state to their paused form.
    	LCD.state = LcdState.READY_STATE;
	}

	@Override
	protected boolean isRunning() {
		return LCD.state.equals(LcdState.SEND_STATE) && 
			   LCD.mode.equals(SendMode.ALWAYS_METHOD) && 
			   LCD.nfcReader.isTagAvailable();
	}

	@Override
	protected void step() {
		try {
			owner.sendText();
			// This is the delay that sendText just set for the text it sent, so longer texts wait
			// longer.
			Thread.sleep(SendStatus.delay);
		} catch (InterruptedException iex) {
    		this.stop();
    	}		
	}

}
