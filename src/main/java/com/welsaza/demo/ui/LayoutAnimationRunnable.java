/*
 * Loads an animation resource and starts it on NfcDetectionDialog's static layout, then sleeps 100
 * ms; NfcDetectionDialog posts it to the UI thread.
 */
package com.welsaza.demo.ui;

import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

class LayoutAnimationRunnable implements Runnable {

	final NfcDetectionDialog nfcDialog;
	private final int animResId;

	LayoutAnimationRunnable(final NfcDetectionDialog nfcDialog, final int animResId) {
		this.nfcDialog = nfcDialog;
		this.animResId = animResId;
	}

	@Override
	public void run() {
		Animation animation = AnimationUtils.loadAnimation(
				NfcDetectionDialog.activity.getApplicationContext(),
				this.animResId);
		// Reads the static layout, so it animates whichever NfcDetectionDialog was built last.
		NfcDetectionDialog.layout.startAnimation(animation);
		try {
			Thread.sleep(100);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

}
