package com.welsaza.bootloader;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.format.Time;
import android.util.Log;

import java.math.BigInteger;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A many tools for manipulate an array of byte.
 *
 */
@SuppressLint("DefaultLocale")
public class Tools {
	
	/**
	 * get current date time.
	 * @return date and time padded with spaces
	 */
	public static String currentDateTime() {
		// time part as hour:minute:second
		// Time.month is zero-based, hence the +1 below; the spaces give a fixed-width line, e.g. "
		// 05/03/2024       9:07:02    ".
		Time now = new Time(Time.getCurrentTimezone());
		now.setToNow();
		return "   " + String.format("%02d", now.monthDay) + "/"
				+ String.format("%02d", now.month + 1) + "/"
				+ String.format("%04d", now.year) + "       "
				+ now.format("%k:%M:%S") + "    ";
	}

	/**
	 * Display the byte in the form of bits.
	 * @param number
	 *            any byte.
	 * @return String of bit
	 */
	public static String toBits(byte number) {
		// Masking turns a negative byte into 0..255, so toBinaryString never returns 32
		// sign-extended bits. For example, (byte) 0x85 gives "10000101".
		int intData = 0x0ff & number;
		String binary = Integer.toBinaryString(intData);
		// Left-pads to exactly eight digits: 5 becomes "101" and then "00000101".
		while (binary.length() < 8) {
			binary = '0' + binary;
		}
		return binary;
	}

	/**
	 * convert the byte array into a hex string.
	 * @param data
	 *            data to be converted.
	 * @return String in format of HEX
	 */
	public static String bytesToHex(byte[] data) {
		StringBuilder buffer = new StringBuilder("");
		try {
			// A null array throws a NullPointerException here or in the loop, and the catch turns
			// it into an empty string.
			Checks.checkNotNull(data);
			for (byte b : data) {
				// Each byte gives two lowercase hex digits, so {0x0A, 0xFF} becomes "0aff".
				buffer.append(String.format("%02x", 0xFF & b));
			}
			return buffer.toString();
		} catch (NullPointerException e) {
			return "";
		}

	}
	
	/**
	 * Each byte is written as a fixed number of digits: 8 in radix 2, 3 in radix 8 or 10, and 2 in
	 * radix 16. For example, log10(255)/log10(2) = 7.99, which rounds up to 8.
	 */
	public static String bytesToRadixString(byte[] data, int radix) {
		final int maxUint8 = 0xFF;
		// digits needed to write one byte in this radix
		int maxLength = (int) Math.ceil(Math.log10(maxUint8) / Math.log10(radix));
		StringBuilder sb = new StringBuilder("");
		for (byte data1 : data) {
			String bin = Integer.toString(0xFF & data1, radix);
			// Pads with leading zeros, so 7 in radix 10 becomes "007". This keeps the output
			// splittable by radixStringToBytes.
			while (bin.length() % maxLength != 0)
				bin = '0' + bin;
			sb.append(bin);
		}
		return sb.toString();
	}

	/**
	 * Get the installed applications sorted by display name.
	 * @param context Context used to reach the package manager
	 * @return List
	 */
	public static List<ApplicationInfo> getSortedInstalledApplications(
			Context context) {
		PackageManager pm = context.getPackageManager();
		// Sorted in place. The returned list is the one the package manager handed back.
		List<ApplicationInfo> packages = pm.getInstalledApplications(0);
		Collections.sort(packages, new ApplicationInfo.DisplayNameComparator(pm));
		return packages;
	}

	/**
	 * Show message on activity.
	 * @param activity
	 *            Activity
	 * @param msgId
	 * 			  message Id
	 */
	public static void showToast(Activity activity, int msgId) {
		// The toast is posted with runOnUiThread, so this can be called from worker threads.
		// Failures are only logged, never thrown.
		try {
			Checks.checkNotNull(activity);
			Checks.checkNotNull(msgId);
			activity.runOnUiThread(new ShowToastTask(activity, msgId));
		} catch (Exception e) {
			Log.e("Tools$showToast", e.getMessage());
		}
	}

	/**
	 * Show message on activity.
	 * 
	 * @param activity
	 * @param text
	 */
	public static void showToast(Activity activity, String text) {
		try {
			Checks.checkNotNull(activity);
			Checks.checkNotNull(text);
			activity.runOnUiThread(new ShowMessageTask(activity, text));
		} catch (Exception e) {
			Log.e("Tools$showToast", e.getMessage());
		}

	}

	
	public static void showMessage(Context context, String message) {
		ToastWrapper.showText(context, message);
	}

	/**
	 * Convert integer to byte array.
	 * @param value data to be converted.
	 * @return BIG ENDIAN byte array.
	 */
	public static byte[] intToBytes(int value) {
		// ByteBuffer is big endian by default, so 0x01020304 gives {0x01, 0x02, 0x03, 0x04}.
		return ByteBuffer.allocate(4).putInt(value).array();
	}
	
	/**
	 * Gives exactly maxLength bytes, zero-padded or cut to the low bytes. 0x1234 with maxLength 3
	 * gives {0x00, 0x12, 0x34}; with maxLength 1 it gives {0x34}.
	 */
	public static byte[] intToBytesPadded(int value, int maxLength) {
		String hexVal = Integer.toHexString(value);
		while (hexVal.length() < maxLength * 2)
			hexVal = '0' + hexVal;
		if (hexVal.length() > maxLength * 2)
			hexVal = hexVal.substring(hexVal.length() - (maxLength * 2));
		return hexStringToBytes(hexVal);
	}

