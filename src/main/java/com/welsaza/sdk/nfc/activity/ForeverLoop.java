package com.welsaza.sdk.nfc.activity;

import com.welsaza.bootloader.Logger;

class ForeverLoop implements Runnable {

    final ForeverThread owner;


    ForeverLoop(ForeverThread owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        Logger.info("SICForeverThread", "Pre Loop");

        owner.onStart();

        // Reads the shared static worker on every pass rather than this loop's own thread.
        while (ForeverThread.workerThread != null // thread has not been stopped
                && owner.isRunning()
                && !ForeverThread.workerThread.isInterrupted()) {

            // While paused the loop keeps spinning without calling step.
            if (!ForeverThread.paused)
                owner.step();

        }

        Logger.info("SICForeverThread", "Post Loop");
        // Runs only after a normal loop exit; an exception from step ends the thread without it.
        owner.onStop();
        ForeverThread.workerThread = null;
    }


}
