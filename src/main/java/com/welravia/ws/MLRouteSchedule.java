/*
 * Holds one scheduled departure: its UUID, a departure time as a Date, and an active flag.
 */
package com.welravia.ws;

import java.util.Date;
import java.util.UUID;

public class MLRouteSchedule extends MLBaseWSObject {
	private static final long serialVersionUID = 2817842590864695877L;
	private UUID Id;
	/**
	 * A full Date, so it carries a day as well as a time of day.
	 */
	private Date DepartureTime;
	private boolean IsActive;
	
	public UUID getId() {
		return Id;
	}
	public void setId(UUID id) {
		Id = id;
	}
	public Date getDepartureTime() {
		return DepartureTime;
	}
	public void setDepartureTime(Date departureTime) {
		DepartureTime = departureTime;
	}
	public boolean isActive() {
		return IsActive;
	}
	public void setActive(boolean isActive) {
		IsActive = isActive;
	}	
}
