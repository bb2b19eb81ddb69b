/*
 * Drives the Bootloader screen end to end through StartProgram steps (taps, tag presentations,
 * back presses and timed settles), then checks what reached the board: its flash map, its go
 * address and the list of frames its MCU received. The static helpers build Intel HEX text and
 * patterned firmware, write files into Paths.appDir and match recorded frames. BootloaderRulesTest
 * imports them too. The tests also read the screen's static fields (session, state, detailText),
 * so each step must settle before those are read.
 */
package com.welsaza.app.bootloader;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.welsaza.bootloader.Paths;
import com.welsaza.standin.StandInBoard;
import com.welsaza.standin.StartProgram;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The Bootloader screen's jobs, run from the launcher as a user would, with the stand-in board and
 * the stand-in firmware server.
 */
@RunWith(RobolectricTestRunner.class)
public class BootloaderJobsTest {

	private final StartProgram program = new StartProgram();

	/** An Intel HEX file of data at base (04 record above 64 KiB), with a 05 go address. */
	static String hex(int base, byte[] data, int go) {
		StringBuilder text = new StringBuilder();
		if (base >>> 16 != 0)
			record(text, 0, 4, new byte[] { (byte) (base >>> 24), (byte) (base >>> 16) });
		for (int i = 0; i < data.length; i += 16)
			record(text, base + i, 0, java.util.Arrays.copyOfRange(data, i, Math.min(i + 16, data.length)));
		record(text, 0, 5, new byte[] { (byte) (go >>> 24), (byte) (go >>> 16), (byte) (go >>> 8), (byte) go });
		return record(text, 0, 1, new byte[0]).toString();
	}

	/**
	 * Appends one record and returns the same builder so calls can chain. The checksum is the
	 * two's complement of the byte sum of length, address, type and data. For the end record: sum
	 * = 0 + 0 + 0 + 1 = 1, and -1 & 0xFF = 0xFF, giving ":00000001FF".
	 */
	private static StringBuilder record(StringBuilder text, int address, int type, byte[] data) {
		int sum = data.length + (address >> 8 & 0xFF) + (address & 0xFF) + type;
		text.append(String.format(":%02X%04X%02X", data.length, address & 0xFFFF, type));
		for (byte b : data) {
			text.append(String.format("%02X", b));
			sum += b & 0xFF;
		}
		return text.append(String.format("%02X\n", -sum & 0xFF));
	}

	/**
	 * Byte i is seed + 7 * i truncated to 8 bits, so data(4000, 3) starts 03 0A 11 18.
	 * Neighbouring bytes differ, so a shifted or dropped byte shows up in a comparison.
	 */
	static byte[] data(int length, int seed) {
		byte[] data = new byte[length];
		for (int i = 0; i < length; i++)
			data[i] = (byte) (seed + i * 7);
		return data;
	}

	/**
	 * Creates the app directory first, so a test can drop a file before the screen lists the
	 * directory.
	 */
	static void write(String name, String text) throws IOException {
		new File(Paths.appDir).mkdirs();
		FileWriter writer = new FileWriter(Paths.appDir + name);
		writer.write(text);
		writer.close();
	}

	/**
	 * Addresses missing from the board's flash map read as 0xFF, as erased flash would, so an
	 * unwritten range fails the comparison unless the data itself is 0xFF.
	 */
	static void assertFlash(StandInBoard board, int base, byte[] data) {
		byte[] flash = new byte[data.length];
		for (int i = 0; i < data.length; i++)
			flash[i] = board.flash.containsKey(base + i) ? board.flash.get(base + i) : (byte) 0xFF;
		assertArrayEquals(data, flash);
	}

	/** The size of each block written, from the frames the MCU received. */
	static java.util.List<Integer> blockSizes(StandInBoard board) {
		java.util.List<Integer> sizes = new java.util.ArrayList<Integer>();
		// The i + 2 bound keeps the length frame inside the list. A frame that is exactly 0x31
		// 0xCE marks a write, and the frame two later carries the length minus one, so 0x7F counts
		// as 128 and 0xFF as 256.
		for (int i = 0; i + 2 < board.mcuFrames.size(); i++)
			if (sent(board.mcuFrames.get(i), 0x31, 0xCE))
				sizes.add((board.mcuFrames.get(i + 2)[0] & 0xFF) + 1);
		return sizes;
	}

	/**
	 * True only for an exact match of length and every byte. The ints are cast to byte, so 0xCE
	 * compares equal to a stored -50.
	 */
	static boolean sent(byte[] frame, int... bytes) {
		boolean same = frame.length == bytes.length;
		for (int i = 0; same && i < bytes.length; i++)
			same = frame[i] == (byte) bytes[i];
		return same;
	}

