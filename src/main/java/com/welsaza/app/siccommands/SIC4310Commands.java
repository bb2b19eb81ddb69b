/*
 * Sets the static fields in CommandTab that every tab reads, then gives a ViewPager an adapter
 * that builds the nine tabs by position. The shared fields are written before the adapter is set,
 * so a tab the pager creates already sees the activity and the reader. A tag read marks the tabs
 * connected, and destruction clears looping so their loops stop.
 */
package com.welsaza.app.siccommands;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.welsaza.app.TagActivity;
import com.welsaza.app.siccommands.tabs.ClearFlagsTab;
import com.welsaza.app.siccommands.tabs.CompatibleWriteEepromTab;
import com.welsaza.app.siccommands.tabs.EepromTab;
import com.welsaza.app.siccommands.tabs.ReadEepromTab;
import com.welsaza.app.siccommands.tabs.ReadRegisterTab;
import com.welsaza.app.siccommands.tabs.RegisterTab;
import com.welsaza.app.siccommands.tabs.RxurTab;
import com.welsaza.app.siccommands.tabs.TrxruTab;
import com.welsaza.app.siccommands.tabs.TxruTab;
import com.welsaza.demo.R;

/**
 * Hosts the nine command tabs in a ViewPager and fills the state they share in CommandTab.
 */
public class SIC4310Commands extends TagActivity {

	/**
	 * Page titles by position. The order must match the cases in getItem, and the array's length
	 * is the page count.
	 */
	private static final String[] TITLES = { "Read Register", "Write Register", "Clear Flags",
			"Write EEPROM", "Read EEPROM", "Compatibility Write EEPROM", "TXRU", "TRXRU", "RXUR" };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.app_cmds_activity);
		CommandTab.activity = this;
		CommandTab.reader = nfcReader;
		CommandTab.connected = false;
		// Reset on each creation because the static fields outlive the activity, so a new screen
		// starts unconnected and with loops allowed.
		CommandTab.looping = true;
		ViewPager pager = (ViewPager) findViewById(R.id.cmd_pager);
		// The tabs keep their views in static fields, so every tab stays alive.
		pager.setOffscreenPageLimit(TITLES.length - 1);
		pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
			@Override
			public Fragment getItem(int position) {
				switch (position) {
				case 0:
					return ReadRegisterTab.newInstance();
				case 1:
					return RegisterTab.newInstance();
				case 2:
					return ClearFlagsTab.newInstance();
				case 3:
					return EepromTab.newInstance();
				case 4:
					return ReadEepromTab.newInstance();
				case 5:
					return CompatibleWriteEepromTab.newInstance();
				case 6:
					return TxruTab.newInstance();
				case 7:
					return TrxruTab.newInstance();
				// Takes position 8, the last title, and any position beyond it.
				default:
					return RxurTab.newInstance();
				}
			}

			@Override
			public int getCount() {
				return TITLES.length;
			}

			@Override
			public CharSequence getPageTitle(int position) {
				return TITLES[position];
			}
		});
	}

	@Override
	protected void onTagRead() {
		super.onTagRead();
		CommandTab.connected = true;
	}

	@Override
	protected void onDestroy() {
		// Cleared before the superclass teardown, so a tab loop that tests the flag stops at its
		// next check.
		CommandTab.looping = false;
		super.onDestroy();
	}
}
