package com.welsaza.sdk.nfc.activity;

import com.welsaza.bootloader.Logger;

/**
 * Runs a worker thread that calls {@code step} until {@code isRunning} returns false or the thread is interrupted.
 * <p>
 * The worker thread is started on construction.
 */
abstract public class ForeverThread {

    /**
     * Static, so all instances share one worker and starting any instance interrupts another's.
     */
    static volatile Thread workerThread;
    static boolean paused = false;


    /**
     * The worker can run before the subclass constructor finishes, so abstract methods may see
     * uninitialised subclass fields.
     */
    public ForeverThread() {

        start();
    }

    protected abstract boolean isRunning();

    protected abstract void onStart();

    protected abstract void step();

    protected abstract void onStop();

    /**
     * Start (or restart) the worker thread; if it is already running it will be interrupted first.
     */
    synchronized public void start() {

        // Interrupting only sets a flag; the old loop ends at its next check.
        stop();

        workerThread = new Thread(new ForeverLoop(this));

        Logger.info("onPreForeverThread", "Start Thread");
        workerThread.start();
    }

    /**
     * Interrupt the worker thread so it can be re-started
     */
    synchronized public void stop() {

        Logger.info("SICForeverThread", "Stop Thread");
        if (workerThread != null)
            workerThread.interrupt();

        // A restarted worker therefore starts stepping at once.
        paused = false;
    }


}
