package com.welsaza.app.poster.editor;

import android.view.View;

/**
 * The cancel button ends in editor.onComplete(), the same as the back key.
 */
class CancelClickListener implements View.OnClickListener {
	final RecordEditorFragment editor;

	CancelClickListener(RecordEditorFragment editor) {
		this.editor = editor;
	}
	@Override
	public void onClick(View v) {
		editor.onComplete();
	}
}
