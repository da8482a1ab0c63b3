/*
 * Extends MLUser with occupant details: emergency contact info, an event log notification
 * subscription string, a sub-tenant flag and an occupancy UUID. Gson-based parsing fills the
 * inherited MLUser fields too, because it walks superclass fields.
 */
package com.welravia.ws;

import java.util.UUID;

public class MLOccupant extends MLUser {
	private static final long serialVersionUID = -4988174962200560845L;
	private String EmergencyContactInfo;
	/**
	 * Stored as one String that nothing here parses or checks.
	 */
	private String EventLogNotificationSubscription;
	private boolean IsSubTenant;
	private UUID OccupancyId;

	public String getEmergencyContactInfo() {
		return EmergencyContactInfo;
	}
	public void setEmergencyContactInfo(String emergencyContactInfo) {
		EmergencyContactInfo = emergencyContactInfo;
	}
	public String getEventLogNotificationSubscription() {
		return EventLogNotificationSubscription;
	}
	public void setEventLogNotificationSubscription(
			String eventLogNotificationSubscription) {
		EventLogNotificationSubscription = eventLogNotificationSubscription;
	}
	public boolean isSubTenant() {
		return IsSubTenant;
	}
	public void setSubTenant(boolean isSubTenant) {
		IsSubTenant = isSubTenant;
	}	
	public UUID getOccupancyId() {
		return OccupancyId;
	}
	public void setOccupancyId(UUID occupanyId) {
		OccupancyId = occupanyId;
	}
}
