/*
 * Activity that hosts an NDEF list fragment and accepts boards reporting application id 67 or 68,
 * which set blockCount to 6 or 8. A fragment can take over the back button through a static
 * Callback. A password dialog opens after a value is fetched from the board with the GET_AUTHEN
 * command. blockCount and blocks are static package fields.
 */
package com.welsaza.app.poster;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.welsaza.a.b.b.a.bootloader.Command;
import com.welsaza.app.TagActivity;
import com.welsaza.app.poster.tag.Callback;
import com.welsaza.bootloader.Tools;
import com.welsaza.demo.R;

import java.util.ArrayList;

public class MultiNDEFEditor extends TagActivity
{
	/**
	 * Starts at 8. checkBoard sets it to 6 for id 67 and back to 8 for id 68.
	 */
	static int blockCount = 8;
	static ArrayList blocks = new ArrayList();
	/**
	 * When set, back presses go to this handler instead of closing the activity. Being static, it
	 * outlives any single activity instance.
	 */
	private static Callback backHandler;
	
	public void setBackHandler(Callback backHandler)
	{
		MultiNDEFEditor.backHandler = backHandler;
	}
	
	@Override
	protected void onTagDetected()
	{
		// dummy
	}
	
	@Override
	protected void checkBoard()
	{
		if (session != null)
		{
			session.checkApplicationId();
			switch (session.applicationId)
			{
			case 67:
				blockCount = 6;
				Tools.showToast(getActivity(), "Board supported.");
				break;
			case 68:
				blockCount = 8;
				Tools.showToast(getActivity(), "Board supported.");
				break;
			default:
				// For any other id, low reader power is reported apart from a wrong board.
				if (nfcReader.isPowerLow())
				{
					Tools.showToast(getActivity(), "Power is too low, re-tap again.");
				} else
				{
					Tools.showToast(getActivity(), "Incorrect board.");
				}
				break;
			}
		}
	}
	
	@Override
	public void onBackPressed()
	{
		if (backHandler != null)
		{
			backHandler.onComplete();
		} else
		{
			super.onBackPressed();
		}
	}
	
	public void onClickSetPasswordMethod(View v)
	{
		if (session != null)
		{
			session.checkApplicationId();
			session.checkApplicationId();
			// Only ids with bit 0x40 set go on, for example 67 (0x43) and 68 (0x44). Other ids do
			// nothing.
			if ((session.applicationId & 0x40) == 0x40)
			{
				byte[] snr = sendAndReceive(Command.GET_AUTHEN);
				// After an error frame the command is retried once. A second error frame is taken
				// to mean old firmware.
				if (nfcReader.isErrorFrame())
				{
					snr = sendAndReceive(Command.GET_AUTHEN);
				}
				if (nfcReader.isErrorFrame())
				{
					Tools.showToast(this, "Please upgrade to new firmware (>= 0.2.1)");
				} else
				{
					try
					{
						// The last reply byte, read as 0 to 255, goes to the dialog. An empty or
						// null reply lands in the catch, which asks for a re-tap.
						showPasswordDialog(snr[snr.length - 1] & 0xFF);
					} catch (Exception e)
					{
						Tools.showToast(this, "Please re-tap a tag.");
						e.printStackTrace();
					}
				}
			}
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.app_mndef_ii_activity);
		// The fragment is added only on first creation, because after recreation the fragment
		// manager restores it.
		if (savedInstanceState == null)
		{
			getSupportFragmentManager().beginTransaction().add(R.id.container, new NdefListFragment(this)).commit();
		}
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.app_multi_ndef_menu, menu);
		return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		item.getItemId();
		return super.onOptionsItemSelected(item);
	}
}
