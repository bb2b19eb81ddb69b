package com.welsaza.a.b.b.a.codec;

/**
 * The NFC Forum Type 2 tag commands on the chip's EEPROM: READ (0x30) and WRITE (0xA2) take the
 * block address first, and COMPATIBILITY WRITE (0xA0) sends the address, then 16 data bytes.
 */
public enum RegisterCommands implements PayloadCodec {

	WRITE_EEPROM(0xA2),
	READ_EEPROM(0x30),
	COMPATIBILITY_WRITE_EEPROM(0xA0),
	COMPATIBILITY_WRITE_EEPROM_ADDRESS(0xA0),
	COMPATIBILITY_WRITE_EEPROM_DATA(-1);

	private final int opcode;

	private RegisterCommands(int opcode) {
		this.opcode = opcode;
	}

	@Override
	public byte[] encode(byte[] data) {
		byte[] frame;
		if (this == COMPATIBILITY_WRITE_EEPROM_DATA) {
			// the second frame holds the 16 data bytes alone
			frame = new byte[16];
			System.arraycopy(data, 0, frame, 0, Math.min(data.length, 16));
		} else if (this == COMPATIBILITY_WRITE_EEPROM_ADDRESS) {
			frame = new byte[] { (byte) opcode, data[0] };
		} else {
			frame = new byte[data.length + 1];
			frame[0] = (byte) opcode;
			System.arraycopy(data, 0, frame, 1, data.length);
		}
		return frame;
	}
}
