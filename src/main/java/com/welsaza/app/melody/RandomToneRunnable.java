package com.welsaza.app.melody;

class RandomToneRunnable implements Runnable {

	private final Melody melody;
	private final int delay;

	RandomToneRunnable(Melody melody, int delay) {
		this.melody = melody;
		this.delay = delay;
	}

	@Override
	public void run() {
		try {
			// bit mask written to the pins
			byte masks = 0;

			// pick a random combination of the three bit masks
			int combination;
			// combination ranges over 0..6, so all three masks are never chosen together.
			combination = (int) (Math.random() * 7);

			// create the right combination of bit masks
			for (int i = 0; (combination > 0); i++) {
				if ((combination & 0x1) == 1)
					masks |= Melody.bitMasks[i];
				combination >>= 1;
			}

			int selection = (int) (Math.random() * 99);

			melody.nfcReader.setGpioPushPull(1 << 5 | 1 << 6 | 1 << 7);
			if (Melody.nfcReader.isTagAvailable() == false) {
				return;
			}
			if (selection % 2 == 0) {
				melody.nfcReader.setGpioOutValue(masks);
			} else {
				// The complement within bits 5 to 7 turns 0xA0 into 0x40.
				melody.nfcReader.setGpioOutValue((byte) (~masks & 0xe0));
			}
			if (melody.nfcReader.isTagAvailable() == false) {
				return;
			}

			// The pins are held for half the note delay, then released.
			Thread.sleep((long) (delay * .5));
			melody.nfcReader.setGpioInput(1 << 5 | 1 << 6 | 1 << 7);

			// wait for tag
			if (melody.nfcReader.isTagAvailable() == false) {
				return;
			}
		} catch (Exception ex) {
		}
	}
}
