/*
 * Runs when a dialog closes. While the program is in DOWNLOAD, it takes the file chooser's current
 * path as the firmware file and parses it. On success it moves to READY with the graph sized to
 * the data; if anything fails it moves to IDLE.
 */
package com.welsaza.app.bootloader;

import android.content.DialogInterface;

import com.welsaza.app.filetransfer.FileChooser;
import com.welsaza.bootloader.BootloaderBuffer;
import com.welsaza.bootloader.Tools;
import com.welsaza.demo.ui.GraphHelper;

class DownloadDismissListener implements DialogInterface.OnDismissListener {
    final private Bootloader owner;

    DownloadDismissListener(Bootloader bootloader) {
        super();
        owner = bootloader;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Dismissals in any other state leave everything untouched.
        if (Bootloader.state.equals(ProgramState.DOWNLOAD)) {
            // Get the fileName from fileChooser
            Bootloader.fileName = FileChooser.getCurrentPath();
            // Parse file to verify and calculate data size
            try {
                BootloaderBuffer.parseFile(Bootloader.fileName);
                Tools.showToast(owner.getActivity(), Bootloader.fileName + '\n' +
                        "File size:\t" + String.valueOf(BootloaderBuffer.getFileSize()) + '\n' +
                        "Data size:\t" + String.valueOf(BootloaderBuffer.getTotalLength()));
                // Any exception thrown after this line, including one from setBounds, still lands
                // in the catch and moves the state back to IDLE.
                owner.setDeviceState(ProgramState.READY);
                // Prepare graph
                GraphHelper.setBounds(0, BootloaderBuffer.getLength(Bootloader.fileIndex));
            } catch (Exception e) {
                // Exception, reset
                Tools.showToast(owner.getActivity(), "File Exception.");
                owner.setDeviceState(ProgramState.IDLE);
                e.printStackTrace();
            }
            // Reports an elapsed time of zero after either outcome.
            owner.reportElapsed(0);
        }
    }
}
