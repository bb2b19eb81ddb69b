package com.welsaza.app.poster;

import android.content.DialogInterface;

import com.welsaza.app.filetransfer.FileChooser;
import com.welsaza.app.poster.tag.NdefRecord2;
import com.welsaza.bootloader.FileUtils;
import com.welsaza.bootloader.Paths;
import com.welsaza.bootloader.Tools;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.ArrayList;

class LoadFileDismissListener implements DialogInterface.OnDismissListener {

	final NdefListFragment fragment;
	
	LoadFileDismissListener(NdefListFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void onDismiss(DialogInterface dialog) {
		// Runs on every dismiss; the flag tells a cancel apart from a file choice.
		if (!fragment.dialogCancelled) {
			// load mndef format to entries
			ArrayList buttonData = new ArrayList<ArrayList>  ();
			try (BufferedReader br = new BufferedReader (new FileReader (Paths.appDir + FileChooser.getCurrentPath ()))) {
				// check if it is valid mndef file
				String buffer = br.readLine ();
				if (buffer.contains("NDEF Format Editor")) {
					// yes
					// read record count and records of each button
					while ((buffer = br.readLine ()) != null) {
						// Each group starts with a count line, and that many record lines follow.
						// Records that fail to parse are dropped, so a group can end up shorter.
						int records = Integer.parseInt (buffer);
						ArrayList data = new ArrayList<NdefRecord2> ();
						while (records-- > 0) {
							String ndefBuf = br.readLine ();
							NdefRecord2 ndef = new NdefRecord2 ();
							if (ndef.parse (ndefBuf)) {
								// parse success
								data.add (ndef);
							}
						}
						buttonData.add (data);
					}
					// Entries are replaced only after the whole file is read, so an exception
					// leaves them unchanged.
					fragment.entries.clear ();
					fragment.entries.addAll (buttonData);
					Tools.showToast (fragment.getActivity (), "File load successful.");
				} else {
					// no
					Tools.showToast (fragment.getActivity (), "File load unsuccessful.");
				}
			} catch (Exception e) {
				// A read error, an empty file or a count line that is not a number
				e.printStackTrace();
				Tools.showToast (fragment.getActivity (), "File load unsuccessful.");
			} finally {
				// Runs whether or not loading succeeded.
				fragment.refreshList (fragment.getActivity (), fragment.listView);
			}
		}
	}

}
