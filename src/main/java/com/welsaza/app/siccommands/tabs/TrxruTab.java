/*
 * Fragment for sending data in a chosen format and measuring how long the reply takes.
 * onCreateView inflates the layout, stores widgets statically, syncs optional fields with their
 * checkboxes, and wires the format boxes, checkbox listeners and TrxruToggleClickListener.
 * validateInput converts the data into the hex input string. findResponseTime sends input and
 * times the reply, returning a power-of-two exponent or a negative code. setResponseTime applies
 * only non-negative results to the reader, then resets the UI on the main thread. loopText,
 * timeIndex, thread and the volatile running flag are static state shared with the listener
 * classes.
 */
package com.welsaza.app.siccommands.tabs;

import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.welsaza.app.siccommands.CommandTab;
import com.welsaza.demo.R;
import com.welsaza.bootloader.Checks;
import com.welsaza.bootloader.Tools;

public class TrxruTab extends CommandTab {
	static EditText dataEdit;
	static TextView scriptsView;
	private static View rootView;
	/**
	 * Filled in findViews by index, in the order of the str, hex, dec, oct and bin ids.
	 */
	static CheckBox[] formatCheckBoxes = new CheckBox[5];
	private static TextView rangeView;
	static Button completeButton;
	static CheckBox loopCheckBox;
	static CheckBox timeCheckBox;
	static Spinner timeSpinner;
	static EditText loopEdit;
	static String loopText;
	static Thread thread;
	static volatile Boolean running = false;
	static int counter = 0;
	static int timeIndex;

	public static TrxruTab newInstance() {
		TrxruTab fragment = new TrxruTab();
		Bundle args = new Bundle();
		fragment.setArguments(args);
		return fragment;
	}

	private void findViews() {
		completeButton = (Button) rootView.findViewById(R.id.cmd_btn_complete);
		loopCheckBox = (CheckBox) rootView.findViewById(R.id.cmd_cbx_loop);
		timeCheckBox = (CheckBox) rootView.findViewById(R.id.cmd_cbx_time);
		loopEdit = (EditText) rootView.findViewById(R.id.cmd_edt_loop);
		timeSpinner = (Spinner) rootView.findViewById(R.id.cmd_spn_time);
		dataEdit = (EditText) rootView.findViewById(R.id.cmd_edt_data);
		formatCheckBoxes[0] = (CheckBox) rootView.findViewById(R.id.cmd_cbx_str);
		formatCheckBoxes[1] = (CheckBox) rootView.findViewById(R.id.cmd_cbx_hex);
		formatCheckBoxes[2] = (CheckBox) rootView.findViewById(R.id.cmd_cbx_dec);
		formatCheckBoxes[3] = (CheckBox) rootView.findViewById(R.id.cmd_cbx_oct);
		formatCheckBoxes[4] = (CheckBox) rootView.findViewById(R.id.cmd_cbx_bin);
		scriptsView = (TextView) rootView.findViewById(R.id.cmd_txt_scripts);
		rangeView = (TextView) rootView.findViewById(R.id.cmd_txt_range);

		// Set the starting visibility here, because the checkbox listeners only react to later
		// changes; this mirrors TrxruTimeCheckListener and TrxruLoopCheckListener.
		if (timeCheckBox.isChecked()) {
			timeSpinner.setVisibility(View.INVISIBLE);
		} else {
			timeSpinner.setVisibility(View.VISIBLE);
		}
		if (loopCheckBox.isChecked()) {
			loopEdit.setVisibility(View.VISIBLE);
		} else {
			loopEdit.setVisibility(View.INVISIBLE);
		}
		scriptsView.setMovementMethod(ScrollingMovementMethod.getInstance());
	}

	private void setListeners() {
		bindEditToButton(dataEdit, completeButton);
		bindFormatBoxes(formatCheckBoxes, dataEdit, rangeView);
		loopCheckBox.setOnCheckedChangeListener(new TrxruLoopCheckListener(this));
		timeCheckBox.setOnCheckedChangeListener(new TrxruTimeCheckListener(this));
		completeButton.setOnClickListener(new TrxruToggleClickListener(this));
	}

	final int findResponseTime() {
		// Returned as -2 when no tag is available.
		int time = -2;
		// The value read here is discarded, so leftover data is not taken for the reply.
		reader.readRxBuffer(); // Clear receive buffer.
		reader.transceive(Tools.hexStringToBytes(input));
		long startTime = System.currentTimeMillis();
		// Keeps reading while looping is on and the reader reports a data frame. The time is taken
		// when that stops.
		do {
			response = reader.readRxBuffer();
			if (!reader.isTagAvailable()) {
				return time;
			}
			long spendTime = System.currentTimeMillis() - startTime;
			// 2048 ms is 2 to the power 11, the limit of this wait. Reaching it returns -1 and
			// logs a message.
			if (spendTime >= 2048) {
				appendOutput(scriptsView, "Out of 2 seconds. No data returned.\r\n");
				time = -1;
				Log.i("SIC4310Commands$findResponseTime", "Out of 2 seconds. No data returned.?");
				return time;
			}
		} while (looping && reader.isDataFrame());
		long spendTime = System.currentTimeMillis() - startTime;

		// Exponent of the smallest power of two not below the measured time, at least 1 ms.
		time = (int) Math.ceil(Math.log(Math.max(spendTime, 1)) / Math.log(2));
		// Example: 300 ms gives log2 of about 8.23, so time is 9 and 512 ms is shown. 0 ms gives 0.
		String ms = String.valueOf((int) Math.pow(2.0, time));
		String realTime = String.valueOf(spendTime);
		Log.i("SIC4310Commands$findResponseTime", "Response Time is : " + ms + " ms (real: " + realTime + " ms)");
		appendOutput(scriptsView, "Response Time is : " + ms + " ms (Time spend: " + realTime + " ms)\r\n");
		return time;
	}

	/**
	 * Converts the input through the selected format into hex in input. The loop count is checked
	 * only when looping is on.
	 */
	final boolean validateInput() {
		loopText = loopEdit.getText().toString();
		input = Tools.bytesToHex(buildBytes(formatCheckBoxes, dataEdit, 0));
		// The spinner position is stored now, along with loopText and input.
		timeIndex = timeSpinner.getSelectedItemPosition();
		boolean validated = false;
		try {
			if (loopCheckBox.isChecked()) {
				Checks.checkLength(loopText.length());
			}
			Checks.checkLength(input.length());
			validated = true;
		} catch (NullPointerException e) {
			Tools.showToast(activity, "Please check data input.");
		}
		return validated;
	}

	void setResponseTime(int time) {
		// Negative codes from findResponseTime, -1 for a timeout and -2 for no tag, leave the
		// reader settings and UI unchanged.
		if (time >= 0) {
			try {
				// A failure here is only logged, and the timeout and UI reset below still run.
				reader.setResponseTime(time);
			} catch (Exception e) {
				Log.e("SIC431xCommand$setResponseTime", e.getMessage());
			}
			reader.setTimeout(4000);
			activity.runOnUiThread(new TrxruResetUi(this));
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.app_cmds_tab_trxru, container, false);
		findViews();
		setListeners();
		return rootView;
	}
}
