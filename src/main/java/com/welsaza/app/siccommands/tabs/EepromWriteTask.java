/*
 * Runs on a worker thread. It converts EepromTab.input from hex, sends it with WRITE_EEPROM, keeps
 * the reply in response, and posts EepromDoneUpdate to the UI thread.
 */
package com.welsaza.app.siccommands.tabs;

import com.welsaza.a.b.b.a.codec.RegisterCommands;
import com.welsaza.bootloader.Tools;

class EepromWriteTask implements Runnable {
	
	final EepromWriteListener outer;
	
	EepromWriteTask(final EepromWriteListener listener) {
		outer = listener;
	}

	private void postResult() {
		EepromTab.activity.runOnUiThread(new EepromDoneUpdate(this));
	}
	
	@Override
	public void run() {
		EepromTab.response = EepromTab.reader.transceiveCommand(RegisterCommands.WRITE_EEPROM, Tools.hexStringToBytes(EepromTab.input));
    	postResult();
	}

}
