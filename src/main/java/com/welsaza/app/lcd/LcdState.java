package com.welsaza.app.lcd;

/**
 * SendClickListener moves between READY and SEND. A lost tag, a reset without a tag, or three
 * failed writes return to IDLE.
 */
enum LcdState {
	/** No tag found */
	IDLE_STATE,
	/** Tag present, not sending */
	READY_STATE,
	/** Send loop running */
	SEND_STATE
}
