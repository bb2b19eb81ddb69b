/*
 * Button handler that sends the typed bytes with the UART command through the Peripheral activity,
 * or asks the user to touch a tag when no tag is present.
 */
package com.welsaza.app.peripheral;

import android.view.View;

import com.welsaza.a.b.b.a.bootloader.Command;
import com.welsaza.bootloader.Tools;

class UartClickListener implements View.OnClickListener
{
	final Peripheral peripheral;
	
	UartClickListener(Peripheral peripheral)
	{
		this.peripheral = peripheral;
	}
	
	@Override
	public void onClick(View v)
	{
		if (Peripheral.nfcReader.isTagAvailable())
		{
			peripheral.transceive(Command.UART);
		} else
		{
			Tools.showToast(peripheral.getActivity(), "Please touch tag.");
		}
	}
}
