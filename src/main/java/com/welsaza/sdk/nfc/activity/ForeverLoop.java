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

        // Ends once another loop replaces this one as the shared worker, or this one is stopped.
        Thread self = Thread.currentThread();
        while (ForeverThread.workerThread == self
                && owner.isRunning()
                && !self.isInterrupted()) {

            // While paused the loop keeps spinning without calling step.
            if (!ForeverThread.paused)
                owner.step();

        }

        Logger.info("SICForeverThread", "Post Loop");
        // Runs only after a normal loop exit; an exception from step ends the thread without it.
        owner.onStop();
        if (ForeverThread.workerThread == self)
            ForeverThread.workerThread = null;
    }


}
