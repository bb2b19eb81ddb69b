/*
 * Runnable posted to the UI thread that writes each decoded name, followed by the raw session
 * value in parentheses, into the three static text views that SICBoardChecking binds.
 */
package com.welsaza.app;

class BoardInfoUpdater implements Runnable {
	final SICBoardChecking boardChecking;

	BoardInfoUpdater(SICBoardChecking boardChecking) {
		this.boardChecking = boardChecking;
	}

	@Override
	public void run() {
		SICBoardChecking.boardIdText.setText("Application : " + SICBoardChecking.applicationName + "("
				+ SICBoardChecking.session.applicationId + ")");
		SICBoardChecking.boardTypeText.setText("MCU : " + SICBoardChecking.mcuName + "(" + SICBoardChecking.session.boardId
				+ ")");
		SICBoardChecking.boardVersionText.setText("Version : " + SICBoardChecking.versionText + "("
				+ SICBoardChecking.session.firmwareVersion + ")");
	}
}
