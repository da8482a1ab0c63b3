package com.welravia.ws.custom;

import com.welravia.ws.Enums.UnitOfMeasureEnum;

import java.util.Calendar;

public class IntervalUtility {

	public static Calendar getDate(int interval, UnitOfMeasureEnum intervalUnit) {
		Calendar c = Calendar.getInstance();
		return getDate(c, interval, intervalUnit);
	}
	
	/**
	 * Changes and returns the very Calendar passed in, so copy it first to keep the original. A
	 * null or any other unit throws IllegalArgumentException.
	 */
	public static Calendar getDate(Calendar initialDate, int interval, UnitOfMeasureEnum intervalUnit) {
		Calendar c = initialDate;
		
		if (UnitOfMeasureEnum.Days == intervalUnit) {
			// Just add interval number of days to the given date
			c.add(Calendar.DAY_OF_MONTH, interval);
		} else if (UnitOfMeasureEnum.Months == intervalUnit) {
			// Add interval number of months to the given date
			c.add(Calendar.MONTH, interval);
		} else if (UnitOfMeasureEnum.Weeks == intervalUnit) {
			// Just add interval*7 number of days to the given date
			c.add(Calendar.DAY_OF_MONTH, interval*7);
		} else {
			throw new IllegalArgumentException("Invalid intervalUnit value supplied: " + intervalUnit);
		}
		
		return c;
	}
}
