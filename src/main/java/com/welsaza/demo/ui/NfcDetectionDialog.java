/*
 * Shows a full-screen translucent dialog and hides the activity's content view while it is up,
 * restoring it on dismiss. The dialog cannot be cancelled. Back finishes the activity through
 * BackKeyListener, and five taps on its sub view dismiss it through SubViewClickListener. The
 * dialog, layout, activity and tap count are static, so the latest instance's values are shared by
 * every instance and helper.
 */
package com.welsaza.demo.ui;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welsaza.demo.R;

public class NfcDetectionDialog {

	static Dialog dialog;

	static RelativeLayout layout;
	private static TextView subView;
	static Activity activity;

	/**
	 * Taps on the sub view; each constructor call resets it to 0.
	 */
	static int tapCount;

	public NfcDetectionDialog(Activity activity) {
		NfcDetectionDialog.activity = activity;
		dialog = new Dialog(NfcDetectionDialog.activity,
				android.R.style.Theme_Translucent_NoTitleBar);
		dialog.setContentView(R.layout.dem_touch_tag);
		layout = (RelativeLayout) dialog.findViewById(R.id.lay_relative);
		subView = (TextView) dialog.findViewById(R.id.txt_sub_view);

		tapCount = 0;
		// Not cancelable, so the dialog only closes through the key listener or the tap count.
		dialog.setCancelable(false);
		dialog.setOnKeyListener(new BackKeyListener(this, activity));

		subView.setOnClickListener(new SubViewClickListener(this));
	}

	public void dismissDialog() {

		if (dialog != null) {
			animateLayout(R.anim.appear);
			dialog.dismiss();

			// Makes visible again the content that showDialog hid.
			activity.getWindow().getDecorView()
					.findViewById(android.R.id.content).setVisibility(View.VISIBLE);
		}
	}

	protected void animateLayout(final int animResId) {
		activity.runOnUiThread(new LayoutAnimationRunnable(this, animResId));
	}

	/**
	 * Hides the activity content first, so only the dialog shows.
	 */
	public void showDialog() {
		activity.getWindow().getDecorView().findViewById(android.R.id.content)
				.setVisibility(View.GONE);

		if (dialog != null) {
			dialog.show();
		}
	}

	public boolean isShowing() {
		return dialog.isShowing();
	}

}
