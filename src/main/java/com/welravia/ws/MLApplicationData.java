/*
 * Holds one web-service payload: the building, the client app version, the occupancy and the
 * occupant, plus lists of front desk instructions, instruction types, event log items, maintenance
 * categories, requests and request actions. Each accessor stores or returns the reference it is
 * given with no copy and no null check, so the caller and this object share the same list
 * instances, and any field never set stays null. It is Serializable through MLBaseWSObject.
 */
package com.welravia.ws;

import java.util.ArrayList;

public class MLApplicationData extends MLBaseWSObject
{
	/**
	 * Changing this value breaks deserialization of instances written under the previous value.
	 */
	private static final long serialVersionUID = 4078399147860631306L;
	private MLBuilding Building;
	private MLClientAppData AppVersion;
	private MLOccupancy Occupancy;
	private MLOccupant Occupant;
	private ArrayList<MLFrontDeskInstruction> FrontDeskInstructions;
	private ArrayList<MLFrontDeskInstructionType> FrontDeskInstructionsTypes;
	/**
	 * The getEventLogItems and setEventLogItems pair reads and writes this field, which is named
	 * Events.
	 */
	private ArrayList<MLEventLogItem> Events;
	private ArrayList<MLMaintRequestCategory> MaintenanceRequestCategories;
	private ArrayList<MLMaintRequest> MaintenanceRequests;
	private ArrayList<MLMaintRequestAction> MaintenanceRequestActions;

	/**
	 * Returns the stored list itself, so changes the caller makes to it show up in this object.
	 */
	public ArrayList<MLEventLogItem> getEventLogItems()
	{
		return Events;
	}
	
	public void setEventLogItems(ArrayList<MLEventLogItem> eventLogItems)
	{
		this.Events = eventLogItems;
	}
	
	public MLOccupancy getOccupancy()
	{
		return Occupancy;
	}

	public void setOccupancy(MLOccupancy occupancy)
	{
		this.Occupancy = occupancy;
	}
	
	
	public MLOccupant getOccupant()
	{
		return Occupant;
	}

	public void setOccupant(MLOccupant occupant)
	{
		this.Occupant = occupant;
	}
	
	public MLClientAppData getAppVersion()
	{
		return AppVersion;
	}
	
	public void setAppVersion(MLClientAppData appVersion)
	{
		AppVersion = appVersion;
	}

	public MLBuilding getBuilding()
	{
		return Building;
	}
	
	public void setBuilding(MLBuilding building)
	{
		Building = building;
	}	
	
	public ArrayList<MLFrontDeskInstruction> getFrontDeskInstructions()
	{
		return FrontDeskInstructions;
	}

	public void setFrontDeskInstructions(ArrayList<MLFrontDeskInstruction> frontDeskInstructions)
	{
		FrontDeskInstructions = frontDeskInstructions;
	}	

	/**
	 * The field and its accessors spell the name "FrontDeskInstructionsTypes", with an extra "s".
	 */
	public ArrayList<MLFrontDeskInstructionType> getFrontDeskInstructionsTypes()
	{
		return FrontDeskInstructionsTypes;
	}

	public void setFrontDeskInstructionsTypes(ArrayList<MLFrontDeskInstructionType> frontDeskInstructionsTypes)
	{
		FrontDeskInstructionsTypes = frontDeskInstructionsTypes;
	}	

	public ArrayList<MLMaintRequestCategory> getMaintenanceRequestCategories()
	{
		return MaintenanceRequestCategories;
	}

	public void setMaintenanceRequestCategories(ArrayList<MLMaintRequestCategory> maintenanceRequestCategories)
	{
		MaintenanceRequestCategories = maintenanceRequestCategories;
	}	
	
	public ArrayList<MLMaintRequest> getMaintenanceRequests()
	{
		return MaintenanceRequests;
	}

	public void setMaintenanceRequests(ArrayList<MLMaintRequest> maintenanceRequests)
	{
		MaintenanceRequests = maintenanceRequests;
	}		

	public ArrayList<MLMaintRequestAction> getMaintenanceRequestActions()
	{
		return MaintenanceRequestActions;
	}

	public void setMaintenanceRequestActions(ArrayList<MLMaintRequestAction> maintenanceRequestActions)
	{
		MaintenanceRequestActions = maintenanceRequestActions;
	}	
}
