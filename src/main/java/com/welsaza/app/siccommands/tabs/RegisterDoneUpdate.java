package com.welsaza.app.siccommands.tabs;

class RegisterDoneUpdate implements Runnable {
	
	final RegisterWriteTask outer;
	
	RegisterDoneUpdate(final RegisterWriteTask task) {
		outer = task;
	}

	@Override
	public void run() {
		// Runs on the UI thread and adds one log entry per write, numbered by counter.
		RegisterTab.appendCount(RegisterTab.scriptsView, RegisterTab.counter++);
	}

}
