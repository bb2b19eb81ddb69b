/*
 * Background step of the EEPROM read: it converts the static input address to bytes, sends it with
 * the read command through the shared reader, stores the reply in response and posts the log
 * update to the UI thread.
 */
package com.welsaza.app.siccommands.tabs;

import com.welsaza.bootloader.Tools;
import com.welsaza.a.b.b.a.codec.RegisterCommands;

class ReadEepromTask implements Runnable {
	final ReadEepromClickListener outer;

	ReadEepromTask(ReadEepromClickListener outer) {
		this.outer = outer;
	}

	private void postResult() {
		ReadEepromTab.activity.runOnUiThread(new ReadEepromUpdate(this));
	}

	@Override
	public void run() {
		ReadEepromTab.response = ReadEepromTab.reader.transceiveCommand(RegisterCommands.READ_EEPROM,
				Tools.hexStringToBytes(ReadEepromTab.input));
		postResult();
	}
}
