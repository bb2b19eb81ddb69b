/*
 * Writes the slots to appDir as a .mndef text file, named from the dialog's input. The file has a
 * header line, then for each slot its record count on one line followed by each record's
 * serialized text. LoadFileDismissListener reads this format back. Example: two slots holding one
 * record and none give the header, "1", that record, then "0".
 */
package com.welsaza.app.poster;

import android.content.DialogInterface;
import android.widget.EditText;

import com.welsaza.app.poster.tag.NdefRecord2;
import com.welsaza.bootloader.FileUtils;
import com.welsaza.bootloader.Paths;
import com.welsaza.bootloader.Tools;

import java.util.ArrayList;

class SaveFileClickListener implements DialogInterface.OnClickListener {

	final NdefListFragment fragment;
	private final EditText fileNameInput;
	private final ArrayList buttonData;
	
	SaveFileClickListener (NdefListFragment fragment, EditText fileNameInput, ArrayList buttonData) {
		this.fragment = fragment;
		this.fileNameInput = fileNameInput;
		this.buttonData = buttonData;
	}
	
	@Override
	public void onClick (DialogInterface dialog, int which) {
		String filename = fileNameInput.getText ().toString ();
		// An empty name writes nothing and only shows the failure toast.
		if (!filename.isEmpty ()) {
			// check if file exists and delete it
			String fullPath = Paths.appDir + filename + ".mndef";
			if (FileUtils.exists (fullPath)) {
				FileUtils.deleteFile (fullPath);
			}
			FileUtils.createFile (fullPath);
			// write MNDEF format
			String fileBuffer = "NDEF Format Editor" + "\r\n";
			for (ArrayList buttonRecords : (ArrayList<ArrayList>) buttonData) {
				fileBuffer += buttonRecords.size () + "\r\n";
				for (NdefRecord2 record : (ArrayList<NdefRecord2>) buttonRecords) {
					// Records are appended with no separator, so the loader's one-line-per-record
					// reading depends on serialize output ending in a line break.
					fileBuffer += record.serialize ();
				}
			}
			// write file
			FileUtils.writeFile (fullPath, fileBuffer);
			Tools.showToast (fragment.getActivity (), "File save successful.");
		} else {
			Tools.showToast (fragment.getActivity (), "File save unsuccessful. Ensure your input, and then try again.");
		}
	}
	
}
