/*
 * A stand-in for the SIC4310 board (a device, not rebuilt): the SIC4310 NFC-to-UART chip with
 * its registers, its Type 2 EEPROM pages and its UART FIFO, and the MCU behind the UART. It stores
 * what is written and answers what the app reads back, no more.
 */
package com.welsaza.standin;

import android.nfc.ErrorCodes;
import android.nfc.INfcTag;
import android.nfc.NdefMessage;
import android.nfc.Tag;
import android.nfc.TransceiveResult;
import android.nfc.tech.TagTechnology;

import com.welsaza.a.b.b.a.bootloader.Command;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.locks.LockSupport;

public class StandInBoard extends INfcTag.Stub {

	// the MCU's ack byte and the Type 2 ACK nibble
	private static final byte MCU_ACK = 0x79;
	private static final byte NFC_ACK = 0x0A;
	// flag byte of a reply with no UART data: bit 7 and UL_FIFO_EMP
	private static final byte NO_DATA = (byte) 0x82;

	/** Register 1 is the power status, register 11 the GPIO input. */
	public final byte[] registers = new byte[16];
	/** EEPROM pages of 4 bytes. */
	public final byte[][] pages = new byte[64][4];
	/** Every payload byte sent over the UART (TXRU and TRXRU), in order. */
	public final ByteArrayOutputStream uartSent = new ByteArrayOutputStream();
	/** Each MCU frame (TXRU or TRXRU payload) received, in order. */
	public final List<byte[]> mcuFrames = new ArrayList<byte[]>();
	/** When false, transceive answers "tag lost". */
	public volatile boolean present = true;
	/** When true, the UART's TX is wired to its RX: bytes the MCU does not answer come back. */
	public volatile boolean loopback;
	/** The chip's flag bits, cleared by CLEAR_FLAGS with its mask. */
	public byte flags;
	public int applicationId = 0x10, boardId = 0x10, firmwareVersion = 0x21;
	/** Milliseconds each exchange takes over the air (0: at once). */
	public volatile int latencyMs;
	/** The temperature sensor: whole degrees then tenths, now and in the history, oldest first. */
	public byte[] temperature = { 23, 5 }, temperatureHistory = { 21, 0, 22, 5, 23, 0 };
	/** Stored by ndefWrite, returned by ndefRead. */
	public NdefMessage ndefMessage;
	/** The MCU's password (null: none set) and whether it was given since it was set. */
	public String password;
	public boolean authenticated;

	// bytes the board's UART has received, read by RXUR
	private final ByteArrayOutputStream rxFifo = new ByteArrayOutputStream();
	// page address of a COMPATIBILITY WRITE waiting for its data frame, or -1
	private int compatibilityPage = -1;
	// set by the 0x7F sync: the MCU's bootloader then answers the bootloader steps
	private boolean synced;
	/** The MCU's flash as the bootloader keeps it (absent = erased 0xFF), and the address of the last Go. */
	public final java.util.Map<Integer, Byte> flash = new java.util.TreeMap<Integer, Byte>();
	public int goAddress = -1;
	// the bootloader command waiting for its next frame (-1: none), the frames it has had, its address and block
	private int bootCommand = -1, bootStep, bootAddress;
	private final ByteArrayOutputStream bootBlock = new ByteArrayOutputStream();

	/**
	 * Queues bytes the board's UART has received. RXUR reads them.
	 */
	public synchronized void receive(byte... bytes) {
		rxFifo.write(bytes, 0, bytes.length);
	}

	/**
	 * The board's keys or switches now read d: the UART board (0x41) sends [0x41, d, 0x41^d], the
	 * others show d on the GPIO input (register 11).
	 */
	public synchronized void keys(int d) {
		if (applicationId == 0x41)
			receive((byte) 0x41, (byte) d, (byte) (0x41 ^ d));
		else
			registers[11] = (byte) d;
	}

	@Override
	public synchronized TransceiveResult transceive(int handle, byte[] data, boolean raw) {
		LockSupport.parkNanos(latencyMs * 1000000L);
		if (!present)
			return new TransceiveResult(TransceiveResult.RESULT_TAGLOST, null);
		return new TransceiveResult(TransceiveResult.RESULT_SUCCESS, reply(data));
	}

