/*
 * Tests that drive a UartBootloader, as the screens use it, against a StandInBoard tag under
 * Robolectric. Each test starts from the tap in tapTag, calls reader methods, then checks the
 * board's registers, EEPROM pages, flags or UART buffers, or the reader's state. The board answers
 * inside its synchronized transceive, so each assertion sees the effect of the call just made.
 * Some tests tap again, or swap in a board with other behaviour, before they exercise the reader.
 */
package com.welsaza.reader.sic431x;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.content.Intent;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.TagLostException;
import android.nfc.TransceiveResult;

import com.welsaza.a.b.b.a.bootloader.McuFunctions;
import com.welsaza.a.b.b.a.bootloader.UartBootloader;
import com.welsaza.a.b.b.a.codec.RegisterCommands;
import com.welsaza.standin.StandInBoard;
import com.welsaza.standin.StandInTag;

import java.util.Arrays;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The driver as the screens use it: a UartBootloader handed the tag intent, against the stand-in
 * board.
 */
@RunWith(RobolectricTestRunner.class)
public class Sic431xDriverTest {

	private StandInBoard board;
	private UartBootloader reader;
	private Activity activity;

	@Before
	public void tapTag() {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		board = new StandInBoard();
		reader = new UartBootloader(activity);
		// Every test relies on the reader being bound to this board, so a false result here fails
		// the setup.
		assertTrue(reader.handleIntent(activity, StandInTag.intent(board)));
	}

	@Test
	public void registersAreWrittenAndReadBack() {
		reader.writeRegisterPair((byte) 5, (byte) 0x42);
		assertEquals(0x42, board.registers[5]);
		board.registers[11] = (byte) 0x81;
		assertEquals((byte) 0x81, reader.readRegister((byte) 11));
		assertArrayEquals(new byte[] { 0x42, (byte) 0x81 }, reader.readRegisters((byte) 5, (byte) 11));
	}

	@Test
	public void gpioBitsChangeOnlyTheirMask() {
		reader.setGpioOutValue((byte) 0x05);
		reader.setGpioOutMask(0x03);
		assertEquals(0x06, board.registers[10]);
		board.registers[11] = 0x0C;
		// Register 11 holds 0x0C, so mask 0x04 finds its bit set and reads 1, while 0x0C & 0x03 is
		// 0 and reads 0.
		assertEquals(Byte.valueOf((byte) 1), reader.testGpioBit(0x04));
		assertEquals(Byte.valueOf((byte) 0), reader.testGpioBit(0x03));
	}

	@Test
	public void clearFlagsClearsTheChipFlags() {
		// The board's CLEAR_FLAGS does flags &= ~mask, so flags reach 0 only if the mask covers
		// both 0x01 and 0x20.
		board.flags = 0x21;
		reader.clearFlags();
		assertEquals(0, board.flags);
		assertEquals("", Sic431xDriver.describeStatus(reader.getState()));
		assertEquals("DL_FIFO_OVF/UART_FAIL", Sic431xDriver.describeStatus((byte) 0xA1));
	}

	@Test
	public void eepromIsWrittenAndReadBack() {
		reader.initEeprom();
		byte[] read = reader.transceiveCommand(RegisterCommands.READ_EEPROM, new byte[] { 3 });
		// The board's READ returns 16 bytes for pages 3 to 6; only pages 3 and 4 are compared.
		assertArrayEquals(new byte[] { (byte) 0xE1, 0x10, 0x18, 0, 3, 0, 0, 0 }, Arrays.copyOf(read, 8));
		assertEquals(127, reader.getState());

		byte[] compatible = new byte[17];
		compatible[0] = 9;
		compatible[1] = 0x77;
		// The board keeps the page from the command frame and copies the first 4 bytes of the next
		// 16-byte frame, so page 9 gets 0x77 and three zeros.
		reader.transceiveCommand(RegisterCommands.COMPATIBILITY_WRITE_EEPROM, compatible);
		assertArrayEquals(new byte[] { 0x77, 0, 0, 0 }, board.pages[9]);
		// the same buffer sent again writes the same page
		board.pages[9][0] = 0;
		reader.transceiveCommand(RegisterCommands.COMPATIBILITY_WRITE_EEPROM, compatible);
		assertArrayEquals(new byte[] { 0x77, 0, 0, 0 }, board.pages[9]);
	}

