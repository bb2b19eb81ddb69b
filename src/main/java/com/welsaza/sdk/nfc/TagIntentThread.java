/*
 * Pulls the tag out of a dispatched intent on its own thread. It reads the tag's technologies and
 * then sets loopState to 2, or aborts discovery when the intent carries no tag.
 */
package com.welsaza.sdk.nfc;

import android.content.Intent;
import android.nfc.NfcAdapter;

class TagIntentThread extends Thread {

    final NfcTagReader owner;
    final Intent intent;

    TagIntentThread(NfcTagReader owner, Intent intent) {
        this.owner = owner;
        this.intent = intent;
    }

    @Override
    public void run() {
        owner.tag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
        if (owner.tag != null) {
            owner.readTechnologies();
            owner.loopState = 2;
        } else {
            owner.abortDiscovery();
        }
    }

}
