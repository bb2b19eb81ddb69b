/*
 * Toggles the receive loop. While running, a click clears running, and the loop thread stops at
 * its next check. Otherwise a click stops any earlier thread and starts a new one.
 */
package com.welsaza.app.siccommands.tabs;

import android.view.View;

class RxurClickListener implements View.OnClickListener {
	final RxurTab outer;

	RxurClickListener(RxurTab outer) {
		this.outer = outer;
	}

	@Override
	public void onClick(View v) {
		if (RxurTab.running) {
			RxurTab.running = false;
			RxurTab.loopCheckBox.setEnabled(true);
			RxurTab.completeButton.setText("Transmit");
		} else {
			// With looping unchecked, running stays false, so the do-while body in RxurLoopTask
			// runs once.
			if (RxurTab.loopCheckBox.isChecked()) {
				RxurTab.running = true;
				RxurTab.completeButton.setText("Stop");
				RxurTab.loopCheckBox.setEnabled(false);
			}
			// The interrupt breaks the old thread's sleep, and join waits for it to exit, so two
			// loops never read the buffer at once.
			if (RxurTab.thread != null) {
				try {
					RxurTab.thread.interrupt();
					RxurTab.thread.join();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			RxurTab.thread = new Thread(new RxurLoopTask(this));
			RxurTab.thread.start();
		}
	}
}
