/*
 * A LocalObject list of marketplace categories that can sort itself in place by name.
 */
package com.welravia.db.customobjects;

import com.welravia.db.LocalObject;
import com.welravia.db.MarketplaceCategory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class MarketplaceCategoryArray extends ArrayList<MarketplaceCategory> implements LocalObject{
	/**
	 * Sorts by the natural ordering of each name, ascending; a null name on any element throws
	 * NullPointerException.
	 */
	public void sortByNameAscending() {
		Collections.sort(this, new Comparator<MarketplaceCategory>() {
			public int compare(MarketplaceCategory object1,
					MarketplaceCategory object2) {
				return object1.getName().compareTo(object2.getName());
			}
		});
	}

}
