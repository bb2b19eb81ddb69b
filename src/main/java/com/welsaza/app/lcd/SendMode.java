package com.welsaza.app.lcd;

/**
 * ALWAYS_METHOD also silences the LCD log in showMessage.
 */
enum SendMode {
	/** Send the text once */
	ONCE_METHOD,
	/** Send the text repeatedly in a loop */
	ALWAYS_METHOD
}
