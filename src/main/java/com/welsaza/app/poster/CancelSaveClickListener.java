/*
 * Sets the fragment's shared dialogCancelled flag when the save dialog's Cancel button is pressed;
 * showSaveDialog clears it beforehand.
 */
package com.welsaza.app.poster;

import android.content.DialogInterface;

class CancelSaveClickListener implements DialogInterface.OnClickListener {

	final NdefListFragment fragment;
	
	CancelSaveClickListener (NdefListFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void onClick (DialogInterface dialog, int which) {
		fragment.dialogCancelled = true;
	}
	
}
