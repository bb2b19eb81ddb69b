/*
 * Worker body for the TXRU tab. It sends TXRU with the bytes built from the format boxes and the
 * data field, once or loopText times, one second apart. Each remaining count is posted to the UI
 * thread, followed by a final -1.
 */
package com.welsaza.app.siccommands.tabs;

import com.welsaza.reader.sic431x.Command;

class TxruLoopTask implements Runnable {
	
	final TxruStartListener outer;
	
	TxruLoopTask(final TxruStartListener listener) {
		outer = listener;
	}
	
	private void postProgress(final int code) {
		TxruTab.activity.runOnUiThread(new TxruUiUpdate(this, code));
	}

	@Override
	public void run() {
		int remaining = 1;
		try {
			if (TxruTab.loopCheck.isChecked()) {
				// A count that is not a number throws, so nothing is sent and only -1 is posted.
				remaining = Integer.parseInt(TxruTab.loopText);
			}
			do {
	    		TxruTab.response = TxruTab.reader.transceiveCommand(Command.TXRU, TxruTab.buildBytes(TxruTab.box, TxruTab.dataEdit, 0));
				remaining--;
				postProgress(remaining);
				// Ends early once no tag is available.
				if (!TxruTab.reader.isTagAvailable()) {
					break;
				}
				Thread.sleep(1000);
    		} while (remaining > 0 && TxruTab.running && TxruTab.connected);
		} catch (Exception e) {
		}
		postProgress(-1);
	}

}
