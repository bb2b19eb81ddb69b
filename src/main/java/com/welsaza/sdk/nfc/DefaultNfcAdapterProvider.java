/*
 * Supplies the device's default NFC adapter, which is null on a device without NFC.
 */
package com.welsaza.sdk.nfc;

import android.content.Context;
import android.nfc.NfcAdapter;

class DefaultNfcAdapterProvider extends NfcAdapterProvider {

    @Override
    public NfcAdapter getAdapter(Context context) {
        return NfcAdapter.getDefaultAdapter(context);
    }
}
