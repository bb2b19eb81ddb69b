/*
 * Runnable that shows a message given by its id through the toast wrapper; Tools.showToast posts
 * it to the UI thread.
 */
package com.welsaza.bootloader;

import android.app.Activity;

class ShowToastTask implements Runnable {
	private final Activity activity;
	private final int msgId;

	ShowToastTask(Activity activity, int msgId) {
		this.activity = activity;
		this.msgId = msgId;
	}

	@Override
	public void run() {
		ToastWrapper.showText(activity.getApplicationContext(), msgId);
	}
}
