/*
 * Sets the shared session's board id to 0x14 when clicked, shows a confirming toast and closes the
 * dialog.
 */
package com.welsaza.app.bootloader;

import android.content.DialogInterface;

import com.welsaza.bootloader.Tools;

class Stm8lSelectListener implements DialogInterface.OnClickListener {
    final private Bootloader owner;

    Stm8lSelectListener(Bootloader bootloader) {
        super();
        owner = bootloader;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The same id DeviceSelectListener gives positions 1, 2, 3 and 5.
        Bootloader.session.boardId = 0x14;
        Tools.showToast(owner.getActivity(), "Bootloader for 'STM8L15x'");
        dialog.dismiss();
    }
}
