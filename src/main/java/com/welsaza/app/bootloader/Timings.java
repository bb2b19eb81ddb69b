package com.welsaza.app.bootloader;

/**
 * Timing values of a bootloader run, in milliseconds unless told otherwise
 */
class Timings {
    /**
     * NFC transceive timeout set when the run starts
     */
    static int timeoutMs = 500;

    /**
     * Start and end of the current stage, and start of the current block
     */
    static long operationStart, operationEnd, segmentStart;

    /**
     * Elapsed time of the last erase, write block, read block and verify block
     */
    static long eraseElapsed, writeElapsed, readElapsed, verifyElapsed;

    /**
     * Sum of the stage times, taken before the jump
     */
    static long totalElapsed;

    /**
     * Date and time the run was started, for display
     */
    static String startDateTime;
}
