package com.welsaza.app.gpio;

/**
 * Shared across threads through GPIOInput.state; only READY_STATE lets TagPollTask.isRunning
 * return true.
 */
enum InputState {
	/** No tag ready; polling is stopped */
	IDLE_STATE,
	/** Tag ready; the input port is polled */
	READY_STATE
}
