/*
 * Two-level launcher menu: a list of boards, then the apps the chosen board supports, both shown
 * in one ListView. onCreate builds one item per AppType, and populateBoards marks each board's
 * supported apps before filling the list; mode records which level is shown. In board mode a
 * tapped row becomes selectedIndex and the app list is built; in app mode the row is mapped back
 * to an AppType position and that activity is started.
 */
package com.welsaza.demo;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nhaarman.listviewanimations.swinginadapters.AnimationAdapter;
import com.nhaarman.listviewanimations.swinginadapters.prepared.SwingBottomInAnimationAdapter;
import com.welsaza.app.TagActivity;
import com.welsaza.demo.ui.MenuEntry;
import com.welsaza.demo.ui.MenuListAdapter;

import java.util.ArrayList;

public class MainPage extends TagActivity {
	private static ListView listView;
	private static TextView versionText;
	private static ImageView logo;
	private static MenuListAdapter adapter;
	private static ArrayList items;
	/**
	 * BOARD while boards are listed and APP while one board's apps are listed; selectItem and
	 * onBackPressed branch on it.
	 */
	static PageMode mode;
	final static int count = AppType.values().length;
	/**
	 * Counter read and incremented by the AppType constructors to number the constants.
	 */
	static int nextIndex = 0;
	/**
	 * Index into boards of the chosen board; it stays -1 until a board row is picked, so
	 * loadAppItems and the app branch of selectItem need APP mode.
	 */
	private static int selectedIndex = -1;
	static MainPageItem[] allItems = new MainPageItem[count];
	/**
	 * Board rows in display order, so a row position in board mode is also the index into this
	 * array.
	 */
	private final MainPageItem[] boards = new MainPageItem[] {
			new MainPageItem(this, "SIC4310-MC",  "A UART interface and 4 GPIOs.", R.drawable.ic_board_mc),
			new MainPageItem(this, "SIC4310-USB", "A USB interface.", R.drawable.ic_board_usb),
			new MainPageItem(this, "SIC4310-HV",  "A UART interface and 6 GPIOs.", R.drawable.ic_board_hv),
			new MainPageItem(this, "SIC4310-HVU", "A featuring UART or USB interface and 2 LEDs.", R.drawable.ic_board_hvu),
			new MainPageItem(this, "SIC4310-FU",  "A featuring MCU, LCD, temperature sensor, etc.", R.drawable.ic_board_fu),
			new MainPageItem(this, "SIC4310-SP",  "A customizing board as E-Ink, Spring board, etc.", R.drawable.ic_launcher), };

	/**
	 * Here position is an AppType index into allItems, not a list row.
	 */
	private Intent createIntent(int position) {
		return new Intent(getApplicationContext(), allItems[position].activityClass);
	}
	private void populateBoards(){
		setTitleAndIcon("SIC4310 NFC Enabler", R.drawable.ic_launcher);

	    // Marking matches by display name, and supported flags are only ever set, so repeating
	    // this on each return to the board list changes nothing.
	    boards[0].markSupported(allItems[AppType.File_Transfer.index],allItems[AppType.GPIO_Input_Control.index],allItems[AppType.GPIO_Output_Control.index],allItems[AppType.SIC_Commands.index]);
	    boards[1].markSupported(allItems[AppType.File_Transfer.index],allItems[AppType.SIC_Commands.index]);
	    boards[2].markSupported(allItems[AppType.Bootloader.index],allItems[AppType.GPIO_Input_Control.index],allItems[AppType.GPIO_Output_Control.index],allItems[AppType.Interactive_Poster.index],allItems[AppType.Melody.index],allItems[AppType.SIC_Commands.index]);
	    boards[3].markSupported(allItems[AppType.File_Transfer.index],allItems[AppType.LED_Blink.index],allItems[AppType.Melody.index],allItems[AppType.SIC_Commands.index]);
	    boards[4].markSupported(allItems[AppType.Bootloader.index],allItems[AppType.Melody.index],allItems[AppType.LCD_Text.index],allItems[AppType.LED_Blink.index],allItems[AppType.MCU_Peripheral.index],allItems[AppType.Temperature.index],allItems[AppType.SIC_Commands.index]);
	    boards[5].markSupported(allItems[AppType.Eink_Camera.index],allItems[AppType.Interactive_Poster.index],allItems[AppType.LED_Token.index],allItems[AppType.MultiNDEF_Editor.index],allItems[AppType.Room_Controller.index]);
		items = new ArrayList();
		loadBoardItems();
		adapter = new MenuListAdapter(this, items);
		// Wraps the menu adapter for the swing-in animation; the wrapper is given the list before
		// it is installed as that list's adapter.
		AnimationAdapter swingBottomInAnimationAdapter = new SwingBottomInAnimationAdapter(adapter);
		swingBottomInAnimationAdapter.setAbsListView(listView);
		listView.setAdapter(swingBottomInAnimationAdapter);
	}
	private void populateApps(){
		items = new ArrayList();
		loadAppItems();
		adapter = new MenuListAdapter(this, items);
		AnimationAdapter swingBottomInAnimationAdapter = new SwingBottomInAnimationAdapter(adapter);
		swingBottomInAnimationAdapter.setAbsListView(listView);
		listView.setAdapter(swingBottomInAnimationAdapter);
	}

