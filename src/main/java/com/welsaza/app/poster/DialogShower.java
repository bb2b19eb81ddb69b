/*
 * Runnable that shows a prepared dialog builder, so a caller can hand the dialog to the UI thread.
 */
package com.welsaza.app.poster;

import android.app.AlertDialog;

class DialogShower implements Runnable
{
	private final AlertDialog.Builder builder;
	final InteractiveSmartPoster poster;
	
	DialogShower(InteractiveSmartPoster poster, AlertDialog.Builder builder)
	{
		this.poster = poster;
		this.builder = builder;
	}
	
	@Override
	public void run()
	{
		builder.show();
	}
}
