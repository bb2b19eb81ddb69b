/*
 * Click handler that starts the owner's download of Bootloader.label, the title
 * FirmwareSelectListener stored, then closes the dialog.
 */
package com.welsaza.app.bootloader;

import android.content.DialogInterface;

class StartDownloadListener implements DialogInterface.OnClickListener {
    final private Bootloader owner;

    StartDownloadListener(Bootloader bootloader) {
        super();
        owner = bootloader;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        owner.startDownload(Bootloader.label);

        dialog.dismiss();
    }

}
