/*
 * Maps a web-service MLBuildingContact onto a locally stored contact, pushing each field through
 * setters that are mostly inherited from User, and adds the icon id and title that only building
 * contacts carry. The icon id is held as a raw int and turned into an enum on each read.
 */
package com.welravia.db;

import com.welravia.ws.Enums;
import com.welravia.ws.MLBuildingContact;

/**
 * Represents a building contact object within the local storage 
 *
 */
public class BuildingContact extends User
{
	private static final long serialVersionUID = 7406091455798948071L;

	public BuildingContact(MLBuildingContact mlContact)
	{
		setAuthority(mlContact.getAuthority());
		setCellphone(mlContact.getCellphone());
		setEmailAddress(mlContact.getEmailAddress());
		setFax(mlContact.getFax());
		setFirstName(mlContact.getFirstName());
		setFullName(mlContact.getFullName());
		setHomePhone(mlContact.getHomePhone());
		setIconId(mlContact.getIconId());
		setId(mlContact.getId());
		setLastName(mlContact.getLastName());
		
		// A contact without a photo leaves the photo URL unset instead of failing on the missing
		// image.
		if (mlContact.getPhoto() != null)
		{
			setPhotoUrl(mlContact.getPhoto().getImageUrl());
		}
		
		setReadOnly(mlContact.isReadOnly());
		setTitle(mlContact.getTitle());
		setWorkPhone(mlContact.getWorkPhone());
	}

	public static final String DB_TABLE_NAME = "BuildingContact";
	public static final String DB_COLUMN_ICONID = "IconId";
	public static final String DB_COLUMN_TITLE = "Title";

	public BuildingContact()
	{
	}
	
	private int iconId;
	private String title;

	public Enums.ContactIconEnum getIconId()
	{
		return Enums.ContactIconEnum.fromInt(iconId);
	}

	public void setIconId(int iconId)
	{
		this.iconId = iconId;
	}

	public String getTitle()
	{
		return title;
	}

	public void setTitle(String title)
	{
		this.title = title;
	}
}
