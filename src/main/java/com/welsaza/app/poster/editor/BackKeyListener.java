/*
 * Only the key-down of back calls onComplete() and is consumed; the key-up and every other key
 * return false and go on to normal handling.
 */
package com.welsaza.app.poster.editor;

import android.view.KeyEvent;
import android.view.View;

class BackKeyListener implements View.OnKeyListener {
	final RecordEditorFragment editor;

	BackKeyListener(RecordEditorFragment editor) {
		this.editor = editor;
	}
    @Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
        if ((event.getAction() == KeyEvent.ACTION_DOWN)) {  
        	switch (keyCode) {
        		case KeyEvent.KEYCODE_BACK:
        			editor.onComplete();
        			return true;
        	}
        }
        return false;
	}
}
