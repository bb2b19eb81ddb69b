/*
 * Redraws each LED cell's icon and ON/OFF label from LED.ledStates over the gridSize square; it
 * touches views, so LED.postUpdate posts it to the UI thread.
 */
package com.welsaza.app.led;

import com.welsaza.demo.R;

class LedRefreshTask implements Runnable {

    /**
     * The parent of the runnable
     */
    final LED led;

    /**
     * Constructor
     *
     * @param parent the parent
     */
    LedRefreshTask(LED parent) {
        this.led = parent;
    }

    @Override
    public void run() {

        for (int i = 0; i < LED.gridSize; i++) {
            for (int j = 0; j < LED.gridSize; j++) {
                if (LED.ledStates[i][j]) {

                    // Mode 4 uses the red icons and every other mode the yellow ones, for both the
                    // lit and unlit images.
                    if (LED.mode == 4) {
                        LED.ledButtons[i][j].setImageResource(R.drawable.led_on_red);
                    } else {
                        LED.ledButtons[i][j].setImageResource(R.drawable.led_on_yellow);
                    }
                    LED.ledLabels[i][j].setText("ON");
                } else {
                    if (LED.mode == 4) {
                        LED.ledButtons[i][j].setImageResource(R.drawable.led_off_red);
                    } else {
                        LED.ledButtons[i][j].setImageResource(R.drawable.led_off_yellow);
                    }
                    LED.ledLabels[i][j].setText("OFF");
                }
            }
        }
    }
}
