/*
 * Turns a pick in a list dialog into a board id on the shared session, after echoing the picked
 * label in a toast.
 */
package com.welsaza.app.bootloader;

import android.content.DialogInterface;
import android.widget.ArrayAdapter;

import com.welsaza.bootloader.Tools;

class DeviceSelectListener implements DialogInterface.OnClickListener {
    final private Bootloader owner;
    private final ArrayAdapter adapter;

    DeviceSelectListener(Bootloader bootloader, ArrayAdapter arrayAdapter) {
        super();
        owner = bootloader;
        adapter = arrayAdapter;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // which is the clicked position, used both to read the label from the adapter and to
        // choose the id below.
        String selectedItemText = (String) adapter.getItem(which);
        Tools.showToast(owner.getActivity(), "Your Selected Item is" + selectedItemText);
        // Positions 0 and 4 give 0x10; positions 1, 2, 3 and 5 give 0x14. FirmwareSelectListener
        // later compares this id with each entry's deviceType.
        switch (which) {
            case 0:
                Bootloader.session.boardId = 0x10;
                break;
            case 4:
                Bootloader.session.boardId = 0x10;
                break;
            case 1:
                Bootloader.session.boardId = 0x14;
                break;
            case 2:
                Bootloader.session.boardId = 0x14;
                break;
            case 3:
                Bootloader.session.boardId = 0x14;
                break;
            case 5:
                Bootloader.session.boardId = 0x14;
                break;
            // Any other position ends with boardId 0x14, since each assignment overwrites the one
            // before it.
            default:
                Bootloader.session.boardId = 0x11;
                Bootloader.session.boardId = 0x12;
                Bootloader.session.boardId = 0x20;
                Bootloader.session.boardId = 0x14;
                break;
        }
    }
}
