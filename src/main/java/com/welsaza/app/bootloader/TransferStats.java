package com.welsaza.app.bootloader;

/**
 * Transfer status<br>
 * Monitor usage and debug information, include communication transfer stats
 */
class TransferStats {
    /**
     * Command string for display
     */
    static String command;

    /**
     * Number of wrong data, verify the data between the file and MCU
     */
    static int wrongBytes;

    /**
     * Percent completion
     */
    static int percentComplete;

    /**
     * Transfer speed in bytes per second
     */
    static double speed;

    /**
     * The elapsed time during transfer
     */
    static long prepareTime,
    eraseTime,
    readTime,
    writeTime,
    verifyTime;

    /**
     * The data bytes already transferred
     */
    static long dataBytes;

    /**
     * The estimated time to complete the remaining data to be transfer
     */
    static double timeRemaining;

    /**
     * The remaining data to be transfer
     */
    static long dataRemaining;

    /**
     * Reset all variable<br>
     * Command is nothing
     */
    public static void reset() {
        command = "nothing";
        wrongBytes = 0;
        percentComplete = 0;
        speed = 0.0;
        prepareTime = 0;
        eraseTime = 0;
        readTime = 0;
        writeTime = 0;
        verifyTime = 0;
        dataBytes = 0;
        timeRemaining = 0.0;
        dataRemaining = 0;

    }
}
