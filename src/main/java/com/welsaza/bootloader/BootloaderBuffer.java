/*
 * Reads a HEX-record or S-record file from the app directory and turns it into segments of header,
 * payload and trailer bytes. parseFile has readFile split the file into lines. For each line,
 * parseLine checks the checksum and decodes the fields into ParseState, and a switch on the record
 * type copies them into the open Segment; records that begin an address range push a new Segment.
 * All state is static, so the getters report the latest parseFile and reset empties it.
 */
package com.welsaza.bootloader;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Arrays;

public class BootloaderBuffer
{
	private static BufferedInputStream input = null;
	private static String basePath = Paths.appDir;
	private static String[] lines;
	private static int bytesRead = 0;
	/**
	 * Address width in hex digits of the last parsed record; pushSegment sizes the new segment's
	 * header and trailer from it.
	 */
	private static int addressSize = 0;	
	private static FileFormat format = FileFormat.HEX;
	private static int cursor = 0;
	private static int segmentIndex = 0;
	private static Segment[] segments;


	public static int getLength(int i) 
	{
		return segments[i].length;
	}

	private static int parseHex(String line, int digits) 
	{
		// The first argument reads cursor before the assignment moves it: with cursor 2 and digits
		// 4, this takes characters 2 to 5 and leaves cursor at 6.
		return Integer.parseInt(line.substring(cursor, (cursor += digits)), 16);
	}

	private static FileFormat detectFormat(byte b) 
	{
		return ((b == 'S') ? FileFormat.S19 : FileFormat.HEX);
	}

	public static void reset()
	{
		input = null;
		lines = null;
		bytesRead = 0;
		addressSize = 0;
		format = FileFormat.HEX;
		cursor = 0;
		segmentIndex = 0;
		segments = new Segment[0];
	}

