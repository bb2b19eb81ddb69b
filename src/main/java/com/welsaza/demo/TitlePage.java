package com.welsaza.demo;

import android.app.Activity;
import android.os.Bundle;
import android.widget.RelativeLayout;

import com.welsaza.bootloader.FileUtils;
import com.welsaza.bootloader.Paths;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Splash screen. It starts a fade animation and runs SplashRunnable on its own thread.
 */
public class TitlePage extends Activity {
	static RelativeLayout layout;

	protected void startAnimation(int animRes){
		runOnUiThread(new TitleAnimationRunnable(this, animRes));
	}
	/**
	 * Copies a raw resource to Paths.appDir plus fileName, using a 1024-byte buffer. An existing file
	 * is never overwritten. An IOException deletes the partial file, so the next start copies it
	 * again, and the method returns normally.
	 */
	protected void copyRawToFile(String fileName,int fileId){
		boolean file_exists = FileUtils.exists(Paths.appDir + fileName);
		try {
			if (!file_exists) {
				File outFile = new File(Paths.appDir + fileName);
				InputStream is = getResources().openRawResource(fileId);
				OutputStream os = new FileOutputStream(outFile);
				byte[] data = new byte[1024];
				int readCount = 0;
				// The loop stops at the first read that returns 0 or -1.
				while ((readCount = is.read(data)) > 0)
					os.write(data, 0, readCount);
				os.close();
				is.close();
			}
		}catch(IOException e){
			FileUtils.deleteFile(Paths.appDir + fileName);
		}
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dem_title);
		layout=(RelativeLayout)findViewById(R.id.lay_relative);

		startAnimation(R.anim.fade_out);
		// The work runs off the UI thread so that onCreate returns at once.
		new Thread(new SplashRunnable(this)).start();

	}
}
