/*
 * Carries four per-building counts (events, front-desk instructions, maintenance requests and
 * postings) as ints with plain getters and setters. Values start at 0 and are stored as given,
 * with no check against negative numbers.
 */
package com.welravia.ws;

import java.io.Serializable;

public class MLBuildingStatistics extends MLBaseWSObject implements Serializable {
	/**
	 * Because the class is Serializable, changing this value makes data written with the old value
	 * fail to deserialize.
	 */
	private static final long serialVersionUID = -8159885254786460026L;
	private int EventsCount;
	private int FrontDeskInstructionsCount;
	private int MaintenanceRequestsCount;
	private int PostingsCount;
	
	public int getEventsCount() {
		return EventsCount;
	}
	public void setEventsCount(int eventsCount) {
		EventsCount = eventsCount;
	}
	public int getFrontDeskInstructionsCount() {
		return FrontDeskInstructionsCount;
	}
	public void setFrontDeskInstructionsCount(int frontDeskInstructionsCount) {
		FrontDeskInstructionsCount = frontDeskInstructionsCount;
	}
	public int getMaintenanceRequestsCount() {
		return MaintenanceRequestsCount;
	}
	public void setMaintenanceRequestsCount(int maintenanceRequestsCount) {
		MaintenanceRequestsCount = maintenanceRequestsCount;
	}
	public int getPostingsCount() {
		return PostingsCount;
	}
	public void setPostingsCount(int postingsCount) {
		PostingsCount = postingsCount;
	}

}
