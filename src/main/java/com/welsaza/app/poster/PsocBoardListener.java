package com.welsaza.app.poster;

import android.content.DialogInterface;

import com.welsaza.bootloader.Tools;

/**
 * Forces board type 79 (PSoC) and reruns tag setup with it.
 */
class PsocBoardListener implements DialogInterface.OnClickListener
{
	final InteractiveSmartPoster poster;
	
	PsocBoardListener(InteractiveSmartPoster poster)
	{
		this.poster = poster;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		InteractiveSmartPoster.bootloader.boardType = 79;
		poster.onTagDetected();
		Tools.showToast(poster.getContext(), "ISP for PSoC (GPIO)");
	}
}
