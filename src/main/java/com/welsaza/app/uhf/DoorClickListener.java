/*
 * When a tag is present, sends the two-byte frame {42, 32} through the shared reader and toasts
 * that door data was sent; otherwise it asks the user to touch the tag.
 */
package com.welsaza.app.uhf;

import android.view.View;

import com.welsaza.bootloader.Tools;

class DoorClickListener implements View.OnClickListener{
	final NFCSpringboard springboard;
	DoorClickListener(NFCSpringboard springboard){
		this.springboard=springboard;
	}
	@Override
	public void onClick(View v) {
		if (NFCSpringboard.nfcReader.isTagAvailable()) {
    		NFCSpringboard.nfcReader.transceive(new byte[] {42, 32});
    		Tools.showToast(springboard.getActivity(), "Door Data sent");
		} else {
			Tools.showToast(springboard.getActivity(), "Please touch tag.");
		}
	}

}
