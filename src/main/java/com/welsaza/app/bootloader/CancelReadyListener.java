package com.welsaza.app.bootloader;

import android.content.DialogInterface;

class CancelReadyListener implements DialogInterface.OnCancelListener {
    final private Bootloader owner;

    CancelReadyListener(Bootloader bootloader) {
        super();
        owner = bootloader;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Dismiss or Cancel, return to normal
        if (Bootloader.fileName == null || Bootloader.fileName.isEmpty()) {
            // If user not select (download) file, return IDLE
            owner.setDeviceState(ProgramState.IDLE);
        } else {
            // Return to ready to download file
            owner.setDeviceState(ProgramState.READY);
        }
    }

}
