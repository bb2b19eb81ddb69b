/*
 * Hides the time spinner while the time checkbox is checked and shows it otherwise, the same rule
 * findViews applies when the view is created.
 */
package com.welsaza.app.siccommands.tabs;

import android.view.View;
import android.widget.CompoundButton;

class TrxruTimeCheckListener implements CompoundButton.OnCheckedChangeListener {
	final TrxruTab outer;

	TrxruTimeCheckListener(TrxruTab outer) {
		this.outer = outer;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (isChecked) {
			TrxruTab.timeSpinner.setVisibility(View.INVISIBLE);
		} else {
			TrxruTab.timeSpinner.setVisibility(View.VISIBLE);
		}
	}
}
