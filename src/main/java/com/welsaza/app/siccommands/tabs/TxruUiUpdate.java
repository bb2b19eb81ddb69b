/*
 * Applies one progress code from TxruLoopTask on the UI thread. Zero or more logs a send and shows
 * the remaining count, zero also unticks looping, and zero or less restores the controls and
 * clears running.
 */
package com.welsaza.app.siccommands.tabs;

class TxruUiUpdate implements Runnable {
	
	final TxruLoopTask outer;
	
	private final int code;
	
	TxruUiUpdate(final TxruLoopTask loopTask, final int code) {
		outer = loopTask;
		this.code = code;
	}

	@Override
	public void run() {
		if (code >= 0) {
			TxruTab.appendCount(TxruTab.scriptsView, TxruTab.counter++);
			TxruTab.loopCountEdit.setText(String.valueOf(code));
			if (code == 0) {
				TxruTab.loopCheck.setChecked(false);
			}
		}
		if (code <= 0) {
			TxruTab.btnComplete.setText("Transmit");
			TxruTab.loopCheck.setEnabled(true);
			TxruTab.dataEdit.setEnabled(true);
			TxruTab.running = false;
		}
	}

}
