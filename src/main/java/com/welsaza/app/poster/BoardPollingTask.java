/*
 * Background loop that polls the board for as long as a tag stays present, choosing what to read
 * from the session's application id. For ids 64 and 79 it reads the GPIO port and reports only
 * non-zero values that differ from lastGpio. For id 65 it reads a received UART frame and reports
 * its data byte once the control byte and XOR check match. It shares lastGpio with
 * InteractiveSmartPoster and reports through showGpioValue, which moves display work to the UI
 * thread.
 */
package com.welsaza.app.poster;

import android.util.Log;

import com.welsaza.app.TagActivity;
import com.welsaza.sdk.nfc.activity.ForeverThread;
import com.welsaza.bootloader.Checks;
import com.welsaza.bootloader.Tools;

class BoardPollingTask extends ForeverThread
{
	final InteractiveSmartPoster poster;

	BoardPollingTask(InteractiveSmartPoster poster)
	{
		super();
		this.poster = poster;
		// Building the task is enough to start polling, since start runs here once poster is set.
		start();
	}

	/**
	 * ForeverThread's constructor calls this before poster is set; the worker starts only once it is.
	 */
	@Override
	public synchronized void start()
	{
		if (poster != null)
			super.start();
	}

	@Override
	protected void onStart()
	{
		InteractiveSmartPoster.nfcReader.setTimeout(500);
	}

	@Override
	protected void onStop()
	{
		if (!InteractiveSmartPoster.nfcReader.isTagAvailable())
		{
			Tools.showToast(poster.getActivity(), "Tag was lost.");
		}
	}

	@Override
	protected boolean isRunning()
	{
		return InteractiveSmartPoster.nfcReader.isTagAvailable();
	}

	@Override
	protected void step()
	{
		switch (TagActivity.session.applicationId)
		{
		case 64:
			Byte GPIO = InteractiveSmartPoster.nfcReader.readGpioInput();
			if (InteractiveSmartPoster.nfcReader.isTagAvailable() && GPIO != 0x00 && GPIO != InteractiveSmartPoster.lastGpio)
			{
				Log.i("Coupon$startWorkerThread", "GPIO " + Tools.toBits(GPIO));
				InteractiveSmartPoster.lastGpio = GPIO;
				// Bit 5 is forced on before the bits are reversed. For example, 0x01 becomes 0x21
				// and then 0x84.
				GPIO = poster.reverseBits((byte) (InteractiveSmartPoster.lastGpio | 32));
				poster.showGpioValue(GPIO);
			}
			break;
		case 65:
			byte[] ev = InteractiveSmartPoster.nfcReader.readRxBuffer();
			if (!InteractiveSmartPoster.nfcReader.isPowerLow() && !InteractiveSmartPoster.nfcReader.isUartFailed())
			{
				if (!InteractiveSmartPoster.nfcReader.isErrorFrame())
				{
					try
					{
						int length = ev.length;
						Checks.checkLength(3, length);
						// frame ends with: control byte, data byte, XOR check byte
						byte ctrl = ev[length - 3];
						byte data = ev[length - 2];
						byte crc = ev[length - 1];
						// Example: with ctrl 0x41 and data 0x05, crc must be 0x44 for 0x05 to be
						// shown.
						if (ctrl == (byte)0x41)
						{
							if (crc == (byte)(ctrl ^ data))
							{
								poster.showGpioValue(data);
							}
						}
					} catch (IndexOutOfBoundsException e)
					{
						// incomplete frame, ignored
					} catch (NullPointerException e)
					{
						stop();
					}
				}
				// When power and UART are fine, the step ends here and the flags are not cleared.
				// The flags are cleared only on the low-power or UART-failure path.
				break;
			}
			InteractiveSmartPoster.nfcReader.clearFlags();
			break;
		case 79:
			InteractiveSmartPoster.nfcReader.setGpioPushPull(0x01);
			InteractiveSmartPoster.nfcReader.setGpioInput(0x01);
			Byte data = InteractiveSmartPoster.nfcReader.readGpioInput();
			if (InteractiveSmartPoster.nfcReader.isTagAvailable() && data != 0x00 && data != InteractiveSmartPoster.lastGpio)
			{
				Log.i("Coupon$startWorkerThread", "GPIO " + Tools.toBits(data));
				InteractiveSmartPoster.lastGpio = data;
				// Bits 0 and 3 are forced on, so for example 0x10 is shown as 0x19.
				byte value = (byte) (data | 0x08 | 0x01);
				poster.showGpioValue(value);
			}
			break;
		}
	}
}
