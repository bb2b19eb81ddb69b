/*
 * Click handler for one menu row: it passes the row's position to MainPage, then plays a blink
 * animation on the clicked view.
 */
package com.welsaza.demo.ui;

import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.welsaza.demo.MainPage;
import com.welsaza.demo.R;

class MenuItemClickListener implements OnClickListener {

	final MenuListAdapter adapter;
	private int position;

	MenuItemClickListener(MenuListAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	/**
	 * The adapter's context is cast to MainPage, so an adapter built with any other context throws
	 * ClassCastException on click.
	 */
	@Override
	public void onClick(View v) {
		((MainPage) this.adapter.context).selectItem(position);
		Animation animation = AnimationUtils.loadAnimation(adapter.context,
				R.anim.blink);
		v.startAnimation(animation);
	}

}
