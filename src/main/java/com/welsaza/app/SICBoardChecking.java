/*
 * Screen that reads a tag's board identity. onCreate shows a wait-for-tag dialog, tag detection
 * dismisses it, and tag readiness clears the three labels and starts a background task that
 * queries the session and then calls updateBoardInfo. That method maps the application and board
 * ids to display names and splits the firmware byte into a version string. It then hands the texts
 * to the UI thread. Names and views are static fields read by the updater runnable.
 */
package com.welsaza.app;

import android.os.Bundle;
import android.widget.TextView;

import com.welsaza.bootloader.Tools;
import com.welsaza.demo.R;
import com.welsaza.demo.ui.NfcDetectionDialog;

public class SICBoardChecking extends TagActivity {
	private static NfcDetectionDialog detectionDialog;
	/**
	 * Static so the updater runnable can reach them; bindViews sets them in onCreate.
	 */
	static TextView boardIdText, boardTypeText, boardVersionText;
	static String mcuName = "", applicationName = "", versionText = "";

	@Override
	protected void onTagDetected() {
		super.onTagDetected();
		// detectionDialog is created in onCreate, which must run before any tag is detected.
		detectionDialog.dismissDialog();
	}

	@Override
	protected void onTagReady() {
		boardIdText.setText("Application : ");
		boardTypeText.setText("MCU : ");
		boardVersionText.setText("Version : ");
		new Thread(new BoardCheckingTask(this)).start();
		Tools.showToast(this,"Please wait...");
	}

	/**
	 * Runs on the background checking thread; an unmatched id becomes "UNKNOWN", and board ids
	 * 0x11 and 0x14 give the same MCU name.
	 */
	protected void updateBoardInfo() {
		switch (session.applicationId) {
		case 0x10:
			applicationName = "4310-FU";
			break;
		case 0x11:
			applicationName = "4310-FUV2";
			break;
		case 0x20:
			applicationName = "4310-Passive Temp Sensor";
			break;
		case 0x30:
			applicationName = "4310-E-Ink V1";
			break;
		case 0x31:
			applicationName = "4310-E-Ink V2";
			break;
		case 0x32:
			applicationName = "4310-E-Ink Graphic Shelf Label";
			break;
		case 0x33:
			applicationName = "4310-E-Ink Segment Shelf Label";
			break;
		case 0x40:
			applicationName = "4310-Capacitive Touch Sensor with GPIO";
			break;
		case 0x41:
			applicationName = "4310-Capacitive Touch Sensor with UART";
			break;
		case 0x42:
			applicationName = "4310-Multi-NDEF Mirror Fixed";
			break;
		case 0x43:
			applicationName = "4310-Multi-NDEF Mirror 6 Pin";
			break;
		case 0x44:
			applicationName = "4310-Multi-NDEF Mirror 8 Pin";
			break;
		case 0x4F:
			applicationName = "4310-Capacitive Touch Sensor by PSoc";
			break;
		case 0x50:
			applicationName = "TapIt Project";
			break;
		default:
			applicationName = "UNKNOWN";
			break;
		}
		switch (session.boardId) {
		case 0x11:
			mcuName = "STM8L15x";
			break;
		case 0x14:
			mcuName = "STM8L15x";
			break;
		case 0x12:
			mcuName = "STM32F4xx";
			break;
		case 0x10:
			mcuName = "STM32F0xx";
			break;
		case 0x20:
			mcuName = "C8051F30x";
			break;
		case 0x21:
			mcuName = "C8051F9xx";
			break;
		case 0x30:
			mcuName = "FRDM-KL2xx";
			break;
		case 0x40:
			mcuName = "CY8C4125PVI";
			break;
		case 0x70:
			mcuName = "430F2011";
			break;
		default:
			mcuName = "UNKNOWN";
			break;
		}
		// version byte packs major (2 bits), minor (3 bits) and patch (3 bits)
		int byteValue = session.firmwareVersion;
		// For example, 0x4B (01 001 011) gives major 1, minor 1 and patch 3, so "1.1.3".
		int major = (0xC0 & byteValue) >> 6;
		int minor = (0x38 & byteValue) >> 3;
		int patch = 0x07 & byteValue;
		versionText = major + "." + minor + "." + patch;
		// Views may only be changed on the UI thread, so the setText calls are posted there
		// instead of run on this thread.
		runOnUiThread(new BoardInfoUpdater(this));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.app_bchk_activity);
		nfcReader.enableDispatch();
		detectionDialog = new NfcDetectionDialog(this);
		detectionDialog.showDialog();
		bindViews();
	}
	
	private void bindViews() {
		boardIdText = (TextView) findViewById(R.id.txt_board_id);
		boardTypeText = (TextView) findViewById(R.id.txt_board_type);
		boardVersionText = (TextView) findViewById(R.id.txt_board_version);
	}

}
