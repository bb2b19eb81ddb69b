/*
 * Handles the OK button of the enter-password prompt. The typed text becomes one byte per
 * character and is sent with the authenticate command. A reply whose last byte equals that
 * command's code stores the bytes as the activity's password; any other code toasts and shows the
 * prompt again.
 */
package com.welsaza.app;

import android.content.DialogInterface;
import android.widget.EditText;

import com.welsaza.a.b.b.a.bootloader.Command;
import com.welsaza.bootloader.Tools;

class AuthenticateListener implements DialogInterface.OnClickListener {
	final TagActivity owner;
	private final EditText passText1;
	private final int responseCode;

	AuthenticateListener(TagActivity owner, EditText passText1,
			int responseCode) {
		this.owner = owner;
		this.passText1 = passText1;
		this.responseCode = responseCode;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Cleared first, so a prompt shown again below keeps its guard.
		TagActivity.dialogShowing = false;
		String passString = passText1.getText().toString();
		byte[] pwBytes = Tools.stringToBytes(passString);
		// Anything but exactly four characters re-prompts with the same response code without
		// touching the tag.
		if (pwBytes.length != 4) {
			Tools.showToast(owner.getActivity(), "You must be to enter 4 characters.");
			owner.clearDialogAndPrompt(responseCode);
		} else {
			TagActivity.nfcReader.resetState();
			byte[] receiveData = TagActivity.sendAndReceive(Command.AUTHEN_APPLICATION, pwBytes);
			try {
				int errorCode = 0xff & receiveData[receiveData.length - 1];
				if (errorCode == Command.AUTHEN_APPLICATION.getCode()) { 
					owner.password = pwBytes;
					Tools.showToast(owner.getActivity(), "Authenticated.");
				} else {
					Tools.showToast(owner.getActivity(), "Uncorrected");
					owner.clearDialogAndPrompt(responseCode);
				}
			} catch (Exception e) { 
				Tools.showToast(owner.getActivity(), "Tag was gone.");
			}
		}
	}
}
