/*
 * The chip families that NfcActivity maps to a tag reader class.
 */
package com.welsaza.sdk.nfc.activity;

public enum ChipType {
    UNKNOWN,
    SICNFCA,
    SIC43N1X,
    SIC43N1,
    SIC43N1F,
    SIC431X,
    SIC4310,
    SIC4313,
    SIC432X,
    SIC4320

}
