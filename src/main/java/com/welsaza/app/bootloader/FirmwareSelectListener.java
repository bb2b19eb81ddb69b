package com.welsaza.app.bootloader;

import android.content.DialogInterface;
import android.util.Log;

import com.welsaza.bootloader.Tools;

class FirmwareSelectListener implements DialogInterface.OnClickListener {
    final private Bootloader owner;

    FirmwareSelectListener(Bootloader bootloader) {
        super();
        owner = bootloader;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // If the download dialog is not showing, do nothing
        if (!Bootloader.downloadDialog.isShowing()) {
            return;
        }
        int selectedIndex = which;
        // Get entry of selected item
        for (int i = 0; i < Bootloader.firmwareCount; i++) {
            if (Bootloader.firmwareEntries[i].index == selectedIndex) {
                selectedIndex = i;
                break;
            }
        }
        // Version split
        int majorVersion = (Bootloader.firmwareEntries[selectedIndex].version & 0xC0) >> 6;
        int minorVersion = (Bootloader.firmwareEntries[selectedIndex].version & 0x38) >> 3;
        int buildVersion = Bootloader.firmwareEntries[selectedIndex].version & 0x07;
        String newVersion = String.valueOf(majorVersion) + "." + minorVersion + "." + buildVersion;
        // Get file title to display in download dialog
        Bootloader.label = Bootloader.firmwareEntries[selectedIndex].title;
        Bootloader.fileName = Bootloader.firmwareEntries[selectedIndex].fileName;
        // Compare type of file and device.
        if (Bootloader.session.boardId == 0) {
            // If unknown board, just download
            owner.showConfirmMessage("Unknown type, Do you want to download?");
            Bootloader.session.boardId = Bootloader.firmwareEntries[selectedIndex].deviceType;
        } else if (Bootloader.session.boardId == Bootloader.firmwareEntries[selectedIndex].deviceType) {
            // Type are match. Compare Application ID. If ID are different,
            // download with caution.
            if (Bootloader.session.applicationId != Bootloader.firmwareEntries[selectedIndex].appId) {
                Log.i("Difference", Bootloader.session.applicationId + " " + Bootloader.firmwareEntries[selectedIndex].appId);
                owner.showConfirmMessage("Firmware is different application.\nDo you want to download?");
            } else {
                // If ID are same, compare version.
                if (Bootloader.session.firmwareVersion < Bootloader.firmwareEntries[selectedIndex].version) {
                    // New version, upgrade:)
                    owner.showConfirmMessage("NEW Version (" + newVersion + ")\nDo you want to upgrade?");
                } else if (Bootloader.session.firmwareVersion > Bootloader.firmwareEntries[selectedIndex].version) {
                    // Old version, downgrade!!
                    owner.showConfirmMessage("OLD Version (" + newVersion + ")\nDo you want to downgrade?");
                } else {
                    // The same version
                    owner.showConfirmMessage("CURRENT Version, already (" + newVersion + ")\nDo you want to download again?");
                }
            }
        } else {
            // Type is different. Nothing this.
            Tools.showToast(owner.getActivity(), "Error, this board is not compatible!");
            Bootloader.downloadDialog.dismiss();
        }
        dialog.dismiss();
        return;
    }
}
