/*
 * Tests that firmware files written under Paths.appDir are parsed into per-segment data, lengths,
 * and four-byte header and footer addresses. Each test writes the text first, clears the static
 * buffer with reset, then calls parseFile with the bare name, so the parser reads from that same
 * directory. Calling reset first keeps one test's segments out of the next test's results.
 */
package com.welsaza.bootloader;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BootloaderBufferTest {

	/**
	 * Creates the directory if needed and overwrites any earlier file of the same name.
	 */
	private static void write(String name, String text) throws IOException {
		new File(Paths.appDir).mkdirs();
		FileWriter writer = new FileWriter(Paths.appDir + name);
		writer.write(text);
		writer.close();
	}

	@Test
	public void intelHexGivesTheSegmentWithItsStartAndGoAddress() throws IOException {
		// The type 04 record sets the upper address 0x0800. Two data records put 16 bytes at
		// 0x0000 and 4 bytes at 0x0010, and the type 05 record gives 0x0800012D.
		write("fw.hex", ":020000040800F2\n"
				+ ":10000000000102030405060708090A0B0C0D0E0F78\n"
				+ ":04001000AABBCCDDDE\n"
				+ ":040000050800012DC1\n"
				+ ":00000001FF\n");
		BootloaderBuffer.reset();
		BootloaderBuffer.parseFile("fw.hex");

		byte[] expected = new byte[20];
		for (int i = 0; i < 16; i++)
			expected[i] = (byte) i;
		System.arraycopy(new byte[] { (byte) 0xAA, (byte) 0xBB, (byte) 0xCC, (byte) 0xDD }, 0, expected, 16, 4);
		assertArrayEquals(expected, BootloaderBuffer.getData(0));
		assertEquals(20, BootloaderBuffer.getLength(0));
		assertEquals(20, BootloaderBuffer.getTotalLength());
		// The header is the segment start 0x08000000 as four big-endian bytes, and the footer
		// holds the address from the 05 record.
		assertArrayEquals(new byte[] { 0x08, 0x00, 0x00, 0x00 }, BootloaderBuffer.getHeader(0));
		assertArrayEquals(new byte[] { 0x08, 0x00, 0x01, 0x2D }, BootloaderBuffer.getFooter(0));
	}

	@Test
	public void eachSegmentKeepsItsOwnLengthAndTheTotalAddsThemUp() throws IOException {
		// A second 04 record starts segment 1 at 0x08010000, and that segment holds 32 bytes.
		write("two.hex", ":020000040800F2\n"
				+ ":10000000000102030405060708090A0B0C0D0E0F78\n"
				+ ":020000040801F1\n"
				+ ":10000000101112131415161718191A1B1C1D1E1F78\n"
				+ ":10001000202122232425262728292A2B2C2D2E2F68\n"
				+ ":00000001FF\n");
		BootloaderBuffer.reset();
		BootloaderBuffer.parseFile("two.hex");

		assertEquals(16, BootloaderBuffer.getLength(0));
		assertEquals(32, BootloaderBuffer.getLength(1));
		assertEquals(48, BootloaderBuffer.getTotalLength());
		assertArrayEquals(new byte[] { 0x08, 0x01, 0x00, 0x00 }, BootloaderBuffer.getHeader(1));
	}

	@Test
	public void s19RecordsGiveTheirDataAfterAShortHeader() throws IOException {
		write("fw.s19", "S005000066771D\n"
				+ "S1138000000102030405060708090A0B0C0D0E0FF4\n"
				+ "S5030002FA\n"
				+ "S90380007C\n");
		BootloaderBuffer.reset();
		BootloaderBuffer.parseFile("fw.s19");

		assertEquals(16, BootloaderBuffer.getLength(0));
		assertArrayEquals(new byte[] { 0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15 }, Arrays.copyOf(BootloaderBuffer.getData(0), 16));
		// The S1 record loads 16 bytes at address 0x8000, which the header holds as four bytes.
		assertArrayEquals(new byte[] { 0x00, 0x00, (byte) 0x80, 0x00 }, BootloaderBuffer.getHeader(0));
	}

	@Test(expected = IOException.class)
	public void aLineWithAWrongChecksumRejectsTheFile() throws IOException {
		// Both records carry the checksum 78, but their addresses differ, so the second line's sum
		// fails and parsing must throw IOException.
		write("bad.hex", ":10000000000102030405060708090A0B0C0D0E0F78\n"
				+ ":10001000000102030405060708090A0B0C0D0E0F78\n"
				+ ":00000001FF\n");
		BootloaderBuffer.reset();
		BootloaderBuffer.parseFile("bad.hex");
	}

	@Test
	public void intToHexBytesKeepsTheValueOfAnOddDigitCount() {
		// 0x100 has three hex digits, and the expected 01 00 shows a leading zero is added before
		// the digits are paired into bytes.
		assertArrayEquals(new byte[] { 0x01, 0x00 }, Tools.intToHexBytes(0x100));
	}

	@Test(expected = IOException.class)
	public void aMissingFileIsAnIOException() throws IOException {
		// Nothing is written beforehand, so the file is absent.
		BootloaderBuffer.parseFile("missing.hex");
	}
}
