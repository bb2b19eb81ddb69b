/*
 * Re-enables the send button, the list and the pass button; SendClickListener posts it to the UI
 * thread when a send ends or fails.
 */
package com.welsaza.app.poster;

class EnableControlsRunnable implements Runnable {

	final SendClickListener owner;
	
	EnableControlsRunnable (SendClickListener owner) {
		this.owner = owner;
	}
	
	@Override
	public void run() {
		owner.fragment.sendButton.setEnabled (true);
		owner.fragment.listView.setEnabled (true);
		owner.fragment.passButton.setEnabled (true);
	}

}
