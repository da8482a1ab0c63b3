/*
 * Describes one occupancy: its UUID, label, number and full name, a linked physical unit UUID, and
 * whether it is a sub-unit or a management unit. Each accessor reads or writes one field.
 */
package com.welravia.ws;

import java.util.UUID;

public class MLOccupancy extends MLBaseWSObject {
	private static final long serialVersionUID = 1627713613507469876L;
	private UUID Id;
	/**
	 * The boolean accessors drop the Is prefix (isSubUnit, setSubUnit), but Gson maps by field
	 * name, so the JSON key stays IsSubUnit.
	 */
	private boolean IsSubUnit;
	private String Label;
	private String Number;
	private UUID PhysicalUnitId;
	private String FullName;
	private boolean IsManagementUnit;
	
	public UUID getId() {
		return Id;
	}
	public void setId(UUID id) {
		Id = id;
	}
	public boolean isSubUnit() {
		return IsSubUnit;
	}
	public void setSubUnit(boolean isSubUnit) {
		IsSubUnit = isSubUnit;
	}
	public String getLabel() {
		return Label;
	}
	public void setLabel(String label) {
		Label = label;
	}
	public String getNumber() {
		return Number;
	}
	public void setNumber(String number) {
		Number = number;
	}
	public UUID getPhysicalUnitId() {
		return PhysicalUnitId;
	}
	public void setPhysicalUnitId(UUID physicalUnitId) {
		PhysicalUnitId = physicalUnitId;
	}
	public String getFullName() {
		return FullName;
	}
	public void setFullName(String fullName) {
		FullName = fullName;
	}
	public boolean isManagementUnit() {
		return IsManagementUnit;
	}
	public void setManagementUnit(boolean isManagementUnit) {
		IsManagementUnit = isManagementUnit;
	}	
}
