/*
 * Sets LCD.mode from the realtime checkbox.
 */
package com.welsaza.app.lcd;

import android.widget.CompoundButton;

class RealtimeCheckListener implements CompoundButton.OnCheckedChangeListener {
	final LCD owner;
	
	RealtimeCheckListener(LCD owner) {
		this.owner =owner;
	}

	@Override
	public void onCheckedChanged(CompoundButton btn, boolean checked) {
		if(checked) {
			// Posted before the mode becomes ALWAYS_METHOD, because showMessage drops messages in
			// that mode.
			owner.appendMessage("sending text automatically.");
			LCD.mode = SendMode.ALWAYS_METHOD;
		} else {
			LCD.mode = SendMode.ONCE_METHOD;
		}		
	}
}
