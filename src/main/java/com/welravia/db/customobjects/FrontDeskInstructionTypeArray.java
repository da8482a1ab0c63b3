/*
 * A LocalObject list of front desk instruction types that can reorder itself in place by name.
 */
package com.welravia.db.customobjects;

import com.welravia.db.FrontDeskInstructionType;
import com.welravia.db.LocalObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class FrontDeskInstructionTypeArray extends ArrayList<FrontDeskInstructionType> implements LocalObject{

	/**
	 * Sorts in place by the natural ordering of each name, ascending; a null name on any element
	 * throws NullPointerException.
	 */
	public void sortByNameAscending() {
		Collections.sort(this, new Comparator<FrontDeskInstructionType>() {
			public int compare(FrontDeskInstructionType object1,
					FrontDeskInstructionType object2) {
				return object1.getName().compareTo(object2.getName());
			}
		});
	}
}