	@Test
	public void theInitSettingsSurviveTheNextGpioBitWrite() {
		// The finally block turns sync off again even when an assertion fails.
		reader.setSyncEnabled(true);
		try {
			assertTrue(reader.handleIntent(activity, StandInTag.intent(board)));
			assertEquals(0x06, board.registers[9]);
			reader.setGpioDirectionBit(0x01, 1);
			reader.setGpioModeBit(0x01, 1);
			assertEquals(0x03, board.registers[8]);
			// The bit write sets bit 0 of register 9 and keeps the 0x06 from the tap, giving 0x07.
			assertEquals(0x07, board.registers[9]);
		} finally {
			reader.setSyncEnabled(false);
		}
	}

	@Test
	public void techNamesAreComparedByTheirText() {
		Tag tag = StandInTag.create(board);
		String[] techs = tag.getTechList();
		for (int i = 0; i < techs.length; i++)
			techs[i] = new String(techs[i]);
		assertTrue(reader.handleIntent(activity, new Intent(NfcAdapter.ACTION_TECH_DISCOVERED).putExtra(NfcAdapter.EXTRA_TAG, tag)));
		assertEquals(0x28, reader.getTechMask());
	}

	@Test
	public void transfersFromTwoThreadsEachGetTheirOwnReply() throws Exception {
		// Distinct values let each reply's second byte show which register it read.
		board.registers[5] = 5;
		board.registers[6] = 6;
		AtomicInteger wrong = new AtomicInteger();
		Thread other = new Thread(() -> readMany(6, wrong));
		other.start();
		readMany(5, wrong);
		other.join();
		assertEquals(0, wrong.get());
	}

	private void readMany(int register, AtomicInteger wrong) {
		for (int i = 0; i < 20000; i++) {
			// 0xB5 is the board's register read, answered as [status, value]; a reply carrying the
			// other thread's register counts as wrong.
			byte[] reply = reader.autoTransceive(new byte[] { (byte) 0xB5, (byte) register });
			if (reply == null || reply[1] != register)
				wrong.incrementAndGet();
		}
	}

	@Test
	public void uartSendsThenReadsTheReceiveBuffer() {
		reader.transceive(new byte[] { 1, 2, 3 });
		// With loopback off, the MCU does not answer these bytes, so nothing is queued for RX.
		assertArrayEquals(new byte[] { 1, 2, 3 }, board.uartSent.toByteArray());

		reader.readRxBuffer();
		assertTrue(reader.isDataFrame());
		board.receive((byte) 0x41, (byte) 0x05);
		// The queued bytes come back behind the flag byte 0x80, which is bit 7 with no flags set.
		assertArrayEquals(new byte[] { (byte) 0x80, 0x41, 0x05 }, reader.readRxBuffer());
		assertFalse(reader.isDataFrame());
	}

	@Test
	public void mcuCommandsAreAckedAndAnswered() {
		board.applicationId = 0x44;
		board.boardId = 0x14;
		board.firmwareVersion = 0x4A;
		McuFunctions session = new McuFunctions(reader);
		session.checkApplicationId();
		assertTrue(reader.isAcked());
		session.checkBoardId();
		session.checkVersion();
		assertEquals(0x44, session.applicationId);
		assertEquals(0x14, session.boardId);
		assertEquals(0x4A, session.firmwareVersion);

		board.boardId = 0x55;
		session.checkBoardId();
		assertEquals(0, session.boardId);
	}

	@Test
	public void aLostTagIsReported() {
		// The board then answers every transceive with RESULT_TAGLOST.
		board.present = false;
		try {
			reader.writeRegister((byte) 10, (byte) 1);
			fail("a lost tag must throw");
		} catch (TagLostException expected) {
		}
		assertEquals(125, reader.getState());
		assertFalse(reader.isTagAvailable());
		assertEquals("Tag lost", Sic431xDriver.describeStatus(reader.getState()));
	}

	@Test
	public void aBatchLostPartWayIsReportedLost() throws Exception {
		// Starting at -1, the count never reaches 0 during the tap, so the board stays present.
		final int[] repliesLeft = { -1 };
		board = new StandInBoard() {
			@Override
			public synchronized TransceiveResult transceive(int handle, byte[] data, boolean raw) {
				present = repliesLeft[0]-- != 0;
				return super.transceive(handle, data, raw);
			}
		};
		assertTrue(reader.handleIntent(activity, StandInTag.intent(board)));
		// With 1, the first exchange tests 1 and succeeds; the second tests 0 and reports the tag
		// lost.
		repliesLeft[0] = 1;
		try {
			reader.writeRegistersChecked(new byte[] { 5, 1 }, new byte[] { 6, 2 });
			fail("the second pair was not written");
		} catch (TagLostException expected) {
		}
		// Only the first pair reached the board.
		assertEquals(1, board.registers[5]);
		assertEquals(125, reader.getState());
	}
}
