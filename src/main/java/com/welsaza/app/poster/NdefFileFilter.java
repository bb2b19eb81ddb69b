/*
 * Accepts names that contain the ndef file-type extension anywhere, not only at the end;
 * showLoadDialog uses it to scan for files to load.
 */
package com.welsaza.app.poster;

import java.io.File;
import java.io.FilenameFilter;

import com.welsaza.bootloader.FileType;

class NdefFileFilter implements FilenameFilter {
	
	final NdefListFragment fragment;
	
	NdefFileFilter (NdefListFragment fragment) {
		this.fragment = fragment;
	}
	
	public boolean accept (File dir, String name) {
		return name.contains (FileType.ndef.getExtension());
	}
	
}
