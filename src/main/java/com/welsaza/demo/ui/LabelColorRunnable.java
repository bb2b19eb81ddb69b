/*
 * Sets the text colour of one PowerStatusView label, or of all five, chosen by a code;
 * PowerStatusView posts it to the UI thread.
 */
package com.welsaza.demo.ui;

class LabelColorRunnable implements Runnable {

	final PowerStatusView statusView;
	private final int bit;
	private final int color;

	LabelColorRunnable(PowerStatusView statusView, final int bit, final int color) {
		this.statusView = statusView;
		this.bit = bit;
		this.color = color;
	}

	@Override
	public void run() {
		// Each of 0x1, 0x2, 0x4, 0x8 and 0x10 picks one label, and 0xff picks all five; any other
		// value, including combined bits such as 0x3, changes nothing.
		switch (bit) {
		case 0x1:
			PowerStatusView.ldoLabel.setTextColor(color);
			break;
		case 0x2:
			PowerStatusView.rspwLabel.setTextColor(color);
			break;
		case 0x4:
			PowerStatusView.xvddLabel.setTextColor(color);
			break;
		case 0x8:
			PowerStatusView.uartLabel.setTextColor(color);
			break;
		case 0x10:
			PowerStatusView.scapLabel.setTextColor(color);
			break;
		case 0xff:
			PowerStatusView.scapLabel.setTextColor(color);
			PowerStatusView.uartLabel.setTextColor(color);
			PowerStatusView.xvddLabel.setTextColor(color);
			PowerStatusView.rspwLabel.setTextColor(color);
			PowerStatusView.ldoLabel.setTextColor(color);
			break;
		default:
			break;
		}
	}

}
