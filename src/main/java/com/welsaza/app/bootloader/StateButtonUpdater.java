/*
 * Applies Bootloader.state to the four shared buttons: the labels of the main and reset buttons
 * and which buttons accept taps. Because it changes views, Android requires it to run on the UI
 * thread.
 */
package com.welsaza.app.bootloader;

/**
 * State update for button and flag
 */
class StateButtonUpdater implements Runnable {
    final private Bootloader owner;

    StateButtonUpdater(Bootloader bootloader) {
        super();
        owner = bootloader;
    }

    @Override
    public void run() {
        switch (Bootloader.state) {
            // IDLE and READY differ only in whether the main button is enabled; both also set
            // bootState back to BootloaderState.IDLE.
            case IDLE:
                Bootloader.bootloaderButton.setText("Download");
                Bootloader.bootloaderButton.setEnabled(false);
                Bootloader.resetButton.setText("Reset");
                Bootloader.chooseFileButton.setEnabled(true);
                Bootloader.remoteButton.setEnabled(true);
                Bootloader.bootState = BootloaderState.IDLE;
                break;
            case READY:
                Bootloader.bootloaderButton.setText("Download");
                Bootloader.bootloaderButton.setEnabled(true);
                Bootloader.resetButton.setText("Reset");
                Bootloader.chooseFileButton.setEnabled(true);
                Bootloader.remoteButton.setEnabled(true);
                Bootloader.bootState = BootloaderState.IDLE;
                break;
            // During a transfer the main button reads Pause and reset reads Stop. Picking another
            // file locally or remotely is blocked, and bootState is left as it is.
            case BOOTLOADER:
                Bootloader.bootloaderButton.setText("Pause");
                Bootloader.bootloaderButton.setEnabled(true);
                Bootloader.resetButton.setText("Stop");
                Bootloader.chooseFileButton.setEnabled(false);
                Bootloader.remoteButton.setEnabled(false);
                break;
            // PAUSE re-enables both file buttons while keeping Stop on the reset button.
            case PAUSE:
                Bootloader.bootloaderButton.setText("Resume");
                Bootloader.bootloaderButton.setEnabled(true);
                Bootloader.resetButton.setText("Stop");
                Bootloader.chooseFileButton.setEnabled(true);
                Bootloader.remoteButton.setEnabled(true);
                break;
            // DOWNLOAD leaves only the reset button enabled.
            case DOWNLOAD:
                Bootloader.bootloaderButton.setText("Download");
                Bootloader.bootloaderButton.setEnabled(false);
                Bootloader.resetButton.setText("Reset");
                Bootloader.chooseFileButton.setEnabled(false);
                Bootloader.remoteButton.setEnabled(false);
                break;
            // Every ProgramState value has its own case, so this branch is never taken.
            default:
                break;
        }
    }
}
