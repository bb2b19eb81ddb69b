/*
 * Does the same work as DismissAndIdleListener in another order: download dialog first, then IDLE,
 * then the clicked dialog.
 */
package com.welsaza.app.bootloader;

import android.content.DialogInterface;

class DismissIdleListener implements DialogInterface.OnClickListener {
    final private Bootloader owner;

    DismissIdleListener(Bootloader bootloader) {
        super();
        owner = bootloader;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Bootloader.downloadDialog.dismiss();
        owner.setDeviceState(ProgramState.IDLE);
        dialog.dismiss();
    }
}
