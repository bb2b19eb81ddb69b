package com.welsaza.bootloader;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

/**
 * File helpers on plain paths. The demo files live in Paths.appDir.
 */
public final class FileUtils {

	public static final String dataDir = Paths.appDir + "data/";

	public static boolean exists(String path) {
		return new File(path).exists();
	}

	public static void deleteFile(String path) {
		new File(path).delete();
	}

	public static void makeDir(String path) {
		new File(path).mkdirs();
	}

	/**
	 * A failure is only logged, as callers don't check.
	 */
	public static void createFile(String path) {
		try {
			new File(path).createNewFile();
		} catch (IOException e) {
			Logger.error("FileUtils$createFile", e.toString());
		}
	}

	public static void writeFile(String path, String text) {
		try {
			FileWriter writer = new FileWriter(path);
			writer.write(text);
			writer.close();
		} catch (IOException e) {
			Logger.error("FileUtils$writeFile", e.toString());
		}
	}

	/**
	 * The last part of the path, with its extension: "/a/b/fw.hex" gives "fw.hex".
	 */
	public static String getFileName(String path) {
		return new File(path).getName();
	}

	/**
	 * The FileType category of the path's extension ("" when it has none), 0 for an unknown one.
	 */
	public static int getFileType(String path) {
		String name = getFileName(path);
		int dot = name.lastIndexOf('.');
		String extension = dot < 0 ? "" : name.substring(dot + 1);
		for (FileType type : FileType.values()) {
			if (type.getExtension().equalsIgnoreCase(extension))
				return type.getCategory();
		}
		return 0;
	}
}