	public static void parseFile(final String fileName)
			throws IOException 
	{
		try 
		{
			boolean end = false;
			readFile(fileName);
			segmentIndex = -1;
			segments = new Segment[segmentIndex + 1];

			// end is set by a type 1 record, or by a termination type on the last line; without
			// one, i runs past lines and the catch turns that into an IOException.
			for (int i = 0; !end; i++) 
			{
				if (parseLine(i) == null)
					throw new IOException("Checksum error in line " + (i + 1));

				switch (ParseState.type) 
				{
				case 0: // [0x00] DATA RECORD
					if (segmentIndex < 0) 
						pushSegment();

					// HEX data lands at its 16-bit record address, and offset tracks the lowest
					// address seen, starting from 0xFFFF.
					System.arraycopy(ParseState.data, 0, segments[segmentIndex].payload, ParseState.address, ParseState.length);
					if (segments[segmentIndex].offset > ParseState.address) 
						segments[segmentIndex].offset = ParseState.address;

					segments[segmentIndex].length += align4(ParseState.length);

					break;

				case 1: // [0x01] END OF FILE [EOF]
					// Trim the payload to the used range
					byte[] trimmed = new byte[segments[segmentIndex].length];

					System.arraycopy(segments[segmentIndex].payload, segments[segmentIndex].offset, trimmed, 0, segments[segmentIndex].length);

					// Header bytes 2 and 3 take the offset; bytes 0 and 1 keep what a type 2 or 4
					// record copied in.
					System.arraycopy(Tools.intToBytesPadded(segments[segmentIndex].offset, 2), 0, segments[segmentIndex].header, 2, 2);
					segments[segmentIndex].payload = new byte[segments[segmentIndex].length];
					System.arraycopy(trimmed, 0, segments[segmentIndex].payload, 0, segments[segmentIndex].length);
					end = true;
					break;

				case 2: // [0x02] EXT. SEG. ADDR.
					pushSegment();
					System.arraycopy(ParseState.data, 0, segments[segmentIndex].header, 0, ParseState.length);
					break;

				case 3: // [0x03] START SEG. ADDR.
					System.arraycopy(ParseState.data, 0, segments[segmentIndex].trailer, 0, ParseState.length);
					break;

				case 4: // [0x04] EXT. LIN. ADDR.
					pushSegment();
					System.arraycopy(ParseState.data, 0, segments[segmentIndex].header, 0, ParseState.length);
					break;

				case 5: // [0x05] START LIN. ADDR.
					System.arraycopy(ParseState.data, 0, segments[segmentIndex].trailer, 0, ParseState.length);
					break;

				case 'S': // S0 header record
					pushSegment();

					// Fields past the record's end read as zero
					byte[] header = Arrays.copyOf(ParseState.data, Math.max(24, ParseState.length));
					// The 24-byte minimum yields 20 bytes of info, 2 of byte count, 2 of checksum
					// and a possibly empty rest; a 10-byte record leaves data empty.
					byte[] infoBytes = new byte[20];
					System.arraycopy(header, 0, infoBytes, 0, 20);
					segments[segmentIndex].info = Tools.bytesToString(infoBytes);

					byte[] byteCountBytes = new byte[2];
					System.arraycopy(header, 20, byteCountBytes, 0, 2);
					segments[segmentIndex].byteCount = Tools.bytesToInt(byteCountBytes);

					byte[] checksumBytes = new byte[2];
					System.arraycopy(header, 22, checksumBytes, 0, 2);
					segments[segmentIndex].checksum = Tools.bytesToInt(checksumBytes);

					int remaining = header.length - 24;

					byte[] dataBytes = new byte[remaining];
					System.arraycopy(header, 24, dataBytes, 0, remaining);
					segments[segmentIndex].data = Tools.bytesToString(dataBytes);

					break;

				case 'X': // S5
					// S5 keeps its address in startOffset; like S7 to S9, it ends parsing only
					// when it is the file's last line.
					segments[segmentIndex].startOffset = ParseState.address;
					// falls through
				case 'Z': // S7
				case '[': // S8
				case '\\': // S9
					if (lines.length == i + 1)
						end = true;
					break;

				case 'T': // S1 - 16 BIT ADDRESS
				case 'U': // S2 - 24 BIT ADDRESS
				case 'V': // S3 - 32 BIT ADDRESS
					// S-record data is packed at the running aligned length, not at its address:
					// records of 13 and 16 bytes land at 0 and 16, leaving length 32.
					System.arraycopy(ParseState.data, 0, segments[segmentIndex].payload, segments[segmentIndex].length, ParseState.length);
					if (segments[segmentIndex].length == 0) 
					{
						// addressSize counts hex digits; the header and trailer keep the segment's byte width
						segments[segmentIndex].header = Tools.intToBytesPadded(
								ParseState.address, segments[segmentIndex].addrSize);
						segments[segmentIndex].trailer = Tools.intToBytesPadded(
								ParseState.address, segments[segmentIndex].addrSize);
					}

					segments[segmentIndex].length += align4(ParseState.length);
					break;

				default:
					break;
				}
			}

		} 
		catch (Exception ex)
		{
			// Any failure, such as a checksum mismatch, a bad hex digit or an index past lines or
			// segments, is logged and rethrown as a new IOException.
			Logger.info("BootloaderBuffer$storeFileToBuffer", "This file : \"" + fileName + "\" has error. please check file is correct?");
			 ex.getStackTrace();
			 throw new IOException();
		}
	}

	public static int getFileSize() {
		return bytesRead;
	}

	private static void readFile(final String fileName)throws IOException 
	{
		// One read call fills a 0xFFFFFF-byte buffer; content keeps only the bytesRead bytes that
		// call returned.
		byte[] buffer = new byte[0xFFFFFF];
		input = new BufferedInputStream(new FileInputStream(basePath + fileName));
		try 
		{
			bytesRead = input.read(buffer);
		} 
		finally 
		{
			input.close();
		}
		byte[] content = new byte[bytesRead];
		System.arraycopy(buffer, 0, content, 0, bytesRead);
		format = detectFormat(content[0]);

		switch (format) {
		case HEX:
			// Removing every ':' or 'S' strips the record marks and leaves the S-record type digit
			// first; lines split on LF or CRLF.
			lines = Tools.bytesToString(content).replaceAll(":", "").split("\\r?\\n");
			break;

		case S19:
			lines = Tools.bytesToString(content).replaceAll("S", "").split("\\r?\\n");
			break;

		default:
			break;
		}
	}

	public static byte[] getData(int number) 
	{
		return segments[number].payload;
	}

