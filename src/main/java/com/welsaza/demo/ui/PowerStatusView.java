/*
 * Binds five status labels from a root view and runs one background thread, PowerPollRunnable,
 * that recolours them from a Sic431xDriver. Label updates are posted to the UI thread through
 * LabelColorRunnable. The labels, activity and thread are static, so a new instance rebinds them
 * for all instances.
 */
package com.welsaza.demo.ui;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.welsaza.reader.sic431x.Sic431xDriver;
import com.welsaza.demo.R;

public class PowerStatusView {

	static Activity activity;
	private static View rootView;

	static TextView ldoLabel;
	static TextView rspwLabel;
	static TextView xvddLabel;
	static TextView uartLabel;
	static TextView scapLabel;
	private static Thread pollThread;

	public PowerStatusView(Activity activity, View rootView) {
		PowerStatusView.rootView = rootView;
		PowerStatusView.activity = activity;
		this.bindViews();
	}

	/**
	 * Can be called from the polling thread, because the change runs through runOnUiThread.
	 */
	final void setLabelColor(final int bit, final int color) {
		activity.runOnUiThread(new LabelColorRunnable(this, bit, color));
	}

	private void bindViews() {
		scapLabel = (TextView) rootView.findViewById(R.id.acb_menu_scap_rdy);
		uartLabel = (TextView) rootView.findViewById(R.id.acb_menu_uart_rdy);
		xvddLabel = (TextView) rootView.findViewById(R.id.acb_menu_xvdd_rdy);
		rspwLabel = (TextView) rootView.findViewById(R.id.acb_menu_rspw_rdy);
		ldoLabel = (TextView) rootView.findViewById(R.id.acb_menu_ldo_on);

		// 255 is 0xff, the code for all five labels; they start transparent.
		this.setLabelColor(255, Color.TRANSPARENT);
	}

	public void startPolling(final Sic431xDriver reader) {
		// All labels show blue until the first poll pass sets them.
		this.setLabelColor(255, Color.BLUE);
		// An earlier thread is interrupted and joined before the new one starts, so startPolling
		// leaves only one poll loop running.
		if (pollThread != null) {
			try {
				pollThread.interrupt();
				pollThread.join();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		pollThread = new Thread(new PowerPollRunnable(this, reader));
		pollThread.start();
	}

	public boolean isPolling() {
		if (pollThread != null) {
			return pollThread.isAlive();
		}
		return false;
	}

	/**
	 * pollThread is null until startPolling has run; the interrupt ends the loop at its next
	 * sleep.
	 */
	public void stopPolling() {
		pollThread.interrupt();
	}
}
