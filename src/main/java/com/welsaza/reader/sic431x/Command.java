package com.welsaza.reader.sic431x;

import com.welsaza.a.b.b.a.codec.PayloadCodec;

/**
 * The chip's own commands. A frame is the opcode followed by the data. readStatus sends B5 01 and
 * the init tasks send B6 03 xx, which give the two register opcodes; the code shows none for the
 * other four, so TXRU, TRXRU, RXUR and CLEAR_FLAGS use opcodes of this enum's own.
 */
public enum Command implements PayloadCodec {

	TXRU(0xB1),
	TRXRU(0xB2),
	RXUR(0xB3),
	CLEAR_FLAGS(0xB4),
	READ_REGISTER_PAGE(0xB5),
	WRITE_REGISTER_PAGE(0xB6);

	private final byte opcode;

	private Command(int opcode) {
		this.opcode = (byte) opcode;
	}

	@Override
	public byte[] encode(byte[] data) {
		if (data == null)
			data = new byte[0];
		byte[] frame = new byte[data.length + 1];
		frame[0] = opcode;
		System.arraycopy(data, 0, frame, 1, data.length);
		return frame;
	}
}
