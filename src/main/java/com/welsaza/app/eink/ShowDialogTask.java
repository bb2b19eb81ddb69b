/*
 * Shows a dialog from a prepared builder. showForceSendDialog posts it with runOnUiThread because
 * it can be called from a worker thread.
 */
package com.welsaza.app.eink;

import android.app.AlertDialog;

class ShowDialogTask implements Runnable
{
    final EInkCamera activity;
    private final AlertDialog.Builder dialogBuilder;

    ShowDialogTask(EInkCamera activity, AlertDialog.Builder builder)
    {
        this.activity = activity;
        dialogBuilder = builder;
    }

    @Override
    public void run()
    {
        dialogBuilder.show();
    }
}
