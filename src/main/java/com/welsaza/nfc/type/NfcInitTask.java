/*
 * Background job that sets a 100 ms timeout, then sends one byte.
 */
package com.welsaza.nfc.type;

class NfcInitTask implements Runnable {
	final NfcTypeA owner;
	
	NfcInitTask(NfcTypeA nfcTypeA) {
		owner = nfcTypeA;
	}

	@Override
	public void run() {
		owner.setTimeout(100);
		owner.autoTransceive(new byte[] { (byte) 0xB0 });
	}
}
