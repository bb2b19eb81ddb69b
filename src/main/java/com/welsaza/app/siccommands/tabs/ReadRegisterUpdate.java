/*
 * Runs on the UI thread and logs the register read to scriptsView, passing the current counter
 * value before incrementing it.
 */
package com.welsaza.app.siccommands.tabs;

class ReadRegisterUpdate implements Runnable {
	final ReadRegisterTask outer;

	ReadRegisterUpdate(ReadRegisterTask outer) {
		this.outer = outer;
	}

	@Override
	public void run() {
		ReadRegisterTab.appendCount(ReadRegisterTab.scriptsView, ReadRegisterTab.counter++);
	}
}
