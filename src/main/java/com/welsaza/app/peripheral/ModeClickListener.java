/*
 * Handles a click on one of the five format boxes. It first parses the current text in the format
 * that was checked before, then makes the clicked box the only checked one. It shows the same
 * bytes again in the new format and changes the input's allowed keys and range hint to match. If
 * the click unchecked a box, that box is checked again and the text is left as it is.
 */
package com.welsaza.app.peripheral;

import android.text.method.DigitsKeyListener;
import android.view.View;
import android.widget.CheckBox;

import com.welsaza.bootloader.Tools;
import com.welsaza.demo.R;

class ModeClickListener implements View.OnClickListener
{
	final Peripheral peripheral;
	
	ModeClickListener(Peripheral peripheral)
	{
		this.peripheral = peripheral;
	}
	
	@Override
	public void onClick(View v)
	{
		String strInput = Peripheral.input.getText().toString();
		// The clicked box has already toggled, so it is excluded. The text is parsed in the format
		// it was typed in. A click on the box already checked unchecks it, and it is checked again.
		byte[] data = peripheral.parseInput(v.getId());
		// A click on the box that was already checked leaves it unchecked, so this branch is
		// skipped and the else branch checks it again.
		if (data != null && ((CheckBox) v).isChecked())
		{
			// Every box is cleared first, so that only the clicked format ends up checked after
			// the switch.
			for (CheckBox b : Peripheral.modeBoxes)
			{
				b.setChecked(false);
			}
			switch (v.getId())
			{
			case R.id.cbx_str:
				Peripheral.modeBoxes[0].setChecked(true);
				Peripheral.input.setInputType(524465);
				strInput = Tools.bytesToString(data);
				Peripheral.rangeText.setText("(ASCII Code)");
				break;
			case R.id.cbx_hex:
				Peripheral.modeBoxes[1].setChecked(true);
				// Each radix mode limits typed characters to its own digits, and hex accepts both
				// letter cases.
				Peripheral.input.setKeyListener(DigitsKeyListener.getInstance("0123456789ABCDEFabcdef"));
				Peripheral.input.setRawInputType(524465);
				strInput = Tools.bytesToRadixString(data, 16);
				Peripheral.rangeText.setText("(00 - FF)");
				break;
			case R.id.cbx_dec:
				Peripheral.modeBoxes[2].setChecked(true);
				Peripheral.input.setKeyListener(DigitsKeyListener.getInstance("0123456789"));
				strInput = Tools.bytesToRadixString(data, 10);
				Peripheral.rangeText.setText("(000 - 255)");
				break;
			case R.id.cbx_oct:
				Peripheral.modeBoxes[3].setChecked(true);
				Peripheral.input.setKeyListener(DigitsKeyListener.getInstance("01234567"));
				strInput = Tools.bytesToRadixString(data, 8);
				Peripheral.rangeText.setText("(000 - 377)");
				break;
			case R.id.cbx_bin:
				Peripheral.modeBoxes[4].setChecked(true);
				Peripheral.input.setKeyListener(DigitsKeyListener.getInstance("01"));
				strInput = Tools.bytesToRadixString(data, 2);
				Peripheral.rangeText.setText("(00000000 - 11111111)");
				break;
			}
			// Writing back the converted text keeps the bytes and changes only their notation. For
			// example, the bytes parsed as hex "41" are shown again in decimal through
			// bytesToRadixString with radix 10.
			Peripheral.input.setText(strInput);
		} else
		{
			if (!((CheckBox) v).isChecked())
			{
				((CheckBox) v).setChecked(true);
			}
		}
	}
}
