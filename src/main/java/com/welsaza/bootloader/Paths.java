/*
 * Path constants under external storage; BootloaderBuffer resolves file names against appDir, and
 * the log and tmp paths nest inside it.
 */
package com.welsaza.bootloader;

import android.os.Environment;

public interface Paths 
{
	final String appDir				= Environment.getExternalStorageDirectory().getAbsolutePath() + "/Acme/";
	final String musicDir			= Environment.getExternalStorageDirectory().getAbsolutePath() + "/Music/";
	final String logDir 			= appDir + "log/";
	final String tmpDir 			= appDir + "tmp/";
	final String logFile 			= logDir + "log.txt";
	final String appTmpFile 		= tmpDir + "acme_tmp";
}
