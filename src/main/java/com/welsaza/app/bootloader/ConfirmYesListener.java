/*
 * Counterpart of ConfirmNoListener that turns verification on before closing the prompt and
 * starting the owner's worker.
 */
package com.welsaza.app.bootloader;

import android.content.DialogInterface;

class ConfirmYesListener implements DialogInterface.OnClickListener {
    final private Bootloader owner;

    ConfirmYesListener(Bootloader bootloader) {
        super();
        owner = bootloader;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Set before startWorker is called; DownloadTask.finishDownload sets it back to false
        // ahead of its own startWorker call.
        Bootloader.verifyEnabled = true;
        // Start to download firmware file
        dialog.dismiss();
        owner.startWorker();
    }
}
