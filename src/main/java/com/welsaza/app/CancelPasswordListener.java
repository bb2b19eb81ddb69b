/*
 * Handles the "set later" button of the set-password prompt by clearing the shared dialog flag, so
 * a later prompt can open.
 */
package com.welsaza.app;

import android.content.DialogInterface;

class CancelPasswordListener implements DialogInterface.OnClickListener {
	final TagActivity owner;

	CancelPasswordListener(TagActivity owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		TagActivity.dialogShowing = false;
	}
}
