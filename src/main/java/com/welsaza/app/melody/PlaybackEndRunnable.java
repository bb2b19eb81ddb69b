/*
 * Restores the Play label once playback ends and, for the default song, empties the replay text to
 * match noteCount being reset to zero.
 */
package com.welsaza.app.melody;

class PlaybackEndRunnable implements Runnable {

	private final PlaybackTask playbackTask;
	private final boolean clearFirst;

	PlaybackEndRunnable(PlaybackTask playbackTask, boolean clearFirst) {
		this.playbackTask = playbackTask;
		this.clearFirst = clearFirst;
	}

	@Override
	public void run() {
		if (clearFirst == true) {
			Melody.replayText.setText("");
		}

		Melody.sendButton.setText("Play");
	}
}
