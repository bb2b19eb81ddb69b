package com.welsaza.app.uhf;

import android.view.View;

import com.welsaza.bootloader.Tools;

/**
 * When a tag is present, sends the two-byte frame {42, 16} through the shared reader and toasts
 * that TV data was sent; otherwise it asks the user to touch the tag.
 */
class TvClickListener implements View.OnClickListener {
	final NFCSpringboard springboard;
	TvClickListener(NFCSpringboard springboard){
		this.springboard=springboard;
	}
	@Override
	public void onClick(View v) {
		if (NFCSpringboard.nfcReader.isTagAvailable()) {
	    	NFCSpringboard.nfcReader.transceive(new byte[] {42, 16});
	    	Tools.showToast(springboard.getActivity(), "TV Data sent");
	    } else {
			Tools.showToast(springboard.getActivity(), "Please touch tag.");
	    }
	}

}
