/*
 * When run, deletes an existing copy of Bootloader.fileName in the app directory, only if that
 * path resolves inside it. It then starts a DownloadTask for the stored URL.
 */
package com.welsaza.app.bootloader;

import com.welsaza.bootloader.FileUtils;
import com.welsaza.bootloader.Paths;

import java.io.File;
import java.io.IOException;

class StartDownloadRunnable implements Runnable {
    final private Bootloader owner;
    private final String url;

    StartDownloadRunnable(Bootloader bootloader, String downloadUrl) {
        super();
        owner = bootloader;
        url = downloadUrl;
    }

    @Override
    public void run() {
        // Delete file if exist
        if (isInsideDownloadDir(Paths.appDir + Bootloader.fileName)
                && FileUtils.exists(Paths.appDir + Bootloader.fileName))
            FileUtils.deleteFile(Paths.appDir + Bootloader.fileName);
        // execute runs doInBackground on a background thread with this URL as its first argument.
        new DownloadTask(owner).execute(url);
    }

    /**
     * Same check as in DownloadTask: "../x.hex" resolves outside Paths.appDir and is refused, as
     * is any path whose resolution throws.
     */
    private static boolean isInsideDownloadDir(String path) {
        try {
            String base = new File(Paths.appDir).getCanonicalPath();
            String target = new File(path).getCanonicalPath();
            String prefix = base.endsWith(File.separator) ? base : base + File.separator;
            return target.startsWith(prefix);
        } catch (IOException e) {
            return false;
        }
    }
}
