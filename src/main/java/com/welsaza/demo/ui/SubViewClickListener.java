/*
 * Counts taps on the NFC dialog's sub view; from the fifth tap on, each tap shows a toast and
 * dismisses the dialog, so the app can be entered without NFC detection.
 */
package com.welsaza.demo.ui;

import android.view.View;
import android.view.View.OnClickListener;

import com.welsaza.bootloader.Tools;

class SubViewClickListener implements OnClickListener {

	final NfcDetectionDialog nfcDialog;

	SubViewClickListener(NfcDetectionDialog nfcDialog) {
		this.nfcDialog = nfcDialog;
	}

	@Override
	public void onClick(View view) {
		NfcDetectionDialog.tapCount++;
		if (NfcDetectionDialog.tapCount >= 5) {
			Tools.showToast(NfcDetectionDialog.activity,
					"Enter to application without NFC detection.");
			nfcDialog.dismissDialog();
		}
	}
}
