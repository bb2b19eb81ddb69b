/*
 * Turns a horizontal drag on an attached page into a page change, using FlipAnimator's shared
 * index and count.
 */
package com.welsaza.bootloader;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ViewFlipper;

class SwipeListener implements View.OnTouchListener
{
	private final ViewFlipper flipper;
	
	SwipeListener(final ViewFlipper flipper)
	{
		this.flipper = flipper;
	}
	
	@Override
	@SuppressLint("ClickableViewAccessibility")
	public boolean onTouch(View v, MotionEvent event)
	{
		switch (event.getAction()) 
		{
		case MotionEvent.ACTION_DOWN:
			FlipAnimator.downX = event.getX();
			FlipAnimator.downY = event.getY();
			break;

		case MotionEvent.ACTION_UP:
			FlipAnimator.upX = event.getX();
			FlipAnimator.upY = event.getY();

			// A drag of more than 250 pixels vertically is not a swipe and leaves the event
			// unconsumed.
			if((Math.abs(FlipAnimator.upY - FlipAnimator.downY)) > 250) 
				return false;

			// LEFT-RIGHT TO SWIPE
			if((Math.abs(FlipAnimator.upX - FlipAnimator.downX)) > 125) 
			{
				if (FlipAnimator.downX < FlipAnimator.upX) 
				{
					// A rightward swipe goes back with wrap-around: with 3 pages, index 0 becomes
					// (3 - 1 + 0) % 3 = 2.
					FlipAnimator.currentIndex = (FlipAnimator.layoutCount - 1 + FlipAnimator.currentIndex) % FlipAnimator.layoutCount;
					FlipAnimator.showPrevious(flipper);
					flipper.setDisplayedChild(FlipAnimator.currentIndex);
				}

				if (FlipAnimator.downX > FlipAnimator.upX)
				{
					FlipAnimator.currentIndex++;
					// A leftward swipe goes forward, wrapping index 2 to 0 when there are 3 pages.
					FlipAnimator.currentIndex = FlipAnimator.currentIndex % FlipAnimator.layoutCount;
					FlipAnimator.showNext(flipper);
					flipper.setDisplayedChild(FlipAnimator.currentIndex);
				}
			}
			break;

		default:
			break;
		}

		// Returning true on ACTION_DOWN keeps the following events, including ACTION_UP, coming to
		// this listener.
		return true;
	}

}
