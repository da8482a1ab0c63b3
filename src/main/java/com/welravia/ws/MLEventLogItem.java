/*
 * Describes one event-log entry: short location and type descriptions, an int icon type id, a UUID
 * and an int id, an opening comment and an open date. Every field is read and replaced directly,
 * with no validation.
 */
package com.welravia.ws;

import java.util.Date;
import java.util.UUID;

public class MLEventLogItem extends MLBaseWSObject {
	private static final long serialVersionUID = 807832671577782802L;
	
	private String LocationDescriptionShort;
	private String TypeDescriptionShort;
	private int TypeIconTypeId;
	/**
	 * Guid and Id are separate identifiers. Setting one never changes the other, so callers must
	 * keep the two consistent themselves.
	 */
	private UUID Guid;
	private int Id;
	private String OpenComment;
	/**
	 * The setter stores the caller's Date reference, so mutating that Date later also changes this
	 * entry's open date.
	 */
	private Date OpenDate;

	public String getLocationDescriptionShort() {
		return LocationDescriptionShort;
	}
	public void setLocationDescriptionShort(String locationDescriptionShort) {
		LocationDescriptionShort = locationDescriptionShort;
	}
	public String getTypeDescriptionShort() {
		return TypeDescriptionShort;
	}
	public void setTypeDescriptionShort(String typeDescriptionShort) {
		TypeDescriptionShort = typeDescriptionShort;
	}
	public int getTypeIconTypeId() {
		return TypeIconTypeId;
	}
	public void setTypeIconTypeId(int typeIconTypeId) {
		TypeIconTypeId = typeIconTypeId;
	}
	public UUID getGuid() {
		return Guid;
	}
	public void setGuid(UUID guid) {
		Guid = guid;
	}
	public int getId() {
		return Id;
	}
	public void setId(int id) {
		Id = id;
	}
	public String getOpenComment() {
		return OpenComment;
	}
	public void setOpenComment(String openComment) {
		OpenComment = openComment;
	}
	public Date getOpenDate() {
		return OpenDate;
	}
	public void setOpenDate(Date openDate) {
		OpenDate = openDate;
	}
	

	
}
