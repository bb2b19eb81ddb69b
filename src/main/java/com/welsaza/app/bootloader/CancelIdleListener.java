/*
 * Puts the owning Bootloader back into IDLE whenever the dialog it listens to is cancelled, such
 * as by the back key.
 */
package com.welsaza.app.bootloader;

import android.content.DialogInterface;

class CancelIdleListener implements DialogInterface.OnCancelListener {
    final private Bootloader owner;

    CancelIdleListener(Bootloader bootloader) {
        super();
        owner = bootloader;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        owner.setDeviceState(ProgramState.IDLE);
    }

}
