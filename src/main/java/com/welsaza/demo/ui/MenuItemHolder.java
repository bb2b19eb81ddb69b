package com.welsaza.demo.ui;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Holds the title, detail and image views of one inflated row, so MenuListAdapter can reuse them
 * through the view's tag.
 */
public class MenuItemHolder {
	TextView titleView;
	TextView detailView;
	ImageView imageView;
}
