/*
 * Chooses how the NFC adapter is obtained: on SDK 10 and later it returns the shared default
 * provider, and otherwise null, which callers must check.
 */
package com.welsaza.sdk.nfc;

import android.content.Context;
import android.nfc.NfcAdapter;
import android.os.Build;

abstract class NfcAdapterProvider {

    public abstract NfcAdapter getAdapter(Context context);

    public static NfcAdapterProvider getInstance() {
        if (Build.VERSION.SDK_INT >= 10) {
            return ProviderHolder.DEFAULT;
        }
        return null;
    }
}
