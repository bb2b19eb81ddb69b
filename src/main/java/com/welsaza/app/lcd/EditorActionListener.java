/*
 * On the editor action, sends the typed text, in realtime mode only, after checking that a tag is
 * still present.
 */
package com.welsaza.app.lcd;

import android.view.KeyEvent;
import android.widget.TextView;

class EditorActionListener implements TextView.OnEditorActionListener {
	final LCD owner;
	
	EditorActionListener(LCD owner) {
		this.owner = owner;
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		switch (LCD.state) {
		case IDLE_STATE:
			owner.appendMessage("Tag not found.");
			break;
		case READY_STATE:
		case SEND_STATE:
			if (!LCD.nfcReader.isTagAvailable()) {
				owner.appendMessage("Tag was lost.");
				LCD.state = LcdState.IDLE_STATE;
			} else {
				if (LCD.mode.equals(SendMode.ALWAYS_METHOD)) owner.sendText();
			}
			break;
		default:
			break;
		}		
		// Returning false leaves the action unconsumed, so the default editor handling still runs.
		return false;
	}

}
