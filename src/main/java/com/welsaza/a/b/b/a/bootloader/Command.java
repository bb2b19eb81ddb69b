package com.welsaza.a.b.b.a.bootloader;

import com.welsaza.a.b.b.a.codec.PayloadCodec;

/**
 * Commands for the MCU behind the UART. The application commands are their code followed by the
 * data, and the MCU answers with the ack byte 0x79 and its value last. The BOOTLOADER steps follow
 * the STM32/STM8 USART bootloader: 0x7F to start, a command byte with its complement, an address
 * or a block with an XOR checksum, each step acked with 0x79 (0x1F is the nack).
 */
public enum Command implements PayloadCodec {

	GPIO(0x20, Command.APPLICATION),
	GET_FIRMWARE_VERSION(0x30, Command.APPLICATION),
	GET_APPLICATION_ID(0x22, Command.APPLICATION),
	GET_BOARD_ID(0x23, Command.APPLICATION),
	AUTHEN_APPLICATION(0x24, Command.APPLICATION),
	CHANGE_PASSWORD(0x25, Command.APPLICATION),
	GET_AUTHEN(0x26, Command.APPLICATION),
	SET_BOOTLOADER_ON(0x27, Command.APPLICATION),
	POSTER(0x28, Command.APPLICATION),
	// TempSensor reads 0x29 0x2D back as the history of SET_ATTRIBUTE {0x2D}, and 0x2D from ADC
	SET_ATTRIBUTE(0x29, Command.APPLICATION),
	EINK(0x2B, Command.APPLICATION),
	UART(0x2C, Command.APPLICATION),
	ADC(0x2D, Command.APPLICATION),
	I2C(0x2E, Command.APPLICATION),
	SPI(0x2F, Command.APPLICATION),

	ENTER_BOOTLOADER(0x7F, Command.SYNC),
	BOOTLOADER_GET(0x00, Command.COMMAND),
	BOOTLOADER_READ_MEMORY(0x11, Command.COMMAND),
	BOOTLOADER_READ_MEMORY_INIT(0x11, Command.COMMAND),
	BOOTLOADER_READ_MEMORY_ADDRESS(0x11, Command.CHECKED),
	BOOTLOADER_READ_MEMORY_BYTES(0x11, Command.COUNT),
	BOOTLOADER_GO(0x21, Command.COMMAND),
	BOOTLOADER_GO_INIT(0x21, Command.COMMAND),
	BOOTLOADER_GO_ADDRESS(0x21, Command.CHECKED),
	BOOTLOADER_WRITE_MEMORY(0x31, Command.COMMAND),
	BOOTLOADER_WRITE_MEMORY_INIT(0x31, Command.COMMAND),
	BOOTLOADER_WRITE_MEMORY_ADDRESS(0x31, Command.CHECKED),
	BOOTLOADER_WRITE_MEMORY_BYTES(0x31, Command.BLOCK),
	BOOTLOADER_ERASE_MEMORY(0x43, Command.COMMAND),
	BOOTLOADER_ERASE_MEMORY_INIT(0x43, Command.COMMAND),
	BOOTLOADER_ERASE_MEMORY_ACTION(0x43, Command.DATA),
	BOOTLOADER_EXTENDED_ERASE_MEMORY(0x44, Command.COMMAND),
	BOOTLOADER_EXTENDED_ERASE_MEMORY_INIT(0x44, Command.COMMAND),
	BOOTLOADER_EXTENDED_ERASE_MEMORY_ACTION(0x44, Command.CHECKED),
	BOOTLOADER_WRITE_PROTECT_SECTORS(0x63, Command.COMMAND),
	BOOTLOADER_WRITE_PROTECT_SECTORS_INIT(0x63, Command.COMMAND),
	BOOTLOADER_WRITE_PROTECT_SECTORS_NUMBER_OF_SECTORS(0x63, Command.COUNT_ONLY),
	BOOTLOADER_WRITE_PROTECT_SECTORS_SECTORS_CODES(0x63, Command.DATA),
	BOOTLOADER_WRITE_PROTECT_SECTORS_CHECKSUM(0x63, Command.BLOCK_CHECKSUM);

	// code then data
	private static final int APPLICATION = 0;
	// the code alone
	private static final int SYNC = 1;
	// code and its complement
	private static final int COMMAND = 2;
	// data then the XOR of the data
	private static final int CHECKED = 3;
	// the count and its complement
	private static final int COUNT = 4;
	// count - 1, data, then the XOR of both
	private static final int BLOCK = 5;
	// the data as given
	private static final int DATA = 6;
	// count - 1 of the data
	private static final int COUNT_ONLY = 7;
	// the XOR of count - 1 and the data
	private static final int BLOCK_CHECKSUM = 8;

	private final int code;
	private final int form;

	private Command(int code, int form) {
		this.code = code;
		this.form = form;
	}

	public int getCode() {
		return code;
	}

	@Override
	public byte[] encode(byte[] data) {
		if (data == null)
			data = new byte[0];
		byte[] frame;
		switch (form) {
		case SYNC:
			return new byte[] { (byte) code };
		case COMMAND:
			return new byte[] { (byte) code, (byte) ~code };
		case CHECKED:
			frame = new byte[data.length + 1];
			System.arraycopy(data, 0, frame, 0, data.length);
			frame[data.length] = xor(data, (byte) 0);
			return frame;
		case COUNT:
			return new byte[] { data[0], (byte) ~data[0] };
		case BLOCK:
			frame = new byte[data.length + 2];
			frame[0] = (byte) (data.length - 1);
			System.arraycopy(data, 0, frame, 1, data.length);
			frame[data.length + 1] = xor(data, frame[0]);
			return frame;
		case DATA:
			return data.clone();
		case COUNT_ONLY:
			return new byte[] { (byte) (data.length - 1) };
		case BLOCK_CHECKSUM:
			return new byte[] { xor(data, (byte) (data.length - 1)) };
		default:
			frame = new byte[data.length + 1];
			frame[0] = (byte) code;
			System.arraycopy(data, 0, frame, 1, data.length);
			return frame;
		}
	}

	private static byte xor(byte[] data, byte start) {
		byte checksum = start;
		for (byte b : data)
			checksum ^= b;
		return checksum;
	}
}
