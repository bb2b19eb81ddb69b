/*
 * Drives a tag chip through NfcGameTag's command exchange: register reads and writes, GPIO
 * control, status decoding, UART clock setup, EEPROM writes and NDEF writing. GPIO direction, mode
 * and output live in cached fields, and each bit setter edits the cache and then writes the whole
 * byte, so the caches must match the chip. handleIntent reloads them with syncGpio each time a tag
 * arrives and, when the static syncEnabled is set, reprograms the chip with initDefault. The frame
 * checks test bits of tagState, and checkDataReceived uses them to strip the flag byte into the
 * static payload. enableDispatch hands a raw setup sequence to TagInitTask on a background thread.
 */
package com.welsaza.reader.sic431x;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.nfc.NdefRecord;
import android.nfc.TagLostException;
import android.os.Build;

import com.welsaza.bootloader.Checks;
import com.welsaza.bootloader.Logger;
import com.welsaza.bootloader.Tools;
import com.welsaza.nfc.game.tag.NfcGameTag;
import com.welsaza.nfc.ndef.NfcTypeNdef;
import com.welsaza.nfc.type.NfcTypeA;
import com.welsaza.a.b.b.a.codec.RegisterCommands;

public class Sic431xDriver extends NfcGameTag {

	public Sic431xDriver(Activity activity) {
		super(activity);
		// Each constructor call replaces the static nfcHelper with this instance's ndefWriter, so
		// writeNdefTag on any instance uses the writer of the most recently built one.
		nfcHelper = ndefWriter;
	}

	protected static NfcTypeNdef nfcHelper;
	/**
	 * Shared by all instances; checkDataReceived resets it to empty on every call and fills it
	 * only for replies of two or more bytes that are neither data nor ack frames.
	 */
	private static byte[] payload;
	/**
	 * Static, so enabling it on one driver makes every driver's handleIntent run initDefault.
	 */
	private static boolean syncEnabled = false;

	/**
	 * Local copies of GPIO registers 8 (direction), 9 (mode) and 10 (out), plus pull-up 12; the
	 * bit setters write the whole cached byte, so a stale cache sends other pins' old bits to the
	 * chip.
	 */
	private byte pullUp, gpioMode, gpioOut, gpioDirection;
	/**
	 * Inputs to initReader: both byte-config halves are ORed into register 4, modeFlags is ORed
	 * into register 9, and clockHz sets the UART divider.
	 */
	private byte byteConfigHigh, byteConfigLow, modeFlags;
	private int clockHz;

	public static String describeStatus(int status) {
		String description = "";
		// Only a sign-extended byte with bit 7 set (-128..-1) is decoded as flags joined with "/".
		// For example, 0x83 gives DL_FIFO_OVF/UL_FIFO_EMP. Bit 0x40 has no name, and anything else
		// goes to NfcTypeA.stateName.
		switch (status) {
		// 26 is the only non-negative status named here; every other value goes through the
		// default branch.
		case 26:
			description = "B_ACK";
			break;
		default:
			// error flags are reported as a byte with the top bit set
			if ((status & ~0x7f) == -128) {
				if ((status & 0x01) == 0x01) {
					if (description != "")
						description = description + "/";
					description = description + "DL_FIFO_OVF";
				}

				if ((status & 0x02) == 0x02) {
					if (description != "")
						description = description + "/";
					description = description + "UL_FIFO_EMP";
				}

				if ((status & 0x04) == 0x04) {
					if (description != "")
						description = description + "/";
					description = description + "UL_FIFO_OVF";
				}

				if ((status & 0x08) == 0x08) {
					if (description != "")
						description = description + "/";
					description = description + "PWR_LOW";
				}

				if ((status & 0x10) == 0x10) {
					if (description != "")
						description = description + "/";
					description = description + "XVDD_DROP";
				}

				if ((status & 0x20) == 0x20) {
					if (description != "")
						description = description + "/";
					description = description + "UART_FAIL";
				}
			} else {
				description = NfcTypeA.stateName(status);
			}
		}
		return description;
	}

