/*
 * Handles a dialog button by sliding a coupon image out to the left, hiding it with GONE after 500
 * ms so the animation can finish, and dismissing the dialog.
 */
package com.welsaza.app.poster;

import android.content.DialogInterface;
import android.os.Handler;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.welsaza.demo.R;

class SlideOutClickListener implements DialogInterface.OnClickListener {

	final InteractiveSmartPoster poster;
	private final ImageView imageView;
	
	SlideOutClickListener(InteractiveSmartPoster poster, ImageView imageView) {
		this.poster = poster;
		this.imageView = imageView;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		// slide out
		Animation anim = AnimationUtils.loadAnimation (poster.getActivity(), R.anim.push_out_to_left);
		imageView.startAnimation (anim);
		// and hide it
		Handler handler = new Handler ();
		Runnable runnable = new HideViewRunnable(this, imageView);
		handler.postDelayed (runnable, 500);
		dialog.dismiss ();
	}

}
