/*
 * Run on the UI thread to untick the time-search box and move the spinner to the stored
 * response-time index.
 */
package com.welsaza.app.siccommands.tabs;

class TrxruResetUi implements Runnable {
	
	final TrxruTab outer;
	
	TrxruResetUi(final TrxruTab tab) {
		outer = tab;
	}

	@Override
	public void run() {
		TrxruTab.timeCheckBox.setChecked(false);
		TrxruTab.timeSpinner.setSelection(TrxruTab.timeIndex);
	}

}
