/*
 * Answers the confirm prompt by turning verification off, closing the prompt and then starting the
 * owner's worker.
 */
package com.welsaza.app.bootloader;

import android.content.DialogInterface;

class ConfirmNoListener implements DialogInterface.OnClickListener {
    final private Bootloader owner;

    ConfirmNoListener(Bootloader bootloader) {
        super();
        owner = bootloader;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Static flag shared with ConfirmYesListener; ShowSummaryRunnable prints it as "Verify" in
        // the summary.
        Bootloader.verifyEnabled = false;
        // Start to download firmware file
        dialog.dismiss();
        owner.startWorker();
    }
}
