/*
 * Drives a 2×3 LED grid through six GPIO bits, with states, bits, grid size and views in static
 * fields read directly by PosterToggleListener, PosterBlinkTask and PosterRefreshTask. onCreate
 * loads the layout, enables dispatch, shows the detection dialog, then binds views before buttons.
 * Each tag read dismisses the dialog, writes every LED's state to the pins and installs
 * PosterBlinkTask. postUpdate redraws icons on the UI thread through PosterRefreshTask.
 */
package com.welsaza.app.led;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.welsaza.app.TagActivity;
import com.welsaza.demo.R;
import com.welsaza.demo.ui.NfcDetectionDialog;

public class LEDPoster extends TagActivity {

    static SeekBar freqBar;
    /**
     * Cell bits 2 to 64, indexed [row][col], are six distinct single bits, so any set of lit cells
     * ORs into one byte mask.
     */
    static final byte[][] ledBits = {{2, 4, 8}, {16, 32, 64}};
    static TextView[][] ledLabels = new TextView[3][3];
    static ImageButton[][] ledButtons = new ImageButton[3][3];
    static boolean[][] ledStates = {{false, false, false},
            {false, false, false}};
    static int cols = 3, rows = 2;
    static byte mask = 0;
    private static SeekBar freqBar2;
    private static NfcDetectionDialog detectionDialog;

    @Override
    protected void onTagReady() {
    }

    @Override
    protected void onTagRead() {
        super.onTagRead();
        detectionDialog.dismissDialog();

        // Sets push-pull on all six LED bits, using the mask of 126 from bindViews.
        nfcReader.setGpioPushPull(mask);

        // Each cell is written on its own with 125 ms after it, 750 ms for the six cells.
        for (int i = 0; i < rows; i++) {
            for (int j = 0; j < cols; j++) {
                if (ledStates[i][j]) {
                    nfcReader.setGpioOutHigh(ledBits[i][j]);
                } else {
                    nfcReader.setGpioOutLow(ledBits[i][j]);
                }
                try {
                    Thread.sleep(125);
                } catch (InterruptedException ex) {
                    ex.printStackTrace();
                }
            }
        }
        startLeds();
    }

    private void startLeds() {
        worker = new PosterBlinkTask(this);

        postUpdate();
    }

    protected void postUpdate() {
        runOnUiThread(new PosterRefreshTask(this));
    }

    private void bindButtons() {

        for (int i = 0; i < rows; i++) {
            for (int j = 0; j < cols; j++) {
                ledButtons[i][j].setOnClickListener(new PosterToggleListener(this, i, j));
            }
        }
    }

    private void bindViews() {
        freqBar = (SeekBar) findViewById(R.id.skb_freq1);
        freqBar.setMax(500);
        freqBar2 = (SeekBar) findViewById(R.id.skb_freq2);
        freqBar2.setMax(500);
        // The second bar is hidden; only freqBar feeds the blink rate in PosterBlinkTask.
        freqBar2.setVisibility(View.GONE);
        // 62 + 64 = 126 is 2|4|8|16|32|64, every cell bit, and it serves both as the push-pull set
        // and as the all-off mask.
        mask = 62 + 64;
        rows = 2;
        cols = 3;
        ledButtons[0][0] = (ImageButton) findViewById(R.id.ibn_led_00);
        ledButtons[0][1] = (ImageButton) findViewById(R.id.ibn_led_01);
        ledButtons[0][2] = (ImageButton) findViewById(R.id.ibn_led_02);
        ledButtons[1][0] = (ImageButton) findViewById(R.id.ibn_led_10);
        ledButtons[1][1] = (ImageButton) findViewById(R.id.ibn_led_11);
        ledButtons[1][2] = (ImageButton) findViewById(R.id.ibn_led_12);
        ledLabels[0][0] = (TextView) findViewById(R.id.txt_led_00);
        ledLabels[0][1] = (TextView) findViewById(R.id.txt_led_01);
        ledLabels[0][2] = (TextView) findViewById(R.id.txt_led_02);
        ledLabels[1][0] = (TextView) findViewById(R.id.txt_led_10);
        ledLabels[1][1] = (TextView) findViewById(R.id.txt_led_11);
        ledLabels[1][2] = (TextView) findViewById(R.id.txt_led_12);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_ledp_activity);

        nfcReader.enableDispatch();
        detectionDialog = new NfcDetectionDialog(this);
        detectionDialog.showDialog();

        // This zero is replaced by bindViews just below, so mask is 126 once onCreate returns.
        mask = 0;

        bindViews();
        bindButtons();
    }

}