	private static byte[] parseBytes(String line, int digits) 
	{
		return Tools.hexStringToBytes(line.substring(cursor, cursor += digits));
	}

	public static int getTotalLength() 
	{
		int length = 0;

		for (int i = 0; i < segments.length; i++) 
			length += segments[i].length;

		return length;
	}

	private static boolean verifyChecksum(String dataLine) 
	{
		boolean match = false;
		int checksum = 0;
		// An S19 line keeps its one-digit type in front, so it is padded to a byte of its own
		byte[] data = Tools.hexStringToBytes(format == FileFormat.S19 ? "0" + dataLine : dataLine);
		byte control = 0;
		int length = data.length;

		switch (format) 
		{
		case HEX:
			for (int i = 0; i < length - 1; i++)
				checksum += data[i];

			// HEX uses the two's complement of the byte sum: 03 00 30 00 02 33 7A sums to 0xE2,
			// which gives 0x1E.
			control = (byte) (~checksum + 1);

			break;

		case S19:
			// S-record skips the type byte and takes the one's complement: 9030000FC becomes 09 03
			// 00 00 FC, and the sum 0x03 gives 0xFC.
			for (int i = 1; i < length - 1; i++)
				checksum += data[i];

			control = (byte) (~checksum);

			break;

		default:
			break;
		}

		if (control == data[length - 1]) 
		{
			match = true;
		}
		return match;
	}

	public static byte[] getHeader(int index) 
	{
		return segments[index].header;
	}

	public static byte[] getFooter(int index) 
	{
		return segments[index].trailer;
	}

	private static int align4(final int length) 
	{
		// Rounds up to a multiple of 4: 13 gives 16, while 16 and 0 stay as they are.
		return ((length + 4 - 1) / 4) * 4;
	}

	/**
	 * Grows segments by one and leaves segmentIndex on the new slot: from index k, the increments
	 * copy k+1 old entries into an array of k+2, so starting from -1 the first segment sits at 0.
	 */
	private static void pushSegment() 
	{
		Segment[] grown = new Segment[++segmentIndex];
		System.arraycopy(segments, 0, grown, 0, segmentIndex++);

		segments = new Segment[segmentIndex--];
		System.arraycopy(grown, 0, segments, 0, segmentIndex);

		segments[segmentIndex] = new Segment();
		segments[segmentIndex].addrSize = addressSize;
		segments[segmentIndex].allocate();
	}

	private static byte[] parseLine(int i) 
	{
		// Parses one record into ParseState; returns its data, or null if the checksum does not match

		byte[] ret = null;
		cursor = 0;

		if (verifyChecksum(lines[i]))
		{
			switch (format) 
			{
			case HEX:
				addressSize = 4;
				ParseState.length = parseHex(lines[i], 2);
				ParseState.address = parseHex(lines[i], addressSize);
				ParseState.type = parseHex(lines[i], 2);
				ParseState.data = parseBytes(lines[i], ParseState.length * 2);
				break;

			case S19:
				addressSize = 0;
				// Adding 0x53 maps the digit onto parseFile's case letters: 0 to 'S', 1 to 'T', 9
				// to the backslash.
				ParseState.type = parseHex(lines[i], 1) + 0x53;
				ParseState.length = parseHex(lines[i], 2);

				// Address width in hex digits, by record type
				switch (ParseState.type)
				{
				// Fall-through gives S3 and S7 8 digits, S2 and S8 6, and S0, S1, S5 and S9 4;
				// other types keep 0.
				case 'Z':  // S7
				case 'V':  // S3: 32-bit
					addressSize += 2;
				case '[':  // S8
				case 'U':  // S2: 24-bit
					addressSize += 2;
				case 0x53: // S0
				case '\\': // S9
				case 'X':  // S5
				case 'T':  // S1: 16-bit
					addressSize += 4;
					break;

				default: break;
				}
				ParseState.address = parseHex(lines[i], addressSize);
				// The count also covers the address and the checksum
				ParseState.length -= addressSize / 2 + 1;
				ParseState.data = parseBytes(lines[i], ParseState.length * 2);
				break;

			default:
				break;
			}

			ret = ParseState.data;
		}
		return ret;
	}
}
