/*
 * Holds one event log entry copied field by field from a web-service MLEventLogItem, with plain
 * getters and setters and the table and column names used to store it locally.
 */
package com.welravia.db;

import com.welravia.ws.MLEventLogItem;

import java.util.Date;
import java.util.UUID;

public class EventLogItem
{
	/**
	 * There are seven column constants, one for each of the seven fields; the int id and the UUID
	 * guid are stored in separate columns.
	 */
	public static final String DB_TABLE_NAME = "EventLogItem";
	public static final String DB_COLUMN_ID = "id";
	public static final String DB_COLUMN_LOCATION_DESCRIPTION_SHORT = "LocationDescriptionShort";
	public static final String DB_COLUMN_TYPE_DESCRIPTION_SHORT = "TypeDescriptionShort";
	public static final String DB_COLUMN_TYPE_ICON_TYPEID = "TypeIconTypeId";
	public static final String DB_COLUMN_GUID = "guid";
	public static final String DB_COLUMN_OPEN_COMMENT = "open_comment";
	public static final String DB_COLUMN_OPEN_DATE = "open_date";

	private String locationDescriptionShort;
	private String typeDescriptionShort;
	/**
	 * Kept as a plain int and returned unchanged; no enum conversion is applied here.
	 */
	private int typeIconTypeId;
	private UUID guid;
	private int id;
	private String openComment;
	private Date openDate;

	/**
	 * Leaves every field at its Java default: null strings, guid and date, and zero for both ints,
	 * to be filled through the setters.
	 */
	public EventLogItem()
	{
	}

	/**
	 * Copies all seven values straight from the web-service item with no null checks or
	 * conversion, so a null guid or date from the service stays null here.
	 */
	public EventLogItem(MLEventLogItem evt)
	{
		this.locationDescriptionShort = evt.getLocationDescriptionShort();
		this.typeDescriptionShort = evt.getTypeDescriptionShort();
		this.typeIconTypeId = evt.getTypeIconTypeId();
		this.guid = evt.getGuid();
		this.id = evt.getId();
		this.openComment = evt.getOpenComment();
		this.openDate = evt.getOpenDate();
	}

	public String getLocationDescriptionShort()
	{
		return locationDescriptionShort;
	}

	public void setLocationDescriptionShort(String locationDescriptionShort)
	{
		this.locationDescriptionShort = locationDescriptionShort;
	}

	public String getTypeDescriptionShort()
	{
		return typeDescriptionShort;
	}

	public void setTypeDescriptionShort(String typeDescriptionShort)
	{
		this.typeDescriptionShort = typeDescriptionShort;
	}

	public int getTypeIconTypeId()
	{
		return typeIconTypeId;
	}

	public void setTypeIconTypeId(int typeIconTypeId)
	{
		this.typeIconTypeId = typeIconTypeId;
	}

	public UUID getGuid()
	{
		return guid;
	}

	public void setGuid(UUID guid)
	{
		this.guid = guid;
	}

	public int getId()
	{
		return id;
	}

	public void setId(int id)
	{
		this.id = id;
	}

	public String getOpenComment()
	{
		return openComment;
	}

	public void setOpenComment(String openComment)
	{
		this.openComment = openComment;
	}

	public Date getOpenDate()
	{
		return openDate;
	}

	public void setOpenDate(Date openDate)
	{
		this.openDate = openDate;
	}

}
