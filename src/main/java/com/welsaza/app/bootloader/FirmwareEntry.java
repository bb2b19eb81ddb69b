package com.welsaza.app.bootloader;

class FirmwareEntry {
    final private Bootloader owner;

    /**
     * File name (title) to show list of download
     */
    String title;

    /**
     * File name (fileName) for download
     */
    String fileName;

    /**
     * Version number, raw data for easy prepare data file
     */
    int version;

    int deviceType;

    /**
     * Application ID, for diff application
     */
    int appId;

    /**
     * Index in firmware list
     */
    int index;

    /**
     * Display in human readable text
     */
    String versionText;

    FirmwareEntry(Bootloader bootloader) {
        super();
        owner = bootloader;

        title = "";
        fileName = "";

        version = 0;
        deviceType = 0;
        appId = 0;
        index = 0;
        versionText = "0.0.0";
    }
}
