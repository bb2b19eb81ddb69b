/*
 * Compares a received bit mask with reversedState, high bit first, and toggles each coupon view
 * whose bit differs. A hidden view slides in, a visible one slides out, and revealed records the
 * new state. Bit 0x80 maps to view 0 and bit 0x01 to view 7.
 */
package com.welsaza.app.poster;

import android.view.View;

class VisibilityUpdateTask implements Runnable {

	final InteractiveSmartPoster poster;
	private final byte mask;
	
	VisibilityUpdateTask (InteractiveSmartPoster poster, byte mask) {
		this.poster = poster;
		this.mask = mask;
	}
	
	@Override
	public void run() {
		byte thisMask = (byte) 0x80;
		for (int i=0; i<8; i++) {
			if ((mask & thisMask) != (InteractiveSmartPoster.reversedState & thisMask)) {
				// state changed
				if (InteractiveSmartPoster.couponViews [i].getVisibility() == View.GONE) {
					// slide in
					poster.slideIn (InteractiveSmartPoster.couponViews [i]);
					InteractiveSmartPoster.revealed [i] = true;
				} else if (InteractiveSmartPoster.couponViews [i].getVisibility() == View.VISIBLE) {
					// slide out
					poster.slideOutAndHide (InteractiveSmartPoster.couponViews [i]);
					InteractiveSmartPoster.revealed [i] = false;
				}
			}
			// Masking with 0xff before the shift keeps the byte's sign bit from extending, so 0x80
			// becomes 0x40 and not 0xC0.
			thisMask = (byte) ((thisMask & 0xff) >> 1);
		}
	}

}
