/*
 * Puts the package name of the picked application into the editor's primary field and closes the
 * dialog, using the index of the clicked row in the list the adapter shows.
 */
package com.welsaza.app.poster.editor;

import android.content.DialogInterface;
import android.content.pm.ApplicationInfo;

import java.util.List;

class AppSelectListener implements DialogInterface.OnClickListener
{
	final AppPickerListener picker;
	private final List apps;

	AppSelectListener(AppPickerListener picker, List apps)
	{
		this.picker = picker;
		this.apps = apps;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) 
	{
		RecordEditorFragment editor = picker.editor;
		editor.primaryField.setText(((ApplicationInfo)apps.get(which)).packageName);
		dialog.dismiss();
	}
}
