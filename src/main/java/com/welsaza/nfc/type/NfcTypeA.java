package com.welsaza.nfc.type;

import android.app.Activity;
import android.content.Intent;
import android.nfc.TagLostException;

import com.welsaza.bootloader.Checks;
import com.welsaza.bootloader.Logger;
import com.welsaza.bootloader.Tools;
import com.welsaza.sdk.nfc.NfcTagReader;
import com.welsaza.a.b.b.a.codec.PayloadCodec;
import com.welsaza.a.b.b.a.codec.RegisterCommands;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicBoolean;

public class NfcTypeA extends NfcTagReader {

	/**
	 * Static, so these busy flags serialize transfers across all instances, not per object;
	 * atomic, so a thread spinning on one sees it cleared and only one thread takes it.
	 */
	private static final AtomicBoolean autoLock = new AtomicBoolean(false);
	private static final AtomicBoolean commandLock = new AtomicBoolean(false);
	protected static boolean writePending = false;
	private static byte[][] inputBuffers;
	private static byte[][] outputBuffers;
	/**
	 * Applied only when connectTag opens a new connection.
	 */
	private int timeout = 500;
	// 124 clean, 125 tag lost, 126 exception, 127 write done, else first response byte
	protected byte tagState = 124;

	public NfcTypeA(Activity activity) {
		super(activity);
	}

	/**
	 * Responses are checked in order, so tagState ends up reflecting the last one. writePending
	 * turns only the first response of a write batch into 127.
	 */
	private void checkAllDataReceived(byte[]... output) {
		int length = output.length;
		int i = 0;
		while (i < length) {
			checkDataReceived(output[i]);
			i++;
		}
	}

	/**
	 * Values not listed map to " - ".
	 */
	public static String stateName(int state) {
		String name = " - ";
		switch (state) {
		default: {
			break;
		}
		case 124: {
			name = "CLEAN";
			break;
		}
		case 126: {
			name = "Exception";
			break;
		}
		case 125: {
			name = "Tag lost";
			break;
		}
		case 10: {
			name = "NFC ACK";
			break;
		}
		case 15: {
			name = "NFC NAK";
		}

		}
		return name;
	}

	public void connectTag() throws IOException {
		try {
			// The timeout is set only on a fresh connection. An already open link keeps its
			// earlier timeout.
			if (!nfcA.isConnected()) {
				nfcA.connect();
				nfcA.setTimeout(timeout);
			}
		} catch (IOException e) {
			throw new IOException();
		} catch (NullPointerException e1) {
			throw new NullPointerException();
		}
	}

	public void closeTag() throws IOException {
		try {
			if (nfcA.isConnected())
				nfcA.close();
		} catch (IOException e) {
			throw new IOException();
		} catch (NullPointerException e1) {
			throw new NullPointerException();
		}
	}

	public void resetState() {
		tagState = 124;
	}

	public byte getState() {
		return tagState;
	}

	/**
	 * With writePending set, the next response becomes 127 whatever it holds, and the flag is
	 * cleared. An empty response gives 125. If tagState is still 124 at the end, including when a
	 * response's first byte is 124, it becomes 126.
	 */
	protected void checkDataReceived(byte[] data) {
		try {
			Checks.checkNotNull(data);
			if (writePending) {
				tagState = 127;
				writePending = false;
				return;
			}
			if (data.length != 0) {
				tagState = data[0];
				Logger.info("TypeA$nfcCommunicate", "Receive (" + data.length
						+ ") : " + Tools.bytesToHex(data));
			} else {
				tagState = 125;
			}
		} catch (NullPointerException e) {
			Logger.error("TypeA$checkDataReceived",
					"Data receive is null pointer exception.");
		}
		if (tagState == 124) {
			tagState = 126;
		}
	}

	@Override
	public boolean handleIntent(Activity activity, Intent intent) {
		// Reset before parsing so state from a previous tag never carries over. Tech bit 0x20 (32)
		// alone decides the return value.
		tagState = 124;
		super.handleIntent(activity, intent);
		return (getTechMask() & 0x20) == 32;
	}

	/**
	 * Returns null when not ready or when given no commands. Otherwise it returns one entry per
	 * transfer, and entries after a failed transfer are null.
	 */
	public byte[][] transceiveCommands(PayloadCodec codec, byte[]... data) {
		byte[][] output = null;
		byte[][] input = new byte[data.length][];
		int counter = 0;
		if (!isReady()) {
			Logger.error("TypeA$commandsTransceive", "Block data transmission");
			commandLock.set(false);
		} else if (input.length != 0) {
			// spin until no other command is in progress
			boolean busy = true;
			while (busy) {
				busy = !commandLock.compareAndSet(false, true);
			}
			int count = data.length;
			int index = 0;
			while (index < count) {
				input[counter] = codec.encode(data[index]);
				Logger.info("TypeA$commandsTransceive", "Buffer (" + input.length + ") : "
						+ Tools.bytesToHex(input[counter]));
				++index;
				++counter;
			}
			// Reset after encoding so tagState reflects only this batch.
			this.resetState();
			writePending = false;
			try {
				// The compatibility write always sends exactly two transfers, built from data[0]
				// and data[1]. With fewer than two entries it ends in the catch with state 125.
				if (codec.equals(RegisterCommands.COMPATIBILITY_WRITE_EEPROM)) {
					writePending = true;
					output = autoTransceiveAll(
							RegisterCommands.COMPATIBILITY_WRITE_EEPROM_ADDRESS
									.encode(data[0]),
							RegisterCommands.COMPATIBILITY_WRITE_EEPROM_DATA
									.encode(data[1]));
				} else if (codec.equals(RegisterCommands.WRITE_EEPROM)) {
					writePending = true;
					output = autoTransceiveAll(input);
				} else if (codec.equals(RegisterCommands.READ_EEPROM)) {
					writePending = true;
					output = autoTransceiveAll(input);
				} else {
					output = autoTransceiveAll(input);
				}
				// A failed transfer has set tagState already; the responses before it must not hide it.
				if (tagState == 124)
					checkAllDataReceived(output);
			} catch (Exception e1) {
				this.tagState = 125;
				Logger.error("TypeA$commandsTransceive",
						"NFC communicate exception.");
			}
			commandLock.set(false);
		} else {
			Logger.info("TypeA$commandsTransceive",
					"Please check data input.");
			commandLock.set(false);
		}
		return output;
	}

