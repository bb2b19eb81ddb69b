/*
 * Keeps the register-read tab's detail view in step with the address field: after each edit it
 * stores the raw text in input, parses it as a hex byte and shows that byte's register description
 * and bit pattern.
 */
package com.welsaza.app.siccommands.tabs;

import android.text.Editable;
import android.text.TextWatcher;

import com.welsaza.bootloader.Checks;
import com.welsaza.bootloader.Tools;
import com.welsaza.reader.sic431x.Sic431xDriver;

class ReadRegisterTextWatcher implements TextWatcher {
	final ReadRegisterTab outer;

	ReadRegisterTextWatcher(ReadRegisterTab outer) {
		this.outer = outer;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		ReadRegisterTab.input = s.toString();
		// Stays -1 when the address is empty or not a valid hex byte.
		byte parsed = -1;
		try {
			Checks.checkLength(ReadRegisterTab.input.length());
			// Byte.parseByte only accepts -80 to 7F in hex, so "7F" gives 127, while "80" to "FF"
			// throw and keep -1, the same as empty text.
			parsed = Byte.parseByte(ReadRegisterTab.input, 16);
		} catch (Exception e) {
		}
		ReadRegisterTab.detailView.setText(Sic431xDriver.describeRegister(parsed) + "\n" + Tools.toBits(parsed));
	}
}
