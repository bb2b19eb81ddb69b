/*
 * Sets the shared session's board id to 0x10 when clicked, shows a confirming toast and closes the
 * dialog.
 */
package com.welsaza.app.bootloader;

import android.content.DialogInterface;

import com.welsaza.bootloader.Tools;

class Stm32fSelectListener implements DialogInterface.OnClickListener {
    final private Bootloader owner;

    Stm32fSelectListener(Bootloader bootloader) {
        super();
        owner = bootloader;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The same id DeviceSelectListener gives positions 0 and 4.
        Bootloader.session.boardId = 0x10;
        Tools.showToast(owner.getActivity(), "Bootloader for 'STM32F0xx'");
        dialog.dismiss();
    }
}
