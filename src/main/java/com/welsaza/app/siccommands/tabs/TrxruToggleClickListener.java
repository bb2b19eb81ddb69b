/*
 * Toggles TRXRU sending. If a run is in progress, a click only clears running and restores the
 * controls, and TrxruSendTask stops at its next loop check. Otherwise the click sets up the button
 * for the run, interrupts and joins any earlier worker, and starts a new TrxruSendTask thread.
 */
package com.welsaza.app.siccommands.tabs;

import android.view.View;

class TrxruToggleClickListener implements View.OnClickListener {
	
	final TrxruTab outer;
	
	TrxruToggleClickListener(final TrxruTab tab) {
		outer = tab;
	}

	@Override
	public void onClick(View v) {
    	// Input must pass validation even for a stop click.
    	if (outer.validateInput()) {
    		if (TrxruTab.running) {
    			TrxruTab.running = false;
    			TrxruTab.loopCheckBox.setEnabled(true);
    			TrxruTab.dataEdit.setEnabled(true);
    			TrxruTab.completeButton.setText("Transmit");
    		} else {
    			// Without looping, the button stays unclickable until TrxruProgressUpdate posts a
    			// code of zero or less.
    			TrxruTab.completeButton.setText("Wait");
    			TrxruTab.completeButton.setClickable(false);
    			// Looping keeps the button clickable so that it can act as Stop.
    			if (TrxruTab.loopCheckBox.isChecked()) {
    				TrxruTab.running = true;
            		TrxruTab.completeButton.setText("Stop");
            		TrxruTab.loopCheckBox.setEnabled(false);
                    TrxruTab.dataEdit.setEnabled(false);
                    TrxruTab.completeButton.setClickable(true);
            	}
    			if (TrxruTab.loopCheckBox.isChecked()) {
    				TrxruTab.running = true;
            		TrxruTab.completeButton.setText("Stop");
            		TrxruTab.loopCheckBox.setEnabled(false);
    			}
    			
				if (TrxruTab.thread != null) {
					try {
						TrxruTab.thread.interrupt();
						// join blocks the UI thread until the old worker ends. The interrupt
						// shortens that wait by breaking the worker's sleep.
						TrxruTab.thread.join();
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				TrxruTab.thread = new Thread(new TrxruSendTask(this));
				TrxruTab.thread.start();
    		}
    	}
	}

}
