/*
 * Waits, starts the fade-in animation on the title page, waits again, opens MainPage, then
 * prepares files. When "122" is absent under Paths.appDir, it deletes a fixed list of older
 * numbered files and three hex files. It then makes sure the app and data directories exist,
 * copies five raw resources under fixed names and finally finishes the title page. The sleeps
 * block whichever thread runs it.
 */
package com.welsaza.demo;

import android.content.Intent;

import com.welsaza.bootloader.FileUtils;
import com.welsaza.bootloader.Paths;

/**
 * The runnable function for splash animation.
 * 
 */

class SplashRunnable implements Runnable {

	/**
	 * Title page that runs the animation, launches the next activity, copies the resources and is
	 * finished at the end.
	 */
	final TitlePage page;

	SplashRunnable(TitlePage page) {
		this.page = page;
	}

	@Override
	public void run() {
		try {
			// 2500 ms before the fade-in plus 1500 ms after gives about four seconds before
			// MainPage is launched; an interrupt skips the rest of the wait and carries straight
			// on.
			Thread.sleep(2500);
			this.page.startAnimation(R.anim.fade_in);
			Thread.sleep(1500);

		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		// Animation ends.

		// Intent to "MainPage".
		Intent intent = new Intent(this.page.getApplicationContext(), MainPage.class);
		// MainPage is started before the file work below, and finish() comes only at the very end,
		// after every copy has run.
		this.page.startActivity(intent);
		
		// If the current log file is missing, delete the old files.
		if(!FileUtils.exists(Paths.appDir + "122")){
			FileUtils.deleteFile(Paths.appDir + "121");
			FileUtils.deleteFile(Paths.appDir + "120");
			FileUtils.deleteFile(Paths.appDir + "119");
			FileUtils.deleteFile(Paths.appDir + "118");
			FileUtils.deleteFile(Paths.appDir + "117");
			FileUtils.deleteFile(Paths.appDir + "116");
			FileUtils.deleteFile(Paths.appDir + "115");
			FileUtils.deleteFile(Paths.appDir + "114");
			FileUtils.deleteFile(Paths.appDir + "113");
			FileUtils.deleteFile(Paths.appDir + "112");
			FileUtils.deleteFile(Paths.appDir + "111");
			FileUtils.deleteFile(Paths.appDir + "110");
			FileUtils.deleteFile(Paths.appDir + "109");
			FileUtils.deleteFile(Paths.appDir + "108");
			FileUtils.deleteFile(Paths.appDir + "107");
			FileUtils.deleteFile(Paths.appDir + "106");
			FileUtils.deleteFile(Paths.appDir + "105");
			FileUtils.deleteFile(Paths.appDir + "104");
			FileUtils.deleteFile(Paths.appDir + "103");
			FileUtils.deleteFile(Paths.appDir + "102");
			FileUtils.deleteFile(Paths.appDir + "101");
			FileUtils.deleteFile(Paths.appDir + "100");
			
			FileUtils.deleteFile(Paths.appDir + "4310_full.hex");
			FileUtils.deleteFile(Paths.appDir + "4310_epd.hex");
			FileUtils.deleteFile(Paths.appDir + "eink_v1_10.hex");
		}
		
		// Make sure the main directories are exist.
		if(!FileUtils.exists(Paths.appDir)){
			FileUtils.makeDir(Paths.appDir);
		}
		if(!FileUtils.exists(FileUtils.dataDir)){
			FileUtils.makeDir(FileUtils.dataDir);
		}
		
		// Copy demo files from the raw resources.
		this.page.copyRawToFile("122", R.raw.log);
		this.page.copyRawToFile("4310_full.hex", R.raw.full);
		this.page.copyRawToFile("eink_v1_10.hex", R.raw.epd);
		
		this.page.copyRawToFile("baby.jpg", R.raw.image0);
		this.page.copyRawToFile("tree.jpg", R.raw.image1);
		
		this.page.finish();
	
	}

}
