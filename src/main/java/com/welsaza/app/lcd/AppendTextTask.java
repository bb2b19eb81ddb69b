package com.welsaza.app.lcd;

/**
 * Runs on the UI thread through runOnUiThread. The constructor's clear argument holds LCD's clear
 * flag, so true replaces the text.
 */
class AppendTextTask implements Runnable {
	final LCD owner;
	private final boolean clear;
	private final String message;
	
	AppendTextTask(LCD owner, boolean clear, String message) {
		this.owner = owner;
		this.clear = clear;
		this.message = message;
	}
	
	@Override
	public void run() {
		// a set flag replaces the log text, otherwise the message is appended
		if (clear) {
			owner.logView.setText(message + '\n');
		} else {
			owner.logView.append(message + '\n');
		}		

		// autoscroll to bottom of text
		// calculate the scroll amount, taking into account the TextView's height
		try {
			// getLineTop at the line count is the full text height. Subtracting the view height
			// gives the offset that shows the last line: 600 px of text in a 400 px view scrolls
			// to 200.
			int scrollAmount = owner.logView.getLayout().getLineTop(owner.logView.getLineCount()) - owner.logView.getHeight();
			// if there is no need to scroll, scrollAmount will be <=0
			if(scrollAmount > 0)
				owner.logView.scrollTo(0, scrollAmount);
			else
				owner.logView.scrollTo(0, 0);
		} catch(NullPointerException ex) {
			// layout not ready yet, skip scroll
		}
	}

}
