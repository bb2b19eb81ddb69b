/*
 * Start and stop button for the TXRU tab. A stop click only clears running, so the worker ends at
 * its next check. A start click with looping ticked locks the loop box and the data field; any
 * earlier worker is interrupted and joined before a new TxruLoopTask thread starts.
 */
package com.welsaza.app.siccommands.tabs;

import android.view.View;

class TxruStartListener implements View.OnClickListener {
	
	final TxruTab outer;
	
	TxruStartListener(final TxruTab tab) {
		outer = tab;
	}

	@Override
	public void onClick(View v) {
    	if (outer.validateInput()) {
    		if (TxruTab.running) {
    			TxruTab.running = false;
    			TxruTab.loopCheck.setEnabled(true);
    			TxruTab.dataEdit.setEnabled(true);
    			TxruTab.btnComplete.setText("Transmit");
    		} else {
    			if (TxruTab.loopCheck.isChecked()) {
    				TxruTab.running = true;
            		TxruTab.btnComplete.setText("Stop");
            		TxruTab.loopCheck.setEnabled(false);
                    TxruTab.dataEdit.setEnabled(false);
            	}
				// Joining runs on the UI thread and waits until the previous worker has fully
				// ended.
				if (TxruTab.worker != null) {
					try {
						TxruTab.worker.interrupt();
						TxruTab.worker.join();
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				TxruTab.worker = new Thread(new TxruLoopTask(this));
				TxruTab.worker.start();
    		}
    	}
	}

}
