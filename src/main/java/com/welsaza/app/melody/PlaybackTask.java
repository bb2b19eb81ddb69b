package com.welsaza.app.melody;

import com.welsaza.sdk.nfc.activity.ForeverThread;

class PlaybackTask extends ForeverThread {

	private final Melody melody;
	private final boolean looping;

	/**
	 * Index of the next note, and playback ends when it reaches noteCount.
	 */
	int i;

	PlaybackTask(Melody melody, boolean looping) {
		this.melody = melody;
		this.looping = looping;
	}

	@Override
	protected void onStart() {
		i = 0;
	}

	@Override
	protected void onStop() {
		// looping is true only for the default song, which is discarded after it plays.
		Melody.playing = false;
		if (looping == true)
			Melody.noteCount = 0;
		melody.runOnUiThread(new PlaybackEndRunnable(this, looping));
	}
	
	@Override
	protected boolean isRunning() {
		return i < Melody.noteCount;
	}

	@Override
	protected void step() {

		Note note = Note.values()[Melody.notes[i]];// get the int value from the
													// array

		melody.startRandomTone(Melody.delays[i]); // start the random pin
														// pattern for the
														// current note

		// if playNote string sent successfully, then continue with thread
		if (melody.playNote(note, Melody.durations[i]) == false
				|| Melody.playing == false)
			stop();
		try {
			// The delay in milliseconds sets the spacing between notes.
			Thread.sleep(Melody.delays[i]); // wait for the note to play
		} catch (InterruptedException e) {
			stop();
		}
		i++; // look at next note
	}
}
