/*
 * Opens a RecordEditorFragment when a record type is tapped, passing the tapped position as the
 * record type, so the list order must match the editor's numbering from 0. The transaction
 * replaces the container and joins the back stack, and the editor's popBackStack() calls undo it.
 */
package com.welsaza.app.poster.editor;

import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.AdapterView;

import com.welsaza.demo.R;

class RecordItemClickListener implements AdapterView.OnItemClickListener {
	final RecordListFragment fragment;

	RecordItemClickListener(RecordListFragment fragment) {
		this.fragment = fragment;
	}
	@Override
	public void onItemClick(AdapterView parent, View itemView, int itemPosition, long itemId) {
	        
		RecordEditorFragment newFragment = new RecordEditorFragment(fragment.buttonIndex, itemPosition);

		// Show the editor for the chosen record type in the container, with slide animations
		FragmentTransaction transaction = fragment.getFragmentManager().beginTransaction();
		transaction.setCustomAnimations(R.anim.push_in_from_left, R.anim.push_out_to_right, R.anim.push_in_from_right, R.anim.push_out_to_left);
		transaction.replace(R.id.container, newFragment);
		transaction.addToBackStack(null);

		transaction.commit();	        
	}
}
