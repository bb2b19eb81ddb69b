/*
 * Runs on the UI thread and logs the read to scriptsView, passing the current counter value before
 * incrementing it.
 */
package com.welsaza.app.siccommands.tabs;

class ReadEepromUpdate implements Runnable {
	final ReadEepromTask outer;

	ReadEepromUpdate(ReadEepromTask outer) {
		this.outer = outer;
	}

	@Override
	public void run() {
		ReadEepromTab.appendCount(ReadEepromTab.scriptsView, ReadEepromTab.counter++);
	}
}
