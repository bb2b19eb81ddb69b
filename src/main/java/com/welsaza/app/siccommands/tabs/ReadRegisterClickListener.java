/*
 * Handles the register-read button: each click whose address passes validateInput starts a new
 * ReadRegisterTask thread.
 */
package com.welsaza.app.siccommands.tabs;

import android.view.View;

class ReadRegisterClickListener implements View.OnClickListener {
	final ReadRegisterTab outer;

	ReadRegisterClickListener(ReadRegisterTab outer) {
		this.outer = outer;
	}

	@Override
	public void onClick(View v) {
		if (outer.validateInput()) {
			new Thread(new ReadRegisterTask(this)).start();
		}
	}
}