	private byte[] reply(byte[] frame) {
		byte status = (byte) (0x80 | flags);
		int page = compatibilityPage;
		compatibilityPage = -1;
		if (page >= 0 && frame.length == 16) {
			System.arraycopy(frame, 0, pages[page], 0, 4);
			return new byte[] { NFC_ACK };
		}
		if (frame.length == 0)
			return new byte[] { status };
		int address = frame.length > 1 ? frame[1] & 0xFF : 0;
		switch (frame[0]) {
		case (byte) 0xB5: // READ_REGISTER_PAGE {reg}
			return new byte[] { status, registers[address] };
		case (byte) 0xB6: // WRITE_REGISTER_PAGE {reg, value}
			registers[address] = frame[2];
			return new byte[] { status };
		case (byte) 0xB4: // CLEAR_FLAGS {mask}
			flags &= ~address;
			return new byte[] { (byte) (0x80 | flags) };
		case (byte) 0xB1: // TXRU {payload}
			send(Arrays.copyOfRange(frame, 1, frame.length));
			return new byte[] { status };
		case (byte) 0xB2: // TRXRU {payload}
			send(Arrays.copyOfRange(frame, 1, frame.length));
			return readFifo();
		case (byte) 0xB3: // RXUR
			return readFifo();
		case (byte) 0xA2: // WRITE {addr, d0..d3}
			if (address < pages.length)
				System.arraycopy(frame, 2, pages[address], 0, 4);
			return new byte[] { NFC_ACK };
		case (byte) 0x30: // READ {addr}: pages addr..addr+3
			byte[] read = new byte[16];
			for (int i = 0; i < 4 && address + i < pages.length; i++)
				System.arraycopy(pages[address + i], 0, read, i * 4, 4);
			return read;
		case (byte) 0xA0: // COMPATIBILITY WRITE {addr}, then 16 data bytes
			if (address < pages.length)
				compatibilityPage = address;
			return new byte[] { NFC_ACK };
		default:
			return new byte[] { status };
		}
	}

	/**
	 * Sends an MCU frame over the UART. The MCU's answer goes to the RX FIFO, or with loopback the
	 * bytes it does not answer.
	 */
	private void send(byte[] frame) {
		uartSent.write(frame, 0, frame.length);
		mcuFrames.add(frame);
		byte[] answer = answer(frame);
		if (answer == null && loopback)
			answer = frame;
		if (answer != null)
			receive(answer);
	}

	/**
	 * Drains the RX FIFO: the flag byte then all queued bytes, or UL FIFO empty.
	 */
	private byte[] readFifo() {
		if (rxFifo.size() == 0)
			return new byte[] { NO_DATA };
		byte[] queued = rxFifo.toByteArray();
		rxFifo.reset();
		byte[] reply = new byte[queued.length + 1];
		reply[0] = (byte) (0x80 | flags);
		System.arraycopy(queued, 0, reply, 1, queued.length);
		return reply;
	}

	/**
	 * The MCU: the three queries answer the ack and their value. GET_AUTHEN answers by the password
	 * (GET_AUTHEN^0x1F: none set, 0x1F: not given, GET_AUTHEN: given); AUTHEN_APPLICATION answers
	 * its code when the password matches, else the nack; CHANGE_PASSWORD stores one while none is
	 * set or it was given, and answers its code. The temperature sensor answers SET_ATTRIBUTE {0x2D}
	 * with its history and ADC with the temperature, each behind a copy of the frame, and the
	 * springboard's frames get the ack. After the 0x7F sync its bootloader answers every other
	 * frame (the bootloader steps, until Go). Any other frame that starts with a command code
	 * answers the ack alone. Other bytes get no answer (null).
	 */
	private byte[] answer(byte[] frame) {
		if (Arrays.equals(frame, Command.GET_FIRMWARE_VERSION.encode(null)))
			return new byte[] { MCU_ACK, (byte) firmwareVersion };
		if (Arrays.equals(frame, Command.GET_APPLICATION_ID.encode(null)))
			return new byte[] { MCU_ACK, (byte) applicationId };
		if (Arrays.equals(frame, Command.GET_BOARD_ID.encode(null)))
			return new byte[] { MCU_ACK, (byte) boardId };
		if (Arrays.equals(frame, Command.GET_AUTHEN.encode(null)))
			return new byte[] { MCU_ACK, (byte) (password == null ? Command.GET_AUTHEN.getCode() ^ 0x1F : authenticated ? Command.GET_AUTHEN.getCode() : 0x1F) };
		if (frame.length == 5 && frame[0] == Command.AUTHEN_APPLICATION.getCode()) {
			authenticated = new String(frame, 1, 4).equals(password);
			return authenticated ? new byte[] { MCU_ACK, (byte) Command.AUTHEN_APPLICATION.getCode() } : new byte[] { 0x1F };
		}
		if (frame.length == 9 && frame[0] == Command.CHANGE_PASSWORD.getCode() && (password == null || authenticated)) {
			password = new String(frame, 1, 4);
			authenticated = false;
			return new byte[] { MCU_ACK, (byte) Command.CHANGE_PASSWORD.getCode() };
		}
		if (Arrays.equals(frame, Command.SET_ATTRIBUTE.encode(new byte[] { 0x2D })))
			return concat(frame, temperatureHistory);
		if (Arrays.equals(frame, Command.ADC.encode(null)))
			return concat(frame, temperature);
		if (frame.length == 2 && frame[0] == 0x2A)
			return new byte[] { MCU_ACK };
		if (Arrays.equals(frame, Command.ENTER_BOOTLOADER.encode(null))) {
			synced = true;
			bootCommand = -1;
			return new byte[] { MCU_ACK };
		}
		if (synced)
			return boot(frame);
		for (Command command : Command.values())
			if (frame.length > 0 && frame[0] == (byte) command.getCode())
				return new byte[] { MCU_ACK };
		return null;
	}

