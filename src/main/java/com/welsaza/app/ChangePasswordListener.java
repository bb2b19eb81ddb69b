/*
 * Handles the confirm button of the set-password prompt. Both fields must match and be four
 * characters long, or the prompt is shown again. Their concatenation is then sent with the
 * change-password command. A reply whose last byte equals that command's code stores the new
 * password on the activity; a wrong code or a missing reply only shows a toast.
 */
package com.welsaza.app;

import android.content.DialogInterface;
import android.widget.EditText;

import com.welsaza.a.b.b.a.bootloader.Command;
import com.welsaza.bootloader.Tools;

class ChangePasswordListener implements DialogInterface.OnClickListener {
	final TagActivity owner;
	private final EditText passText1;
	private final EditText passText2;
	private final int responseCode;

	ChangePasswordListener(TagActivity owner, EditText passText1,
			EditText passText2, int responseCode) {
		this.owner = owner;
		this.passText1 = passText1;
		this.passText2 = passText2;
		this.responseCode = responseCode;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Cleared first, so a prompt shown again below keeps its guard.
		TagActivity.dialogShowing = false;
		String passString = passText1.getText().toString();
		String newPassString = passText2.getText().toString();
		if (!newPassString.equals(passString) || newPassString.length() != 4) {
			Tools.showToast(owner.getActivity(), "password is not match.");
			owner.clearDialogAndPrompt(responseCode);
		} else {
			// The payload is the password twice, eight bytes: "abcd" is sent as the bytes of
			// "abcdabcd".
			byte[] newPwBytes = Tools.stringToBytes(passString + newPassString);
			TagActivity.nfcReader.resetState();
			byte[] receiveData = TagActivity.sendAndReceive(Command.CHANGE_PASSWORD, newPwBytes);
			try {
				int errorCode = 0xff & receiveData[receiveData.length - 1];
				if (errorCode == Command.CHANGE_PASSWORD.getCode()) {
					owner.password = Tools.stringToBytes(passString);
					Tools.showToast(owner.getActivity(), "Set password completed.\n Please re-tap a tag.");	
				} else {
					Tools.showToast(owner.getActivity(), "Set password Failed.");
				}
			} catch (Exception e) { 
				e.printStackTrace();
				Tools.showToast(owner.getActivity(), "Tag was gone.");
			}
		}
	}
}
