/*
 * Opens a single-choice dialog of installed applications when the editor's app button is clicked.
 * The same list object feeds both the adapter and AppSelectListener, so a clicked position indexes
 * the ApplicationInfo shown at that row.
 */
package com.welsaza.app.poster.editor;

import android.app.AlertDialog;
import android.view.View;

import com.welsaza.bootloader.Tools;
import com.welsaza.demo.R;

import java.util.List;

class AppPickerListener implements View.OnClickListener {
	final RecordEditorFragment editor;

	AppPickerListener(RecordEditorFragment editor) {
		this.editor = editor;
	}
	
	@Override
	public void onClick(View v) {
        AlertDialog.Builder builder = new AlertDialog.Builder(editor.getActivity());
        List apps = Tools.getSortedInstalledApplications(editor.getActivity().getApplicationContext());
        com.welsaza.app.poster.tag.AppListAdapter appListAdapter = new com.welsaza.app.poster.tag.AppListAdapter(editor.getActivity(), R.string.app_name, apps);

        builder.setTitle("Select application ...");
        
        // Item 0 starts checked, and a click on any row goes to AppSelectListener with that row's
        // index.
        builder.setSingleChoiceItems(appListAdapter, 0, new AppSelectListener(this, apps));
        AlertDialog dialog = builder.create();
        dialog.show();		
	}
}
