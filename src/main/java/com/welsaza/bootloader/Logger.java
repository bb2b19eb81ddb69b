/*
 * Passes tagged messages straight to Android's Log at info or error level.
 */
package com.welsaza.bootloader;

import android.util.Log;

public final class Logger 
{
	public static void info(String TAG,String text)
	{
		Log.i(TAG, text);
	}
	
	public static void error(String TAG, String text)
	{
		Log.e(TAG, text);
	}
}
