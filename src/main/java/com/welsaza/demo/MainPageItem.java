/*
 * One menu row, either a board or an app; a board's supported array flags which AppType positions
 * it offers.
 */
package com.welsaza.demo;

class MainPageItem {
    final MainPage page;
	public Class activityClass = getClass();
	public String name;
	public String description;
	public boolean[] supported = new boolean[MainPage.count];
	public int iconRes;
	MainPageItem(MainPage page,String name, String description, int iconRes){
		this.page=page;
		this.name=name;
		this.description=description;
		this.iconRes=iconRes;
	}
	MainPageItem(MainPage page,AppType type){
		this.page=page;
		name=type.displayName;
		description=type.description;
		iconRes=type.iconRes;
		activityClass=type.activityClass;
	}
	/**
	 * Flags app i when the name of any item passed in contains app i's name, so a substring match
	 * also counts.
	 */
	public void markSupported(MainPageItem... boards) {
		for (int i = 0; i < MainPage.count; i++)
			for(MainPageItem b : boards)
				if(b.name.contains(MainPage.allItems[i].name))
					supported[i] = true;
	}
}
