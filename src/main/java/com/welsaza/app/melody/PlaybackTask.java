package com.welsaza.app.melody;

import com.welsaza.sdk.nfc.activity.ForeverThread;

class PlaybackTask extends ForeverThread {

	private final Melody melody;
	private final boolean clearFirst;

	/**
	 * Index of the next note, and playback ends when it reaches noteCount.
	 */
	int noteIndex;

	PlaybackTask(Melody melody, boolean clearFirst) {
		this.melody = melody;
		this.clearFirst = clearFirst;
	}

	@Override
	protected void onStart() {
		noteIndex = 0;
	}

	@Override
	protected void onStop() {
		// clearFirst is true only for the default song, which is discarded after it plays.
		Melody.playing = false;
		if (clearFirst == true)
			Melody.noteCount = 0;
		melody.runOnUiThread(new PlaybackEndRunnable(this, clearFirst));
	}
	
	@Override
	protected boolean isRunning() {
		return noteIndex < Melody.noteCount;
	}

	@Override
	protected void step() {

		Note note = Note.values()[Melody.notes[noteIndex]];// get the int value from the
													// array

		melody.startRandomTone(Melody.delays[noteIndex]); // start the random pin
														// pattern for the
														// current note

		// if playNote string sent successfully, then continue with thread
		if (melody.playNote(note, Melody.durations[noteIndex]) == false
				|| Melody.playing == false)
			stop();
		try {
			// The delay in milliseconds sets the spacing between notes.
			Thread.sleep(Melody.delays[noteIndex]); // wait for the note to play
		} catch (InterruptedException e) {
			stop();
		}
		noteIndex++; // look at next note
	}
}
