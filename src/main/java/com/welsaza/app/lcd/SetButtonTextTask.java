/*
 * Sets the shared send button's label on the UI thread, as posted by LCD.setButtonText.
 */
package com.welsaza.app.lcd;

class SetButtonTextTask implements Runnable {
	final LCD owner;
	private final String text;
	
	SetButtonTextTask(LCD owner, String text) {
		this.owner = owner;
		this.text = text;
	}

	@Override
	public void run() {
		owner.sendButton.setText(text);
	}

}
