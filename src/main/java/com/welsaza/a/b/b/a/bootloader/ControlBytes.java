package com.welsaza.a.b.b.a.bootloader;

/**
 * Two-byte control frames. All start with 0xFF, and the second byte tells init, ack, nack and
 * abort apart.
 */
public interface ControlBytes {

	byte[] initFrame = new byte[] { (byte)0xFF, (byte)0x00 };
	byte[] ackFrame = new byte[] { (byte)0xFF, (byte)0xFF };
	byte[] nackFrame = new byte[] { (byte)0xFF, (byte)0xFE };
	byte[] abortFrame = new byte[] { (byte)0xFF, (byte)0xFD };

}
