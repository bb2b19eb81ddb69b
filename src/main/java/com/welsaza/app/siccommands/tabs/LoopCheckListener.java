/*
 * Shows the TXRU tab's loop-count field only while the loop box is ticked, and empties it on every
 * toggle so an old count is not carried over. INVISIBLE keeps the field's layout space.
 */
package com.welsaza.app.siccommands.tabs;

import android.widget.CompoundButton;
import android.widget.EditText;

class LoopCheckListener implements CompoundButton.OnCheckedChangeListener {
	
	final TxruTab outer;
	
	LoopCheckListener(final TxruTab tab) {
		outer = tab;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		TxruTab.loopCountEdit.setText("");
		if (isChecked) {
			TxruTab.loopCountEdit.setVisibility(EditText.VISIBLE);
		} else {
			TxruTab.loopCountEdit.setVisibility(EditText.INVISIBLE);
		}
	}

}
