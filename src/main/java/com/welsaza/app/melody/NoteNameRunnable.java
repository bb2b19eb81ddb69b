/*
 * Appends a played note's name to the detail text; playNote posts it to the UI thread after each
 * successful note.
 */
package com.welsaza.app.melody;

class NoteNameRunnable implements Runnable {

	private final Melody melody;
	private final Note note;

	NoteNameRunnable(Melody melody, Note note) {
		this.melody = melody;
		this.note = note;
	}

	@Override
	public void run() {
		Melody.detailText.append(note.name() + " ");// add text to
															// the textview
	}

}
