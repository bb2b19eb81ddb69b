/*
 * Greys out the send button, the list and the pass button; SendClickListener posts it to the UI
 * thread when a send starts.
 */
package com.welsaza.app.poster;

class DisableControlsRunnable implements Runnable {

	final SendClickListener owner;
	
	DisableControlsRunnable (SendClickListener owner) {
		this.owner = owner;
	}
	
	@Override
	public void run() {
		owner.fragment.sendButton.setEnabled (false);
		owner.fragment.listView.setEnabled (false);
		owner.fragment.passButton.setEnabled (false);
	}

}
