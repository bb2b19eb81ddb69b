package com.welsaza.app.siccommands.tabs;

import com.welsaza.reader.sic431x.Command;
import com.welsaza.bootloader.Tools;

class RegisterWriteTask implements Runnable {
	
	final RegisterWriteListener outer;
	
	RegisterWriteTask(final RegisterWriteListener listener) {
		outer = listener;
	}

	private void postResult() {
		RegisterTab.activity.runOnUiThread(new RegisterDoneUpdate(this));
	}
	
	@Override
	public void run() {
		// input holds the address and then the data as hex, set by validateInput before this
		// thread started.
		RegisterTab.response = RegisterTab.reader.transceiveCommand(Command.WRITE_REGISTER_PAGE, Tools.hexStringToBytes(RegisterTab.input));
    	postResult();
	}

}
