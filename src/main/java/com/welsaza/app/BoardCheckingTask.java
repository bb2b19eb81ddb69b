package com.welsaza.app;

class BoardCheckingTask implements Runnable {

	final SICBoardChecking boardChecking;

	BoardCheckingTask(SICBoardChecking boardChecking) {
		this.boardChecking = boardChecking;
	}

	@Override
	public void run() {
		try {
			// The board is queried in a fixed order, with pauses in between: application, MCU,
			// then version. An interrupt only cuts the current pause short.
			Thread.sleep(1000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		SICBoardChecking.session.checkApplicationId();
		try {
			Thread.sleep(500);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		SICBoardChecking.session.checkBoardId();
		try {
			Thread.sleep(500);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		SICBoardChecking.session.checkVersion();
		boardChecking.updateBoardInfo();
	}
}
