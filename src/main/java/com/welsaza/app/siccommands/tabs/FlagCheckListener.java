/*
 * Keeps the clear-flags code field in step when a bit box is ticked or unticked. It parses the
 * current code as hex, sets or clears the bit for that box, and writes the byte back as hex text.
 */
package com.welsaza.app.siccommands.tabs;

import android.widget.CompoundButton;

import com.welsaza.demo.R;
import com.welsaza.bootloader.Checks;
import com.welsaza.bootloader.Tools;

class FlagCheckListener implements CompoundButton.OnCheckedChangeListener {
	
	final ClearFlagsTab outer;
	
	FlagCheckListener(final ClearFlagsTab tab) {
		outer = tab;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Starts at zero, so if the code is empty or not valid hex, the result holds only the
		// toggled bit.
		byte flags = 0;
		
		ClearFlagsTab.input = ClearFlagsTab.codeEdit.getText().toString();
		try {
			Checks.checkLength(ClearFlagsTab.input.length());
			// Parsed as an int and then narrowed. For example, 'FF' gives 255, which casts to -1
			// with all eight bits set.
			flags = (byte)Integer.parseInt(ClearFlagsTab.input, 16);
		} catch (Exception e) {
		}
		// Set or clear the bit belonging to the toggled box
		switch (buttonView.getId()) {
		case R.id.cmd_cbx_00:
			if (isChecked) {
				flags |= 1;
			} else {
				flags &= ~1;
			}
			break;
		case R.id.cmd_cbx_02:
			if (isChecked) {
				flags |= 1 << 2;
			} else {
				flags &= ~(1 << 2);
			}
			break;
		case R.id.cmd_cbx_03:
			if (isChecked) {
				flags |= 1 << 3;
			} else {
				flags &= ~(1 << 3);
			}
			break;
		case R.id.cmd_cbx_04:
			if (isChecked) {
				flags |= 1 << 4;
			} else {
				flags &= ~(1 << 4);
			}
			break;
		case R.id.cmd_cbx_05:
			if (isChecked) {
				flags |= 1 << 5;
			} else {
				flags &= ~(1 << 5);
			}
			break;
		}
		// Writing the text fires FlagTextWatcher, which re-ticks the boxes from the new value. For
		// example, code '01' with box 2 ticked gives 0x01 | 0x04 = 0x05. Boxes whose state does
		// not change do not call this listener again.
		ClearFlagsTab.codeEdit.setText(Tools.byteToHex(flags));
	}

}
