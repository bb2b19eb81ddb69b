package com.welsaza.app.siccommands.tabs;

import com.welsaza.reader.sic431x.Command;
import com.welsaza.bootloader.Tools;

class RegisterWriteTask implements Runnable {
	
	final RegisterWriteListener outer;
	// Taken on the UI thread at the click, so a later edit of the address does not change it.
	private final String input = RegisterTab.input;
	
	RegisterWriteTask(final RegisterWriteListener listener) {
		outer = listener;
	}

	private void postResult() {
		RegisterTab.activity.runOnUiThread(new RegisterDoneUpdate(this));
	}
	
	@Override
	public void run() {
		// input holds the address and then the data as hex, set by validateInput before this
		// task was made.
		RegisterTab.response = RegisterTab.reader.transceiveCommand(Command.WRITE_REGISTER_PAGE, Tools.hexStringToBytes(input));
    	postResult();
	}

}
