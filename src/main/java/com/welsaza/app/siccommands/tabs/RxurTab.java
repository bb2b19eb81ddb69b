/*
 * Fragment that polls the reader's receive buffer once or in a loop. onCreateView inflates the
 * layout, stores the widgets statically and attaches RxurClickListener. The listener starts
 * RxurLoopTask on the thread kept in thread, using running as the stop flag. Each read is logged
 * by RxurUpdate on the UI thread. timeText carries the polling delay from validateInput to the
 * loop.
 */
package com.welsaza.app.siccommands.tabs;

import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.welsaza.app.siccommands.CommandTab;
import com.welsaza.demo.R;
import com.welsaza.bootloader.Checks;
import com.welsaza.bootloader.Tools;

public class RxurTab extends CommandTab {
	private static EditText timeEdit;
	static TextView scriptsView;
	private static View rootView;
	static Button completeButton;
	static CheckBox loopCheckBox;
	static int counter = 0;
	/**
	 * Volatile so that a stop set on the UI thread is seen by the loop thread.
	 */
	static volatile Boolean running = false;
	/**
	 * The most recently started loop thread; the next start interrupts it and joins it.
	 */
	static Thread thread;
	static String timeText;

	public static RxurTab newInstance() {
		RxurTab fragment = new RxurTab();
		Bundle args = new Bundle();
		fragment.setArguments(args);
		return fragment;
	}

	private void findViews() {
		completeButton = (Button) rootView.findViewById(R.id.cmd_btn_complete);
		loopCheckBox = (CheckBox) rootView.findViewById(R.id.cmd_cbx_loop);
		timeEdit = (EditText) rootView.findViewById(R.id.cmd_edt_time);
		scriptsView = (TextView) rootView.findViewById(R.id.cmd_txt_scripts);
		scriptsView.setMovementMethod(ScrollingMovementMethod.getInstance());
		// Default polling delay in milliseconds.
		timeEdit.setText("1000");
	}

	private void setListeners() {
		completeButton.setOnClickListener(new RxurClickListener(this));
	}

	final boolean validateInput() {
		boolean validated = false;
		timeText = timeEdit.getText().toString();
		try {
			Checks.checkLength(timeText.length());
			// A delay of zero or less leaves the result false without a toast.
			if (Integer.parseInt(timeText) > 0)
				validated = true;
		} catch (NullPointerException e) {
			Tools.showToast(activity, "Please check data input.");
		}
		return validated;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.app_cmds_tab_rxur, container, false);
		findViews();
		setListeners();
		return rootView;
	}
}
