/*
 * Clears the loop-count field whenever the loop checkbox changes, and shows it only while looping
 * is checked; INVISIBLE keeps its space in the layout.
 */
package com.welsaza.app.siccommands.tabs;

import android.view.View;
import android.widget.CompoundButton;

class TrxruLoopCheckListener implements CompoundButton.OnCheckedChangeListener {
	final TrxruTab outer;

	TrxruLoopCheckListener(TrxruTab outer) {
		this.outer = outer;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		TrxruTab.loopEdit.setText("");
		if (isChecked) {
			TrxruTab.loopEdit.setVisibility(View.VISIBLE);
		} else {
			TrxruTab.loopEdit.setVisibility(View.INVISIBLE);
		}
	}
}