	static boolean sent(StandInBoard board, int... bytes) {
		for (byte[] frame : board.mcuFrames)
			if (sent(frame, bytes))
				return true;
		return false;
	}

	/**
	 * Polls in 50 ms settles until the text shows or the time runs out. The assertion then reports
	 * the whole screen text when it fails.
	 */
	private void settleUntil(String text, long ms) throws InterruptedException {
		for (long end = System.currentTimeMillis() + ms; !program.text().contains(text) && System.currentTimeMillis() < end;)
			program.settle(50);
		assertTrue(program.text(), program.text().contains(text));
	}

	/**
	 * Starts the launcher, picks the SIC4310-FU board and the Bootloader item, then presents the
	 * tag. Each step settles 300 ms so the next tap finds its view.
	 */
	private void openBootloaderAndTap() throws Exception {
		program.start();
		program.step("tap:SIC4310-FU");
		program.settle(300);
		program.step("tap:Bootloader");
		program.settle(300);
		program.step("tag");
		program.settle(300);
	}

	@Test
	public void flashesTheDemoHexOnAnStm32AndShowsTheSummary() throws Exception {
		openBootloaderAndTap();
		assertTrue(program.current() instanceof Bootloader);
		assertEquals(0x10, Bootloader.session.boardId);
		program.step("tap:Choose file");
		program.settle(300);
		assertTrue(program.text(), program.text().contains("4310_full.hex") && program.text().contains("eink_v1_10.hex"));
		program.step("tap:4310_full.hex");
		program.settle(300);
		assertTrue(program.text(), program.text().contains("File:\t4310_full.hex"));
		program.step("tap:Download");
		program.settle(300);
		program.step("tap:Yes");
		settleUntil("Total Time", 10000);

		String summary = program.text();
		assertTrue(summary, summary.contains("File name:\t4310_full.hex") && summary.contains("Data size of send:\t128\tbytes")
				&& summary.contains("Verify:\ttrue") && summary.contains("Wrong data:\t0\t bytes"));
		assertEquals("Bootloader Complete!!", ShadowToast.getTextOfLatestToast());
		// The demo file's 128 bytes count up from 0x10 at 0x08000000, with its go address
		// 0x080000C1.
		byte[] demo = new byte[128];
		for (int i = 0; i < demo.length; i++)
			demo[i] = (byte) (0x10 + i);
		assertFlash(program.board, 0x08000000, demo);
		assertEquals(0x080000C1, program.board.goAddress);
		// An STM32 run must send 0x44 0xBB and 0xFF 0xFF 0x00 and never 0x43 0xBC, the reverse of
		// the STM8L case in BootloaderRulesTest. The 128-byte file goes as a single write whose
		// length byte is 0xFF.
		assertTrue(sent(program.board, 0x44, 0xBB) && sent(program.board, 0xFF, 0xFF, 0x00) && !sent(program.board, 0x43, 0xBC));
		assertEquals(java.util.Arrays.asList(256), blockSizes(program.board));
		program.settle(300);
		assertTrue(Bootloader.detailText.getParent() == Bootloader.graphLayout);
	}

