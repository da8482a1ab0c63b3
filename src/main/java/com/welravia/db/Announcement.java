package com.welravia.db;

/**
 * A scrolling announcement of the building; style is an Enums.AnnouncementStyle value.
 */
public class Announcement implements LocalObject
{
	private int style;
	private String text;

	public int getStyle() {
		return style;
	}

	public void setStyle(int style) {
		this.style = style;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}
}
