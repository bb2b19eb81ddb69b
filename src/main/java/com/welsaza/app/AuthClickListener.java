/*
 * Toggles the power-status view's polling on each click of the action-bar view: a click while
 * polling stops it, otherwise polling starts with the shared NFC reader.
 */
package com.welsaza.app;

import android.view.View;

import com.welsaza.demo.ui.PowerStatusView;

class AuthClickListener implements View.OnClickListener {
	final TagActivity activity;
	private final PowerStatusView statusView;

	AuthClickListener(TagActivity activity, PowerStatusView statusView) {
		this.activity = activity;
		this.statusView = statusView;
	}

	@Override
	public void onClick(View v) {
		if (statusView.isPolling())
			statusView.stopPolling();
		else {
			statusView.startPolling(TagActivity.nfcReader);
		}
	}
}
