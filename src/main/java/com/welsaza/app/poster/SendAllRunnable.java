/*
 * Uploads every slot to the tag in order on a background thread, with the controls disabled during
 * the run. Each record goes through toBytes, then splitIntoChunks, then sendChunks. A failure
 * shows a toast naming the 1-based slot, re-enables the controls and stops, so later slots are not
 * sent.
 */
package com.welsaza.app.poster;

import com.welsaza.app.poster.tag.NdefRecord2;
import com.welsaza.bootloader.Tools;

class SendAllRunnable implements Runnable {

	final SendClickListener owner;
	
	SendAllRunnable (SendClickListener owner) {
		this.owner = owner;
	}
	
	@Override
	public void run () {
		
		owner.disableControls ();
		
		// send to all entries
		for (int i=0; i<MultiNDEFEditor.blockCount; i++) {
			
			if (NdefListFragment.entries.get (i).size () > 0) {
				// for all records
				for (int j=0; j<NdefListFragment.entries.get (i).size (); j++) {
					// Record flags are 0x80 on the first record and 0x40 on the last, so a lone
					// record gets 0xC0, the same value the empty-slot branch uses.
					int flags = 0;
					if (j == 0) {
						flags = (byte) 0x80;
					}
					if (j == (NdefListFragment.entries.get (i).size () - 1)) {
						flags = (byte) (flags | 0x40);
					}
					
					byte[] data = NdefListFragment.entries.get (i).get (j).toBytes (flags);
					byte[][] chunks = owner.fragment.splitIntoChunks (i, j, data);
					if (!owner.fragment.sendChunks (chunks)) {
						Tools.showToast (owner.fragment.getActivity (), "Link " + (i + 1) + " failed");
						owner.enableControls ();
						return;
					}
				}
			} else {
				// at least send empty record..
				NdefRecord2 emptyRecord = new NdefRecord2 ();
				byte[] emptyBytes = emptyRecord.toBytes ((byte) 0xC0);
				// Record number 0 gives the first chunk the 0x80 begin flag, as for a slot's first
				// record.
				byte[][] chunks = owner.fragment.splitIntoChunks (i, 0, emptyBytes);
				if (!owner.fragment.sendChunks (chunks)) {
					Tools.showToast (owner.fragment.getActivity (), "Link " + (i + 1) + " failed");
					owner.enableControls ();
					return;
				}
			}
			
			Tools.showToast (owner.fragment.getActivity (), "Link " + (i + 1) + " completed");
			
		}
		
		owner.enableControls ();
	}

}
