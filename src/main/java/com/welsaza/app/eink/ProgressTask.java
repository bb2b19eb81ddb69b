/*
 * Sets the shared progress bar to one value. updateProgress posts it to the UI thread because the
 * send tasks run on worker threads.
 */
package com.welsaza.app.eink;

class ProgressTask implements Runnable
{
    final EInkCamera  activity;
    private final int progress;

    ProgressTask(EInkCamera activity, int progress)
    {
        this.activity = activity;
        this.progress = progress;
    }

    @Override
    public void run()
    {
        EInkCamera.progressBar.setProgress(progress);
    }
}
