/*
 * Blinks the lit cells of LED while a tag is available, reading every setting from LED's static
 * fields. onStart writes each cell's state, and each step alternates an all-off phase with a lit
 * phase timed from freqBar. onStop blanks the offMask bits.
 */
package com.welsaza.app.led;

import com.welsaza.sdk.nfc.activity.ForeverThread;

class LedBlinkTask extends ForeverThread {

    /**
     * The parent activity
     */
    final LED led;

    /**
     * Constructor
     *
     * @param led the parent
     */
    LedBlinkTask(LED led) {
        this.led = led;
    }

    @Override
    protected boolean isRunning() {
        return LED.nfcReader.isTagAvailable();
    }

    @Override
    protected void onStart() {
        for (int i = 0; i < LED.gridSize; i++) {
            for (int j = 0; j < LED.gridSize; j++) {
                if (LED.ledStates[i][j]) {
                    LED.nfcReader.setGpioOutHigh(LED.ledBits[i][j]);
                } else {
                    LED.nfcReader.setGpioOutLow(LED.ledBits[i][j]);
                }
            }
        }
    }

    @Override
    protected void onStop() {
        LED.nfcReader.setGpioOutLow(LED.offMask);
    }

    @Override
    protected void step() {
        try {
            int freq = LED.freqBar.getProgress();

            if (LED.ledStates[0][0]
                    || LED.ledStates[0][1]
                    || LED.ledStates[1][0]
                    || LED.ledStates[1][1]) {

                // With cells [0][0] and [1][1] lit, the mask is 64|16 = 80.
                byte ledMask = 0;

                for (int i = 0; i < LED.gridSize; i++) {
                    for (int j = 0; j < LED.gridSize; j++) {
                        if (LED.ledStates[i][j]) {
                            ledMask |= LED.ledBits[i][j];
                        }
                    }
                }

                if (freq > 0) {
                    LED.nfcReader.setGpioOutLow(LED.offMask);
                    // The off phase lasts 503 - freq ms and the lit phase 501 - freq ms: freq 500
                    // gives 3 and 1 ms, freq 1 gives 502 and 500 ms, and freq 0 or no lit cell
                    // skips blinking.
                    Thread.sleep(500 - freq + 1 + 2);
                    LED.nfcReader.setGpioOutHigh(ledMask);
                    Thread.sleep(500 - freq + 1);
                }
            }
        } catch (InterruptedException ex) {
            // An interrupt ends the task, not only this step.
            stop();
        }
    }
}
