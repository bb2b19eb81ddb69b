package com.welsaza.app.led;

import android.view.View;

import com.welsaza.bootloader.Tools;

class NdefWriteListener implements View.OnClickListener {

    /**
     * The parent of the listener
     */
    final LED led;

    /**
     * Constructor
     *
     * @param parent the parent
     */
    NdefWriteListener(LED parent) {
        this.led = parent;
    }

    @Override
    public void onClick(View v) {
        // While the writer is locked, this text acts as a plus button: it raises the blink bar one
        // step, capped at its max of 500. Once unlocked, any failure from writeNdefTag is caught
        // and shown in a toast.
        if (LED.writerEnabled) {
            try {
                if (!LED.nfcReader.writeNdefTag()) throw new java.io.IOException();
                Tools.showToast(led.getActivity(), "NDEF format is written completely.");
            } catch (Exception e) {
                e.printStackTrace();
                Tools.showToast(led.getActivity(), "NDEF format can not write.");
            }
        } else {
            LED.freqBar.setProgress(Math.min(500, LED.freqBar.getProgress() + 1));
        }
    }
}
