/*
 * Click handler for the register write button. It starts a RegisterWriteTask thread only after
 * RegisterTab.validateInput succeeds.
 */
package com.welsaza.app.siccommands.tabs;

import android.view.View;

class RegisterWriteListener implements View.OnClickListener {
	
	final RegisterTab outer;
	
	RegisterWriteListener(final RegisterTab tab) {
		outer = tab;
	}

	@Override
	public void onClick(View v) {
		if (outer.validateInput()) {
			new Thread(new RegisterWriteTask(this)).start();
		}
	}

}
