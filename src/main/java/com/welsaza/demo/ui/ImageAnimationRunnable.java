/*
 * Loads an animation resource and starts it on FullImageDialog's static layout, then sleeps 100
 * ms. FullImageDialog posts it to the UI thread, so the sleep briefly holds that thread.
 */
package com.welsaza.demo.ui;

import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

class ImageAnimationRunnable implements Runnable {

	final FullImageDialog fullImageDialog;
	private final int animResId;

	ImageAnimationRunnable(FullImageDialog fullImageDialog, final int animResId) {
		this.fullImageDialog = fullImageDialog;
		this.animResId = animResId;
	}

	@Override
	public void run() {
		Animation animation = AnimationUtils.loadAnimation(
				FullImageDialog.activity.getApplicationContext(), this.animResId);
		FullImageDialog.layout.startAnimation(animation);
		try {
			Thread.sleep(100);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

}
