/*
 * Gets the NFC adapter, asks the user to turn NFC on if it is off, and routes tags to the current
 * Activity through foreground dispatch. resume enables dispatch and pause disables it, and state
 * tracks which of the two is in progress. handleIntent starts a TagIntentThread that takes the tag
 * from the intent and fills the static technology handles and techMask through readTechnologies.
 * Meanwhile the caller spins on loopState until that thread finishes or abortDiscovery ends the
 * wait.
 */
package com.welsaza.sdk.nfc;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.IsoDep;
import android.nfc.tech.MifareClassic;
import android.nfc.tech.MifareUltralight;
import android.nfc.tech.Ndef;
import android.nfc.tech.NdefFormatable;
import android.nfc.tech.NfcA;
import android.nfc.tech.NfcB;
import android.nfc.tech.NfcBarcode;
import android.nfc.tech.NfcF;
import android.nfc.tech.NfcV;
import android.os.Build;

import com.welsaza.bootloader.Logger;
import com.welsaza.bootloader.Tools;

/**
 * Enables NFC foreground dispatch for an {@code Activity} and reads the technologies of dispatched tags.
 */
public class NfcTagReader {

    /**
     * Static, so every reader instance shares it and sees the mask from whichever instance read a
     * tag last.
     */
    private static int techMask = 0;
    public static NfcA nfcA;
    /**
     * These handles are static and shared across instances; each is overwritten only when a new
     * tag lists that technology.
     */
    protected static IsoDep isoDep;
    protected static MifareClassic mifareClassic;
    protected static MifareUltralight mifareUltralight;
    protected static Ndef ndef;
    protected static NdefFormatable ndefFormatable;

    protected static NfcB nfcB;
    protected static NfcF nfcF;
    protected static NfcV nfcV;
    protected static NfcBarcode nfcBarcode;
    Tag tag;
    Activity activity;
    /**
     * 0 means dispatch is off, 1 means pause is running, 2 means resume is enabling dispatch, and
     * 3 means dispatch is on; DispatchDisabler acts only when the value is at least 2.
     */
    int state = 0;
    /**
     * Volatile because handleIntent spins on it while TagIntentThread writes it: 1 means reading
     * is in progress, 2 means the tag was read, and 0 means discovery was aborted.
     */
    volatile int loopState = 0;
    private NfcAdapter adapter;

    private final IntentFilter[] filters;
    private final String[][] techLists;
    private Context context;

    @TargetApi(16)
    public NfcTagReader(Context context, IntentFilter[] filters, String[][] techLists) {
        this.context = context;
        this.filters = filters;
        this.techLists = techLists;

        // getInstance is null below SDK 10; the adapter then stays null and every later adapter
        // call is skipped by a null check.
        if (NfcAdapterProvider.getInstance() != null) {
            setAdapter(NfcAdapterProvider.getInstance().getAdapter(this.context));
        }
        if (getAdapter() == null) {
            Logger.info("NFC$", "Nfc implementation not available.");
        } else {
            if (!getAdapter().isEnabled()) {
                Tools.showMessage(this.context, "Please activate NFC and press Back to return to the application!");
                if (Build.VERSION.SDK_INT >= 16) {
                    Intent intent = new Intent(android.provider.Settings.ACTION_NFC_SETTINGS);
                    // NEW_TASK is needed because this context may be an application context, as
                    // the Activity constructor passes, and such a context cannot start an activity
                    // without it.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    this.context.startActivity(intent);
                } else {
                    Intent intent = new Intent(android.provider.Settings.ACTION_WIRELESS_SETTINGS);
                    intent.addFlags( Intent.FLAG_ACTIVITY_NEW_TASK );
                    this.context.startActivity(intent);
                }
            }
        }
    }

    public NfcTagReader(final Activity activity) {
        // Null filters and techLists make foreground dispatch deliver every tag to this activity.
        this(activity.getApplicationContext(), null, null);
        this.activity = activity;
    }

