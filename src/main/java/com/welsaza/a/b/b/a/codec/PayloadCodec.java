/*
 * Turns a command's data bytes into the bytes that dispatch transmits.
 */
package com.welsaza.a.b.b.a.codec;

public interface PayloadCodec {

	public abstract byte[] encode(byte[] data);

}
