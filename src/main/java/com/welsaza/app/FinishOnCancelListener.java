/*
 * Clears the shared dialog flag and finishes the activity when the enter-password prompt is
 * cancelled, for example with the back key.
 */
package com.welsaza.app;

import android.content.DialogInterface;

class FinishOnCancelListener implements DialogInterface.OnCancelListener {
	final TagActivity owner;

	FinishOnCancelListener(TagActivity owner) {
		this.owner = owner;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		TagActivity.dialogShowing = false;
		owner.finish();
	}
}
