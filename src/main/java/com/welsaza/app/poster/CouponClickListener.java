/*
 * Opens the full-size coupon dialog for its image only while that image is visible, so taps on
 * hidden coupons do nothing.
 */
package com.welsaza.app.poster;

import android.view.View;
import android.widget.ImageView;

class CouponClickListener implements View.OnClickListener
{
	private final ImageView imageView;
	final InteractiveSmartPoster poster;
	
	CouponClickListener(InteractiveSmartPoster poster, ImageView imageView)
	{
		this.poster = poster;
		this.imageView = imageView;
	}
	
	@Override
	public void onClick(View v)
	{
		if (imageView.getVisibility() == View.VISIBLE)
		{
			poster.showFullImage(imageView, 300, 300);
		}
	}
}
