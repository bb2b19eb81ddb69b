package com.welsaza.app.siccommands.tabs;

class TxruResetUi implements Runnable {
	
	final TrxruTab outer;
	
	TxruResetUi(final TrxruTab tab) {
		outer = tab;
	}

	@Override
	public void run() {
		// Unticks the search box and shows timeIndex in the spinner.
		TrxruTab.timeCheckBox.setChecked(false);
		TrxruTab.timeSpinner.setSelection(TrxruTab.timeIndex);
	}

}
