/*
 * Fills the summary dialog with file sizes, per-phase timings and verification errors, then resets
 * through the owner and shows bootDialog.
 */
package com.welsaza.app.bootloader;

import com.welsaza.bootloader.BootloaderBuffer;
import com.welsaza.bootloader.Tools;

class ShowSummaryRunnable implements Runnable {
    final private Bootloader owner;

    ShowSummaryRunnable(Bootloader bootloader) {
        super();
        owner = bootloader;
    }

    @Override
    public void run() {
        // Calculate
        final double percentWrongBytes = TransferStats.wrongBytes / (double) BootloaderBuffer.getTotalLength() * 100;

        // Millisecond fields are divided by 1000 to give seconds. The data ratio is twice the
        // total length over the file size, e.g. 4096 * 2 / 11520 gives 0.71.
        Bootloader.dialogDetailText.setText("\n" +
                "File name:\t" + Bootloader.fileName + "\n" +
                "File size:\t\t" + BootloaderBuffer.getFileSize() + "\tbytes\n" +
                "Data size:\t" + BootloaderBuffer.getLength(Bootloader.fileIndex) * 2 + "\tbytes\n" +
                "Data size of send:\t" + BootloaderBuffer.getLength(Bootloader.fileIndex) + "\tbytes\n" +
                "Data ratio:\t" + String.format("%.2f", BootloaderBuffer.getTotalLength() * 2.0 / BootloaderBuffer.getFileSize()) + "\n" +
                "Verify:\t" + Bootloader.verifyEnabled + "\n\n" +
                "Current time:" + Timings.startDateTime + "\n" +
                "Finish time:\t" + Tools.currentDateTime() + "\n" +
                "Prepare time:\t" + String.format("%.3f", TransferStats.prepareTime / 1000.0) + "\t sec\n" +
                "Erase time:\t\t\t" + String.format("%.3f", TransferStats.eraseTime / 1000.0) + "\t sec\n" +
                "Write time:\t\t\t" + String.format("%.3f", TransferStats.writeTime / 1000.0) + "\t sec\n" +
                "Read time:\t\t\t" + String.format("%.3f", TransferStats.readTime / 1000.0) + "\t sec\n" +
                "Verify time:\t\t" + String.format("%.3f", TransferStats.verifyTime / 1000.0) + "\t sec\n\n" +
                "Wrong data:\t" + TransferStats.wrongBytes + "\t bytes\n" +
                "percent of error data:\t" + String.format("%.2f", percentWrongBytes) + " %\n\n" +
                "Total Time:\t\t" + String.format("%.2f", Timings.totalElapsed / 1000.0) + "\t sec\n");

        // reset name dialog
        owner.onClickResetMethod(null);
        // The text is built before onClickResetMethod runs, so it keeps the figures from before
        // the reset.
        Bootloader.bootDialog.show();
    }
}
