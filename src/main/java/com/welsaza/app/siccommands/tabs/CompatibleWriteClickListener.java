/*
 * Handles the compatibility-write button: each click whose fields pass the tab's validateInput
 * starts a new background thread running CompatibleWriteTask.
 */
package com.welsaza.app.siccommands.tabs;

import android.view.View;

class CompatibleWriteClickListener implements View.OnClickListener {
	final CompatibleWriteEepromTab outer;

	CompatibleWriteClickListener(CompatibleWriteEepromTab outer) {
		this.outer = outer;
	}

	@Override
	public void onClick(View v) {
		if (outer.validateInput()) {
			new Thread(new CompatibleWriteTask(this)).start();
		}
	}
}
