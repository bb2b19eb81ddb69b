/*
 * On a click of the minus text, cleans the tag EEPROM once the writer is unlocked, and otherwise
 * lowers freqBar by one.
 */
package com.welsaza.app.led;

import android.view.View;

import com.welsaza.bootloader.Tools;

class TagCleanListener implements View.OnClickListener {

    /**
     * The parent of the listener
     */
    final LED led;

    /**
     * Constructor
     *
     * @param parent the parent
     */
    TagCleanListener(LED parent) {
        this.led = parent;
    }

    @Override
    public void onClick(View v) {
        if (LED.writerEnabled) {
            LED.nfcReader.initEeprom();
            LED.nfcReader.clearEeprom();
            Tools.showToast(led.getActivity(), "The tag is cleaned.");

        } else {
            // Clamped at 0, where LedBlinkTask skips blinking.
            LED.freqBar.setProgress(Math.max(0, LED.freqBar.getProgress() - 1));
        }
    }
}
