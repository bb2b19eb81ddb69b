/*
 * Runs on the UI thread after a write and logs the exchange to scriptsView, using the current
 * counter value and then incrementing it.
 */
package com.welsaza.app.siccommands.tabs;

class CompatibleWriteUpdate implements Runnable {
	final CompatibleWriteTask outer;

	CompatibleWriteUpdate(CompatibleWriteTask outer) {
		this.outer = outer;
	}

	@Override
	public void run() {
		CompatibleWriteEepromTab.appendCount(CompatibleWriteEepromTab.scriptsView, CompatibleWriteEepromTab.counter++);
	}
}
