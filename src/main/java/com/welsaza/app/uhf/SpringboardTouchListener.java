/*
 * Turns a vertical swipe on the springboard layout into an AC temperature frame. A press stores
 * its coordinates and a release stores its own; a release more than 250 px away horizontally is
 * rejected, and one more than 100 px away vertically sends {0x2a, 0x32} for a downward swipe or
 * {0x2a, 0x31} for an upward one.
 */
package com.welsaza.app.uhf;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;

import com.welsaza.bootloader.Tools;

class SpringboardTouchListener implements View.OnTouchListener{
	final NFCSpringboard springboard;
	SpringboardTouchListener(NFCSpringboard springboard){
		this.springboard=springboard;
	}
	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		float sepXTr = 250;
		float sepYTr = 100;

        switch(event.getAction())
        {
            case MotionEvent.ACTION_DOWN:
                NFCSpringboard.touchDownX = event.getX();
                NFCSpringboard.touchDownY = event.getY();
                break;

            case MotionEvent.ACTION_UP:
                NFCSpringboard.touchUpX = event.getX();
                NFCSpringboard.touchUpY = event.getY();

                if(Math.abs(NFCSpringboard.touchUpX - NFCSpringboard.touchDownX) > sepXTr) {
                    return false;
                }

                if (Math.abs(NFCSpringboard.touchUpY - NFCSpringboard.touchDownY) > sepYTr ) {
                    // Example: a press at y=200 and a release at y=350 is 150 px downward, so it
                    // sends the decrease frame.
                    if (NFCSpringboard.touchDownY < NFCSpringboard.touchUpY) {
                        Tools.showToast(springboard.getActivity(), "Decrease AC temp");
                        NFCSpringboard.nfcReader.transceive(new byte[] {0x2a, 0x32});
                    }
                    if(NFCSpringboard.touchDownY > NFCSpringboard.touchUpY){
                        Tools.showToast(springboard.getActivity(), "Increase AC temp");
                        NFCSpringboard.nfcReader.transceive(new byte[] {0x2a, 0x31});
                    }
                }
                break;
        }
        // Returning true for the press keeps the rest of the gesture, including the release,
        // coming to this listener.
        return true;
	}

}
