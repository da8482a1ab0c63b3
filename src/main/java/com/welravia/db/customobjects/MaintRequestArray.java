/*
 * A LocalObject list of maintenance requests that can sort itself in place, newest creation date
 * first.
 */
package com.welravia.db.customobjects;

import com.welravia.db.LocalObject;
import com.welravia.db.MaintRequest;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class MaintRequestArray extends ArrayList<MaintRequest> implements LocalObject {
	/**
	 * The arguments are swapped in compare to get descending order; a null create date throws
	 * NullPointerException.
	 */
	public void sortByCreateDateDescending() {
		Collections.sort(this, new Comparator<MaintRequest>() {
			public int compare(MaintRequest object1, MaintRequest object2) {
				return object2.getCreateDate().compareTo(object1.getCreateDate());
			}
		});
	}
}
