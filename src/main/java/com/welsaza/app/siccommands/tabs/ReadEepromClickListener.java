/*
 * Handles the EEPROM-read button: each click whose address passes validateInput starts a new
 * ReadEepromTask thread; rejected input starts nothing.
 */
package com.welsaza.app.siccommands.tabs;

import android.view.View;

class ReadEepromClickListener implements View.OnClickListener {
	final ReadEepromTab outer;

	ReadEepromClickListener(ReadEepromTab outer) {
		this.outer = outer;
	}

	@Override
	public void onClick(View v) {
		if (outer.validateInput()) {
			new Thread(new ReadEepromTask(this)).start();
		}
	}
}
