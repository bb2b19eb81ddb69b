package com.welsaza.app;

import android.view.View;

import com.welsaza.demo.ui.PowerStatusView;

class AuthClickListener implements View.OnClickListener {
	final TagActivity activity;
	private final PowerStatusView dialogHelper;

	AuthClickListener(TagActivity activity, PowerStatusView statusView) {
		this.activity = activity;
		this.dialogHelper = statusView;
	}

	@Override
	public void onClick(View v) {
		// Each click toggles power-status polling on the shared nfcReader.
		if (dialogHelper.isPolling())
			dialogHelper.stopPolling();
		else {
			dialogHelper.startPolling(TagActivity.nfcReader);
		}
	}
}
