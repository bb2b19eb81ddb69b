/*
 * Fetches a firmware file from a URL into the app directory under Bootloader.fileName, then parses
 * it and starts the owner's worker. doInBackground streams the body in 1024-byte reads, writing
 * each chunk and advancing the shared download dialog. It returns the URL on success and null on
 * any exception. onPostExecute hands that result to finishDownload, which treats null as failure.
 * Otherwise finishDownload parses the file, prepares the graph, stamps the start time and calls
 * startWorker.
 */
package com.welsaza.app.bootloader;

import android.os.AsyncTask;

import com.welsaza.bootloader.BootloaderBuffer;
import com.welsaza.bootloader.FileUtils;
import com.welsaza.bootloader.Paths;
import com.welsaza.bootloader.Tools;
import com.welsaza.demo.ui.GraphHelper;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

/**
 * Download file from remote / internet
 */
class DownloadTask extends AsyncTask<String, String, String> {
    final private Bootloader owner;

    DownloadTask(Bootloader bootloader) {
        owner = bootloader;
    }

    // ***** ASYNCTASK FUNCTIONS *****

    /**
     * Downloading file in background thread
     */
    @Override
    protected String doInBackground(String... f_url) {
        // count holds the bytes from each read; data is the reused 1024-byte chunk buffer.
        int count;
        byte data[] = new byte[1024];

        try {
            java.net.URL url = new URL(f_url[0]);
            URLConnection connection = url.openConnection();
            connection.connect();

            // this will be useful so that you can show a tipical 0-100%
            // progress bar
            int lenghtOfFile = connection.getContentLength();

            // download the file
            InputStream input = new BufferedInputStream(url.openStream(),
                    8192);

            // Output stream
            String outputPath = Paths.appDir + Bootloader.fileName;
            // Rejects a fileName such as "../x.hex" that resolves outside Paths.appDir; the
            // exception lands in the catch below, so the task returns null.
            if (!isInsideDownloadDir(outputPath)) {
                input.close();
                throw new IOException("Invalid file name: " + Bootloader.fileName);
            }
            OutputStream output = new FileOutputStream(outputPath);

            // The dialog maximum is the reported content length, so progress is counted in bytes.
            Bootloader.downloadDialog.setMax(lenghtOfFile);

            long total = 0;

            // read returns -1 at end of stream; total counts the bytes written so far, e.g. three
            // full reads give 3072.
            while ((count = input.read(data)) != -1) {
                total += count;
                // publishing the progress....
                publishProgress("" + (int) total);

                // writing data to file
                output.write(data, 0, count);

                Bootloader.downloadDialog.setProgress((int) total);
            }

            // flushing output
            output.flush();

            // closing streams
            output.close();
            input.close();

        } catch (Exception e) {
            // Any failure, including the path check above, makes the result null, which
            // finishDownload reports as "Download failed!".
            return null;
        }

        // The URL is returned only as a non-null success marker; finishDownload reads the file
        // through Bootloader.fileName.
        return f_url[0];
    }

    /**
     * Canonicalises both paths and requires the target to start with the base plus a separator.
     * With base "/app", "/app/fw.hex" passes, while "/app2/fw.hex" and "/app/../fw.hex" do not.
     * Any IOException counts as outside.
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

    /**
     * Updating progress bar
     */
    protected void updateProgress(String... progress) {
        // setting progress percentage
        Bootloader.downloadDialog.setProgress(Integer.parseInt(progress[0]));
    }

    /**
     * After completing background task Dismiss the progress dialog
     **/
    protected void finishDownload(String file_url) {

        // dismiss the dialog after the file was downloaded
        Bootloader.downloadDialog.dismiss();
        // Cleared on every completion, before the null check, so verifyEnabled is false when
        // startWorker is called below.
        Bootloader.verifyEnabled = false;
        // A failed download is neither parsed nor flashed
        if (file_url == null) {
            Tools.showToast(owner.getActivity(), "Download failed!");
            owner.setDeviceState(ProgramState.IDLE);
            return;
        }

        // Go to ready
        owner.setDeviceState(ProgramState.READY);

        // Parse file to buffer
        try {
            // If parsing throws, the toast reports failure but the state stays READY, since
            // setDeviceState already ran.
            BootloaderBuffer.parseFile(Bootloader.fileName);
            GraphHelper.setBounds(0, BootloaderBuffer.getLength(Bootloader.fileIndex));
            owner.reportElapsed(0);
            // Timestamp that ShowSummaryRunnable later prints as the start time.
            Timings.startDateTime = Tools.currentDateTime();
            owner.startWorker();
            Tools.showToast(owner.getActivity(), "Download completed!");
        } catch (IOException e) {
            e.printStackTrace();
            Tools.showToast(owner.getActivity(), "Download failed!");
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected void onProgressUpdate(String... values) {
        // AsyncTask calls this on the UI thread with the strings given to publishProgress.
        updateProgress(values);
    }

    @Override
    protected void onPostExecute(String fileName) {
        // Also on the UI thread; fileName here is the URL or null returned by doInBackground.
        finishDownload(fileName);
    }
}
