/*
 * Click handler that dismisses the static Bootloader.bootDialog, whatever view was clicked.
 */
package com.welsaza.app.bootloader;

import android.view.View;

class DialogDismissListener implements View.OnClickListener {
	final Bootloader bootloader;

	DialogDismissListener(Bootloader bootloader) {
		this.bootloader = bootloader;
	}

	@Override
	public void onClick(View v) {
		Bootloader.bootDialog.dismiss();
	}
}
