/*
 * Loads the default song into the shared buffers, overwriting any user notes, and plays it.
 * Because clearFirst is true, the end of playback resets noteCount and the replay text.
 */
package com.welsaza.app.melody;

import android.view.View;

class PresetPlayListener implements View.OnClickListener {

	private final Melody melody;

	PresetPlayListener(Melody melody) {
		this.melody = melody;
	}

	@Override
	public void onClick(View v) {
		// All 48 entries are copied, but noteCount limits playback to 41, so the trailing entries
		// are never played.
		System.arraycopy(Melody.defaultNotes, 0, Melody.notes, 0,
				Melody.BUFFER_SIZE);// populate the buffer with the default
									// song
		System.arraycopy(Melody.defaultDurations, 0, Melody.durations, 0,
				Melody.BUFFER_SIZE);
		System.arraycopy(Melody.defaultDelays, 0, Melody.delays, 0,
				Melody.BUFFER_SIZE);
		Melody.noteCount = Melody.DEFAULT_SONG_LENGTH;
		melody.startPlayback(true);
	}

}
