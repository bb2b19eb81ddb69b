package com.welsaza.demo;

import android.view.View;

class LogoClickListener implements View.OnClickListener {
    final MainPage page;
	LogoClickListener(MainPage page){
        this.page=page;
    }
	@Override
	public void onClick(View v) {
        // Brings the menu back to the board list; on the board list it does nothing.
        if (!MainPage.mode.equals(PageMode.BOARD))
            page.onBackPressed();
	}
}
