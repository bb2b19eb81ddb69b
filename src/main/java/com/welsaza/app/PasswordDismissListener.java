/*
 * Clears the shared dialog flag when the set-password prompt is cancelled, leaving the activity
 * open.
 */
package com.welsaza.app;

import android.content.DialogInterface;

class PasswordDismissListener implements DialogInterface.OnCancelListener {
	final TagActivity owner;

	PasswordDismissListener(TagActivity owner) {
		this.owner = owner;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		TagActivity.dialogShowing = false;
	}
}
