/*
 * Keeps a static listing of the app directory and the name the user picks from it, and builds the
 * picker dialog from that listing. A scan fills fileNames, the dialog shows those names, and a
 * click stores the chosen name in currentPath, which callers read after the dialog closes.
 */
package com.welsaza.app.filetransfer;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;

import com.welsaza.bootloader.Paths;

import java.io.File;
import java.io.FilenameFilter;

public class FileChooser {
	/** The dialog id for file list. */
	public static final int DIALOG_FILE_LIST = 1000;
	private static String currentPath = "";
	static String[] fileNames;

	/**
	 * For DIALOG_FILE_LIST with a listing, the case falls through into default, so the dialog gets
	 * its items and is shown here. With no listing it is only created, not shown. Any other id
	 * shows an empty dialog with no title.
	 */
	public static Dialog createDialog(int id, Context context) {
		Dialog dialog = null;
		AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
		switch (id) {
		case DIALOG_FILE_LIST:
			dialogBuilder.setTitle("Choose your file");
			if (fileNames == null) {
				dialog = dialogBuilder.create();
				break;
			}
			dialogBuilder.setItems(fileNames, new FileItemClickListener());
		default:
			dialog = dialogBuilder.show();
			break;
		}
		return dialog;
	}

	public static String getCurrentPath() {
		return currentPath;
	}

	public static void scanDirectory(FilenameFilter filter) {
		String dir = Paths.appDir;
		// listDirectory also overwrites fileNames and clears currentPath; the filtered listing below
		// replaces fileNames.
		listDirectory(dir);
		File f = new File(dir);
		try {
			f.mkdirs();
		} catch (SecurityException e) {
		}

		if (f.exists()) {
			// Only names the caller's filter accepts remain; a directory that is missing after
			// mkdirs gives an empty array.
			fileNames = f.list(filter);
		} else {
			fileNames = new String[0];
		}
	}

	public static void listDirectory(String strPath) {
		File f = new File(strPath);
		try {
			f.mkdirs();
		} catch (SecurityException e) {
		}

		if (f.exists()) {
			fileNames = f.list(new DirectoryFilter());
		} else {
			fileNames = new String[0];
		}
	}

	public static void setCurrentPath(String path) {
		FileChooser.currentPath = path;
	}
}
