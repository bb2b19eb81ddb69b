/*
 * Adapter for the main menu list. Each row shows the title, detail text and image of a MenuEntry,
 * gets a MenuItemClickListener for its position and slides in from the left each time it is bound.
 * Recycled rows reuse their MenuItemHolder instead of looking the views up again.
 */
package com.welsaza.demo.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.nhaarman.listviewanimations.ArrayAdapter;
import com.welsaza.demo.R;

import java.util.ArrayList;

public class MenuListAdapter extends ArrayAdapter {

	/**
	 * Context the rows are inflated with; MenuItemClickListener casts it to MainPage.
	 */
	Context context;
	ArrayList items;

	public MenuListAdapter(Context context, ArrayList objects) {
		super(objects);
		this.context = context;
		this.items = objects;
	}

	/**
	 * The id is the item's hashCode, so equal items get equal ids.
	 */
	@Override
	public long getItemId(int position) {
		return getItem(position).hashCode();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MenuItemHolder holder = null;
		// A row is inflated only when there is none to recycle; its holder is stored as the tag
		// and read back for recycled rows.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.dem_main_list, null);
			holder = new MenuItemHolder();
			holder.titleView = (TextView) convertView.findViewById(R.id.txt_header);
			holder.detailView = (TextView) convertView.findViewById(R.id.txt_detail);
			holder.imageView = (ImageView) convertView.findViewById(R.id.txt_image);
			convertView.setTag(holder);
		} else {
			holder = (MenuItemHolder) convertView.getTag();
		}

		// With an empty list the row gets only the "No Data" title; no listener or animation is
		// set.
		if (this.items.size() <= 0) {
			holder.titleView.setText("No Data");
		} else {
			holder.titleView.setText(((MenuEntry) items.get(position)).getTitle());
			holder.detailView.setText(((MenuEntry) items.get(position)).getDetail());
			holder.imageView
					.setImageResource(((MenuEntry) items.get(position)).getImageId());
			// A new listener is set on every bind, because a recycled row view can stand for a
			// different position.
			convertView.setOnClickListener(new MenuItemClickListener(this, position));
			Animation animation = AnimationUtils.loadAnimation(this.context,
					R.anim.push_in_from_left);
			// The animation restarts on every bind, including when scrolling brings a recycled row
			// back.
			convertView.startAnimation(animation);
		}

		return convertView;
	}
}
