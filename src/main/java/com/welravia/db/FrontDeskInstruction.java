/*
 * Stores a front desk instruction, built either empty or from a web-service
 * MLFrontDeskInstruction, and decides whether it has expired by comparing calendar days. The
 * constructor from the service copies dates, text, the author name and the type's UUID, and pulls
 * image URLs out of the optional photo and signature objects. Neither constructor fills the linked
 * FrontDeskInstructionType object; it must be set through its setter.
 */
package com.welravia.db;

import com.welravia.ws.MLFrontDeskInstruction;

import java.io.Serializable;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.UUID;

public class FrontDeskInstruction extends SyncableObject implements Serializable, LocalObject
{
	public static final String DB_TABLE_NAME = "instruction";

	public static final String DB_COLUMN_CREATEDATE = "CreateDate";
	public static final String DB_COLUMN_ENTEREDBYNAME = "EnteredByName";
	public static final String DB_COLUMN_EXPIRATIONDATE = "ExpirationDate";
	public static final String DB_COLUMN_ID = "id";
	public static final String DB_COLUMN_PHOTOURL = "PhotoUrl";
	public static final String DB_COLUMN_SIGNATUREURL = "SignatureUrl";
	public static final String DB_COLUMN_STARTDATE = "StartDate";
	public static final String DB_COLUMN_TEXT = "InstructionText";
	public static final String DB_COLUMN_TYPEID = "TypeId";
	/**
	 * The IsNew column backs the isNew flag, which both constructors start as false.
	 */
	public static final String DB_COLUMN_ISNEW = "IsNew";

	public FrontDeskInstruction()
	{
		isNew = false;
	}

	public FrontDeskInstruction(MLFrontDeskInstruction instruction)
	{
		createDateUTC = instruction.getCreateDateUTC();
		enteredByName = instruction.getEnteredByName();
		expirationDate = instruction.getExpirationDate();
		// The service's id becomes the local guid; this class has no separate int id.
		guid = instruction.getId();
		
		// Photo and signature are optional on the service object; when one is absent its URL field
		// stays null.
		if (instruction.getPhoto() != null)
		{
			photoUrl = instruction.getPhoto().getImageUrl();
		}
		if (instruction.getSignature() != null)
		{
			signatureUrl = instruction.getSignature().getImageUrl();
		}
		
		startDate = instruction.getStartDate();
		text = instruction.getText();
		typeId = instruction.getTypeId();
		isNew = false;
		
	}

	private FrontDeskInstructionType instructionType;
	private Date createDateUTC;
	private String enteredByName;
	private Date expirationDate;
	private UUID guid;
	private String photoUrl;
	private String signatureUrl;
	private Date startDate;
	private String text;
	private UUID typeId;
	private boolean isNew;

	public FrontDeskInstructionType getInstructionType()
	{
		return instructionType;
	}

	public void setInstructionType(FrontDeskInstructionType instructionType)
	{
		this.instructionType = instructionType;
	}

	public Date getCreateDateUTC()
	{
		return createDateUTC;
	}

	public void setCreateDateUTC(Date createDateUTC)
	{
		this.createDateUTC = createDateUTC;
	}

	public String getEnteredByName()
	{
		return enteredByName;
	}

	public void setEnteredByName(String enteredByName)
	{
		this.enteredByName = enteredByName;
	}

	public Date getExpirationDate()
	{
		return expirationDate;
	}

	public void setExpirationDate(Date expirationDate)
	{
		this.expirationDate = expirationDate;
	}

	public UUID getGuid()
	{
		return guid;
	}

	public void setGuid(UUID guid)
	{
		this.guid = guid;
	}

	public String getPhotoUrl()
	{
		return photoUrl;
	}

	public void setPhotoUrl(String photoUrl)
	{
		this.photoUrl = photoUrl;
	}

	public String getSignatureUrl()
	{
		return signatureUrl;
	}

	public void setSignatureUrl(String signatureUrl)
	{
		this.signatureUrl = signatureUrl;
	}

	public Date getStartDate()
	{
		return startDate;
	}

	public void setStartDate(Date startDate)
	{
		this.startDate = startDate;
	}

	public String getText()
	{
		return text;
	}

	public void setText(String text)
	{
		this.text = text;
	}

	public UUID getTypeId()
	{
		return typeId;
	}

	public void setTypeId(UUID typeId)
	{
		this.typeId = typeId;
	}

	public boolean isExpired()
	{
		if (getExpirationDate() != null)
		{
			Calendar now = Calendar.getInstance();
			// Both dates use the default time zone.
			GregorianCalendar today = new GregorianCalendar(now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH));
			// Rebuilds the expiration day from the Date getters: getYear counts from 1900, hence
			// the added 1900, and getMonth is zero-based like Calendar.MONTH, so both calendars
			// hold midnight of their day.
			GregorianCalendar expireDate = new GregorianCalendar(getExpirationDate().getYear() + 1900, getExpirationDate().getMonth(), getExpirationDate().getDate());

			// Expired only when today is strictly after the expiration day: an instruction
			// expiring on the 10th is still valid all of the 10th and counts as expired from the
			// 11th, whatever the time of day.
			return today.compareTo(expireDate) > 0;
		}
		else
		{
			// Without an expiration date the instruction never expires.
			return false;
		}
		
	}

	public boolean isNew()
	{
		return isNew;
	}

	public void setNew(boolean isNew)
	{
		this.isNew = isNew;
	}

}
