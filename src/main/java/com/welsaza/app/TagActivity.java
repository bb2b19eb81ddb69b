/*
 * Base for the app's tag screens: a command exchange with bounded polling, an action-bar polling
 * toggle, and a password prompt chosen by a response code. sendAndReceive sends a command and
 * keeps reading while the reader reports a data frame. showPasswordDialog builds a set-password or
 * enter-password dialog, and the static dialogShowing flag blocks a second dialog until a listener
 * clears it.
 */
package com.welsaza.app;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.os.Build;
import android.text.InputFilter;
import android.text.InputType;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.welsaza.sdk.nfc.activity.ForeverThread;
import com.welsaza.a.b.b.a.bootloader.Command;
import com.welsaza.reader.sic431x.Sic431xDriver;
import com.welsaza.bootloader.Logger;
import com.welsaza.bootloader.Tools;
import com.welsaza.demo.R;
import com.welsaza.demo.ui.PowerStatusView;

public abstract class TagActivity extends com.welsaza.sdk.nfc.activity.TagActivity {
	/**
	 * Set when a password dialog is shown and cleared by every one of its button and cancel
	 * listeners; while true, showPasswordDialog does nothing.
	 */
	static boolean dialogShowing = false;
	/**
	 * Cap on repeated reads per exchange; restored to 175 whenever an exchange leaves its polling
	 * loop, so setRetryCount lasts only until then.
	 */
	private static int retryCount = 175;
	protected static ForeverThread worker;
	protected byte[] password;

	@Override
	protected void onTagDetected() {
		Tools.showToast(this, "Tag detected!\n("
				+ Sic431xDriver.describeStatus(nfcReader.getState()) + ")");
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.dem_menu, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@TargetApi(11)
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// Action views exist only from API 11, so older devices get no polling toggle.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			MenuItem item = menu.findItem(R.id.item_action_bar);
			PowerStatusView statusView = new PowerStatusView(this, item.getActionView());
			item.getActionView().setOnClickListener(new AuthClickListener(this, statusView));	
		}
		return super.onPrepareOptionsMenu(menu);
	}

	protected static byte[] sendAndReceive(Command command) {
		return sendAndReceive(command, null, null);
	}

	public static byte[] sendAndReceive(Command command, byte[] data) {
		return sendAndReceive(command, null, data);
	}

	protected static byte[] sendAndReceive(Command command, byte[] address,
			byte[] data) {
		int retryCountDowner = retryCount;
		byte[] receiveData;
		nfcReader.readRxBuffer();
		byte[] transmitData = nfcReader.receiveCommandWithAddressData(command
				, address, data);
		// No reply yields null, and a reply that is not a data frame is returned as it is, without
		// further reads.
		if (transmitData == null || transmitData.length == 0)
			return null;
		else if (!nfcReader.isDataFrame())
			return transmitData;
		else {
			Logger.info("uartCommunicateWithReceiver", "SCAN RECV: "
					+ (Tools.bytesToHex(transmitData)));
			// Each read that is still a data frame uses one retry. The loop ends on the first
			// other frame or when retries run out, returning the last read; a null read returns
			// null. With 175, at most 176 reads happen here.
			while (true) {
				if ((receiveData = nfcReader.readRxBuffer()) == null)
					return null;
				else if (!nfcReader.isDataFrame()) {
					break;
				} else {
					if (retryCountDowner <= 0) {
						break;
					}
					retryCountDowner--;
				}
			}
			retryCount = 175;
			return receiveData;
		}
	}

	/**
	 * The flag is cleared first because showPasswordDialog ignores requests while it is set.
	 */
	void clearDialogAndPrompt(int commandCode) {
		dialogShowing = false;
		showPasswordDialog(commandCode);
	}

	protected void showPasswordDialog(int commandCode) {
		if (!dialogShowing) {
			AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
			alertDialog.setCancelable(true);
			LinearLayout layout = new LinearLayout(this);
			EditText passText1 = new EditText(this);
			EditText passText2 = new EditText(this);
			layout.setOrientation(LinearLayout.VERTICAL);
			layout.setPadding(16, 16, 16, 16);
			passText1.setHint("password");
			passText1.setFilters(new InputFilter[] { new InputFilter.LengthFilter(4) });
			passText1.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
			passText2.setHint("re-enter password");
			passText2.setFilters(new InputFilter[] { new InputFilter.LengthFilter(4) });
			passText2.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
			alertDialog.create();
			// GET_AUTHEN's code XOR 0x1f asks for a new password, the code itself means already
			// authenticated, and 0x1f asks for the password; any other code only asks for a
			// re-tap.
			if (commandCode == (0x1f ^ Command.GET_AUTHEN.getCode())) { // request for a new password.
				layout.addView(passText1);
				layout.addView(passText2);
				alertDialog.setTitle("Set password.");
				alertDialog.setMessage("Please set a new password for linked protection.");
				alertDialog.setView(layout);
				// Here the negative button confirms and the positive one postpones; cancelling
				// keeps the activity open, unlike the enter-password dialog.
				alertDialog.setNegativeButton("OK, I want to set it.", new ChangePasswordListener(this, passText1, passText2, commandCode));
				alertDialog.setPositiveButton("No, I will set later.", new CancelPasswordListener(this));
				alertDialog.setOnCancelListener(new PasswordDismissListener(this));
				alertDialog.show();
				dialogShowing = true;
			} else if (commandCode == Command.GET_AUTHEN.getCode()) { 
				Tools.showToast(this, "this tag is authenticated.");
			} else if (commandCode == 0x1f) { // request for input password.
				alertDialog.setTitle("Password.");
				alertDialog.setMessage("Please enter password.");
				alertDialog.setView(passText1);
				alertDialog.setNeutralButton("OK", new AuthenticateListener(this, passText1, commandCode));
				alertDialog.setOnCancelListener(new FinishOnCancelListener(this));
				alertDialog.show();
				dialogShowing = true;
			} else {
				Tools.showToast(this, "please re-tap a tag.");
			}
		}
	}

	protected void setRetryCount(int retryCount) {
		TagActivity.retryCount = retryCount;
	}
}