	@Test
	public void pausesResumesFromTheSavedBlockRefusesBackAndStops() throws Exception {
		byte[] firmware = data(4000, 3);
		write("big.hex", hex(0x08000000, firmware, 0x08000000));
		openBootloaderAndTap();
		// 20 ms per board exchange keeps the 4000-byte flash running long enough for the back
		// press and the Pause tap.
		program.board.latencyMs = 20;
		program.step("tap:Choose file");
		program.settle(300);
		program.step("tap:big.hex");
		program.settle(300);
		program.step("tap:Download");
		program.settle(300);
		program.step("tap:No");
		settleUntil("Pause", 10000);
		program.step("back");
		program.settle(100);
		assertTrue(program.current() instanceof Bootloader);
		assertEquals("Bootloader is running.\nPlease wait just a moment.", ShadowToast.getTextOfLatestToast());
		program.step("tap:Pause");
		settleUntil("Resume", 10000);
		program.settle(500);
		// The flash map holds only bytes written so far, so its size is the offset where writing
		// stopped.
		int written = program.board.flash.size();
		assertTrue(written + " bytes", written > 0 && written < firmware.length);
		// Clearing the recorded frames leaves only the resumed run's frames for the checks below.
		program.board.mcuFrames.clear();
		program.step("tap:Resume");
		settleUntil("Total Time", 20000);
		assertFlash(program.board, 0x08000000, firmware);
		assertFalse("no erase on resume", sent(program.board, 0x44, 0xBB));
		int first = 0;
		while (!sent(program.board.mcuFrames.get(first), 0x31, 0xCE))
			first++;
		// The first write after resume must carry the saved address big-endian plus an XOR of its
		// four bytes. With 256 bytes written the address is 0x08000100: bytes 08 00 01 00, XOR
		// 0x09.
		int address = 0x08000000 + written;
		assertTrue("resumed at the saved block", sent(program.board.mcuFrames.get(first + 1), address >>> 24, address >>> 16 & 0xFF,
				address >>> 8 & 0xFF, address & 0xFF, (address >>> 24 ^ address >>> 16 ^ address >>> 8 ^ address) & 0xFF));

		// Taps the summary text to leave it, then starts a second run of the same file in order to
		// stop it.
		program.step("tap:*Total Time*");
		program.step("tap:Choose file");
		program.settle(300);
		program.step("tap:big.hex");
		program.settle(300);
		program.step("tap:Download");
		program.settle(300);
		program.step("tap:No");
		settleUntil("Stop", 10000);
		program.step("tap:Stop");
		program.settle(1000);
		assertEquals(ProgramState.IDLE, Bootloader.state);
		assertTrue(program.text(), program.text().contains("Choose file") && program.text().contains("Reset"));
	}

	@Test
	public void fetchesTheListOfFittingFirmwareDownloadsAndFlashesIt() throws Exception {
		openBootloaderAndTap();
		program.step("tap:Remote");
		settleUntil("Currrent Version: 0.4.1", 10000);
		// the server answers at once the second time; the list still shows
		program.step("tap:Cancel");
		program.settle(300);
		program.step("tap:Remote");
		settleUntil("Currrent Version: 0.4.1", 10000);
		String list = program.text();
		// The board answered 0x10 in the first test. Only downloads fitting that board are listed,
		// so no stm8l entry may appear.
		assertTrue(list, list.contains("/fu_app_v1_2_0.hex") && !list.contains("stm8l"));
		// The * matches whatever port the firmware server took.
		program.step("tap:http://127.0.0.1:*/fu_app_v1_2_0.hex");
		program.settle(300);
		assertTrue(program.text(), program.text().contains("NEW Version (1.2.0)"));
		program.step("tap:Yes");
		settleUntil("Total Time", 20000);
		assertFalse(program.text(), program.text().contains("Current time:null"));

		File served = new File("stubs/firmware/fu_app_v1_2_0.hex");
		// The downloaded copy in the app directory must equal the served file byte for byte, and
		// that file holds data(4000, 3).
		assertArrayEquals(Files.readAllBytes(served.toPath()), Files.readAllBytes(new File(Paths.appDir + "fu_app_v1_2_0.hex").toPath()));
		assertFlash(program.board, 0x08000000, data(4000, 3));
	}

	@Test
	public void aFileThatDoesNotParseAndATagLostMidFlashEndInTheCodesOwnToasts() throws Exception {
		write("broken.hex", "this is not an Intel HEX file\n");
		byte[] firmware = data(4000, 9);
		write("big.hex", hex(0x08000000, firmware, 0x08000000));
		openBootloaderAndTap();
		program.step("tap:Choose file");
		program.settle(300);
		program.step("tap:broken.hex");
		program.settle(300);
		assertEquals("File Exception.", ShadowToast.getTextOfLatestToast());
		assertEquals(ProgramState.IDLE, Bootloader.state);

		program.board.latencyMs = 20;
		program.step("tap:Choose file");
		program.settle(300);
		program.step("tap:big.hex");
		program.settle(300);
		program.step("tap:Download");
		program.settle(300);
		program.step("tap:No");
		// Waits until at least 512 bytes are in flash, so the tag is lost in the middle of the
		// flash and not before it starts.
		for (long end = System.currentTimeMillis() + 10000; program.board.flash.size() < 512 && System.currentTimeMillis() < end;)
			program.settle(20);
		program.board.present = false;
		settleUntil("Resume", 10000);
		assertEquals("Write memory failed.", ShadowToast.getTextOfLatestToast());
		program.settle(300);
		// The tag comes back and is presented again before Resume, so the run can continue from
		// where the failure stopped it.
		program.board.present = true;
		program.step("tag");
		program.settle(300);
		program.step("tap:Resume");
		settleUntil("Total Time", 20000);
		assertFlash(program.board, 0x08000000, firmware);
	}
}
