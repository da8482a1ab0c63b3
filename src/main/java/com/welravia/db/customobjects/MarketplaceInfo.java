/*
 * Pairs the marketplace category list with the item list as one LocalObject. Both fields start
 * null until set.
 */
package com.welravia.db.customobjects;

import com.welravia.db.LocalObject;

public class MarketplaceInfo implements LocalObject {

	private MarketplaceCategoryArray categories;
	private MarketplaceItemArray items;
	
	public MarketplaceCategoryArray getCategories() {
		return categories;
	}
	public void setCategories(MarketplaceCategoryArray categories) {
		this.categories = categories;
	}
	public MarketplaceItemArray getItems() {
		return items;
	}
	public void setItems(MarketplaceItemArray items) {
		this.items = items;
	}
	
	
}
