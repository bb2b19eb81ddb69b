/*
 * Runnable that shows a text message through the toast wrapper with the activity's application
 * context; Tools.showToast posts it to the UI thread.
 */
package com.welsaza.bootloader;

import android.app.Activity;

class ShowMessageTask implements Runnable {
	private final Activity activity;
	private final String message;

	ShowMessageTask(Activity activity, String message) {
		this.activity = activity;
		this.message = message;
	}

	@Override
	public void run() {
		ToastWrapper.showText(activity.getApplicationContext(), message);
	}
}
