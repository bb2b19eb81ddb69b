package com.welsaza.demo;

import android.content.Intent;

import com.welsaza.bootloader.FileUtils;

/**
 * The runnable function for splash animation.
 * 
 */

class SplashRunnable implements Runnable {

	final TitlePage page;

	SplashRunnable(TitlePage page) {
		this.page = page;
	}

	@Override
	public void run() {
		try {
			// Waits 2.5 s, fades in, then waits 1.5 s more. An interrupt skips the remaining
			// waits, and skips the fade too if it lands in the first wait; navigation and file
			// setup below still run.
			Thread.sleep(2500);
			this.page.startAnimation(R.anim.fade_in);
			Thread.sleep(1500);

		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		// Animation ends.

		// Intent to "MainPage".
		Intent intent = new Intent(this.page.getApplicationContext(), MainPage.class);
		// The file work below only starts after this call returns.
		this.page.startActivity(intent);
		
		// If the current log file is missing, delete the old files.
		if(!FileUtils.fileExists(FileUtils.rootDir + "122")){
			// Log 122 is the current one. When it is absent, logs 100 to 121 and the old hex files
			// are removed before fresh copies are written below.
			FileUtils.deleteFile(FileUtils.rootDir + "121");
			FileUtils.deleteFile(FileUtils.rootDir + "120");
			FileUtils.deleteFile(FileUtils.rootDir + "119");
			FileUtils.deleteFile(FileUtils.rootDir + "118");
			FileUtils.deleteFile(FileUtils.rootDir + "117");
			FileUtils.deleteFile(FileUtils.rootDir + "116");
			FileUtils.deleteFile(FileUtils.rootDir + "115");
			FileUtils.deleteFile(FileUtils.rootDir + "114");
			FileUtils.deleteFile(FileUtils.rootDir + "113");
			FileUtils.deleteFile(FileUtils.rootDir + "112");
			FileUtils.deleteFile(FileUtils.rootDir + "111");
			FileUtils.deleteFile(FileUtils.rootDir + "110");
			FileUtils.deleteFile(FileUtils.rootDir + "109");
			FileUtils.deleteFile(FileUtils.rootDir + "108");
			FileUtils.deleteFile(FileUtils.rootDir + "107");
			FileUtils.deleteFile(FileUtils.rootDir + "106");
			FileUtils.deleteFile(FileUtils.rootDir + "105");
			FileUtils.deleteFile(FileUtils.rootDir + "104");
			FileUtils.deleteFile(FileUtils.rootDir + "103");
			FileUtils.deleteFile(FileUtils.rootDir + "102");
			FileUtils.deleteFile(FileUtils.rootDir + "101");
			FileUtils.deleteFile(FileUtils.rootDir + "100");
			
			FileUtils.deleteFile(FileUtils.rootDir + "4310_full.hex");
			FileUtils.deleteFile(FileUtils.rootDir + "4310_epd.hex");
			FileUtils.deleteFile(FileUtils.rootDir + "eink_v1_10.hex");
		}
		
		// Make sure the main directories are exist.
		if(!FileUtils.dirExists(FileUtils.rootDir)){
			// Each directory is created only when absent, before any copy below writes into it.
			FileUtils.makeDir(FileUtils.rootDir);
		}
		if(!FileUtils.dirExists(FileUtils.dataDir)){
			FileUtils.makeDir(FileUtils.dataDir);
		}
		
		// Copy demo files from the raw resources.
		this.page.copyRawToFile("122", R.raw.log);
		// Only 4310_full.hex and eink_v1_10.hex are written; 4310_epd.hex, deleted above, is not
		// recreated.
		this.page.copyRawToFile("4310_full.hex", R.raw.full);
		this.page.copyRawToFile("eink_v1_10.hex", R.raw.epd);
		
		this.page.copyRawToFile("baby.jpg", R.raw.image0);
		this.page.copyRawToFile("tree.jpg", R.raw.image1);
		
		// The title page is finished only after all copies are made.
		this.page.finish();
	
	}

}
