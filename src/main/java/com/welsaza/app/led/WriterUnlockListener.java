/*
 * Counts clicks on the header text and unlocks LED's writer mode on the eleventh, showing a toast.
 */
package com.welsaza.app.led;

import android.view.View;

import com.welsaza.bootloader.Tools;

class WriterUnlockListener implements View.OnClickListener {

    /**
     * The parent of the listener
     */
    final LED led;

    /**
     * Constructor
     *
     * @param parent the parent
     */
    WriterUnlockListener(LED parent) {
        this.led = parent;
    }

    @Override
    public void onClick(View v) {
        LED.clickCount++;

        // The == test fires once, so later clicks keep counting without repeating the toast, and
        // writerEnabled stays true; onCreate resets only the count.
        if (LED.clickCount == 11) {
            LED.writerEnabled = true;
            Tools.showToast(
                    led.getActivity(),
                    "NDEF writer is activated.\n" +
                            "Press 0Hz to write OTP and clean tag.\n" +
                            "Press 60Hz for write NDEF.");
        }
    }
}
