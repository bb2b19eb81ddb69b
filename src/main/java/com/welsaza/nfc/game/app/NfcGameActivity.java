/*
 * Thin game-level subclass that builds the game tag handler for an activity.
 */
package com.welsaza.nfc.game.app;

import android.app.Activity;

import com.welsaza.nfc.game.tag.NfcGameTag;

public class NfcGameActivity extends NfcGameTag {
	
	public NfcGameActivity(Activity activity) {
		super(activity);
	}
}
