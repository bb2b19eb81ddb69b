/*
 * Fragment for reading a register page at a typed hex address, with a live description of the
 * typed value. onCreateView inflates the layout, stores the widgets statically, ties the address
 * field to the button, and adds ReadRegisterTextWatcher and ReadRegisterClickListener. The watcher
 * fills detailView while the user types. The click pads the address into input, ReadRegisterTask
 * sends it in the background, and ReadRegisterUpdate logs the result.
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

public class ReadRegisterTab extends CommandTab {
	private static EditText addressEdit;
	static TextView scriptsView;
	/**
	 * ReadRegisterTextWatcher rewrites this on each edit with the register description and bit
	 * pattern of the typed address.
	 */
	static TextView detailView;
	private static View rootView;
	private static Button completeButton;
	static int counter = 0;

	public static ReadRegisterTab newInstance() {
		ReadRegisterTab fragment = new ReadRegisterTab();
		Bundle args = new Bundle();
		fragment.setArguments(args);
		return fragment;
	}

	private void findViews() {
		completeButton = (Button) rootView.findViewById(R.id.cmd_btn_complete);
		addressEdit = (EditText) rootView.findViewById(R.id.cmd_edt_addr);
		scriptsView = (TextView) rootView.findViewById(R.id.cmd_txt_scripts);
		detailView = (TextView) rootView.findViewById(R.id.cmd_txt_detail);
		// Lets the log be scrolled when it grows past the view's height.
		scriptsView.setMovementMethod(ScrollingMovementMethod.getInstance());
	}

	private void setListeners() {
		bindEditToButton(addressEdit, completeButton);
		// The watcher overwrites input on every edit. validateInput sets it again on click, so the
		// padded value is the one that gets sent.
		addressEdit.addTextChangedListener(new ReadRegisterTextWatcher(this));
		completeButton.setOnClickListener(new ReadRegisterClickListener(this));
	}

	final boolean validateInput() {
		boolean validated = true;
		// The field is read again here because the watcher stores the raw text without padding.
		input = addressEdit.getText().toString();
		try {
			Checks.checkLength(input.length());
			// Example: "3" is sent as "03"; two-character addresses pass unchanged.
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
		rootView = inflater.inflate(R.layout.app_cmds_tab_read_register, container, false);
		findViews();
		setListeners();
		return rootView;
	}
}
