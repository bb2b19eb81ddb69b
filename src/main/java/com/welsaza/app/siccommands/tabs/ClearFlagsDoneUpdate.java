/*
 * Posted to the UI thread after a clear-flags send. It adds one entry to scriptsView, numbered by
 * the shared counter.
 */
package com.welsaza.app.siccommands.tabs;

class ClearFlagsDoneUpdate implements Runnable {
	
	final ClearFlagsTask outer;
	
	ClearFlagsDoneUpdate(final ClearFlagsTask task) {
		outer = task;
	}

	@Override
	public void run() {
		ClearFlagsTab.appendCount(ClearFlagsTab.scriptsView, ClearFlagsTab.counter++);
	}

}
