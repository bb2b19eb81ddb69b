package com.welsaza.app.bootloader;

/**
 * Program execution state
 * 
 * <br>
 * <li>{@link ProgramState#IDLE IDLE}
 * <li>{@link ProgramState#READY READY}
 * <li>{@link ProgramState#BOOTLOADER BOOTLOADER}
 * <li>{@link ProgramState#PAUSE PAUSE}
 * <li>{@link ProgramState#DOWNLOAD DOWNLOAD}
 */
enum ProgramState {
    /**
     * Not planning, IDLE
     */
    IDLE,

    /**
     * Planning, READY for download
     */
    READY,

    /**
     * Current transfer data, download or verify
     */
    BOOTLOADER,

    /**
     * Suspend, pause process for continuous.
     */
    PAUSE,

    /**
     * Activity sub-menu, for download file from storage, or remote server
     */
    DOWNLOAD
}
