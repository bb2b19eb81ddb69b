package com.welsaza.app.led;

import android.view.View;

/**
 * Toggles one LED in the token's first row.
 */
class TokenFirstRowListener implements View.OnClickListener {

    /**
     * The parent of the listener
     */
    final LEDToken token;

    private final int index;

    /**
     * Constructor
     *
     * @param parent the parent
     * @param idx    the index of the first row LED
     */
    TokenFirstRowListener(LEDToken parent, int idx) {
        this.token = parent;
        this.index = idx;
    }

    /**
     * Inverted: a lit LED is written with setGpioOutLow. The 500 ms and 62 ms sleeps hold the UI
     * thread for 562 ms, and the icons are redrawn only afterwards.
     */
    @Override
    public void onClick(View v) {
        LEDToken.states1[index] = !LEDToken.states1[index];
        try {
            Thread.sleep(500);
            if (LEDToken.states1[index]) {
                LEDToken.nfcReader.setGpioOutLow(LEDToken.bits1[index]);
            } else {
                LEDToken.nfcReader.setGpioOutHigh(LEDToken.bits1[index]);
            }
            Thread.sleep(62);
        } catch (InterruptedException ex) {
            ex.printStackTrace();
        }
        token.postUpdate();
    }
}
