/*
 * Shares one swipe listener and a set of slide animations across the pages of a ViewFlipper. setup
 * must run first: it loads the animations, shows page currentIndex and creates the SwipeListener,
 * which attach then installs on each page layout while counting the pages. SwipeListener reads and
 * writes the static index, count and touch coordinates, and calls showNext or showPrevious to pick
 * the animations before changing the page.
 */
package com.welsaza.bootloader;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.ViewFlipper;
import com.welsaza.demo.R;

public class FlipAnimator
{
	/**
	 * Each attach call adds one; SwipeListener wraps currentIndex modulo this count.
	 */
	static int layoutCount = 0;
	static int currentIndex = 0;

	private static Animation inFromRight;
	private static Animation outToLeft;
	private static Animation inFromLeft;
	private static Animation outToRight;
	private static Animation stayStill;
	private static View.OnTouchListener touchListener;
	static float downX, downY, upX, upY;
	
	public static void setup(Context context, final ViewFlipper flipper)
	{
		inFromLeft = AnimationUtils.loadAnimation(context, R.anim.push_in_from_left);
		inFromRight = AnimationUtils.loadAnimation(context, R.anim.push_in_from_right);
		outToLeft = AnimationUtils.loadAnimation(context, R.anim.push_out_to_left);
		outToRight = AnimationUtils.loadAnimation(context, R.anim.push_out_to_right);
		stayStill = AnimationUtils.loadAnimation(context, R.anim.stay_still);
		
		flipper.setDisplayedChild(currentIndex);
		
		touchListener = new SwipeListener(flipper);
	}
	
	public static void attach(final FrameLayout frame)
	{
		frame.setOnTouchListener(touchListener);
		layoutCount++;
	}
	
	public static void attach(final RelativeLayout relative)
	{
		relative.setOnTouchListener(touchListener);
		layoutCount++;
	}
	
	public static void showNext(final ViewFlipper flipper)
	{
		flipper.setInAnimation(inFromRight);
		flipper.setOutAnimation(outToLeft);
	}
	
	public static void showPrevious(final ViewFlipper flipper)
	{
		flipper.setInAnimation(inFromLeft);
		flipper.setOutAnimation(outToRight);
	}
}
