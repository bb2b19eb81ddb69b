package com.welsaza.app.led;

import android.view.View;

class PosterToggleListener implements View.OnClickListener {

    /**
     * The parent of the listener
     */
    final LEDPoster poster;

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
    PosterToggleListener(LEDPoster parent, int x, int y) {
        this.poster = parent;
        this.row = x;
        this.col = y;
    }

    /**
     * Flips one LED, waits 500 ms, writes only its bit, then redraws. Both sleeps run on the UI
     * thread, 562 ms per click, so the icon changes only after the hardware write.
     */
    @Override
    public void onClick(View v) {

        LEDPoster.ledStates[row][col] = !LEDPoster.ledStates[row][col];

        try {
            Thread.sleep(500);
            if (LEDPoster.ledStates[row][col]) {
                LEDPoster.nfcReader.setGpioOutHigh(LEDPoster.ledBits[row][col]);
            } else {
                LEDPoster.nfcReader.setGpioOutLow(LEDPoster.ledBits[row][col]);
            }
            Thread.sleep(62);
        } catch (InterruptedException ex) {
            ex.printStackTrace();
        }
        poster.postUpdate();
    }
}
