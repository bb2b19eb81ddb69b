/*
 * Applies one progress code from TrxruSendTask on the UI thread. A code of zero or more logs a
 * send and shows the remaining count, and zero also unticks looping. A code of zero or less
 * restores the idle controls, clears running and makes the button clickable again.
 */
package com.welsaza.app.siccommands.tabs;

class TrxruProgressUpdate implements Runnable {
	
	final TrxruSendTask outer;
	
	private final int code;
	
	TrxruProgressUpdate(final TrxruSendTask sendTask, final int code) {
		outer = sendTask;
		this.code = code;
	}

	@Override
	public void run() {
		if (code >= 0) {
			TrxruTab.appendCount(TrxruTab.scriptsView, TrxruTab.counter++);
			TrxruTab.loopEdit.setText(String.valueOf(code));
			if (code == 0) {
				TrxruTab.loopCheckBox.setChecked(false);
			}
		}
		if (code <= 0) {
			TrxruTab.completeButton.setText("Transmit");
			TrxruTab.loopCheckBox.setEnabled(true);
			TrxruTab.dataEdit.setEnabled(true);
			TrxruTab.running = false;
			TrxruTab.completeButton.setClickable(true);
		}
	}

}
