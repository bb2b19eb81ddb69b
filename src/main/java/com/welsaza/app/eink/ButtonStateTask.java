/*
 * Enables or disables the photo and send buttons together. setButtonsEnabled posts it to the UI
 * thread, so worker threads can call it.
 */
package com.welsaza.app.eink;

class ButtonStateTask implements Runnable
{
    final EInkCamera  activity;
    private final boolean enabled;

    ButtonStateTask(EInkCamera activity, boolean enabled)
    {
        this.activity = activity;
        this.enabled = enabled;
    }

    @Override
    public void run()
    {
        EInkCamera.einkButton.setEnabled(enabled);
        EInkCamera.takeButton.setEnabled(enabled);
    }
}
