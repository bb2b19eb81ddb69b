/*
 * Wraps the owner's startBootloader call as a Runnable, so whichever thread runs it enters that
 * routine.
 */
package com.welsaza.app.bootloader;

class MainLoopRunnable implements Runnable {
    final private Bootloader owner;

    MainLoopRunnable(Bootloader bootloader) {
        super();
        owner = bootloader;
    }

    @Override
    public void run() {
        // Start!!!!!!!
        owner.startBootloader();
    }

}
