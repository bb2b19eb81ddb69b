/*
 * When the full-image dialog is cancelled, posts two layout animations to it, first blink and then
 * fade-in.
 */
package com.welsaza.demo.ui;

import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;

import com.welsaza.demo.R;

class FullImageCancelListener implements OnCancelListener {

	final FullImageDialog fullImageDialog;

	FullImageCancelListener(FullImageDialog fullImageDialog) {
		this.fullImageDialog = fullImageDialog;
	}

	@Override
	public void onCancel(final DialogInterface dialogInterface) {
		// Each call posts its own runnable to the UI thread, so blink starts first and fade-in
		// then replaces it on the same layout.
		fullImageDialog.animateLayout(R.anim.blink);
		fullImageDialog.animateLayout(R.anim.fade_in);
	}
}
