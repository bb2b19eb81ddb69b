/*
 * Sets each input button from its own bit of the value; for example, 0x05 checks buttons 0 and 2.
 */
package com.welsaza.app.gpio;

class ToggleUpdateTask implements Runnable {
	final GPIOInput owner;
	private final byte value;
	
	ToggleUpdateTask(GPIOInput owner, byte value) {
		this.owner = owner;
		this.value = value;
	}
	
	@Override
	public void run() {
		byte mask = 1;
		for (int i = 0; i < 8; i++) {
			owner.toggleButtons[i].setChecked((this.value & mask) != 0);
			mask <<= 1;
		}
	}

}
