package com.welsaza.sdk.nfc.activity;

import android.os.Handler;
import android.os.Looper;

import com.welsaza.bootloader.Logger;

/**
 * Runs a worker thread that calls {@code step} until {@code isRunning} returns false or the thread is interrupted.
 * <p>
 * The worker thread is started from the main looper once construction is done.
 */
abstract public class ForeverThread {

    /**
     * Static, so all instances share one worker and starting any instance interrupts another's.
     */
    static volatile Thread workerThread;
    static boolean paused = false;
    /**
     * This instance's worker, so a replaced worker that stops itself leaves the new one running.
     */
    private Thread thread;


    /**
     * The start is posted, so the worker runs only after the subclass constructor has set its
     * fields.
     */
    public ForeverThread() {

        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                start();
            }
        });
    }

    protected abstract boolean isRunning();

    protected abstract void onStart();

    protected abstract void step();

    protected abstract void onStop();

    /**
     * Start (or restart) the worker thread; if it is already running it will be interrupted first.
     */
    synchronized public void start() {

        // Stops the shared worker, whichever instance runs it. Interrupting only sets a flag; the
        // old loop ends at its next check.
        thread = workerThread;
        stop();

        thread = workerThread = new Thread(new ForeverLoop(this));

        Logger.info("onPreForeverThread", "Start Thread");
        workerThread.start();
    }

    /**
     * Interrupt this instance's worker thread so it can be re-started
     */
    synchronized public void stop() {

        Logger.info("SICForeverThread", "Stop Thread");
        if (thread != null)
            thread.interrupt();

        // A restarted worker therefore starts stepping at once.
        paused = false;
    }


}
