/*
 * Handles the Yes answer of the force-send dialog. It sends the image without waiting for charge,
 * then posts a re-enable of both buttons.
 */
package com.welsaza.app.eink;

import android.content.DialogInterface;

class ForceSendListener implements DialogInterface.OnClickListener
{
    final EInkCamera activity;

    ForceSendListener(EInkCamera activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        activity.sendToBoard();
        activity.setButtonsEnabled(true);
    }
}
