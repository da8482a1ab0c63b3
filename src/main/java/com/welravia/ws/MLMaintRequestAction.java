/*
 * Holds one action logged against a maintenance request: who created it, when it was posted,
 * notes, minutes spent, and a charge amount with its type. RequestId is an int, the same type as
 * MLMaintRequest's Id, but the class does no lookup of its own. Each accessor reads or writes one
 * field without checks.
 */
package com.welravia.ws;

import java.util.Date;

public class MLMaintRequestAction extends MLBaseWSObject {
	private static final long serialVersionUID = -3159817720830895575L;
	private float ChargeAmount;
	private int ChargeType;
	private String CreatedBy;
	/**
	 * Stored as given; no getter builds it from the other fields, so it can disagree with them.
	 */
	private String FormattedDisplayString;
	private int Id;
	/**
	 * Type and ChargeType are raw ints with no enum or range check here.
	 */
	private int Type;
	private int RequestId;
	private int TimeSpentInMinutes;
	private Date DatePosted;
	private String Notes;
	
	public float getChargeAmount() {
		return ChargeAmount;
	}
	public void setChargeAmount(float chargeAmount) {
		ChargeAmount = chargeAmount;
	}	
	public Date getDatePosted() {
		return DatePosted;
	}
	public void setDatePosted(Date datePosted) {
		DatePosted = datePosted;
	}
	public String getNotes() {
		return Notes;
	}
	public void setNotes(String notes) {
		Notes = notes;
	}	
	public int getChargeType() {
		return ChargeType;
	}
	public void setChargeType(int chargeType) {
		ChargeType = chargeType;
	}
	public String getCreatedBy() {
		return CreatedBy;
	}
	public void setCreatedBy(String createdBy) {
		CreatedBy = createdBy;
	}
	public String getFormattedDisplayString() {
		return FormattedDisplayString;
	}
	public void setFormattedDisplayString(String formattedDisplayString) {
		FormattedDisplayString = formattedDisplayString;
	}
	public int getId() {
		return Id;
	}
	public void setId(int id) {
		Id = id;
	}
	public int getType() {
		return Type;
	}
	public void setType(int type) {
		Type = type;
	}
	public int getRequestId() {
		return RequestId;
	}
	public void setRequestId(int requestId) {
		RequestId = requestId;
	}
	public int getTimeSpentInMinutes() {
		return TimeSpentInMinutes;
	}
	public void setTimeSpentInMinutes(int timeSpentInMinutes) {
		TimeSpentInMinutes = timeSpentInMinutes;
	}
}
