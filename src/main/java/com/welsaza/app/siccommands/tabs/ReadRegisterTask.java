/*
 * Background step of the register read: it converts the static input address to bytes, sends it
 * with the register-page read command, stores the reply in response and posts the log update to
 * the UI thread.
 */
package com.welsaza.app.siccommands.tabs;

import com.welsaza.bootloader.Tools;
import com.welsaza.reader.sic431x.Command;

class ReadRegisterTask implements Runnable {
	final ReadRegisterClickListener outer;

	ReadRegisterTask(ReadRegisterClickListener outer) {
		this.outer = outer;
	}

	private void postResult() {
		ReadRegisterTab.activity.runOnUiThread(new ReadRegisterUpdate(this));
	}

	@Override
	public void run() {
		ReadRegisterTab.response = ReadRegisterTab.reader.transceiveCommand(Command.READ_REGISTER_PAGE,
				Tools.hexStringToBytes(ReadRegisterTab.input));
		postResult();
	}
}
