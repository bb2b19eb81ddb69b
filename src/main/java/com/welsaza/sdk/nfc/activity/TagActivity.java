/*
 * Extends NfcActivity by handling tags through a UartBootloader. Each accepted intent starts a
 * fresh McuFunctions session with chip id, revision and status zeroed, sets a timeout of 7, waits
 * 128 ms, then calls onTagReady and onTagRead.
 */
package com.welsaza.sdk.nfc.activity;

import android.content.Intent;
import android.os.Bundle;

import com.welsaza.a.b.b.a.bootloader.McuFunctions;
import com.welsaza.a.b.b.a.bootloader.UartBootloader;

/**
 * {@code Activity} base class that talks to a tag through a {@link UartBootloader}.
 */
public abstract class TagActivity extends NfcActivity {

    public static McuFunctions session;

    public static UartBootloader nfcReader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate( savedInstanceState);

        // Created after super.onCreate, so the base reader also exists; both are static and
        // replaced on each create.
        nfcReader = new UartBootloader(this);
    }

    protected void onTagReady() {
    }

    @Override
    public void setActivityTitle(String title) {
        getActivity().setTitle(title);
    }

    @Override
    public void onNewIntent(Intent intent) {

        // Replaces the base handling, so the base reader's handleIntent is not called for
        // dispatched intents.
        if (nfcReader.handleIntent(this, intent)) {
            session = new McuFunctions(nfcReader);
            session.chipId = 0;
            session.chipRevision = 0;
            session.chipStatus = 0;
            try {
                nfcReader.setTimeout(7);
                // If this sleep is interrupted, onTagReady and onTagRead are both skipped.
                Thread.sleep(128);
                onTagReady();
                onTagRead();
            } catch( InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

}
