/*
 * Drives a token with two rows of three LEDs through six GPIO bits, keeping states, bits, icons
 * and views in static arrays that the row listeners, TokenBlinkTask and TokenRefreshTask read
 * directly. onCreate loads the layout, enables dispatch, shows the detection dialog and binds
 * views before buttons. Each tag read dismisses the dialog, writes every state to the pins and
 * installs TokenBlinkTask. postUpdate redraws through TokenRefreshTask on the UI thread.
 */
package com.welsaza.app.led;

import android.os.Bundle;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.welsaza.app.TagActivity;
import com.welsaza.demo.R;
import com.welsaza.demo.ui.NfcDetectionDialog;

/**
 * Main Activity for controlling the LEDs of the token
 */
public class LEDToken extends TagActivity {

    static SeekBar freqBar;

    /**
     * Row 1 uses bits 128 (-128 as a byte), 64 and 32, and row 2 uses 16, 8 and 4; index i is the
     * same column in both rows and in the icon arrays.
     */
    static final byte[] bits1 = {-128, 64, 32};
    static final byte[] bits2 = {16, 8, 4};
    static final int[] onIcons = {R.drawable.led_on_red,
            R.drawable.led_on_green,
            R.drawable.led_on_blue};
    static final int[] offIcons = {R.drawable.led_off_red,
            R.drawable.led_off_green,
            R.drawable.led_off_blue};

    static TextView[] labelsRow1 = new TextView[3];
    static TextView[] labelsRow2 = new TextView[3];
    static ImageButton[] buttonsRow1 = new ImageButton[3];
    static ImageButton[] buttonsRow2 = new ImageButton[3];

    /**
     * Per-LED states toggled by the row listeners; onCreate leaves them unchanged, so they carry
     * over while the class stays loaded.
     */
    static boolean[] states1 = {false, false, false};
    static boolean[] states2 = {false, false, false};
    private static NfcDetectionDialog detectionDialog;

    @Override
    protected void onTagReady() {

    }

    @Override
    public void onTagRead() {
        super.onTagRead();
        detectionDialog.dismissDialog();


        // The token is driven inverted: a lit state is written with setGpioOutLow and an unlit one
        // with setGpioOutHigh. This holds here and in all its listeners and tasks.
        nfcReader.setGpioPushPull(-1);
        // Starts with every pin low, so every LED begins lit, and the loop then raises the unlit
        // ones.
        nfcReader.setGpioOutLow(-1);

        // Each pass writes one column, the same index in both rows, then sleeps 125 ms, which is
        // 375 ms for the three passes.
        for (int i = 0; i < 3; i++) {

            if (states1[i]) {
                nfcReader.setGpioOutLow(bits1[i]);
            } else {
                nfcReader.setGpioOutHigh(bits1[i]);
            }

            if (states2[i]) {
                nfcReader.setGpioOutLow(bits2[i]);
            } else {
                nfcReader.setGpioOutHigh(bits2[i]);
            }

            try {
                Thread.sleep(125);
            } catch (InterruptedException ex) {
                ex.printStackTrace();
            }
        }

        startLeds();
    }

    private void startLeds() {
        nfcReader.setTimeout(100);
        worker = new TokenBlinkTask(this);

        postUpdate();
    }

    /**
     * Callers on any thread may ask for a redraw, since the task is posted to the UI thread.
     */
    protected void postUpdate() {
        runOnUiThread(new TokenRefreshTask(this));
    }

    @Override
    public void onBackPressed() {
        // Under the inverted scheme, setGpioOutHigh(-1) writes every LED as unlit, as the blink
        // task's onStop does.
        nfcReader.setGpioOutHigh(-1);
        if (worker != null) {
            worker.stop();
        }
        finish();
    }

    private void bindButtons() {
        for (int i = 0; i < 3; i++) {
            buttonsRow1[i].setOnClickListener(new TokenFirstRowListener(this, i));
            buttonsRow2[i].setOnClickListener(new TokenSecondRowListener(this, i));
        }
    }

    private void bindViews() {
        freqBar = (SeekBar) findViewById(R.id.skb_freq);

        freqBar.setMax(500);

        buttonsRow1[0] = (ImageButton) findViewById(R.id.ibn_led_r1);
        buttonsRow1[1] = (ImageButton) findViewById(R.id.ibn_led_g1);
        buttonsRow1[2] = (ImageButton) findViewById(R.id.ibn_led_b1);
        buttonsRow2[0] = (ImageButton) findViewById(R.id.ibn_led_r2);
        buttonsRow2[1] = (ImageButton) findViewById(R.id.ibn_led_g2);
        buttonsRow2[2] = (ImageButton) findViewById(R.id.ibn_led_b2);
        labelsRow1[0] = (TextView) findViewById(R.id.txt_led_r1);
        labelsRow1[1] = (TextView) findViewById(R.id.txt_led_g1);
        labelsRow1[2] = (TextView) findViewById(R.id.txt_led_b1);
        labelsRow2[0] = (TextView) findViewById(R.id.txt_led_r2);
        labelsRow2[1] = (TextView) findViewById(R.id.txt_led_g2);
        labelsRow2[2] = (TextView) findViewById(R.id.txt_led_b2);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_token_activity);

        nfcReader.enableDispatch();
        detectionDialog = new NfcDetectionDialog(this);
        detectionDialog.showDialog();

        // bindViews fills the button arrays that bindButtons attaches listeners to, so this order
        // matters.
        bindViews();
        bindButtons();
    }

}
