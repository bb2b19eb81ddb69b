/*
 * On each change to the address field, writes into RegisterTab.detailView the driver's description
 * of that register, followed by its bits from Tools.toBits.
 */
package com.welsaza.app.siccommands.tabs;

import android.text.Editable;
import android.text.TextWatcher;

import com.welsaza.reader.sic431x.Sic431xDriver;
import com.welsaza.bootloader.Checks;
import com.welsaza.bootloader.Tools;

class RegisterTextWatcher implements TextWatcher {
	
	final RegisterTab outer;
	
	RegisterTextWatcher(final RegisterTab tab) {
		outer = tab;
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Also overwrites RegisterTab.input with the raw address. validateInput rebuilds input
		// before any write.
		RegisterTab.input = s.toString();
		// Stays -1 when the text is empty or cannot be parsed, so the detail then describes value
		// -1.
		byte value = -1;
		try {
			Checks.checkLength(RegisterTab.input.length());
			// Byte.parseByte rejects anything above 7F, so '80' to 'FF' also leave the value at
			// -1.
			value = Byte.parseByte(RegisterTab.input, 16);
		} catch (Exception e) {
		}
		RegisterTab.detailView.setText(Sic431xDriver.describeRegister(value) + "\n" + Tools.toBits(value));
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

}
