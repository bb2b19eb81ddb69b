/*
 * Click handler for the EEPROM write button. It starts an EepromWriteTask thread only after
 * EepromTab.validateInput succeeds.
 */
package com.welsaza.app.siccommands.tabs;

import android.view.View;

class EepromWriteListener implements View.OnClickListener {
	
	final EepromTab outer;
	
	EepromWriteListener(final EepromTab tab) {
		outer = tab;
	}

	@Override
	public void onClick(View v) {
		if (outer.validateInput()) {
			new Thread(new EepromWriteTask(this)).start();
		}
	}

}
