/*
 * Holds the data returned by a login in one mutable object: application data, building statistics,
 * building contacts, announcements and the mobile app version. Each field is read and replaced
 * through its own getter and setter, with no checks or logic between them.
 */
package com.welravia.ws.custom;

import com.welravia.ws.MLAnnouncement;
import com.welravia.ws.MLApplicationData;
import com.welravia.ws.MLBuildingContact;
import com.welravia.ws.MLBuildingStatistics;
import com.welravia.ws.MLMobileAppVersion;

public class LoginData {
	private MLApplicationData applicationData;
	private MLBuildingStatistics statistics;

	/**
	 * Both arrays are stored and returned as given, not copied, so a caller that changes an
	 * element changes what later getters return; each stays null until its setter runs.
	 */
	private MLBuildingContact[] buildingContacts;
	private MLAnnouncement[] announcements;

	private MLMobileAppVersion mobileAppVersion;
	
	public MLApplicationData getApplicationData() {
		return applicationData;
	}

	public void setApplicationData(MLApplicationData applicationData) {
		this.applicationData = applicationData;
	}

	public MLBuildingStatistics getStatistics() {
		return statistics;
	}

	public void setStatistics(MLBuildingStatistics statistics) {
		this.statistics = statistics;
	}
	
	public MLBuildingContact[] getBuildingContacts() {
		return buildingContacts;
	}
	

	public void setBuildingContacts(MLBuildingContact[] buildingContacts) {
		this.buildingContacts = buildingContacts;
	}
	
	public MLAnnouncement[] getAnnouncements() {
		return announcements;
	}
	
	public void setAnnouncements(MLAnnouncement[] announcements) {
		this.announcements = announcements;
	}
	
	public MLMobileAppVersion getMobileAppVersion() {
		return mobileAppVersion;
	}
	
	public void setMobileAppVersion(MLMobileAppVersion mobileAppVersion) {
		this.mobileAppVersion = mobileAppVersion;
	}
}
