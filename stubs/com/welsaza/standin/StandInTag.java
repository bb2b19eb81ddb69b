/*
 * A stand-in for the SIC4310 board (a device, not rebuilt): the Tag the phone sees when the board
 * is tapped, an NfcA tag with NDEF whose tag service is the given StandInBoard.
 */
package com.welsaza.standin;

import android.content.Intent;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.Ndef;
import android.nfc.tech.NfcA;
import android.nfc.tech.TagTechnology;
import android.os.Bundle;

public class StandInTag {

	private static final byte[] ID = { 0x04, 0x31, 0x10, 0x00, 0x00, 0x00, 0x01 };

	private StandInTag() {
	}

	public static Tag create(StandInBoard board) {
		Bundle nfcA = new Bundle();
		nfcA.putShort(NfcA.EXTRA_SAK, (short) 0x00);
		nfcA.putByteArray(NfcA.EXTRA_ATQA, new byte[] { 0x44, 0x00 });

		Bundle ndef = new Bundle();
		ndef.putInt(Ndef.EXTRA_NDEF_MAXLENGTH, 137);
		ndef.putInt(Ndef.EXTRA_NDEF_CARDSTATE, Ndef.NDEF_MODE_READ_WRITE);
		ndef.putInt(Ndef.EXTRA_NDEF_TYPE, Ndef.TYPE_2);
		if (board.ndefMessage != null)
			ndef.putParcelable(Ndef.EXTRA_NDEF_MSG, board.ndefMessage);

		return new Tag(ID.clone(), new int[] { TagTechnology.NFC_A, TagTechnology.NDEF },
				new Bundle[] { nfcA, ndef }, 0, 0L, board);
	}

	public static Intent intent(StandInBoard board) {
		return new Intent(NfcAdapter.ACTION_TECH_DISCOVERED).putExtra(NfcAdapter.EXTRA_TAG,
				create(board));
	}
}
