/*
 * Runs off the UI thread. It converts ClearFlagsTab.input from hex, sends it with CLEAR_FLAGS,
 * keeps the reply in response, and then posts ClearFlagsDoneUpdate to the UI thread.
 */
package com.welsaza.app.siccommands.tabs;

import com.welsaza.reader.sic431x.Command;
import com.welsaza.bootloader.Tools;

class ClearFlagsTask implements Runnable {
	
	final ClearFlagsClickListener outer;
	
	ClearFlagsTask(final ClearFlagsClickListener listener) {
		outer = listener;
	}

	private void postResult() {
		ClearFlagsTab.activity.runOnUiThread(new ClearFlagsDoneUpdate(this));
	}
	
	@Override
	public void run() {
		ClearFlagsTab.response = ClearFlagsTab.reader.transceiveCommand(Command.CLEAR_FLAGS, Tools.hexStringToBytes(ClearFlagsTab.input));
    	postResult();
	}

}