	/**
	 * Waits for commandLock before encoding, and each branch below clears it. Returns null when
	 * the tag is not ready, when encode gives null, or when the transfer fails.
	 */
	public byte[] transceiveCommand(PayloadCodec codec, byte[] data) {
		byte[] output = null;
		boolean busy = true;
		while (busy) {
			busy = !commandLock.compareAndSet(false, true);
		}
		byte[] input = codec.encode(data);
		if (!isReady()) {
			Logger.error("TypeA$commandsTransceive", "Block data transmission");
			commandLock.set(false);
		} else if (input == null) {
			Logger.info("TypeA$commandsTransceive",
					"Please check data input.");
			commandLock.set(false);
		} else {
			resetState();
			writePending = false;
			Logger.info("TypeA$commandsTransceive", "Buffer (" + input.length
					+ ") : " + Tools.bytesToHex(input));
			try {
				if (codec.equals(RegisterCommands.COMPATIBILITY_WRITE_EEPROM)) {
					writePending = true;
					// The address is encoded before the shift below, while data still starts with
					// it.
					byte[] address = RegisterCommands.COMPATIBILITY_WRITE_EEPROM_ADDRESS
							.encode(data);
					// shift a copy of the payload past the address byte, leaving the caller's array
					data = data.clone();
					System.arraycopy(data, 1, data, 0, data.length - 1);
					output = autoTransceiveAll(address,
							RegisterCommands.COMPATIBILITY_WRITE_EEPROM_DATA
									.encode(data))[1];
				} else if (codec.equals(RegisterCommands.WRITE_EEPROM)) {
					writePending = true;
					output = autoTransceive(input);
				} else if (codec.equals(RegisterCommands.READ_EEPROM)) {
					writePending = true;
					output = autoTransceive(input);
				} else {
					output = autoTransceive(input);
				}
				checkDataReceived(output);
			} catch (Exception e) {
				tagState = 125;
				Logger.error("TypeA$commandsTransceive",
						"NFC communicate exception.");
			}
			commandLock.set(false);
		}
		return output;
	}

	public byte[] transceiveOrThrow(PayloadCodec codec, byte[] data)
			throws TagLostException {
		// The check goes through isTagAvailable, which subclasses redefine, so which states throw
		// depends on the runtime class.
		byte[] response = transceiveCommand(codec, data);
		if (!isTagAvailable()) {
			throw new TagLostException();
		}
		return response;
	}

	/**
	 * Stops at the first failing transfer and never returns null. tagState becomes 126 when the
	 * exception message contains "Transceive failed", otherwise 125, including when there is no
	 * message.
	 */
	public byte[][] autoTransceiveAll(byte[]... input) {

		boolean busy = true;
		while (busy) {
			busy = !autoLock.compareAndSet(false, true);
		}
		inputBuffers = input;
		outputBuffers = new byte[input.length][1];
		byte[][] output = new byte[input.length][];
		int counter = 0;

		try {
			connectTag();
			int count = input.length;
			int index = 0;
			while (index < count) {
				output[counter] = nfcA.transceive(input[index]);
				++index;
				++counter;
			}
		} catch (Exception e) {
			if (e.getMessage() != null) {
				Logger.error("TypeA$autoTransceive", e.getMessage());
				if (e.getMessage().contains("Transceive failed")) {
					tagState = 126;
				} else {
					tagState = 125;
				}
			} else {
				tagState = 125;
			}
		}
		autoLock.set(false);
		return output;
	}

	/**
	 * Returns null on failure, with the same 126/125 mapping as autoTransceiveAll. A successful
	 * transfer leaves tagState for the caller's checkDataReceived.
	 */
	public byte[] autoTransceive(byte[] input) {
		boolean busy = true;
		while (busy) {
			busy = !autoLock.compareAndSet(false, true);
		}
		inputBuffers = new byte[1][0];
		inputBuffers[0] = input;
		outputBuffers = new byte[1][0];
		outputBuffers[0] = null;
		try {
			connectTag();
			outputBuffers[0] = nfcA.transceive(inputBuffers[0]);
		} catch (Exception e) {
			if (e.getMessage() != null) {
				Logger.error("TypeA$autoTransceive", e.getMessage());
				if (e.getMessage().contains("Transceive failed")) {
					tagState = 126;
				} else {
					tagState = 125;
				}
			} else {
				tagState = 125;
			}
		}
		byte[] output = outputBuffers[0];
		autoLock.set(false);
		return output;
	}

	public void enableDispatch() {
		new Thread(new NfcInitTask(this)).start();
	}

	public void setTimeout(int ms) {
		timeout = ms;
	}

	public boolean isTagAvailable() {
		// A first response byte of 15 (NAK in stateName) makes the tag unavailable here, in
		// addition to what isReady rejects.
		return tagState == 15 ? false : isReady();
	}

	public boolean isReady() {
		boolean ready = false;
		try {
			// The result is ignored. A null nfcA throws here and makes this report not ready.
			nfcA.isConnected();
			if (tagState != 126 && tagState != 125) {
				ready = true;
			}
		} catch (Exception e) {
		}
		return ready;
	}

}