	/**
	 * The ROM bootloader (ST's USART protocol): a command and its complement, then an address with
	 * its XOR, then a count or a block (N-1, data, XOR). GET answers the version and the commands of
	 * the profile's MCU (an STM8L for board id 0x14, else an STM32). null while a block is still coming.
	 */
	private byte[] boot(byte[] frame) {
		byte xor = 0;
		for (byte b : frame)
			xor ^= b;
		if (bootCommand < 0) {
			bootCommand = frame[0] & 0xFF;
			bootStep = 0;
			bootBlock.reset();
			if (bootCommand != 0x00)
				return new byte[] { MCU_ACK };
			bootCommand = -1;
			return boardId == 0x14 ? new byte[] { MCU_ACK, 5, 0x10, 0x00, 0x11, 0x21, 0x31, 0x43, MCU_ACK }
					: new byte[] { MCU_ACK, 11, 0x31, 0x00, 0x01, 0x02, 0x11, 0x21, 0x31, 0x44, 0x63, 0x73, (byte) 0x82, (byte) 0x92, MCU_ACK };
		}
		if (bootCommand == 0x43 || bootCommand == 0x44) { // (extended) erase: global
			flash.clear();
			bootCommand = -1;
			return new byte[] { MCU_ACK };
		}
		if (bootStep++ == 0) { // the address
			if (xor != 0 || frame.length != 5) {
				bootCommand = -1;
				return new byte[] { 0x1F };
			}
			bootAddress = (frame[0] & 0xFF) << 24 | (frame[1] & 0xFF) << 16 | (frame[2] & 0xFF) << 8 | frame[3] & 0xFF;
			if (bootCommand == 0x21) {
				goAddress = bootAddress;
				bootCommand = -1;
				synced = false;
			}
			return new byte[] { MCU_ACK };
		}
		if (bootCommand == 0x11) { // read: N-1 and its complement
			bootCommand = -1;
			byte[] read = new byte[(frame[0] & 0xFF) + 2];
			read[0] = MCU_ACK;
			for (int i = 1; i < read.length; i++)
				read[i] = flash.containsKey(bootAddress + i - 1) ? flash.get(bootAddress + i - 1) : (byte) 0xFF;
			return read;
		}
		bootBlock.write(frame, 0, frame.length); // write: N-1, the data and the XOR, maybe in parts
		byte[] block = bootBlock.toByteArray();
		if (block.length < (block[0] & 0xFF) + 3)
			return null;
		bootCommand = -1;
		xor = 0;
		for (byte b : block)
			xor ^= b;
		for (int i = 1; xor == 0 && i < block.length - 1; i++)
			flash.put(bootAddress + i - 1, block[i]);
		return new byte[] { xor == 0 ? MCU_ACK : 0x1F };
	}

	private static byte[] concat(byte[] a, byte[] b) {
		byte[] both = Arrays.copyOf(a, a.length + b.length);
		System.arraycopy(b, 0, both, a.length, b.length);
		return both;
	}

	@Override
	public int connect(int handle, int technology) {
		return 0;
	}

	@Override
	public int reconnect(int handle) {
		return 0;
	}

	@Override
	public int[] getTechList(int handle) {
		return new int[] { TagTechnology.NFC_A, TagTechnology.NDEF };
	}

	@Override
	public boolean isNdef(int handle) {
		return true;
	}

	@Override
	public boolean isPresent(int handle) {
		return present;
	}

	@Override
	public synchronized NdefMessage ndefRead(int handle) {
		return ndefMessage;
	}

	@Override
	public synchronized int ndefWrite(int handle, NdefMessage message) {
		if (!present)
			return ErrorCodes.ERROR_IO;
		ndefMessage = message;
		return 0;
	}

	@Override
	public int ndefMakeReadOnly(int handle) {
		return 0;
	}

	@Override
	public boolean ndefIsWritable(int handle) {
		return true;
	}

	@Override
	public int formatNdef(int handle, byte[] key) {
		return 0;
	}

	@Override
	public Tag rediscover(int handle) {
		return null;
	}

	@Override
	public int setTimeout(int technology, int timeout) {
		return 0;
	}

	@Override
	public int getTimeout(int technology) {
		return 500;
	}

	@Override
	public void resetTimeouts() {
	}

	@Override
	public boolean canMakeReadOnly(int ndefType) {
		return false;
	}

	@Override
	public int getMaxTransceiveLength(int technology) {
		return 253;
	}

	@Override
	public boolean getExtendedLengthApdusSupported() {
		return false;
	}

	@Override
	public boolean isTagUpToDate(long cookie) {
		return true;
	}
}
