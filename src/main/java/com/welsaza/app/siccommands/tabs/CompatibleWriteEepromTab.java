/*
 * Fragment that collects a hex address and data for the compatibility EEPROM write. onCreateView
 * inflates the layout, stores the widgets in static fields and attaches
 * CompatibleWriteClickListener. On a click, validateInput builds the static input string,
 * CompatibleWriteTask sends it off the UI thread, and CompatibleWriteUpdate logs the result in
 * scriptsView. The widget fields are static, so each inflation replaces them, and the listener and
 * tasks reach whichever view was created last.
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

public class CompatibleWriteEepromTab extends CommandTab {
	private static EditText addressEdit;
	private static EditText dataEdit;
	static TextView scriptsView;
	private static View rootView;
	private static Button completeButton;
	/**
	 * Log entry number for this tab; CompatibleWriteUpdate passes it to appendCount and then
	 * increments it on the UI thread.
	 */
	static int counter = 0;

	public static CompatibleWriteEepromTab newInstance() {
		CompatibleWriteEepromTab fragment = new CompatibleWriteEepromTab();
		Bundle args = new Bundle();
		fragment.setArguments(args);
		return fragment;
	}

	private void findViews() {
		completeButton = (Button) rootView.findViewById(R.id.cmd_btn_complete);
		addressEdit = (EditText) rootView.findViewById(R.id.cmd_edt_addr);
		dataEdit = (EditText) rootView.findViewById(R.id.cmd_edt_data);
		scriptsView = (TextView) rootView.findViewById(R.id.cmd_txt_scripts);
		scriptsView.setMovementMethod(ScrollingMovementMethod.getInstance());
	}

	private void setListeners() {
		completeButton.setOnClickListener(new CompatibleWriteClickListener(this));
	}

	/**
	 * Builds input as the address, padded to two characters, followed by the data text.
	 * CompatibleWriteTask then sends that shared input field.
	 */
	final boolean validateInput() {
		boolean validated = false;
		input = addressEdit.getText().toString();
		try {
			// Any NullPointerException in this block, including one from Checks.checkLength, goes
			// to the toast below and leaves the result false.
			Checks.checkLength(input.length());
			// Example: "5" becomes "05"; addresses of two or more characters are kept unchanged.
			if (input.length() == 1) {
				input = '0' + input;
			}
			input += dataEdit.getText().toString();
			// The combined text needs at least 34 characters, so a two-character address needs at
			// least 32 data characters; longer text is accepted as is.
			if (input.length() < 34) {
				Tools.showToast(activity, "Please check data input.");
			} else {
				validated = true;
			}

		} catch (NullPointerException e) {
			Tools.showToast(activity, "Please check data input.");
		}
		return validated;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.app_cmds_tab_compatible_write_eeprom, container, false);
		// findViews must run first, because setListeners uses the completeButton it assigns.
		findViews();
		setListeners();
		return rootView;
	}
}
