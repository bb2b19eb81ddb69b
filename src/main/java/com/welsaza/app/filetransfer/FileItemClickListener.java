/*
 * Stores the clicked name from the current listing as the chosen file.
 */
package com.welsaza.app.filetransfer;

import android.content.DialogInterface;

class FileItemClickListener implements DialogInterface.OnClickListener {
	@Override
	public void onClick(DialogInterface dialog, int which) {
		FileChooser.setCurrentPath(FileChooser.fileNames[which]);
	}
}
