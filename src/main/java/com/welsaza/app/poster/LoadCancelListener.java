/*
 * Marks the load dialog as cancelled, so the dismiss that follows a cancel skips reading any file.
 */
package com.welsaza.app.poster;

import android.content.DialogInterface;

class LoadCancelListener implements DialogInterface.OnCancelListener {

	final NdefListFragment fragment;
	
	LoadCancelListener(NdefListFragment fragment) {
		this.fragment = fragment;
	}
	@Override
	public void onCancel(DialogInterface dialog) {
		fragment.dialogCancelled = true;
	}
	
}
