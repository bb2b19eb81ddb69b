/*
 * Gates the send button on tag state. With a session open, it checks the application id twice.
 * When bit 0x40 is set, it asks the tag for its authentication status before starting
 * SendAllRunnable on a new thread. The control helpers post the enable and disable runnables to
 * the UI thread, because the send thread touches the views only through them.
 */
package com.welsaza.app.poster;

import android.view.View;

import com.welsaza.a.b.b.a.bootloader.Command;
import com.welsaza.bootloader.Tools;
import com.welsaza.demo.AppContextHolder;

class SendClickListener implements View.OnClickListener {

	final NdefListFragment fragment;
	
	SendClickListener (NdefListFragment fragment) {
		this.fragment = fragment;
	}
	
	private void startSendThread () {
		Thread t = new Thread (new SendAllRunnable(this));
		t.start ();
	}
	
	/**
	 * Called from the send thread, so the view changes go through runOnUiThread.
	 */
	final void disableControls () {
		fragment.getActivity ().runOnUiThread (new DisableControlsRunnable(this));
	}
	
	final void enableControls () {
		fragment.getActivity ().runOnUiThread (new EnableControlsRunnable(this));
	}
	
	@Override
	public void onClick (View v) {
		
		// check tag
		if (MultiNDEFEditor.session != null) {
			try {
				Thread.sleep (500);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			MultiNDEFEditor.session.checkApplicationId ();
			MultiNDEFEditor.session.checkApplicationId ();
			// When bit 0x40 is clear, nothing happens: no message and no send.
			if ((MultiNDEFEditor.session.applicationId & 0x40) == 0x40) {
				// authenticate first
				byte result[] = MultiNDEFEditor.sendAndReceive (Command.GET_AUTHEN, null);
				// check if error
				if (MultiNDEFEditor.nfcReader.isErrorFrame ()) {
					// try again
					result = MultiNDEFEditor.sendAndReceive (Command.GET_AUTHEN, null);
				}
				// A null result means no reply; an error frame remaining after the single retry
				// gets the firmware-upgrade message.
				if (result == null) {
					Tools.showMessage (AppContextHolder.getInstance ().getContext (), "Please tap again.");
				} else if (MultiNDEFEditor.nfcReader.isErrorFrame ()) {
					Tools.showMessage (AppContextHolder.getInstance ().getContext (), "Please upgrade to new firmware (>= 0.2.1)");
				} else {
					// The last byte of the reply is the status. Either the command code or the
					// code XOR 0x1F counts as authenticated.
					final int status = (result [result.length - 1] & 0xFF);
					if (status == (Command.GET_AUTHEN.getCode () ^ 0x1F) || status == Command.GET_AUTHEN.getCode ()) {
						// start sending data
						startSendThread ();
					} else {
						Tools.showMessage (AppContextHolder.getInstance ().getContext (), "Please authenicate first.");
					}
				}
			}
		} 
	}
	
}
