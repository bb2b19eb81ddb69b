package com.welsaza.app.led;

class TokenRefreshTask implements Runnable {

    /**
     * The parent of the runnable
     */
    final LEDToken token;

    /**
     * Constructor
     *
     * @param parent the parent
     */
    TokenRefreshTask(LEDToken parent) {
        this.token = parent;
    }

    /**
     * Column i uses onIcons[i] or offIcons[i] in both rows, matching the order of bits1 and
     * bits2. It touches views, so it must run on the UI thread.
     */
    @Override
    public void run() {
        for (int i = 0; i < 3; i++) {
            if (LEDToken.states1[i]) {
                LEDToken.buttonsRow1[i].setImageResource(LEDToken.onIcons[i]);
                LEDToken.labelsRow1[i].setText("ON");
            } else {
                LEDToken.buttonsRow1[i].setImageResource(LEDToken.offIcons[i]);
                LEDToken.labelsRow1[i].setText("OFF");
            }

            if (LEDToken.states2[i]) {
                LEDToken.buttonsRow2[i].setImageResource(LEDToken.onIcons[i]);
                LEDToken.labelsRow2[i].setText("ON");
            } else {
                LEDToken.buttonsRow2[i].setImageResource(LEDToken.offIcons[i]);
                LEDToken.labelsRow2[i].setText("OFF");
            }

        }
    }
}
