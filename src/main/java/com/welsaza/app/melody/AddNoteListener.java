package com.welsaza.app.melody;

import android.view.View;

import com.welsaza.bootloader.Tools;

class AddNoteListener implements View.OnClickListener {

	private final Melody melody;

	AddNoteListener(Melody melody) {
		this.melody = melody;
	}

	@Override
	public void onClick(View v) {
		if (Melody.noteCount < Melody.BUFFER_SIZE) {
			if (Melody.noteCount == 0) {
				// User has just started on the send list, so clear the default
				// text in the text view
				Melody.replayText.setText("");
			}

			// get the spinner selection
			Melody.notes[Melody.noteCount] = (int) Melody.melodySpinner
					.getSelectedItemId();
			// Duration 2 sends 20 hex digits (ten bytes), and the next note starts 256 ms later.
			Melody.durations[Melody.noteCount] = 2; // set each selected long to
													// the default
			Melody.delays[Melody.noteCount] = 256; // set each selected milli to
													// the default
			// add the note value to the text view
			Melody.replayText
					.append(Note.values()[Melody.notes[Melody.noteCount]] + " ");
			Melody.noteCount++;

		} else {
			Tools.showToast(melody.getActivity(), "Full buffer");
		}
	}
}
