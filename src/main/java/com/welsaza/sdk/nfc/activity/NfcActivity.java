/*
 * Base activity that builds the shared tag reader for the chip type when it is created. It enables
 * dispatch on resume and disables it on pause. It turns each dispatched intent into checkBoard and
 * then onTagDetected calls, and closes the tag on finish. Subclasses fill in the empty hooks.
 */
package com.welsaza.sdk.nfc.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.welsaza.nfc.game.tag.NfcGameTag;
import com.welsaza.reader.sic431x.Sic431xDriver;
import com.welsaza.nfc.game.app.NfcGameActivity;
import com.welsaza.bootloader.Logger;

/**
 * {@code Activity} base class that picks a tag reader for the configured {@link ChipType}.
 */
abstract public class NfcActivity extends FragmentActivity {

    /**
     * Static, so it must be set before an activity is created; onCreate reads it once.
     */
    protected static ChipType chipType = ChipType.UNKNOWN;
    /**
     * Static and replaced by each created activity, so the activity created last owns the reader.
     */
    public static NfcGameTag reader;


    /**
     * Example: SIC4313 and SIC4320 both get a Sic431xDriver. A ChipType without a case here leaves
     * reader as it was.
     */
    private void initReader( ChipType chip) {

        switch (chip) {
            case UNKNOWN:
            case SICNFCA: {
                reader = new NfcGameTag(this);
                break;
            }
            case SIC43N1X:
            case SIC43N1:
            case SIC43N1F: {
                reader = new NfcGameActivity(this);
                break;
            }
            case SIC4313:
            case SIC4310:
            case SIC431X: {
                reader = new Sic431xDriver(this);
                break;
            }
            case SIC4320:
            case SIC432X: {
                reader = new Sic431xDriver(this);
                break;
            }
        }
    }

    public Activity getActivity() {
        return this;
    }

    public void setActivityTitle(String title) {
        getActivity().setTitle(title);
    }

    /**
     * Runs after a tag is read: the screen checks the board first, then handles the tag.
     */
    protected void onTagRead() {
        checkBoard();
        onTagDetected();
    }

    protected void checkBoard() {
    }

    protected void onTagDetected() {
    }

    protected void onNfcUnavailable() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate( savedInstanceState);

        initReader(chipType);
    }

    @Override
    public void onResume() {

        super.onResume();
        Logger.info("SIC43xxActivity$onResume", "Resume " + getIntent().getAction());
        // An activity launched by an NDEF_DISCOVERED intent handles that launch intent as a tag
        // through onNewIntent, so a subclass override applies, and then enables dispatch.
        if ("android.nfc.action.NDEF_DISCOVERED".equals(getIntent().getAction())
                && !reader.isReady()) {
            onNewIntent(getIntent());
        }
        reader.resume(this);
    }


    @Override
    public void onNewIntent(Intent intent) {

        Logger.info("SIC43xxActivity$onNewIntent", "New Intent " + intent.getAction());
        // onTagRead runs only when the reader accepts the intent.
        if (reader.handleIntent(this, intent)) {

            onTagRead();

        }

    }


    @Override
    public void onPause() {

        super.onPause();
        Logger.info("SIC43xxActivity$onPause", "Pause");
        reader.pause(this);

    }


    @Override
    public void finish() {

        // Exceptions from closeTag are swallowed so the activity still finishes.
        if (reader != null) {
            try {
                reader.closeTag();
            } catch (Exception e) {

            }
        }
        super.finish();
    }

}
