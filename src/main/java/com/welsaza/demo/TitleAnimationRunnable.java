/*
 * Loads the given animation resource and starts it on the title page's layout, then sleeps the
 * running thread for 500 ms.
 */
package com.welsaza.demo;

import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

/**
 * The runnable function for the title animation.
 * 
 */

class TitleAnimationRunnable implements Runnable {

	final TitlePage page;
	private final int animResId;

	TitleAnimationRunnable(TitlePage page, int animResId) {
		this.page = page;
		this.animResId = animResId;
	}

	@Override
	public void run() {
		Animation animation = AnimationUtils.loadAnimation(this.page.getApplicationContext(), animResId);
		// startAnimation touches a view, so this has to run on the UI thread, and the 500 ms sleep
		// then holds that thread.
		this.page.layout.startAnimation(animation);
		try {
			Thread.sleep(500);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

}
