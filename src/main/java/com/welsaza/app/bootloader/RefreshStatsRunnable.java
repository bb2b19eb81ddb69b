/*
 * Calls the shared session's checkBoardId, checkVersion and checkApplicationId in that order when
 * run.
 */
package com.welsaza.app.bootloader;

class RefreshStatsRunnable implements Runnable {
    final private Bootloader owner;

    RefreshStatsRunnable(Bootloader bootloader) {
        super();
        owner = bootloader;
    }

    @Override
    public void run() {
        // Read device information
        Bootloader.session.checkBoardId();
        Bootloader.session.checkVersion();
        Bootloader.session.checkApplicationId();
    }
}
