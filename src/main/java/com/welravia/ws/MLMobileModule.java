/*
 * Read-only module record with id, name, icon and app paths, and sort order; with no setters, its
 * fields get values only through reflection such as Gson, otherwise staying 0 or null.
 */
package com.welravia.ws;

public class MLMobileModule extends MLBaseWSObject {
	private int Id;
	private String Name;
	private String IconPath;
	private String AppPath;
	private int SortOrder;
	
	public int getId() {
		return Id;
	}

	public String getName() {
		return Name;
	}

	public String getIconPath() {
		return IconPath;
	}

	public String getAppPath() {
		return AppPath;
	}
	
	public int getSortOrder() {
		return SortOrder;
	}
}