    @TargetApi(17)
    void readTechnologies() {
        // Only the mask is reset, so check its bit before using a handle. Example: a tag listing
        // NfcA, MifareClassic and NdefFormatable gives 0x20 | 0x02 | 0x10 = 0x32. A technology
        // whose get returns null leaves its handle null and its bit clear.
        techMask = 0;
        String[] techList = tag.getTechList();


        for (String technology : techList) {
            if (technology.equals(IsoDep.class.getName())) {
                isoDep = IsoDep.get(tag);
                if (isoDep != null)
                    techMask |= 0x01;
            }
            else if (technology.equals(MifareClassic.class.getName())) {
                mifareClassic = MifareClassic.get(tag);
                if (mifareClassic != null)
                    techMask |= 0x02;
            }
            else if (technology.equals(MifareUltralight.class.getName())) {
                mifareUltralight = MifareUltralight.get(tag);
                if (mifareUltralight != null)
                    techMask |= 0x04;
            }
            else if (technology.equals(Ndef.class.getName())) {
                ndef = Ndef.get(tag);
                if (ndef != null)
                    techMask |= 0x08;
            }
            else if (technology.equals(NdefFormatable.class.getName())) {
                ndefFormatable = NdefFormatable.get(tag);
                if (ndefFormatable != null)
                    techMask |= 0x10;
            }
            else if (technology.equals(NfcA.class.getName())) {
                nfcA = NfcA.get(tag);
                if (nfcA != null)
                    techMask |= 0x20;
            }
            else if (technology.equals(NfcB.class.getName())) {
                nfcB = NfcB.get(tag);
                if (nfcB != null)
                    techMask |= 0x40;
            }
            else if (technology.equals(NfcF.class.getName())) {
                nfcF = NfcF.get(tag);
                if (nfcF != null)
                    techMask |= 0x100;
            }
            else if (technology.equals(NfcV.class.getName())) {
                nfcV = NfcV.get(tag);
                if (nfcV != null)
                    techMask |= 0x200;
            }
            // Checked outside the else-if chain and only on SDK 17 or later, where NfcBarcode
            // exists; it sets bit 0x80.
            if (Build.VERSION.SDK_INT >= 17) {
                if (technology.equals(NfcBarcode.class.getName())) {
                    nfcBarcode = NfcBarcode.get(tag);
                    if (nfcBarcode != null)
                        techMask |= 0x80;
                }
            }
        }
    }

    private void enableDispatch() {

        // SINGLE_TOP makes a dispatched tag reach the running activity's onNewIntent instead of
        // creating another instance, and CANCEL_CURRENT replaces any earlier pending intent.
        // Requires both activity and adapter to be set.
        Intent intent = new Intent(activity, activity.getClass());
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP );
        PendingIntent pendingIntent = PendingIntent.getActivity(activity, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT );
        getAdapter().enableForegroundDispatch(activity, pendingIntent, filters, techLists);
    }

    /**
     * Bit mask of the technologies found on the last tag read.
     */
    public int getTechMask() {
        return techMask;
    }

    public void resume(Activity act) {
        activity = act;
        // Set before enabling, so a DispatchDisabler that runs during enabling still disables
        // dispatch.
        state = 2;
        if (getAdapter() != null) {
            synchronized (this) {
                enableDispatch();
            }
        }
        state = 3;
    }

    public void setAdapter(NfcAdapter adapter) {
        this.adapter = adapter;
    }

    /**
     * Reads the tag on a separate thread and waits until that thread has finished with it.
     */
    public boolean handleIntent(Activity act, Intent intent) {
        activity = act;
        loopState = 1;
        new TagIntentThread(this, intent).start();
        // Busy-waits on the calling thread until TagIntentThread sets 2 or abortDiscovery sets 0.
        while (loopState == 1) {
            continue;
        }
        // Returns true whether or not a tag was found.
        return true;
    }

    public void abortDiscovery() {
        // Cleared first so a handleIntent spin ends at once, before the UI-thread disable runs.
        loopState = 0;
        activity.runOnUiThread(new DispatchDisabler(this));
    }

    public void pause(Activity act) {
        activity = act;
        // Marked as pausing so a DispatchDisabler running meanwhile skips the disable.
        state = 1;
        if (getAdapter() != null) {
            synchronized (this) {
                getAdapter().disableForegroundDispatch(activity);
            }
        }
        state = 0;
    }


    public NfcAdapter getAdapter() {
        return adapter;
    }

}
