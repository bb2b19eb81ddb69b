/*
 * Stages of a flashing run, in the order runState falls through them.
 */
package com.welsaza.app.bootloader;

enum BootloaderState {
	IDLE, PREPARE, INITIALIZE, ERASE, WRITE, READ, VERIFY, GO
}
