/*
 * Handles the No answer of the force-send dialog. Nothing is sent; a toast asks the user to wait
 * for power, and both buttons are re-enabled so the user can try again.
 */
package com.welsaza.app.eink;

import android.content.DialogInterface;

import com.welsaza.bootloader.Tools;

class WaitPowerListener implements DialogInterface.OnClickListener
{
    final EInkCamera activity;

    WaitPowerListener(EInkCamera activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        Tools.showToast(activity.getActivity(), "Please wait until power is ready");
        activity.setButtonsEnabled(true);
    }
}
