/*
 * Worker body for the TRXRU tab. It can first search for a response time, then sends TRXRU one or
 * more times, posting each remaining count to the UI and a final -1 when it finishes.
 */
package com.welsaza.app.siccommands.tabs;

import com.welsaza.reader.sic431x.Command;
import com.welsaza.bootloader.Checks;

class TrxruSendTask implements Runnable {
	
	final TrxruToggleClickListener outer;
	
	TrxruSendTask(final TrxruToggleClickListener listener) {
		outer = listener;
	}
	
	private void postProgress(final int code) {
		TrxruTab.activity.runOnUiThread(new TrxruProgressUpdate(this, code));
	}

	@Override
	public void run() {
		// One send is made unless looping is ticked, in which case loopText gives the count. A
		// count that is not a number throws and goes straight to the final -1.
		int remaining = 1;
		try {
			if (TrxruTab.loopCheckBox.isChecked()) {
				remaining = Integer.parseInt(TrxruTab.loopText);
			}
			// Search for a working response time first when requested
			if (TrxruTab.timeCheckBox.isChecked()) {
				// Each search attempt also uses up one of the remaining sends. For example, with a
				// count of 5 and two attempts, three sends are left.
				do {
					TrxruTab.timeIndex = outer.outer.findResponseTime();
					remaining--;
					postProgress(remaining);
				} while (TrxruTab.timeIndex == -1 && TrxruTab.connected && TrxruTab.running);
			}
			if (TrxruTab.timeIndex >= 0) {
				Checks.checkIndex(TrxruTab.timeIndex, 12);
				// Skipped when the search has used up every count.
				if (remaining > 0) {
		    		outer.outer.setResponseTime(TrxruTab.timeIndex);
		    		do {
			    		TrxruTab.response = TrxruTab.reader.transceiveCommand(Command.TRXRU, TrxruTab.buildBytes(TrxruTab.formatCheckBoxes, TrxruTab.dataEdit, 0));
						remaining--;
						postProgress(remaining);
						// Stops early when no tag is found after a send.
						if (!TrxruTab.reader.isTagAvailable()) {
							break;
						}
						// Waits one second between sends. An interrupt from
						// TrxruToggleClickListener throws here, and the catch ends the loop.
						Thread.sleep(1000);
		    		} while (remaining > 0 && TrxruTab.running && TrxruTab.connected);
				}
	    	}
		} catch (Exception e) {
		}
		// Posted even after an exception, so the UI returns to its idle state.
		postProgress(-1);
	}

}
