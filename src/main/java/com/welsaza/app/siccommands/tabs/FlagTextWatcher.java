/*
 * Ticks the five bit boxes of the clear-flags tab from the hex code typed into the field. It also
 * copies the text into ClearFlagsTab.input.
 */
package com.welsaza.app.siccommands.tabs;

import android.text.Editable;
import android.text.TextWatcher;

import com.welsaza.bootloader.Checks;

class FlagTextWatcher implements TextWatcher {
	
	final ClearFlagsTab outer;
	
	FlagTextWatcher(final ClearFlagsTab tab) {
		outer = tab;
	}

	@Override
	public void afterTextChanged(Editable s) {
		ClearFlagsTab.input = s.toString();
		// Text shorter than two characters leaves the boxes as they are, so typing a first digit
		// does not clear them.
		if (ClearFlagsTab.input.length() >= 2) {
			// If parsing fails, value stays zero and all five boxes are unticked.
			byte value = 0;
			try {
				Checks.checkLength(ClearFlagsTab.input.length());
				value = (byte)Integer.parseInt(ClearFlagsTab.input, 16);
			} catch (Exception e) {
			}
			ClearFlagsTab.bit0Box.setChecked((byte)(value & 1) == 1);
			// Each test masks one bit and compares it with that bit's value. For example, '2C' is
			// 0x2C, so bits 2, 3 and 5 are ticked and bits 0 and 4 are not.
			ClearFlagsTab.bit2Box.setChecked((byte)(value & (1 << 2)) == 4);
			ClearFlagsTab.bit3Box.setChecked((byte)(value & (1 << 3)) == 8);
			ClearFlagsTab.bit4Box.setChecked((byte)(value & (1 << 4)) == 16);
			ClearFlagsTab.bit5Box.setChecked((byte)(value & (1 << 5)) == 32);
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

}
