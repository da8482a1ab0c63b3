package com.welravia.ws;

/**
 * A building contact: an MLUser with a title and a ContactIconEnum icon code.
 */
public class MLBuildingContact extends MLUser {
	private static final long serialVersionUID = 3343265107679056718L;
	private int IconId;
	private String Title;

	public int getIconId() {
		return IconId;
	}

	public void setIconId(int iconId) {
		this.IconId = iconId;
	}

	public String getTitle() {
		return Title;
	}

	public void setTitle(String title) {
		this.Title = title;
	}
}
