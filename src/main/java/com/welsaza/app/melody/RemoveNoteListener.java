/*
 * Removes the last note by rebuilding the replay text without its final space-separated name and
 * decrementing noteCount; on an empty list it just resets both.
 */
package com.welsaza.app.melody;

import android.view.View;

class RemoveNoteListener implements View.OnClickListener {

	private final Melody melody;

	RemoveNoteListener(Melody melody) {
		this.melody = melody;
	}

	@Override
	public void onClick(View v) {
		if (Melody.noteCount > 0) {
			String temp = "";
			String[] split = Melody.replayText.getText().toString().split(" ");
			// Example: "C D E " splits to [C, D, E], since the trailing empty string is dropped,
			// so "C D " is kept.
			for (int i = 0; i < split.length - 1; i++) {
				temp += (split[i] + " ");
			}
			Melody.replayText.setText(temp);
			Melody.noteCount--;
		} else {
			Melody.noteCount = 0;
			Melody.replayText.setText("");
		}
	}

}
