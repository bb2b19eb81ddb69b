/*
 * Polls the reader's status byte in a loop and colours the five PowerStatusView labels. Each set
 * bit from 0x1 to 0x10 turns its label green and each clear one red, and all labels go grey when
 * no tag is available. It loops until interrupted, then greys the labels and shows a toast.
 */
package com.welsaza.demo.ui;

import android.graphics.Color;

import com.welsaza.bootloader.Tools;
import com.welsaza.reader.sic431x.Sic431xDriver;

class PowerPollRunnable implements Runnable {

	final PowerStatusView statusView;
	private final Sic431xDriver reader;

	PowerPollRunnable(PowerStatusView statusView, Sic431xDriver reader) {
		this.statusView = statusView;
		this.reader = reader;
	}

	@Override
	public void run() {
		while (true) {
			try {
				// The status is read on every pass, before the tag check.
				byte status = reader.readStatus();

				if (reader.isTagAvailable()) {
					// Example: status 0x15 sets bits 0x10, 0x4 and 0x1, so those labels go green
					// while 0x8 and 0x2 go red.
					if ((status & 0x10) != 0x10) {
						statusView.setLabelColor(0x10, Color.RED);
					} else {
						statusView.setLabelColor(0x10, Color.GREEN);
					}
					if ((status & 0x8) != 0x8) {
						statusView.setLabelColor(0x8, Color.RED);
					} else {
						statusView.setLabelColor(0x8, Color.GREEN);
					}
					if ((status & 0x4) != 0x4) {
						statusView.setLabelColor(0x4, Color.RED);
					} else {
						statusView.setLabelColor(0x4, Color.GREEN);
					}
					if ((status & 0x2) != 0x2) {
						statusView.setLabelColor(0x2, Color.RED);
					} else {
						statusView.setLabelColor(0x2, Color.GREEN);
					}
					if ((status & 0x1) != 0x1) {
						statusView.setLabelColor(0x1, Color.RED);
					} else {
						statusView.setLabelColor(0x1, Color.GREEN);
					}
				} else {
					statusView.setLabelColor(0xFF, Color.GRAY);
					// Without a tag, each pass waits 4900 ms plus the 100 ms below, about five
					// seconds, against 100 ms with a tag.
					Thread.sleep(4900);
				}
				Thread.sleep(100);
			} catch (InterruptedException e) {
				e.printStackTrace();
				break;
			}
		}
		statusView.setLabelColor(0xFF, Color.GRAY);
		Tools.showToast(PowerStatusView.activity, "Stop get power status.");
	}

}
