/*
 * Holds the single default provider, created when this class first loads.
 */
package com.welsaza.sdk.nfc;

class ProviderHolder {
    static final NfcAdapterProvider DEFAULT = new DefaultNfcAdapterProvider();
}
