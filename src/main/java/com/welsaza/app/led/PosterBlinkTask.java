/*
 * Blinks the lit cells of LEDPoster while a tag is available, reading every setting from
 * LEDPoster's static fields. onStart writes each cell's state, and each step alternates an all-off
 * phase with a lit phase timed from freqBar. onStop clears the bits and calls enableDispatch
 * again.
 */
package com.welsaza.app.led;

import android.util.Log;

import com.welsaza.sdk.nfc.activity.ForeverThread;

class PosterBlinkTask extends ForeverThread {

    /**
     * The parent activity
     */
    final LEDPoster poster;

    /**
     * Constructor
     *
     * @param parent the parent
     */
    PosterBlinkTask(LEDPoster parent) {
        this.poster = parent;
    }

    @Override
    protected boolean isRunning() {
        return LEDPoster.nfcReader.isTagAvailable();
    }

    @Override
    protected void onStart() {
        for (int i = 0; i < LEDPoster.rows; i++) {
            for (int j = 0; j < LEDPoster.cols; j++) {

                if (LEDPoster.ledStates[i][j]) {
                    LEDPoster.nfcReader.setGpioOutHigh(LEDPoster.ledBits[i][j]);
                } else {
                    LEDPoster.nfcReader.setGpioOutLow(LEDPoster.ledBits[i][j]);
                }
            }
        }
    }

    /**
     * Clears all six bits, then calls enableDispatch. Any exception is only logged, so stopping
     * never throws.
     */
    @Override
    protected void onStop() {
        try {
            LEDPoster.nfcReader.setGpioOutLow(LEDPoster.mask);
            LEDPoster.nfcReader.enableDispatch();
        } catch (Exception ex) {
            Log.d("LED$startLEDs", "NFC service exception");
        }
    }

    @Override
    protected void step() {
        int freq = LEDPoster.freqBar.getProgress();

        try {
            // With no cell lit, the step returns at once and leaves the pins as they are.
            if ((!LEDPoster.ledStates[0][0])
                    && (!LEDPoster.ledStates[0][1])
                    && (!LEDPoster.ledStates[0][2])
                    && (!LEDPoster.ledStates[1][0])
                    && (!LEDPoster.ledStates[1][1])
                    && (!LEDPoster.ledStates[1][2])) {
                return;
            }
            // With [0][0] and [1][2] lit, the mask is 2|64 = 66.
            byte ledMask = 0;

            for (int i = 0; i < LEDPoster.rows; i++) {
                for (int j = 0; j < LEDPoster.cols; j++) {
                    if (LEDPoster.ledStates[i][j]) {
                        ledMask |= LEDPoster.ledBits[i][j];
                    }
                }
            }

            if (freq > 0) {

                LEDPoster.nfcReader.setGpioOutLow(LEDPoster.mask);

                // Off for 503 - freq ms, then lit for 501 - freq ms: freq 500 gives 3 and 1 ms,
                // freq 250 gives 253 and 251 ms, and freq 0 skips blinking.
                Thread.sleep(500 - freq + 1 + 2);
                LEDPoster.nfcReader.setGpioOutHigh(ledMask);
                Thread.sleep(500 - freq + 1);
            }

        } catch (InterruptedException ex) {
            // an interruption only ends the current step
        }
    }
}
