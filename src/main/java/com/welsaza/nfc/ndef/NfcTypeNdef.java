/*
 * Keeps a list of NDEF records and writes them to the current tag as a single message. Adding or
 * removing a record copies the array, so it grows or shrinks by one. readTechnologies caches the
 * tag's type, size and writability, and it must run before writeMessage: writable starts false, so
 * an NDEF tag is otherwise logged as read-only and nothing is written. writeMessage writes to an
 * NDEF tag, or formats an NdefFormatable tag with the message.
 */
package com.welsaza.nfc.ndef;

import android.app.Activity;
import android.content.Intent;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;

import com.welsaza.bootloader.Checks;
import com.welsaza.bootloader.Logger;
import com.welsaza.sdk.nfc.NfcTagReader;

import java.io.IOException;

public class NfcTypeNdef extends NfcTagReader {

	private NdefRecord[] records;
	private String type;
	private int maxSize;
	private boolean writable;
	/**
	 * Always equals records.length; add and remove resize the array by one and change this count
	 * to match.
	 */
	private int recordCount = 0;

	public NfcTypeNdef(Activity activity) {
		super(activity);
		records = new NdefRecord[0];
	}

	public void removeRecord(int position) {
		try {
			// A failed check is only logged and leaves the list untouched. For example, with 3
			// records and position 1, index 0 goes to the first part and index 2 to the second,
			// giving [r0, r2].
			Checks.checkIndex(position, recordCount);
			NdefRecord[] tempRecordsOne = new NdefRecord[position];
			NdefRecord[] tempRecordsTwo = new NdefRecord[recordCount
					- (position + 1)];
			if (position > 0) {
				System.arraycopy(records, 0, tempRecordsOne, 0, position);
			}
			if (recordCount - (position + 1) > 0)
				System.arraycopy(records, position + 1, tempRecordsTwo, 0,
						recordCount - (position + 1));
			records = new NdefRecord[recordCount - 1];
			if (position > 0)
				System.arraycopy(tempRecordsOne, 0, records, 0, position);
			if (recordCount - (position + 1) > 0)
				System.arraycopy(tempRecordsTwo, 0, records, position,
						recordCount - (position + 1));
			recordCount--;
		} catch (Exception e) {
			Logger.error("NFCTypeNDEF$removeRecords", e.getMessage());
		}
	}

	public void addRecord(NdefRecord record) {
		NdefRecord[] tempRecords = new NdefRecord[recordCount];
		// Grows by copying the list out and back into a new array one slot longer, so each add
		// copies every record.
		System.arraycopy(records, 0, tempRecords, 0, recordCount);
		records = new NdefRecord[recordCount + 1];
		System.arraycopy(tempRecords, 0, records, 0, recordCount);
		records[recordCount] = record;
		recordCount++;
	}

	@Override
	public boolean handleIntent(Activity activity, Intent intent) {
		super.handleIntent(activity, intent);
		return readTechnologies();
	}

	public boolean readTechnologies() {
		boolean ret = true;
		// Either mask bit is accepted, but fields update only when ndef exists, so a format-only
		// tag keeps the previous values.
		if ((getTechMask() & 8) == 8 || (getTechMask() & 16) == 16) {
			if (ndef != null) {
				type = ndef.getType();
				maxSize = ndef.getMaxSize();
				writable = ndef.isWritable();
			}
		} else {
			ret = false;
		}
		return ret;
	}

	public boolean writeMessage() throws IOException {
		boolean operationSuccess = false;
		try {
			NdefMessage ndefMessage = new NdefMessage(records);
			if (ndef != null) {
				// After close, isConnected is false, so connect always runs and gives a fresh
				// connection.
				ndef.close();
				if (!ndef.isConnected())
					ndef.connect();
				if (!writable) {
					Logger.info("NFCTypeNDEF", "Read-only tag.");
				} else {
					// Compared with the live getMaxSize, not the cached maxSize.
					int size = ndefMessage.toByteArray().length;
					if (ndef.getMaxSize() < size) {
						Logger.info("NFCTypeNDEF",
								"Tag doesn't have enough free space.");
					} else {
						ndef.writeNdefMessage(ndefMessage);
						Logger.info("NFCTypeNDEF",
								"Tag written successfully.");
						ndef.close();
						operationSuccess = true;
					}
				}
			} else if (ndefFormatable != null) {
				try {
					ndefFormatable.connect();
					ndefFormatable.format(ndefMessage);
					Logger.info("NFCTypeNDEF",
							"Tag written successfully!");
					ndefFormatable.close();
					operationSuccess = true;
				} catch (IOException e) {
					Logger.error("NFCTypeNDEF",
							"Unable to format tag to NDEF.");
					// The outer catch logs this again and rethrows a new IOException, so callers
					// get no message or cause.
					throw new IOException();
				}
			} else {
				Logger.info("NFCTypeNDEF",
						"Tag doesn't appear to support NDEF format.");
			}
		} catch (Exception e) {
		Logger.error("NFCTypeNDEF", "Failed to write tag" + e.toString());
		// Every failure reaches the caller as a bare IOException; false comes only from a
		// read-only tag, too little space or no NDEF support.
		throw new IOException();
		}
	return operationSuccess;

	}
}
