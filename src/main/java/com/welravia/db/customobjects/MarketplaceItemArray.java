/*
 * A LocalObject list of marketplace items that can sort itself in place, newest post date first.
 */
package com.welravia.db.customobjects;

import com.welravia.db.LocalObject;
import com.welravia.db.MarketplaceItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class MarketplaceItemArray extends ArrayList<MarketplaceItem> implements LocalObject{
	/**
	 * The arguments are swapped in compare to get descending order; a null post date throws
	 * NullPointerException.
	 */
	public void sortByPostedDateDescending() {
		Collections.sort(this, new Comparator<MarketplaceItem>() {
			public int compare(MarketplaceItem object1, MarketplaceItem object2) {
				return object2.getPostDate().compareTo(object1.getPostDate());
			}
		});
	}
}
