/*
 * Runnable that sets its view to GONE. It runs after a delay to remove a coupon near the end of
 * its slide-out animation.
 */
package com.welsaza.app.poster;

import android.view.View;

class ViewHider implements Runnable
{
	private final View view;
	final InteractiveSmartPoster poster;
	
	ViewHider(InteractiveSmartPoster poster, View view)
	{
		this.poster = poster;
		this.view = view;
	}
	
	@Override
	public void run()
	{
		view.setVisibility(View.GONE);
	}
}
