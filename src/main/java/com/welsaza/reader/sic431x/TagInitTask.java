/*
 * Runs a fixed raw setup on the owner's nfcA connection off the calling thread: it connects if
 * needed, sets a 100 ms timeout on API 14 and later, sends three raw frames and then closes. Any
 * exception is printed, and the rest of the sequence is skipped.
 */
package com.welsaza.reader.sic431x;

import android.annotation.TargetApi;
import android.os.Build;

class TagInitTask implements Runnable {

	final Sic431xDriver owner;

	TagInitTask(Sic431xDriver owner) {
		this.owner = owner;
	}

	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	@Override
	public void run() {
		try {
			if (!owner.nfcA.isConnected())
				owner.nfcA.connect();
			
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)
				owner.nfcA.setTimeout(100);
			
			owner.nfcA.transceive(new byte[] { (byte) 0xb6, 0x03,
					(byte) 0xff });
			
			owner.nfcA.transceive(new byte[] { (byte) 0xb3, 0 });
			
			owner.nfcA.transceive(new byte[] { (byte) 0xb0 });
			
			owner.nfcA.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
