/*
 * Closes the dialog that was clicked and changes nothing else, so program state stays as it was.
 */
package com.welsaza.app.bootloader;

import android.content.DialogInterface;

class DismissClickListener implements DialogInterface.OnClickListener {
    final private Bootloader owner;

    DismissClickListener(Bootloader bootloader) {
        super();
        owner = bootloader;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

}