	public static String describeRegister(int addr) {
		String des = "";
		switch (addr) {
		case 0x00:
			des = "Register Address: UART Status";
			break;
		case 0x01:
			des = "Register Address: Power Status";
			break;
		case 0x03:
			des = "Register Address: TRxRU Response time";
			break;
		case 0x04:
			des = "Register Address: Byte Configuration";
			break;
		case 0x05:
			des = "Register Address: UART Clock Divider 1";
			break;
		case 0x06:
			des = "Register Address: UART Clock Divider 2";
			break;
		case 0x07:
			des = "Register Address: OSC Tuning";
			break;
		case 0x08:
			des = "Register Address: GPIO Direction";
			break;
		case 0x09:
			des = "Register Address: GPIO Mode";
			break;
		case 0x0a:
			des = "Register Address: GPIO Out";
			break;
		case 0x0b:
			des = "Register Address: GPIO In";
			break;
		case 0x0c:
			des = "Register Address: GPIO Pull-up";
			break;
		case 0x0d:
			des = "Register Address: Peripheral Config";
			break;
		case 0x0e:
			des = "Register Address: Peripheral Adjustment";
			break;
		// Address 0x02 and anything above 0x0e land here.
		default:
			des = "Register is not found!!";
		}
		return des;
	}

	/**
	 * Returns byte 1 of the reply and skips the leading byte; a reply shorter than two bytes
	 * throws ArrayIndexOutOfBoundsException.
	 */
	public byte readRegister(byte register) {
		return transceiveCommand(Command.READ_REGISTER_PAGE, new byte[] {
				register })[1];
	}

	/**
	 * bit is used as a mask, not an index, so 0x04 touches only bit 2. Only registers 8, 9 and 10
	 * are handled; any other address logs and returns 0 without writing.
	 */
	public byte writeGpioBit(int register, int bit, int value) {
		byte result = 0;
		switch (register) {
		case 8:
			setGpioDirectionBit(bit, value);
			result = gpioDirection;
			break;
		case 9:
			setGpioModeBit(bit, value);
			result = gpioMode;
			break;
		case 10:
			setGpioOutBit(bit, value);
			result = gpioOut;
			break;
		default:
			Logger.info("SIC431x$configGPIO", "the address is incorrect.");
		}
		return result;
	}

	public void writeRegisterPair(byte register, byte value) {
		writeRegisters(new byte[][] { { register, value } });
	}

	/**
	 * value 0 clears every bit in the mask and any other value sets them. For example, cache 0x03
	 * with mask 0x02 and value 0 gives 0x01, and that full byte goes to register 8.
	 */
	public void setGpioDirectionBit(int offset, int value) {
		byte mask = (byte) offset;
		if (value == 0)
			gpioDirection = (byte) (gpioDirection & ~mask);
		else
			gpioDirection = (byte) (gpioDirection | mask);
		writeRegisterPair((byte) 8, gpioDirection);
	}

	public void setSyncEnabled(boolean enabled) {
		syncEnabled = enabled;
	}

	@Override
	protected void checkDataReceived(byte[] newData) {
		// The frame checks below read tagState after the parent handler has run.
		super.checkDataReceived(newData);
		payload = new byte[0];
		// Only NullPointerException is swallowed; payload was already reset, so it stays empty in
		// that case.
		try {
			Checks.checkNotNull(newData);
			if (newData.length >= 2) {
				if (!isDataFrame() && !isAckFrame()) {
					// Drops byte 0, the flag logged below: a 3-byte reply yields a 2-byte payload.
					int len = newData.length - 1;
					payload = new byte[len];
					if (len != 0)
						System.arraycopy(newData, 1, payload, 0, len);
				}
				Logger.info("SIC431x$checkDataReceive", "Flag : "
						+ describeStatus(newData[0]));
			}
		} catch (NullPointerException e) {
		}
	}

	public void writeRegisters(byte[]... registerPairs) {
		transceiveCommands(Command.WRITE_REGISTER_PAGE, registerPairs);
	}

