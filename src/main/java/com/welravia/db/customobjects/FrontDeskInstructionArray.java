/*
 * A LocalObject list of front desk instructions that can reorder itself in place, latest start
 * date first.
 */
package com.welravia.db.customobjects;

import com.welravia.db.FrontDeskInstruction;
import com.welravia.db.LocalObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class FrontDeskInstructionArray extends ArrayList<FrontDeskInstruction> implements LocalObject{

	/**
	 * The arguments are swapped in compare, so later start dates come first; a null start date on
	 * any element throws NullPointerException.
	 */
	public void sortByStartDateDescending() {
		Collections.sort(this, new Comparator<FrontDeskInstruction>() {
			public int compare(FrontDeskInstruction object1,
					FrontDeskInstruction object2) {
				return object2.getStartDate().compareTo(object1.getStartDate());
			}
		});
	}
}
