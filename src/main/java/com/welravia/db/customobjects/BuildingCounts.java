/*
 * Holds four per-building item counts as a serializable value object and maps a dashboard button
 * type to the matching count, so one object can supply the numbers for several dashboard buttons.
 */
package com.welravia.db.customobjects;

import com.welravia.adapters.DashboardButton;

import java.io.Serializable;

public class BuildingCounts implements Serializable {

	private int maintRequestCount = 0;
	private int frontDeskInstructionCount = 0;
	private int residentDisplayEventCount = 0;
	private int marketPlaceItemsCount = 0;
		
	public int getMaintRequestCount() {
		return maintRequestCount;
	}
	public void setMaintRequestCount(int maintRequestCount) {
		this.maintRequestCount = maintRequestCount;
	}
	public int getFrontDeskInstructionCount() {
		return frontDeskInstructionCount;
	}
	public void setFrontDeskInstructionCount(
			int frontDeskInstructionCount) {
		this.frontDeskInstructionCount = frontDeskInstructionCount;
	}
	public int getResidentDisplayEventCount() {
		return residentDisplayEventCount;
	}
	public void setResidentDisplayEventCount(int residentDisplayEventCount) {
		this.residentDisplayEventCount = residentDisplayEventCount;
	}
	public int getMarketPlaceItemsCount() {
		return marketPlaceItemsCount;
	}
	public void setMarketPlaceItemsCount(int marketPlaceItemsCount) {
		this.marketPlaceItemsCount = marketPlaceItemsCount;
	}
	
	/**
	 * MaintRequest, FrontDesk and MarketPlace read their same-named counts, Delivery reads the
	 * resident display event count, and every other button type yields 0. A null buttonType throws
	 * NullPointerException at the switch.
	 */
	public int getItemsCountForButtonType(DashboardButton.DashboardButtonType buttonType) {
		switch(buttonType) {
		case MaintRequest:
			return maintRequestCount;
		case FrontDesk:
			return frontDeskInstructionCount;
		case Delivery:
			return residentDisplayEventCount;
		case MarketPlace:
			return marketPlaceItemsCount;
		default:
			return 0;
		}
	}
}
