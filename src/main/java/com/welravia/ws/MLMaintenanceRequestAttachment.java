/*
 * Holds one attachment of a maintenance request: caption, image URL, raw data as an int array, a
 * type id, and the uploading user's UUID and upload date. Accessors only read or write fields.
 */
package com.welravia.ws;

import java.util.Date;
import java.util.UUID;

public class MLMaintenanceRequestAttachment extends MLBaseWSObject {
	private static final long serialVersionUID = 5359203955587995675L;
	private String Caption;
	private String ImageUrl;
	private int[] RawData;
	private int TypeId;
	private UUID UploadUserId;
	private Date UploadDate;
	
	public String getCaption() {
		return Caption;
	}
	public void setCaption(String caption) {
		Caption = caption;
	}
	public String getImageUrl() {
		return ImageUrl;
	}
	public void setImageUrl(String imageUrl) {
		ImageUrl = imageUrl;
	}	
	/**
	 * Returns the stored array itself, so writes into it change this attachment.
	 */
	public int[] getRawData() {
		return RawData;
	}
	public void setRawData(int[] rawData) {
		RawData = rawData;
	}
	public int getTypeId() {
		return TypeId;
	}
	public void setTypeId(int typeId) {
		TypeId = typeId;
	}
	public UUID getUploadUserId() {
		return UploadUserId;
	}
	public void setUploadUserId(UUID uploadUserId) {
		UploadUserId = uploadUserId;
	}
	public Date getUploadDate() {
		return UploadDate;
	}
	public void setUploadDate(Date uploadDate) {
		UploadDate = uploadDate;
	}
}