	@Override
	public boolean handleIntent(Activity activity, Intent intent) {
		boolean result = super.handleIntent(activity, intent);
		if (!result)
			return false;
		// Flags are cleared first. syncGpio then reloads the caches so later bit writes start from
		// the chip's real values, and initDefault runs only if the tag survived that read.
		clearFlags();
		if (isTagAvailable()) {
			syncGpio();
			if (isTagAvailable() && syncEnabled)
				initDefault();
		}
		// Checked again after the exchanges, so a tag lost during them yields false.
		return isTagAvailable();
	}

	/**
	 * Replaces the whole cached output byte instead of editing single bits.
	 */
	public void setGpioOutValue(byte value) {
		gpioOut = value;
		writeRegisterPair((byte) 10, value);
	}

	/**
	 * Unlike writeRegisterPair, this throws TagLostException when the tag is gone after the write.
	 */
	public void writeRegister(byte register, byte value)
			throws TagLostException {
		writeRegistersChecked(new byte[][] { { register, value } });
	}

	/**
	 * Only the low byte of time is sent, so 300 becomes 44; the value is not cached.
	 */
	public void setResponseTime(int time) {
		writeRegisterPair((byte) 3, (byte) time);
	}

	public void setGpioModeBit(int offset, int value) {
		byte mask = (byte) offset;
		if (value == 0)
			gpioMode = (byte) (gpioMode & ~mask);
		else
			gpioMode = (byte) (gpioMode | mask);
		writeRegisterPair((byte) 9, gpioMode);
	}

	public void writeRegistersChecked(byte[]... registerPairs)
			throws TagLostException {
		writeRegisters(registerPairs);
		// Availability is checked once, after the whole batch, so the throw doesn't show which
		// pairs reached the chip.
		if (!isTagAvailable()) {
			Logger.error("SIC431x$configRegisterWithException",
					"Tag Lost Exception");
			throw new TagLostException();
		}
	}

	public byte[] readRegisters(byte... addressList) {
		byte[] values = new byte[addressList.length];
		byte[][] requests = new byte[addressList.length][];
		for (int i = 0; i < addressList.length; ++i) {
			requests[i] = new byte[] { addressList[i] };
		}

		// All addresses go out in one batch, and byte 1 of each reply is taken in request order.
		byte[][] responses = transceiveCommands(Command.READ_REGISTER_PAGE,
				requests);

		for (int i = 0; i < values.length; ++i) {
			values[i] = responses[i][1];
		}

		return values;
	}

	public void setPullUp(byte value) {
		this.pullUp = value;
		writeRegisterPair((byte) 12, pullUp);
	}

	public void setGpioOutBit(int offset, int value) {
		byte mask = (byte) offset;
		if (value == 0)
			gpioOut = (byte) (gpioOut & ~mask);
		else
			gpioOut = (byte) (gpioOut | mask);
		writeRegisterPair((byte) 10, gpioOut);
	}

	public byte[] transceive(byte[] data) {

		return transceiveCommand(Command.TXRU, data);
	}

	/**
	 * Reads register 11 afresh on each call. It returns 1 only when every bit of the mask is set,
	 * so mask 0x06 with input 0x04 gives 0. It returns null when the read fails.
	 */
	public Byte testGpioBit(int bit) {
		byte[] data = new byte[] { 11 };
		data = transceiveCommand(Command.READ_REGISTER_PAGE, data);
		Byte result = Byte.valueOf((byte) 0);
		try {
			Checks.checkIndex(1, data.length);
			if ((data[1] & bit) == bit)
				result = Byte.valueOf((byte) 1);
		} catch (Exception e) {
			Logger.error("SIC431x$getGPIOIn", "Can not get GPIO input.");
			e.getStackTrace();
			result = null;
		}

		return result;
	}

	public void setByteConfigHigh(byte value) {
		this.byteConfigHigh = value;
	}

	@Override
	public void enableDispatch() {
		// Returns at once; each call starts a new thread, and the parent's enableDispatch is not
		// called.
		new Thread(new TagInitTask(this)).start();
	}

