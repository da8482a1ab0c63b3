/*
 * Groups three lists in one holder: maintenance requests, front desk instructions and marketplace
 * items. Unlike the LocalObject holders next to it, it starts with empty lists rather than null,
 * so callers can add to the getter results right away.
 */
package com.welravia.db.customobjects;

import com.welravia.db.FrontDeskInstruction;
import com.welravia.db.MaintRequest;
import com.welravia.db.MarketplaceItem;

import java.util.ArrayList;

public class LocalModifiedObjectsInfo {

	private ArrayList<MaintRequest> requests;
	private ArrayList<FrontDeskInstruction> instructions;
	private ArrayList<MarketplaceItem> marketplaceItems;
	
	/**
	 * Because every list starts empty, the getters return null only if a setter was given null.
	 */
	public LocalModifiedObjectsInfo() {
		requests =  new ArrayList<MaintRequest>();
		instructions = new ArrayList<FrontDeskInstruction>();
		marketplaceItems = new ArrayList<MarketplaceItem>();
	}
	
	public ArrayList<MaintRequest> getRequests() {
		return requests;
	}
	
	public void setRequests(ArrayList<MaintRequest> requests) {
		this.requests = requests;
	}
	
	public ArrayList<FrontDeskInstruction> getInstructions() {
		return instructions;
	}
	
	public void setInstructions(ArrayList<FrontDeskInstruction> instructions) {
		this.instructions = instructions;
	}
	
	public ArrayList<MarketplaceItem> getMarketplaceItems() {
		return marketplaceItems;
	}
	
	public void setMarketplaceItems(ArrayList<MarketplaceItem> marketplaceItems) {
		this.marketplaceItems = marketplaceItems;
	}
}
