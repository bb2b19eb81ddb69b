/*
 * Background loop for the receive-buffer tab: it reads the reader's receive buffer, posts each
 * result to the UI, and sleeps between reads. It keeps going while both running and looping hold,
 * and ends on the first exception. On exit it always posts a final update without a result, so the
 * button and checkbox can be reset.
 */
package com.welsaza.app.siccommands.tabs;

class RxurLoopTask implements Runnable {
	final RxurClickListener outer;

	RxurLoopTask(RxurClickListener outer) {
		this.outer = outer;
	}

	private void postResult(boolean success) {
		RxurTab.activity.runOnUiThread(new RxurUpdate(this, success));
	}

	@Override
	public void run() {
		try {
			do {
				RxurTab.response = RxurTab.reader.readRxBuffer();
				postResult(true);
				// Example: "250" sleeps 250 ms. "0" fails validation and falls back to 1000 ms.
				// Non-numeric text throws from parseInt and ends the loop.
				if (outer.outer.validateInput()) {
					Thread.sleep(Integer.parseInt(RxurTab.timeText));
				} else {
					Thread.sleep(1000);
				}
			} while (RxurTab.running && RxurTab.looping);
		} catch (Exception e) {

		}
		postResult(false);
	}
}
