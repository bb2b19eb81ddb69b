/*
 * Game tag handler layered on the NfcTypeA transfer code, with an NDEF writer kept in a static
 * field that every constructor replaces, so the last instance's writer is shared by all. An intent
 * is accepted by the NfcTypeA check, and then the writer caches the tag's NDEF details for
 * writeNdefTag. Tag loss is judged only by state 125, because transfer exceptions are folded into
 * it. The EEPROM helpers issue fixed WRITE_EEPROM commands one after another, each waiting for the
 * shared command lock.
 */
package com.welsaza.nfc.game.tag;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.nfc.NdefRecord;

import com.welsaza.bootloader.Logger;
import com.welsaza.a.b.b.a.codec.RegisterCommands;
import com.welsaza.nfc.ndef.NfcTypeNdef;
import com.welsaza.nfc.type.NfcTypeA;

public class NfcGameTag extends NfcTypeA {
	protected static NfcTypeNdef ndefWriter;
	
	public NfcGameTag(Activity activity) {
		super(activity);
		ndefWriter = new NfcTypeNdef(activity);
	}
	
	@Override
	public boolean handleIntent(Activity activity, Intent intent) {
		boolean handled = false;
		if(super.handleIntent(activity, intent)) {
			// Fills the writer's cached type, size and writability; the result only chooses the
			// log line and never changes handled.
			if(ndefWriter.readTechnologies())
				Logger.info("onNewIntent", "NDEF Active");
			handled = true;
		}
		return handled;
	}
	
	@Override
	public byte[] autoTransceive(byte[] buffer) {
		byte[] response = super.autoTransceive(buffer);
		// a transceive exception (126) is reported as a lost tag (125)
		if(tagState == 126)
			tagState = 125;
		return response;
	}
	
	@Override
	public void enableDispatch() {
		// Runs NfcRequestTask instead of the parent's init task; the call returns before its
		// commands are sent.
		new Thread(new NfcRequestTask(this)).start();
	}
	
	@Override
	public boolean isTagAvailable() {
		// Unlike the parent, a NAK response (15) no longer makes the tag unavailable here.
		return tagState == 125 ? false : isReady();
	}
	
	@TargetApi(16)
	public boolean writeNdefTag() {
		boolean success = false;
		try {
			// Drops the two records queued by an earlier call. On an empty list a removal is only
			// logged and the list stays empty.
			ndefWriter.removeRecord(0);
			ndefWriter.removeRecord(0);
			if (android.os.Build.VERSION.SDK_INT >= 16) {
				ndefWriter.addRecord(NdefRecord.createMime("sic:app/whac_a_mole", null));
			}
			if (android.os.Build.VERSION.SDK_INT >= 14) {
				ndefWriter.addRecord(NdefRecord.createApplicationRecord("com.welsaza.whac_a_mole"));
			}
			// Returns false for a read-only or too-small tag; thrown IOExceptions land in the
			// catch below, which also returns false.
			success = ndefWriter.writeMessage();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return success;
	}
	
	public void clearEeprom() {
		byte[] buffer = new byte[5];
		// Covers indexes 4 to 51, 48 writes, each with the first buffer byte set and four zero
		// bytes.
		for(int i = 4; i <= 51; i++) {
			buffer[0] = (byte) i;
			transceiveCommand(RegisterCommands.WRITE_EEPROM, buffer);
		}
		// Must follow the loop, which zeroes index 4 as well and would otherwise overwrite this
		// value.
		transceiveCommand(RegisterCommands.WRITE_EEPROM, new byte[] {0x04,0x03,0x00,0x00,0x00});
	}
	
	public void initEeprom() {
		transceiveCommand(RegisterCommands.WRITE_EEPROM, new byte[] {0x03,(byte) 0xE1,0x10,0x18,0x00});
		transceiveCommand(RegisterCommands.WRITE_EEPROM, new byte[] {0x04,0x03,0x00,0x00,0x00});
	}
}
