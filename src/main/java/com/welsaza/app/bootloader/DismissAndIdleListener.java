/*
 * Closes the clicked dialog and the shared download progress dialog, then returns the owner to
 * IDLE.
 */
package com.welsaza.app.bootloader;

import android.content.DialogInterface;

class DismissAndIdleListener implements DialogInterface.OnClickListener {
    final private Bootloader owner;

    DismissAndIdleListener(Bootloader bootloader) {
        super();
        owner = bootloader;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        Bootloader.downloadDialog.dismiss();
        owner.setDeviceState(ProgramState.IDLE);
    }
}
