/*
 * Long-pressing the remove button empties the user's note list by zeroing the count and clearing
 * the replay text.
 */
package com.welsaza.app.melody;

import android.view.View;

class ClearNotesListener implements View.OnLongClickListener {

	private final Melody melody;

	ClearNotesListener(Melody melody) {
		this.melody = melody;
	}

	@Override
	public boolean onLongClick(View v) {
		Melody.noteCount = 0;
		Melody.replayText.setText("");
		return false;
	}

}
