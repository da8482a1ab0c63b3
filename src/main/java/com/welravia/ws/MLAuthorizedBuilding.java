package com.welravia.ws;

import java.util.UUID;

/**
 * A building that the login may use, with the login id that the Buildings/... calls take.
 */
public class MLAuthorizedBuilding extends MLBaseWSObject {
	private static final long serialVersionUID = 3482116154135136143L;
	private UUID BuildingId;
	private UUID LoginId;
	private String Name;
	private String Occupancy;

	public UUID getBuildingId() {
		return BuildingId;
	}

	public void setBuildingId(UUID buildingId) {
		this.BuildingId = buildingId;
	}

	public UUID getLoginId() {
		return LoginId;
	}

	public void setLoginId(UUID loginId) {
		this.LoginId = loginId;
	}

	public String getName() {
		return Name;
	}

	public void setName(String name) {
		this.Name = name;
	}

	public String getOccupancy() {
		return Occupancy;
	}

	public void setOccupancy(String occupancy) {
		this.Occupancy = occupancy;
	}
}
