/*
 * Hides an image view by setting it to GONE; SlideOutClickListener posts it 500 ms later so the
 * slide-out animation plays first.
 */
package com.welsaza.app.poster;

import android.view.View;
import android.widget.ImageView;

class HideViewRunnable implements Runnable {

	final SlideOutClickListener listener;
	private final ImageView view;
	
	HideViewRunnable (SlideOutClickListener listener, ImageView view) {
		this.listener = listener;
		this.view = view;
	}
	
	@Override
	public void run() {
		view.setVisibility (View.GONE);
	}

}
