/*
 * Disables foreground dispatch for the reader's current activity. abortDiscovery posts it to the
 * UI thread, and it acts only while state is 2 or 3.
 */
package com.welsaza.sdk.nfc;

import com.welsaza.bootloader.Tools;

class DispatchDisabler implements Runnable {

    final NfcTagReader outer;

    DispatchDisabler(NfcTagReader outer) {
        this.outer = outer;
    }

    @Override
    public void run() {
        synchronized (this) {
            try {
                if (outer.state >= 2) {
                    // disableForegroundDispatch throws IllegalStateException when the activity is
                    // not resumed; that case is silently ignored.
                    outer.getAdapter().disableForegroundDispatch(outer.activity);
                }
            } catch (IllegalStateException e) {

            } catch (NullPointerException e) {
                // A null adapter surfaces here as NullPointerException and is shown to the user
                // rather than thrown.
                Tools.showMessage(outer.activity, "Your phone is not support a NFC Technology.");
            }
        }
    }
}
