/*
 * Recomputes the figures in TransferStats from the shared block counters and the elapsed time of
 * the latest block. It then plots bytes against speed on the graph and writes a text summary into
 * detailText.
 */
package com.welsaza.app.bootloader;

import com.welsaza.bootloader.Checks;
import com.welsaza.demo.ui.GraphHelper;

class ProgressTextUpdater implements Runnable {
    final private Bootloader owner;
    private final long elapsedMs;

    ProgressTextUpdater(Bootloader bootloader, long elapsed) {
        super();
        owner = bootloader;
        elapsedMs = elapsed;
    }

    @Override
    public void run() {
        // Check data range to avoid crash
        if (Bootloader.offset > Bootloader.blockCount) {
            // For code error, if blockCount still zero.
            GraphHelper.reset();
        }

        // Any exception from the checks or the array index stops the updates at that point,
        // leaving the later TransferStats fields at their previous values.
        try {
            double elapsedSeconds = elapsedMs / 1000.0;

            // Calculate percentage, verify blockCount > 0
            Checks.requirePositive(Bootloader.blockCount);
            // Integer percentage: offset 25 of blockCount 100 gives 25. It is stored before the
            // elapsed-time check, so it updates even when that check fails.
            TransferStats.percentComplete = Bootloader.offset * 100 / Bootloader.blockCount;
            // Calculate transfer speed
            Checks.requirePositive((int) elapsedMs);
            // With blockSize 256: (100 - 25) * 256 = 19200 bytes left.
            TransferStats.dataRemaining = (Bootloader.blockCount - Bootloader.offset)
                    * Bootloader.blockSize;
            Checks.checkIndex(Bootloader.offset, Bootloader.dataBlocks.length);
            // Counts every earlier block as having the current block's length.
            TransferStats.dataBytes = Bootloader.offset * Bootloader.dataBlocks[Bootloader.offset].length;
            // Speed comes from the current block alone: 256 bytes in 500 ms gives 512 bytes/s, and
            // 19200 / 512 gives 37.5 s remaining.
            TransferStats.speed = Bootloader.dataBlocks[Bootloader.offset].length
                    / elapsedSeconds;
            TransferStats.timeRemaining = TransferStats.dataRemaining / TransferStats.speed;
        } catch (Exception e) {
            // No data, offset / blockCount will be error
            GraphHelper.reset();
        }

        // Prepare graph
        if (elapsedMs != 0) {
            // With zero elapsed time nothing is plotted and the graph is reset instead.
            GraphHelper.updatePoint((int) TransferStats.dataBytes,
                    (int) TransferStats.speed);
        } else {
            // Time and data is all zero, so reset
            GraphHelper.reset();
        }

        // Add Text show
        Bootloader.graphLayout.addView(Bootloader.detailText);

        // Add text display in detail
        Bootloader.detailText.setText("\n" +
                "File:\t" + Bootloader.fileName + "\n\n" +
                "Command:\t" + TransferStats.command + "\n" +
                TransferStats.percentComplete + "% Complete." + "\n" +
                "Data:\t" + String.format("%.2f", TransferStats.dataBytes / 1024.0) + "\tkbytes\n" +
                "Speed:\t" + String.format("%.2f", TransferStats.speed) + "\tbytes/sec\n" +
                "Time remaining:\t" + String.format("%.2f", TransferStats.timeRemaining) + "\tsec\n" +
                "Data remaining:\t" + String.format("%.2f", TransferStats.dataRemaining / 1024.0) + "\tkbytes\n");
    }
}
