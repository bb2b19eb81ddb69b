/*
 * Shows a three-lamp status light by swapping on and off drawables on three ImageViews kept in
 * static fields. bindLeds caches the views and starts in the red-only state. Each show method then
 * sets all three images, so the result never depends on the previous state.
 */
package com.welsaza.app.tempsensor;

import android.app.Activity;
import android.widget.ImageView;

import com.welsaza.demo.R;

public class LedIndicator
{
	private static ImageView ledRed;
	private static ImageView ledYellow;
	private static ImageView ledGreen;

	protected static void showRedLed()
	{
		ledRed.setImageResource(R.drawable.led_on_red);
		ledYellow.setImageResource(R.drawable.led_off_yellow);
		ledGreen.setImageResource(R.drawable.led_off_green);
	}


	/**
	 * Must run before any show method, because they dereference the cached fields. Calling it
	 * again replaces the views with those of the new activity.
	 */
	protected static void bindLeds(Activity parent)
	{
		ledRed = (ImageView)parent.findViewById(R.id.img_red);
		ledYellow = (ImageView)parent.findViewById(R.id.img_yellow);
		ledGreen = (ImageView)parent.findViewById(R.id.img_green);
		showRedLed();
	}

	protected static void showYellowLed()
	{
		ledRed.setImageResource(R.drawable.led_off_red);
		ledYellow.setImageResource(R.drawable.led_on_yellow);
		ledGreen.setImageResource(R.drawable.led_off_green);
	}

	protected static void showGreenLed()
	{
		ledRed.setImageResource(R.drawable.led_off_red);
		ledYellow.setImageResource(R.drawable.led_off_yellow);
		ledGreen.setImageResource(R.drawable.led_on_green);

	}
	protected static void showAllOn()
	{
		ledRed.setImageResource(R.drawable.led_on_red );
		ledYellow.setImageResource(R.drawable.led_on_yellow );
		ledGreen.setImageResource(R.drawable.led_on_green );
	}
	protected static void showAllOff()
	{
		ledRed.setImageResource(R.drawable.led_off_red);
		ledYellow.setImageResource(R.drawable.led_off_yellow);
		ledGreen.setImageResource(R.drawable.led_off_green);
	}

}
