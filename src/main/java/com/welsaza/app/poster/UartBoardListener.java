package com.welsaza.app.poster;

import android.content.DialogInterface;

import com.welsaza.bootloader.Tools;

/**
 * Forces board type 65 (STM8L UART) and reruns tag setup with it.
 */
class UartBoardListener implements DialogInterface.OnClickListener
{
	final InteractiveSmartPoster poster;
	
	UartBoardListener(InteractiveSmartPoster poster)
	{
		this.poster = poster;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		InteractiveSmartPoster.bootloader.boardType = 65;
		poster.onTagDetected();
		Tools.showToast(poster.getContext(), "ISP for STM8L (UART)");
	}
}
