package com.welsaza.demo.ui;

/**
 * One row of the menu list: an icon, a title and a line of detail.
 */
public class MenuEntry {
	private final int imageId;
	private final String title;
	private final String detail;

	public MenuEntry(int imageId, String title, String detail) {
		this.imageId = imageId;
		this.title = title;
		this.detail = detail;
	}

	public int getImageId() {
		return imageId;
	}

	public String getTitle() {
		return title;
	}

	public String getDetail() {
		return detail;
	}
}
