/*
 * Shows a dialog from a prepared AlertDialog.Builder each time it runs, since Builder.show creates
 * a new dialog; it must run on the UI thread.
 */
package com.welsaza.app.bootloader;

import android.app.AlertDialog;

class ShowFirmwareListDialog implements Runnable {
    final private Bootloader owner;
    private final AlertDialog.Builder builder;

    ShowFirmwareListDialog(Bootloader bootloader, AlertDialog.Builder alertBuilder) {
        super();
        owner = bootloader;
        builder = alertBuilder;
    }

    @Override
    public void run() {
        builder.show();
    }
}
