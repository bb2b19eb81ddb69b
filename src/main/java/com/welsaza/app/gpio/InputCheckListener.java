/*
 * Handles the pull-up switch. Setting GPIOInput.state to IDLE_STATE makes TagPollTask.isRunning
 * false and the reader is reset, so the new setting is applied only when onTagRead runs again.
 */
package com.welsaza.app.gpio;

import android.widget.CompoundButton;

import com.welsaza.bootloader.Tools;

class InputCheckListener implements CompoundButton.OnCheckedChangeListener {
	final GPIOInput owner;

	InputCheckListener(GPIOInput owner) {
		this.owner = owner;
	}

	@Override
	public void onCheckedChanged(CompoundButton btn, boolean checked) {
        Tools.showToast(owner.getActivity(), "Please wait a moment.");
        // stop polling and reset the reader
        GPIOInput.state = InputState.IDLE_STATE;
        try {
        	GPIOInput.nfcReader.resetState();
        	Thread.sleep(100);
        } catch (Exception ex) {
            // Shown only when the reset or the sleep throws.
            Tools.showToast(owner.getActivity(), 
                                  "Please retap the phone!");
        }
	}

}
