/*
 * Runs on the UI thread for each RxurLoopTask report. A report with success true logs one read.
 * Any report that arrives once running is false restores the Transmit button and re-enables the
 * loop checkbox.
 */
package com.welsaza.app.siccommands.tabs;

class RxurUpdate implements Runnable {
	private final boolean success;
	final RxurLoopTask outer;

	RxurUpdate(RxurLoopTask outer, boolean success) {
		this.outer = outer;
		this.success = success;
	}

	@Override
	public void run() {
		if (success) {
			// Log with "00" as the command data, then restore the previous data.
			String temp = RxurTab.input;
			RxurTab.input = "00";
			RxurTab.appendCount(RxurTab.scriptsView, RxurTab.counter++);
			RxurTab.input = temp;
		}
		if (!RxurTab.running) {
			RxurTab.loopCheckBox.setEnabled(true);
			RxurTab.completeButton.setText("Transmit");
		}
	}
}
