/*
 * Runs on a worker thread after a tag is read and busy-polls the reader until the tag reports full
 * charge, with no sleep between polls. It clears powerReady and disables the buttons first. On
 * success it sets powerReady and clicks the send button, so onClick goes on to send. After more
 * than 1000 failed polls it asks whether to force the send, and if the tag disappears it
 * re-enables the buttons.
 */
package com.welsaza.app.eink;

import android.annotation.TargetApi;
import android.os.Build;

import com.welsaza.bootloader.Tools;

class PowerWaitTask implements Runnable
{
    final EInkCamera  activity;

    PowerWaitTask(EInkCamera activity)
    {
        this.activity = activity;
    }

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1)
    @Override
    public void run()
    {
        int times = 0;
        EInkCamera.powerReady = false;
        activity.setButtonsEnabled(false);
        Tools.showToast(activity.getActivity(), "Charging power");
        while (!EInkCamera.nfcReader.isChargeComplete()) {
            if (times > 1000) {
                activity.showForceSendDialog();
                return;
            } else if (!EInkCamera.nfcReader.isTagAvailable()) {
                Tools.showToast(activity.getActivity(), "Tag was lost");
                activity.setButtonsEnabled(true);
                return;
            }
            times++;
        }
        EInkCamera.powerReady = true;

        // callOnClick needs API 15. On older versions the send waits for a manual click.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
            EInkCamera.einkButton.callOnClick();
        }
    }
}
