/*
 * Redraws each of LEDPoster's six cells with the yellow on or off icon and an ON/OFF label;
 * LEDPoster.postUpdate posts it to the UI thread because it touches views.
 */
package com.welsaza.app.led;

import com.welsaza.demo.R;

class PosterRefreshTask implements Runnable {

    /**
     * The parent of the runnable
     */
    final LEDPoster poster;

    /**
     * Constructor
     *
     * @param parent the parent
     */
    PosterRefreshTask(LEDPoster parent) {
        this.poster = parent;
    }

    @Override
    public void run() {
        for (int i = 0; i < LEDPoster.rows; i++) {
            for (int j = 0; j < LEDPoster.cols; j++) {

                // rows and cols come from bindViews, 2 and 3.
                if (LEDPoster.ledStates[i][j]) {
                    LEDPoster.ledButtons[i][j].setImageResource(R.drawable.led_on_yellow);
                    LEDPoster.ledLabels[i][j].setText("ON");
                } else {
                    LEDPoster.ledButtons[i][j].setImageResource(R.drawable.led_off_yellow);
                    LEDPoster.ledLabels[i][j].setText("OFF");
                }


            }
        }
    }
}
