/*
 * Drives either a 2×2 LED grid or, when the launch extra sets mode 4, a single LED through GPIO
 * bits of the tag. Masks, states, grid size and views live in static fields that the listener and
 * task classes read directly. onCreate resets those statics, reads the mode, then binds views
 * before listeners. When a tag is read and the writer is still locked, onTagRead sets the pins,
 * writes each LED's state and installs LedBlinkTask, and postUpdate redraws icons through
 * LedRefreshTask on the UI thread. The header, plus and minus texts carry the writer unlock, NDEF
 * write and tag clean actions.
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

public class LED extends TagActivity {

    static SeekBar freqBar;
    /**
     * One GPIO bit per cell, indexed [row][col]. The four values are distinct single bits, so
     * ORing the lit cells yields one mask, and mode 4 uses only [0][0], bit 64.
     */
    static final byte[][] ledBits = {
            {(byte) 64, (byte) 32},
            {(byte) 128, (byte) 16}};
    static TextView[][] ledLabels = new TextView[2][2];
    static ImageButton[][] ledButtons = new ImageButton[2][2];
    static boolean[][] ledStates = {{false, false}, {false, false}};
    static int mode = -1;
    static int gridSize = 2;
    /**
     * Bits driven low to blank the LEDs: -16 is 0xF0, the OR of all four grid bits (128|64|32|16),
     * and mode 4 uses 64, its single bit.
     */
    static byte offMask = 0;

    @Override
    protected void onTagReady() {

    }

    @Override
    public void onTagRead() {
        super.onTagRead();
        detectionDialog.dismissDialog();

        // With the writer unlocked, reading a tag only dismisses the dialog; no pin writes and no
        // blink task follow.
        if (!writerEnabled) {
            nfcReader.setGpioPushPull(offMask);
            // mode 4: single red LED
            if (mode == 4) {
                // Mode 4 makes the top bit (-128, 0x80) push-pull and drives it high then low, so
                // it ends low.
                nfcReader.setGpioPushPull(-128);
                nfcReader.setGpioOutHigh(-128);
                nfcReader.setGpioOutLow(-128);
            } else {
                nfcReader.setGpioPushPull(-1);
                nfcReader.setGpioOutHigh(-1);
            }

            // Each cell is written separately with a 125 ms pause after it, which is 500 ms for
            // the 2×2 grid and 125 ms in mode 4.
            for (int i = 0; i < gridSize; i++) {
                for (int j = 0; j < gridSize; j++) {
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
    }

    private void startLeds() {
        nfcReader.setTimeout(100);
        worker = new LedBlinkTask(this);

        postUpdate();
    }

    protected void postUpdate() {
        runOnUiThread(new LedRefreshTask(this));
    }

    @Override
    public void onBackPressed() {
        nfcReader.setGpioOutLow(offMask);
        // Blanks the LED bits before stopping the worker; mode 4 ends with the top bit high, the
        // opposite level from where onTagRead left it.
        if (mode == 4) {
            nfcReader.setGpioPushPull(-128);
            nfcReader.setGpioOutLow(-128);
            nfcReader.setGpioOutHigh(-128);
        }
        if (worker != null) {
            worker.stop();
        }
        finish();
    }

    private void bindListeners() {

        for (int i = 0; i < gridSize; i++) {
            for (int j = 0; j < gridSize; j++) {
                ledButtons[i][j].setOnClickListener(new LedToggleListener(this, i, j));
            }
        }

        headerText.setOnClickListener(new WriterUnlockListener(this));
        plusText.setOnClickListener(new NdefWriteListener(this));
        minusText.setOnClickListener(new TagCleanListener(this));
    }

    private void bindViews() {
        freqBar = (SeekBar) findViewById(R.id.skb_freq);

        freqBar.setMax(500);

        headerText = (TextView) findViewById(R.id.txt_header);
        plusText = (TextView) findViewById(R.id.txt_plus);
        minusText = (TextView) findViewById(R.id.txt_minus);

        // Mode 4 hides the grid views with GONE so they take no space, while grid mode hides the
        // lone LED with INVISIBLE, which keeps its space.
        if (mode == 4) {
            offMask = 64;
            gridSize = 1;
            ledButtons[0][0] = (ImageButton) findViewById(R.id.ibn_led_alone);
            ledLabels[0][0] = (TextView) findViewById(R.id.txt_led_alone);

            ImageButton ibn = (ImageButton) findViewById(R.id.ibn_led_00);
            ibn.setVisibility(View.GONE);
            ibn = (ImageButton) findViewById(R.id.ibn_led_01);
            ibn.setVisibility(View.GONE);
            ibn = (ImageButton) findViewById(R.id.ibn_led_10);
            ibn.setVisibility(View.GONE);
            ibn = (ImageButton) findViewById(R.id.ibn_led_11);
            ibn.setVisibility(View.GONE);
            TextView txt = (TextView) findViewById(R.id.txt_led_00);
            txt.setVisibility(View.GONE);
            txt = (TextView) findViewById(R.id.txt_led_01);
            txt.setVisibility(View.GONE);
            txt = (TextView) findViewById(R.id.txt_led_10);
            txt.setVisibility(View.GONE);
            txt = (TextView) findViewById(R.id.txt_led_11);
            txt.setVisibility(View.GONE);
        } else {
            offMask = -16;
            gridSize = 2;
            ledButtons[0][0] = (ImageButton) findViewById(R.id.ibn_led_00);
            ledButtons[0][1] = (ImageButton) findViewById(R.id.ibn_led_01);
            ledButtons[1][0] = (ImageButton) findViewById(R.id.ibn_led_10);
            ledButtons[1][1] = (ImageButton) findViewById(R.id.ibn_led_11);
            ledLabels[0][0] = (TextView) findViewById(R.id.txt_led_00);
            ledLabels[0][1] = (TextView) findViewById(R.id.txt_led_01);
            ledLabels[1][0] = (TextView) findViewById(R.id.txt_led_10);
            ledLabels[1][1] = (TextView) findViewById(R.id.txt_led_11);
            ImageButton ibn = (ImageButton) findViewById(R.id.ibn_led_alone);
            ibn.setVisibility(View.INVISIBLE);
            TextView txt = (TextView) findViewById(R.id.txt_led_alone);
            txt.setVisibility(View.INVISIBLE);
        }
    }

    static int clickCount = 0; // activate writer
    static boolean writerEnabled = false;
    static private NfcDetectionDialog detectionDialog;


    private static TextView headerText;
    private static TextView plusText;
    private static TextView minusText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_leds_activity);

        nfcReader.enableDispatch();
        detectionDialog = new NfcDetectionDialog(this);
        detectionDialog.showDialog();

        // The statics outlive the activity instance, so they are reset here, before bindViews
        // reads mode; ledStates and writerEnabled are left as they were.
        offMask = 0;
        mode = -1;
        gridSize = 2;
        clickCount = 0;

        Bundle extras = getIntent().getExtras();

        if (extras != null) {
            // Bundle.getInt gives 0 when the key is absent, so mode stays -1 only when there are
            // no extras at all.
            mode = extras.getInt("applicaction");
        }

        // bindViews must run first, because bindListeners attaches to the buttons and texts it
        // looks up.
        bindViews();
        bindListeners();
    }
}
