/*
 * Holds one image attachment of a maintenance request, tied to its request by maintRequestId and
 * identified for equality by its image URL, compared without regard to case.
 */
package com.welravia.db;

import com.welravia.ws.MLMaintenanceRequestAttachment;

import java.io.Serializable;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;

public class MaintRequestAttachment extends SyncableObject implements Serializable
{
	private static final long serialVersionUID = -3604995624089929664L;

	public static final String DB_TABLE_NAME = "maint_request_attachment";

	public static final String DB_COLUMN_CAPTION = "caption";
	public static final String DB_COLUMN_TYPE_ID = "type_id";
	public static final String DB_COLUMN_UPLOAD_USERID = "upload_user_id";
	public static final String DB_COLUMN_UPLOAD_DATE = "upload_date";
	public static final String DB_COLUMN_MAINTREQUEST_ID = "maint_request_id";
	public static final String DB_COLUMN_IMAGEURL = "imageurl";

	private String caption;
	private String imageUrl;
	private int typeId;
	private UUID uploadUserId;
	private Date uploadDate;
	private int maintRequestId;

	public MaintRequestAttachment(MLMaintenanceRequestAttachment wsAttach)
	{
		// Runs the no-arg constructor first so the copied attachment gets the same default type
		// id; type id and request id are not taken from the service object.
		this();
		setCaption(wsAttach.getCaption());
		setImageUrl(wsAttach.getImageUrl());
		setUploadUserId(wsAttach.getUploadUserId());
		setUploadDate(wsAttach.getUploadDate());
	}

	public MaintRequestAttachment()
	{
		// Every attachment starts with type id 15 unless setTypeId changes it.
		setTypeId(15);
	}

	public String getCaption()
	{
		return caption;
	}

	public void setCaption(String caption)
	{
		this.caption = caption;
	}

	public String getImageUrl()
	{
		return imageUrl;
	}

	public void setImageUrl(String imageUrl)
	{
		this.imageUrl = imageUrl;
	}

	public int getTypeId()
	{
		return typeId;
	}

	public void setTypeId(int typeId)
	{
		this.typeId = typeId;
	}

	public UUID getUploadUserId()
	{
		return uploadUserId;
	}

	public void setUploadUserId(UUID uploadUserId)
	{
		this.uploadUserId = uploadUserId;
	}

	public Date getUploadDate()
	{
		return uploadDate;
	}

	public void setUploadDate(Date uploadDate)
	{
		this.uploadDate = uploadDate;
	}

	public int getMaintRequestId()
	{
		return maintRequestId;
	}

	public void setMaintRequestId(int maintRequestId)
	{
		this.maintRequestId = maintRequestId;
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean equals(Object o)
	{
		// Equality ignores case and every other field: attachments with image URLs A.JPG and a.jpg
		// are equal.
		return ((MaintRequestAttachment)o).getImageUrl().equalsIgnoreCase(this.getImageUrl());
	}

	@Override
	public int hashCode()
	{
		// Lowercasing with Locale.ROOT keeps hashCode consistent with the case-insensitive equals,
		// so A.JPG and a.jpg hash alike; a null URL hashes to 0.
		return getImageUrl() == null ? 0 : getImageUrl().toLowerCase(Locale.ROOT).hashCode();
	}

}
