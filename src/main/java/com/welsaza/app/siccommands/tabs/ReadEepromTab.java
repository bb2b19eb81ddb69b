/*
 * Fragment for reading EEPROM at a typed hex address. onCreateView inflates the layout, stores the
 * widgets in static fields and attaches ReadEepromClickListener. The click validates and pads the
 * address into the static input field, ReadEepromTask sends it on a background thread, and
 * ReadEepromUpdate logs the result to scriptsView on the UI thread.
 */
package com.welsaza.app.siccommands.tabs;

import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.welsaza.app.siccommands.CommandTab;
import com.welsaza.demo.R;
import com.welsaza.bootloader.Checks;
import com.welsaza.bootloader.Tools;

public class ReadEepromTab extends CommandTab {
	private static EditText addressEdit;
	static TextView scriptsView;
	private static View rootView;
	private static Button completeButton;
	static int counter = 0;

	public static ReadEepromTab newInstance() {
		ReadEepromTab fragment = new ReadEepromTab();
		Bundle args = new Bundle();
		fragment.setArguments(args);
		return fragment;
	}

	private void findViews() {
		completeButton = (Button) rootView.findViewById(R.id.cmd_btn_complete);
		addressEdit = (EditText) rootView.findViewById(R.id.cmd_edt_addr);
		scriptsView = (TextView) rootView.findViewById(R.id.cmd_txt_scripts);
		scriptsView.setMovementMethod(ScrollingMovementMethod.getInstance());
	}

	private void setListeners() {
		completeButton.setOnClickListener(new ReadEepromClickListener(this));
	}

	final boolean validateInput() {
		// Unlike the write tab, this starts true, so only a NullPointerException from the block
		// below rejects the address.
		boolean validated = true;
		input = addressEdit.getText().toString();
		try {
			Checks.checkLength(input.length());
			// Example: "A" is sent as "0A"; longer text passes unchanged.
			if (input.length() == 1) {
				input = '0' + input;
			}
		} catch (NullPointerException e) {
			Tools.showToast(activity, "Please check data input.");
			validated = false;
		}
		return validated;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.app_cmds_tab_read_eeprom, container, false);
		// Views must be found before setListeners uses completeButton.
		findViews();
		setListeners();
		return rootView;
	}
}
