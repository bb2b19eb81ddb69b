/*
 * Board-picker choice that sets the session's application id to 64, runs the poster's tag setup
 * again for that id, and confirms the choice in a toast.
 */
package com.welsaza.app.poster;

import android.content.DialogInterface;

import com.welsaza.app.TagActivity;
import com.welsaza.bootloader.Tools;

class GpioBoardListener implements DialogInterface.OnClickListener
{
	final InteractiveSmartPoster poster;
	
	GpioBoardListener(InteractiveSmartPoster poster)
	{
		this.poster = poster;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		TagActivity.session.applicationId = 64;
		poster.onTagDetected();
		Tools.showToast(poster.getActivity(), "ISP for STM8L (GPIO)");
	}
}