	public void setByteConfigLow(byte value) {
		this.byteConfigLow = value;
	}

	/**
	 * Clears the mask's bits in both direction and mode. The push-pull and open-drain setters
	 * instead set direction and differ only in the mode bit.
	 */
	public void setGpioInput(int bit) {
		writeGpioBit(8, bit, 0);
		writeGpioBit(9, bit, 0);
	}

	public byte readStatus() {
		// Sends a raw 0xB5 frame through autoTransceive rather than transceiveCommand. A lost tag
		// or a reply under two bytes reads as 0, so every status check built on this then returns
		// false.
		byte data[] = super.autoTransceive(new byte[] { (byte) 0xB5,
				1 });
		if (super.isTagAvailable() && data != null && data.length > 1)
			return data[1];
		else
			return (byte) 0;
	}

	public void setModeFlags(byte value) {
		this.modeFlags = value;
	}

	public void setGpioPushPull(int bits) {
		setGpioDirectionBit(bits, 1);
		setGpioModeBit(bits, 0);
	}

	public byte readResponseTime() {
		return readRegister((byte) 3);
	}

	public void setGpioOpenDrain(int bits) {
		setGpioDirectionBit(bits, 1);
		setGpioModeBit(bits, 1);
	}

	public void clearFlags() {
		transceiveCommand(Command.CLEAR_FLAGS, Tools.intToBytesPadded(255, 1));
	}

	public void setGpioOutHigh(int bits) {
		setGpioOutBit(bits, 1);
	}

	public void setGpioOutLow(int bits) {
		setGpioOutBit(bits, 0);
	}

	public byte[] readRxBuffer() {
		// Returns the reply unchanged, with its leading byte, unlike readRegister.
		return transceiveCommand(Command.RXUR, Tools.intToBytesPadded(0, 1));
	}

	public void syncGpio() {
		try {
			// The three fields are assigned only after both checks pass, so a failed read leaves
			// all three caches as they were rather than partly updated.
			byte[] values = readRegisters(new byte[] { 8, 9, 10 });
			Checks.checkNotNull(values);
			Checks.checkIndex(2, values.length);
			this.gpioDirection = values[0];
			this.gpioMode = values[1];
			this.gpioOut = values[2];
		} catch (Exception e) {
			e.getStackTrace();
			Logger.error("SIC431x$syncGPIO", "GPIO is not sync with register.");
		}
	}

	public void setGpioOutMask(int mask) {
		// Toggles the masked bits: high holds those now high (cleared), low those now low (set).
		// With out 0x05 and mask 0x03, high is 0x01, low is 0x02 and the result is 0x06. The two
		// writes are separate, so the chip briefly sees 0x04.
		int high = (byte) (getGpioOut() & mask);
		int low = (byte) (mask & ~(getGpioOut() & mask));
		writeGpioBit(10, high, 0);
		writeGpioBit(10, low, 1);
	}

	public byte getGpioOut() {
		return this.gpioOut;
	}

	public void initReader(int baudRate) {

		try {
			int divider = 1;
			setClockHz(baudRate);
			setByteConfigHigh((byte) 0);
			setByteConfigLow((byte) 0);
			setModeFlags((byte) 6);
			// halve the clock ratio until it fits, doubling the prescaler
			int clk = 1843200 / clockHz;
			while (clk > 48) {
				clk = clk >> 1;
				divider = divider << 1;
			}

			// Register 4 gets 0 because both halves were just cleared. Register 9 ORs in mode
			// flags 6, and register 8 forces bit 1 on and bit 2 off. The cached fields take the
			// written values, so a later bit write keeps them.
			byte[][] datas = { { 4, (byte) (byteConfigHigh | byteConfigLow) },
					{ 5, (byte) divider },
					{ 6, (byte) clk },
					{ 9, (byte) (modeFlags | gpioMode) },
					{ 8, (byte) ((gpioDirection | 0x02) & (~0x04)) } };
			// If this throws, the two cache updates below are skipped even though the writes were
			// already sent.
			writeRegistersChecked(datas);
			gpioMode = datas[3][1];
			gpioDirection = datas[4][1];

		} catch (Exception e) {
			if (e != null)
				e.getStackTrace();
		}

	}

