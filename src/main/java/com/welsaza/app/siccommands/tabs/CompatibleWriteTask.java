/*
 * Background step of the compatibility write: it converts the static input hex string to bytes,
 * sends it with the compatibility-write command through the shared reader, stores the reply in
 * response, and then posts the log update to the UI thread.
 */
package com.welsaza.app.siccommands.tabs;

import com.welsaza.bootloader.Tools;
import com.welsaza.a.b.b.a.codec.RegisterCommands;

class CompatibleWriteTask implements Runnable {
	final CompatibleWriteClickListener outer;

	CompatibleWriteTask(CompatibleWriteClickListener outer) {
		this.outer = outer;
	}

	/**
	 * Widgets may only be touched on the main thread, so the update goes through runOnUiThread.
	 */
	private void postResult() {
		CompatibleWriteEepromTab.activity.runOnUiThread(new CompatibleWriteUpdate(this));
	}

	@Override
	public void run() {
		CompatibleWriteEepromTab.response = CompatibleWriteEepromTab.reader.transceiveCommand(
				RegisterCommands.COMPATIBILITY_WRITE_EEPROM, Tools.hexStringToBytes(CompatibleWriteEepromTab.input));
		postResult();
	}
}
