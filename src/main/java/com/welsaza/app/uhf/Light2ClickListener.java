/*
 * When a tag is present, sends the two-byte frame {42, 1} through the shared reader and toasts
 * that Light2 data was sent; otherwise it asks the user to touch the tag.
 */
package com.welsaza.app.uhf;

import android.view.View;

import com.welsaza.bootloader.Tools;

class Light2ClickListener implements View.OnClickListener{
	final NFCSpringboard springboard;
	Light2ClickListener(NFCSpringboard springboard){
		this.springboard=springboard;
	}
	@Override
	public void onClick(View v) {
		if (NFCSpringboard.nfcReader.isTagAvailable()) {
	    	NFCSpringboard.nfcReader.transceive(new byte[] {42, 1});
	    	Tools.showToast(springboard.getActivity(), "Light2 Data sent");
		} else {
			Tools.showToast(springboard.getActivity(), "Please touch tag.");
		}

	}

}
