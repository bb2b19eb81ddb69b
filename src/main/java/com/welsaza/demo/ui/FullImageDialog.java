/*
 * Wraps a translucent full-screen Dialog showing a full-size image. It keeps the activity, dialog
 * and views in static fields so ImageAnimationRunnable can reach them. Constructing an instance
 * replaces those statics, so every instance acts on the newest dialog. Cancelling the dialog plays
 * animations through FullImageCancelListener.
 */
package com.welsaza.demo.ui;

import android.app.Activity;
import android.app.Dialog;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.welsaza.demo.R;

public class FullImageDialog {

	static Activity activity;
	private static Dialog dialog;

	static RelativeLayout layout;
	private static ImageView image;

	private final static int[] popupImages = { R.drawable.coupon_popup1,
			R.drawable.coupon_popup2, R.drawable.coupon_popup3,
			R.drawable.coupon_popup4, R.drawable.coupon_popup5,
			R.drawable.coupon_popup6, };

	public FullImageDialog(Activity activity) {
		FullImageDialog.activity = activity;
		dialog = new Dialog(FullImageDialog.activity,
				android.R.style.Theme_Translucent_NoTitleBar);
		dialog.setContentView(R.layout.app_post_dialog_fullimage);
		layout = (RelativeLayout) dialog.findViewById(R.id.lay_relative2);
		image = (ImageView) dialog.findViewById(R.id.fullimage);

		// Cancelable, so the back key cancels the dialog and fires the listener set below.
		dialog.setCancelable(true);
		dialog.setOnCancelListener(new FullImageCancelListener(this));
	}

	/**
	 * Goes through runOnUiThread, so it can be called from any thread.
	 */
	protected void animateLayout(final int animResId) {
		activity.runOnUiThread(new ImageAnimationRunnable(this, animResId));
	}

	public boolean isShowing() {
		return dialog.isShowing();
	}

	/**
	 * Always returns true after dismissing.
	 */
	public boolean dismiss() {
		dialog.dismiss();
		return true;
	}

}
