/*
 * Opens the record editor for the tapped slot. The list position becomes the RecordListFragment's
 * index, and that fragment replaces the container with slide animations. Adding the transaction to
 * the back stack lets Back return to this list.
 */
package com.welsaza.app.poster;

import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.AdapterView;

import com.welsaza.app.poster.editor.RecordListFragment;
import com.welsaza.demo.R;

class OpenButtonDetailListener implements AdapterView.OnItemClickListener {

	final NdefListFragment fragment;
	
	OpenButtonDetailListener (NdefListFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void onItemClick(AdapterView parent, View view, int position,
			long id) {
		// The position is 0-based and matches the entries index, because rows are built one per
		// slot in order.
		RecordListFragment detail = new RecordListFragment (position);
		FragmentTransaction transaction = fragment.getFragmentManager ().beginTransaction ();
		transaction.setCustomAnimations (R.anim.push_in_from_left, R.anim.push_out_to_right, R.anim.push_in_from_right, R.anim.push_out_to_left);
		transaction.replace (R.id.container, detail);
		transaction.addToBackStack (null);
		transaction.commit ();
	}

}
