package com.welsaza.app;

class BoardCheckingTask implements Runnable {

	final SICBoardChecking boardChecking;

	BoardCheckingTask(SICBoardChecking boardChecking) {
		this.boardChecking = boardChecking;
	}

	@Override
	public void run() {
		try {
			// The steps run in a fixed order, with pauses in between: power on, release reset,
			// then normal mode. An interrupt only cuts the current pause short.
			Thread.sleep(1000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		SICBoardChecking.session.powerOn();
		try {
			Thread.sleep(500);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		SICBoardChecking.session.releaseReset();
		try {
			Thread.sleep(500);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		SICBoardChecking.session.enterNormalMode();
		boardChecking.updateBoardInfo();
	}
}
