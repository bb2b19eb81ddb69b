/*
 * Works as a send/pause button over LCD.state: READY_STATE starts the SendTask loop, SEND_STATE
 * pauses back to READY_STATE, and a missing tag in either state drops to IDLE_STATE.
 */
package com.welsaza.app.lcd;

import android.view.View;

class SendClickListener implements View.OnClickListener {
	final LCD owner;
	
	SendClickListener(LCD owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
        switch (LCD.state) {
		case IDLE_STATE:
        	owner.appendMessage("Tag not found.");
        	break;
		case READY_STATE:
			if (!LCD.nfcReader.isTagAvailable()) {
				owner.appendMessage("Tag was lost.");
				LCD.state = LcdState.IDLE_STATE;
			} else {
				LCD.state = LcdState.SEND_STATE;
	        	owner.setButtonText("Pause");
	        	owner.startSendLoop();
			}
			break;	
		case SEND_STATE:
			if (!LCD.nfcReader.isTagAvailable()) {
				owner.appendMessage("Tag was lost.");
				LCD.state = LcdState.IDLE_STATE;
			} else {
				owner.setButtonText("Send");
				// Leaving SEND_STATE makes SendTask.isRunning false, which ends the loop.
				LCD.state = LcdState.READY_STATE;
			}			
			break;
		default:
			break;
        }
	}
}
