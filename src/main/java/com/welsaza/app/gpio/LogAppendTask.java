package com.welsaza.app.gpio;

/**
 * Logs GPIOInput.lastValue as one row of bits; the string given to appendLog is not used.
 */
class LogAppendTask implements Runnable {
	final GPIOInput owner;
	
	LogAppendTask(GPIOInput owner) {
		this.owner = owner;
	}
	
	@Override
	public void run() {
		byte value = GPIOInput.lastValue;
		for (int i = 0; i < 8; i++){
			// Prints bit 0 first to match the header, so 0x05 gives "1 0 1 0 0 0 0 0 ". Shifting
			// the sign-extended byte still yields the original bits 0 to 7 in order.
			if ((value & 1) == 1) {
				owner.descriptionView.append("1 ");
			} else {
				owner.descriptionView.append("0 ");
			}
			value >>= 1;
		}
		owner.descriptionView.append("\n");
		// autoscroll to bottom of text
		// calculate the scroll amount, taking into account the TextView's height
		try {
			int scrollAmount = owner.descriptionView.getLayout().getLineTop(owner.descriptionView.getLineCount()) - owner.descriptionView.getHeight();
			// if there is no need to scroll, scrollAmount will be <=0
			if(scrollAmount > 0)
				owner.descriptionView.scrollTo(0, scrollAmount);
			else
				owner.descriptionView.scrollTo(0, 0);
		} catch(NullPointerException ex) {
			// layout not ready yet, skip scroll
		}
	}

}
