package com.welsaza.bootloader;

import android.annotation.SuppressLint;
import android.content.Context;
import android.widget.Toast;

public class ToastWrapper
{
	private Toast toast;
	private static volatile ToastWrapper instance = null;
	
	/**
	* Wraps the given Toast.
	*
	* @param toast
	*            The Toast object to wrap
	*/
	private ToastWrapper(Toast toast)
	{
		// Test for null
		if (toast == null)
		{
			throw new NullPointerException("Boast.Boast(Toast) requires a non-null parameter.");
		}
		else
		{
			// Initialize the Toast
			this.toast = toast;
		}
	}
	
	/**
	* Make a standard toast.
	*
	* @param context
	*            The context to use
	* @param text
	*            The text to display in the toast
	* @param duration
	*            How long to display the toast (Toast.LENGTH_SHORT or Toast.LENGTH_LONG)
	* @return the wrapped toast
	*/
	@SuppressLint("ShowToast")
	public static ToastWrapper make(Context context, CharSequence text, int duration) 
	{
		return new ToastWrapper(Toast.makeText(context, text, duration));
	}


	/**
	* Make a standard toast from a resource.
	*
	* @param context
	*            The context to use
	* @param resId
	*            The resource ID to use as a text source.
	* @param duration
	*            How long to display the toast (Toast.LENGTH_SHORT or Toast.LENGTH_LONG)
	* @return the wrapped toast
	* @throws NotFoundException
	*             If the resource can't be found
	*/
	@SuppressLint("ShowToast")
	public static ToastWrapper make(Context context, int resId, int duration) 
	{
		return new ToastWrapper(Toast.makeText(context, resId, duration));
	}
	
	/* android.widget.Toast wrappers */
	/**
	* Show a standard toast with a short delay
	*
	* @param context
	* @param text
	*/
	public static void showText(Context context, CharSequence text)
	{
	    ToastWrapper.make(context, text, Toast.LENGTH_SHORT).show();
	}
	
	/**
	* Show a standard toast with a short delay
	*
	* @param context
	* @param resId
	*/
	public static void showText(Context context, int resId)
	{
	    ToastWrapper.make(context, resId, Toast.LENGTH_SHORT).show();
	}
	
	/**
	 * Dismisses this toast
	 */
	public void cancel()
	{
		// Dismiss the Toast
		this.toast.cancel();
	}
	
	/**
	 * Shows this toast, first cancelling the previously shown one if requested.
	 */
	public void display(boolean shouldDisplayImmediately)
	{
		if ((shouldDisplayImmediately) && (instance != null))
		{
			instance.cancel();
		}
		
		instance = this;

		this.toast.show();
	}
	
	/**
	* Shows the toast, replacing the one currently shown.
	*/
	public void show()
	{
		this.display(true);
	}
}
