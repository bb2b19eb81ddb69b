/*
 * Dialog key handler that, on the back key, finishes the given activity and dismisses the shared
 * static NFC detection dialog.
 */
package com.welsaza.demo.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.DialogInterface.OnKeyListener;
import android.view.KeyEvent;

class BackKeyListener implements OnKeyListener {

	final NfcDetectionDialog nfcDialog;
	private final Activity activity;

	BackKeyListener(final NfcDetectionDialog nfcDialog, final Activity activity) {
		this.nfcDialog = nfcDialog;
		this.activity = activity;
	}

	@Override
	public boolean onKey(DialogInterface dia, int keycode, KeyEvent ev) {
		if (keycode == KeyEvent.KEYCODE_BACK) {
			activity.finish();
			NfcDetectionDialog.dialog.dismiss();
		}
		// Returns true for every key, back or not, so the dialog consumes all key events and none
		// reach the default handling.
		return true;
	}
}
