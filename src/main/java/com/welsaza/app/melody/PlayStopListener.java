/*
 * Toggles playback from the send button: it starts the user's list, or clears playing so the task
 * stops after its current note.
 */
package com.welsaza.app.melody;

import android.view.View;

class PlayStopListener implements View.OnClickListener {

	private final Melody melody;

	PlayStopListener(Melody melody) {
		this.melody = melody;
	}

	@Override
	public void onClick(View v) {
		if (Melody.playing == false) {
			melody.startPlayback(false);
		} else {
			Melody.playing = false;
		}
	}
}
