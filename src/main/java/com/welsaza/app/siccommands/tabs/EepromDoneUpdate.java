/*
 * Posted to the UI thread after an EEPROM write. It adds one entry to scriptsView, numbered by
 * counter.
 */
package com.welsaza.app.siccommands.tabs;

class EepromDoneUpdate implements Runnable {
	
	final EepromWriteTask outer;
	
	EepromDoneUpdate(final EepromWriteTask task) {
		outer = task;
	}

	@Override
	public void run() {
		EepromTab.appendCount(EepromTab.scriptsView, EepromTab.counter++);
	}

}