	@TargetApi(14)
	public void setTitleAndIcon(String title, int icon){
		setTitle(title);
		// Below API 14 only the title changes.
		if (Build.VERSION.SDK_INT >= 14) {
			getActionBar().setIcon(icon);
		}
	}
	public  void selectItem(int position) {
		if (!mode.equals(PageMode.BOARD)) {
			nfcReader.resetState();
			// find the application that is the (position + 1)-th supported one of the selected board
			int index = position + 1;
			// Example: SIC4310-USB supports File_Transfer (2) and SIC_Commands (15); row 1 starts
			// index at 2, which drops to 1 at i=2 and to 0 at i=15, so SIC_Commands starts.
			int i;
			for (i = 0; i < count; i++){
				if (boards[selectedIndex].supported[i])
					if (--index == 0) {
						break;
				}
			}
			Intent intent = createIntent(i);
			// Passes the chosen board index to the started app under this key, spelled as shown.
			intent.putExtra("applicaction", selectedIndex);
			startActivity(intent);
		} else {
			// In board mode the row is a board: remember it and switch the list to its apps.
			mode = PageMode.APP;
			selectedIndex = position;
			populateApps();
		}
	}
    @Override
    protected void onTagReady()
    {
    }
    @Override
    protected void onTagRead()
    {
        super.onTagRead();
    }
	public void loadBoardItems(){
		items.clear();
		for(int i = 0; i < boards.length; i++) {
			items.add(new MenuEntry(boards[i].iconRes, boards[i].name, boards[i].description));
		}
	}
	@TargetApi(14)
	public void loadAppItems(){
		items.clear();
		setTitle(boards[selectedIndex].name);
		if (Build.VERSION.SDK_INT >= 14)
			getActionBar().setIcon(boards[selectedIndex].iconRes);
		setTitleAndIcon(boards[selectedIndex].name, boards[selectedIndex].iconRes);
		// Apps are listed in AppType order, which is the order the row lookup in
		// selectItem counts.
		for (int i = 0; i < count; i++)
			if (boards[selectedIndex].supported[i]) {
				items.add(new MenuEntry(allItems[i].iconRes, allItems[i].name, allItems[i].description));
			}
	}
	@Override
	public void onBackPressed() {
		// On the board list, Back leaves the activity as usual; on an app list it returns to the
		// boards instead.
		if(mode.equals(PageMode.BOARD))
			super.onBackPressed();
		else {
			mode = PageMode.BOARD;
			populateBoards();
		}
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dem_main);
		// allItems must be filled before populateBoards, whose markSupported calls read every
		// entry's name.
		for (int i = 0; i < count; i++)
			allItems[i] = new MainPageItem(this, AppType.values()[i]);
		listView = (ListView) findViewById(R.id.lst_list_view);
		logo = (ImageView) findViewById(R.id.sic_logo);
		versionText = (TextView) findViewById(R.id.txt_sic_version);

		mode = PageMode.BOARD;
		// These fields are static and outlive the activity, so a new instance resets them to the
		// board level.
		selectedIndex = -1;
		populateBoards();

		logo.setOnClickListener(new LogoClickListener(this));
		versionText.setOnClickListener(new BoardCheckingClickListener(this));

		nfcReader.resetState();
	}
}
