package com.welsaza.app.filetransfer;

import com.welsaza.bootloader.FileType;

import java.io.File;
import java.io.FilenameFilter;

class DirectoryFilter implements FilenameFilter {
	@Override
	public boolean accept(File dir, String filename) {
		File sel = new File(dir, filename);
		boolean result = false;
		// As a side effect, a scan clears currentPath, so nothing counts as chosen until an item is
		// clicked.
		FileChooser.setCurrentPath("");
		for (FileType type : FileType.values()) {
			// A name passes if it holds any known extension or is a directory.
			if (filename.contains(type.getExtension())) {
				result = true;
				break;
			}
		}
		if (!result) {
			result = sel.isDirectory();
		}
		return result;
	}
}