	/**
	 * Same read as testGpioBit, but it returns the whole input byte.
	 */
	public Byte readGpioInput() {
		byte[] data = new byte[] { 11 };
		data = transceiveCommand(Command.READ_REGISTER_PAGE, data);
		Byte result = Byte.valueOf((byte) 0);
		try {
			Checks.checkIndex(1, data.length);
			result = Byte.valueOf(data[1]);
		} catch (Exception e) {
			Logger.error("SIC431x$getGPIOIn", "Can not get GPIO input.");
			e.getStackTrace();
			result = null;
		}

		return result;
	}

	public void setClockHz(int clockHz) {
		this.clockHz = clockHz;
	}

	/**
	 * tagState is matched one bit at a time together with the sign bits: ack needs bit 0, data bit
	 * 1, error bit 4 and busy bit 5, each with bit 7 set and the other bits ignored. One state can
	 * therefore match several checks; -125 (0x83) is both an ack and a data frame.
	 */
	public boolean isAckFrame() {
		return (tagState & ~0x7E) == -127;
	}

	public boolean isBusyFrame() {
		return (tagState & ~0x5F) == -96;
	}

	public boolean isDataFrame() {
		return (tagState & ~0x7D) == -126;
	}

	public boolean isErrorFrame() {
		return (tagState & ~0x6F) == -112;
	}

	public boolean isPowerLow() {
		return (readStatus() & 0x10) == 16;
	}

	/**
	 * Status bit 0x10 is the supercap-ready bit (the SCAP label). A lost tag reads as not charged.
	 */
	public boolean isChargeComplete() {
		return (readStatus() & 0x10) == 0x10;
	}

	public boolean isUartFailed() {
		return (readStatus() & 0x04) == 4;
	}

	@Override
	public boolean isTagAvailable() {
		// A tagState of 125 counts as unavailable whatever the parent reports; handleIntent and
		// writeRegistersChecked both go through this override.
		return tagState != 125 && super.isTagAvailable();
	}

	public void initDefault() {
		// In initReader this gives clk 16 and divider 1.
		this.initReader(115200);
	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	@Override
	public boolean writeNdefTag() {
		boolean success = false;
		try {
			// The two records of an earlier call are removed before adding. The MIME record needs
			// API 16 and the application record API 14, so older systems get fewer records. Any
			// failure returns false.
			nfcHelper.removeRecord(0);
			nfcHelper.removeRecord(0);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
				nfcHelper.addRecord(NdefRecord.createMime("sic:app/whac_a_mole",
						null));
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)
				nfcHelper.addRecord(NdefRecord
						.createApplicationRecord("com.welsaza.whac_a_mole"));

			success = nfcHelper.writeMessage();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return success;
	}

	@Override
	public void initEeprom() {
		// Each WRITE_EEPROM argument is an address byte followed by four data bytes, the same
		// shape clearEeprom uses.
		transceiveCommand(RegisterCommands.WRITE_EEPROM,
				new byte[] { 0x03, (byte) 0xE1, 0x10, 0x18, 0 });
		transceiveCommand(RegisterCommands.WRITE_EEPROM, new byte[] { 0x4,
				0x3, 0, 0, 0 });

	}

	@Override
	public void clearEeprom() {
		// Writes zeros to addresses 4 through 51, 48 blocks in all, then puts back at address 4
		// the same bytes as initEeprom's second write.
		for (int i = 4; i <= 51; i++) {
			byte[] data = new byte[5];
			data[0] = (byte) (i);
			transceiveCommand(RegisterCommands.WRITE_EEPROM, data);
		}
		transceiveCommand(RegisterCommands.WRITE_EEPROM, new byte[] { 0x4, 0x3,
				0, 0, 0 });

	}
}
