/*
 * Opens the SICBoardChecking activity with an explicit intent started from the main page,
 * whichever view was clicked.
 */
package com.welsaza.demo;

import android.content.Intent;
import android.view.View;

import com.welsaza.app.SICBoardChecking;

class BoardCheckingClickListener implements View.OnClickListener {
    final MainPage page;
	BoardCheckingClickListener(MainPage page){
        this.page=page;
    }
	@Override
	public void onClick(View v) {
        Intent intent = new Intent(page.getApplicationContext(), SICBoardChecking.class);
        page.startActivity(intent);
	}
}
