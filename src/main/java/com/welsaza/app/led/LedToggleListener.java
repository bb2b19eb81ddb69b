package com.welsaza.app.led;

import android.view.View;

class LedToggleListener implements View.OnClickListener {

    /**
     * The parent of the listener
     */
    final LED led;

    /**
     * The index of the LED row
     */
    private final int row;

    /**
     * The index of the LED column
     */
    private final int col;

    /**
     * Constructor
     *
     * @param parent the parent
     * @param x      the row of the LED
     * @param y      the column of the LED
     */
    LedToggleListener(LED parent, int x, int y) {
        this.led = parent;
        this.row = x;
        this.col = y;
    }

    /**
     * Flips one cell, refreshes the icons, then writes only that LED's bit. Click handlers run on
     * the UI thread, so the 62 ms sleep holds that thread.
     */
    @Override
    public void onClick(View v) {
        led.ledStates[row][col] = !led.ledStates[row][col];
        led.postUpdate();
        try {
            if (led.ledStates[row][col]) {
                led.nfcReader.setGpioOutHigh(led.ledBits[row][col]);
            } else {
                led.nfcReader.setGpioOutLow(led.ledBits[row][col]);
            }
            Thread.sleep(62);
        } catch (InterruptedException ex) {
            ex.printStackTrace();
        }
    }
}
