/*
 * Clears the input and the counters, and leaves the send state for READY_STATE or IDLE_STATE
 * depending on whether a tag is present.
 */
package com.welsaza.app.lcd;

import android.view.View;

class ResetClickListener implements View.OnClickListener {
	final LCD owner;
	
	ResetClickListener(LCD owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		// showMessage posts only outside ALWAYS_METHOD, so the log is cleared only in once mode.
		owner.showMessage("", true);
		LCD.inputText.setText("");
		if (!LCD.nfcReader.isTagAvailable()) {
			LCD.state = LcdState.IDLE_STATE;
		} else {
			LCD.state = LcdState.READY_STATE;
		}
		SendStatus.sentCount = 0;
		SendStatus.delay = 0;
		owner.setButtonText("Send");
	}
}