	/**
	 * Convert a hex string into a byte array.
	 * @param hexString
	 * @return byte array
	 */
	public static byte[] hexStringToBytes(String hexString) {

		List<String> str = new ArrayList<String>();

		// Takes characters in pairs from the left. An odd length leaves a lone last digit as its
		// own byte, so "123" gives {0x12, 0x03}.
		for (int i = 0; i < hexString.length(); i += 2) {
			String s = hexString.substring(i, Math.min(i + 2, hexString.length()));
			str.add(s);
		}

		byte[] bytes = new byte[str.size()];
		for (int i = 0; i < str.size(); i++) {
			try {
				bytes[i] = (byte) Integer.parseInt(str.get(i), 16);
			} catch (NumberFormatException ex) {
				// A pair that is not valid hex becomes 0xFF instead of throwing.
				bytes[i] = (byte) 0xFF;
			}
		}

		return bytes;
	}
	
	/**
	 * Convert a string of digits in the given radix into a byte array.
	 * @param binString
	 * @param radix
	 * @return byte array
	 */
	public static byte[] radixStringToBytes(String binString, int radix) {
		List<String> str = new ArrayList<String>();
		final int maxUint8 = 0xFF;
		// Chunk width matches bytesToRadixString, so its output splits back into the same bytes.
		int strLength = (int) Math.ceil(Math.log10(maxUint8) / Math.log10(radix));
		for (int i = 0; i < binString.length(); i += strLength) {
			String s = binString.substring(i, Math.min(i + strLength, binString.length()));
			// A chunk above 255 gets a "0" inserted in front of it. For example, "300" in radix 10
			// is read as "030", and its last digit moves into the next chunk.
			if (Integer.parseInt(s, radix) > 0xFF) {
				binString = binString.substring(0, i) + "0" + binString.substring(i, binString.length());
				s = binString.substring(i, Math.min(i + strLength, binString.length()));
			}
			str.add(s);
		}

		byte[] bytes = new byte[str.size()];
		for (int i = 0; i < str.size(); i++) {
			try {
				bytes[i] = (byte) Integer.parseInt(str.get(i), radix);
			} catch (NumberFormatException ex) {
				bytes[i] = (byte) 0xFF;
			}
		}

		return bytes;
	}
	
	public static String byteToHex(byte b) {
		return String.format("%02x", 0xFF & b).toUpperCase();
	}

	/**
	 * Convert each byte into one character.
	 * @param data
	 * @return String
	 */
	public static String bytesToString(byte[] data) {
		StringBuilder buffer = new StringBuilder();
		for (byte b : data) {
			// The cast sign-extends, so byte 0x80 becomes char U+FF80 rather than U+0080.
			buffer.append((char) b);
		}
		return buffer.toString();
	}

	/**
	 * Convert an integer to a byte array through its hex string.
	 * @param number
	 * @return byte array
	 */
	public static byte[] intToHexBytes(int number) {
		// toHexString drops leading zeros, so the byte count depends on the value. An odd digit
		// count gets a leading "0": 0x100 becomes "0100", which gives {0x01, 0x00}.
		String data = Integer.toHexString(number);
		if (data.length() % 2 != 0)
			data = "0" + data;
		return hexStringToBytes(data);
	}

	/**
	 * convert a string to byte array
	 * @param text
	 * @return byte array, one byte per character
	 */
	public static byte[] stringToBytes(String text) {
		byte[] data = new byte[text.length()];
		for (int i = 0; i < data.length; i++) {
			// Keeps only the low 8 bits of each char, so 'A' gives 0x41 and higher characters lose
			// their upper bits.
			data[i] = (byte) text.charAt(i);
		}
		return data;
	}

	/**
	 * Convert a big endian byte array to an integer.
	 * @param data
	 * @return integer
	 */
	public static int bytesToInt(byte[] data) {
		int value = 0;
		for (int i = 0; i < data.length; i++) {
			// The first byte is the most significant, so {0x01, 0x02} gives 258.
			int shift = (data.length - 1 - i) * 8;
			value += (data[i] & 0x000000FF) << shift;
		}
		return value;
	}

	/**
	 * Format the bytes of a string as one big hex number.
	 * @param text
	 * @return String
	 */
	public static String stringToBigHex(String text) {
		// getBytes uses the default charset. BigInteger reads the bytes as two's complement, so a
		// first byte of 0x80 or more gives a negative number. The result carries a trailing space.
		BigInteger bi = new BigInteger(text.getBytes());
		return String.format("%X ", bi);
	}

	/**
	 * XOR of all bytes except the last one.
	 * @param data
	 * @return checksum
	 */
	public static byte xorChecksum(byte[] data) {
		byte checksum = 0x00;
		// For example, {0x01, 0x02, 0x03, 0x99} gives 0x00. An empty or one-byte array gives 0.
		for (int i = 0; i < data.length - 1; i++) {
			checksum ^= data[i];
		}
		return checksum;
	}

}
