package com.welsaza.app.filetransfer;

/**
 * Only TRANSFER_STATE keeps the transfer thread stepping; BLANK and IDLE both offer file choice.
 */
enum TransferState {
	BLANK_STATE, // Initial
	IDLE_STATE,
	ACTIVE_STATE,
	TRANSFER_STATE, // In transfer
	PAUSE_STATE // Pause transfer
}
