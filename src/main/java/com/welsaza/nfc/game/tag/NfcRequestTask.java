package com.welsaza.nfc.game.tag;

import android.annotation.TargetApi;
import android.os.Build;

import com.welsaza.bootloader.Logger;

/**
 * Sends a fixed command sequence on its own thread. Any failure, including connect, is only logged
 * and leaves tagState unchanged.
 */
class NfcRequestTask implements Runnable {

	final NfcGameTag owner;
	
	NfcRequestTask(NfcGameTag nfcGameTag) {
		owner = nfcGameTag;
	}
	
	@TargetApi(14)
	@Override
	public void run() {
		try {
			if (!owner.nfcA.isConnected())
				owner.nfcA.connect();
			// setTimeout is called only on API 14+; older devices keep the default timeout.
			if (Build.VERSION.SDK_INT >= 14)
				owner.nfcA.setTimeout(100);
			owner.nfcA.transceive(new byte[] { (byte) 0xB6, 0x03, 0x0A });
			owner.nfcA.transceive(new byte[] { (byte) 0xB3, 0x00, (byte) 0xFF });
			owner.nfcA.transceive(new byte[] { (byte) 0xBF });
			owner.nfcA.close();
		} catch (Exception e) {
			Logger.info("requestTag", "Request Tag");
		}
	}
}
