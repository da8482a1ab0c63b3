/*
 * Carries a list of MLAuthorizedBuilding entries, the buildings a login may use; getBuildings
 * returns the stored list itself, null until setBuildings runs.
 */
package com.welravia.ws;

import java.util.ArrayList;

public class MLGetBuildingsResponse extends MLBaseWSObject {
	private static final long serialVersionUID = 2475245857424120726L;
	private ArrayList<MLAuthorizedBuilding> Buildings;

	public ArrayList<MLAuthorizedBuilding> getBuildings() {
		return Buildings;
	}

	public void setBuildings(ArrayList<MLAuthorizedBuilding> buildings) {
		this.Buildings = buildings;
	}
}
