package com.welsaza.app.led;

import com.welsaza.sdk.nfc.activity.ForeverThread;

class TokenBlinkTask extends ForeverThread {

    /**
     * The parent activity
     */
    final LEDToken token;

    /**
     * Constructor
     *
     * @param parent the parent
     */
    TokenBlinkTask(LEDToken parent) {
        this.token = parent;
    }

    @Override
    protected boolean isRunning() {
        return LEDToken.nfcReader.isTagAvailable();
    }

    @Override
    protected void onStart() {
        for (int i = 0; i < 3; i++) {
            if (LEDToken.states1[i]) {
                LEDToken.nfcReader.setGpioOutLow(LEDToken.bits1[i]);
            } else {
                LEDToken.nfcReader.setGpioOutHigh(LEDToken.bits1[i]);
            }
            if (LEDToken.states2[i]) {
                LEDToken.nfcReader.setGpioOutLow(LEDToken.bits2[i]);
            } else {
                LEDToken.nfcReader.setGpioOutHigh(LEDToken.bits2[i]);
            }
        }
    }

    @Override
    protected void onStop() {
        // setGpioOutHigh(-1) is the all-unlit state under the token's inverted scheme.
        LEDToken.nfcReader.setGpioOutHigh(-1);
    }

    @Override
    protected void step() {
        try {
            // OR of the selected bits, e.g. row-1 index 0 and row-2 index 2 give 0x80 | 0x04 =
            // 0x84, stored as -124.
            byte mask = 0;
            int freq = LEDToken.freqBar.getProgress();

            if (LEDToken.states1[0] || LEDToken.states1[1] || LEDToken.states1[2]
                    || LEDToken.states2[0] || LEDToken.states2[1] || LEDToken.states2[2]) {
                for (int i = 0; i < 3; i++) {
                    if (LEDToken.states1[i]) {
                        mask |= LEDToken.bits1[i];
                    }
                    if (LEDToken.states2[i]) {
                        mask |= LEDToken.bits2[i];
                    }
                }

                // The phases are inverted: setGpioOutHigh(-1) writes all LEDs unlit, then
                // setGpioOutLow(mask) lights the selected ones. 500 gives 3 ms and 1 ms, 1 gives
                // 502 ms and 500 ms, and 0 skips blinking.
                if (freq > 0) {
                    LEDToken.nfcReader.setGpioOutHigh(-1);
                    Thread.sleep(500 - freq + 1 + 2);
                    LEDToken.nfcReader.setGpioOutLow(mask);
                    Thread.sleep(500 - freq + 1);
                }
            }
        } catch (InterruptedException ex) {
            // Here an interruption stops the task.
            stop();
        }
    }
}
