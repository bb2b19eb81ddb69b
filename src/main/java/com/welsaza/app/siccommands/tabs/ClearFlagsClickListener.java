/*
 * Click handler for the clear-flags button. When the tab's validateInput passes, it starts one
 * background thread running ClearFlagsTask.
 */
package com.welsaza.app.siccommands.tabs;

import android.view.View;

class ClearFlagsClickListener implements View.OnClickListener {
	
	final ClearFlagsTab outer;
	
	ClearFlagsClickListener(final ClearFlagsTab tab) {
		outer = tab;
	}

	@Override
	public void onClick(View v) {
		if (outer.validateInput()) {
			new Thread(new ClearFlagsTask(this)).start();
		}
	}

}
