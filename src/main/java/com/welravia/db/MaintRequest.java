/*
 * Holds a maintenance request for local storage, built empty, copied from a web-service
 * MLMaintRequest, or created fresh with defaults for a new request. Each request owns a list of
 * MaintRequestAttachment objects, one per service attachment. Status and urgency are stored as int
 * codes and turned into enums by their getters, while setters take the ints, so
 * createNewWithDefaults passes the enums' Value() codes.
 */
package com.welravia.db;

import com.welravia.mainapp.Util;
import com.welravia.ws.Enums;
import com.welravia.ws.MLMaintRequest;
import com.welravia.ws.MLMaintenanceRequestAttachment;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;

/**
 * This class represents 'maintenance request' concept from the server.
 * 
 * 
 */
public class MaintRequest extends SyncableObject implements Serializable, LocalObject
{
	/**
	 * Table and column names used when storing requests; attachments are kept in their own table
	 * and are not listed here.
	 */
	public static final String DB_TABLE_NAME = "maint_request";

	public static final String DB_COLUMN_ID = "id";
	public static final String DB_COLUMN_CREATE_DATE = "create_date";
	public static final String DB_COLUMN_DESCRIPTION = "description";
	public static final String DB_COLUMN_PHONE_NUMBER = "phone_number";
	public static final String DB_COLUMN_ADDITIONAL_NOTI_EMAIL = "additional_notification_email";
	public static final String DB_COLUMN_ENTRY_INSTRUCTIONS = "entry_instructions";
	public static final String DB_COLUMN_CATEGORY_ID = "category_id";
	public static final String DB_COLUMN_CLOSE_DATE = "CloseDate";
	public static final String DB_COLUMN_ISENTRYALLOWED = "entry_allowed";
	public static final String DB_COLUMN_STATUS_DESC = "status_description";
	public static final String DB_COLUMN_URGENCY = "urgency";

	public MaintRequest()
	{
		// Starts with an empty attachment list so getAttachments returns a list that can be added
		// to right away.
		this.attachments = new ArrayList<MaintRequestAttachment>();
	}

	public MaintRequest(MLMaintRequest wsMaintRequest)
	{
		this.setAdditionalNotificationEmail(wsMaintRequest.getAdditionalNotificationEmail());
		this.setCategoryId(wsMaintRequest.getCategoryId());
		this.setCloseDate(wsMaintRequest.getCloseDate());
		this.setCreateDate(wsMaintRequest.getCreateDate());
		this.setDescription(wsMaintRequest.getDescription());
		this.setEntryInstructions(wsMaintRequest.getEntryInstructions());
		this.setId(wsMaintRequest.getId());
		this.setEntryAllowed(wsMaintRequest.isEntryAllowed());
		this.setPhoneNumber(wsMaintRequest.getPhoneNumber());
		this.setStatusDescription(wsMaintRequest.getStatusDescription());
		// Urgency is copied from the service's urgency name getter into the int urgency field.
		this.setUrgency(wsMaintRequest.getUrgencyName());
		// The list must exist before the loop, because the loop adds through getAttachments; this
		// constructor does not call the no-arg one that would otherwise create it.
		this.attachments = new ArrayList<MaintRequestAttachment>();

		for (MLMaintenanceRequestAttachment attach : wsMaintRequest.getAttachments())
		{
			// Each service attachment becomes a new local attachment; its maintRequestId is not
			// set here and stays at zero.
			this.getAttachments().add(new MaintRequestAttachment(attach));
		}
	}

	private int id;
	private Date createDate;
	private String description;
	private String phoneNumber;
	private String additionalNotificationEmail;
	private String entryInstructions;
	private int categoryId;
	private Date closeDate;
	private boolean isEntryAllowed;
	/**
	 * Despite its name, this is an int status code read back through Enums.MaintRequestStatusEnum.
	 */
	private int statusDescription;
	private int urgency;
	private ArrayList<MaintRequestAttachment> attachments;

	public int getId()
	{
		return id;
	}

	public void setId(int id)
	{
		this.id = id;
	}

	public Date getCreateDate()
	{
		return createDate;
	}

	public void setCreateDate(Date createDate)
	{
		this.createDate = createDate;
	}

	public String getDescription()
	{
		return description;
	}

	public void setDescription(String description)
	{
		this.description = description;
	}

	public String getPhoneNumber()
	{
		return phoneNumber;
	}

	public void setPhoneNumber(String phoneNumber)
	{
		this.phoneNumber = phoneNumber;
	}

	public String getAdditionalNotificationEmail()
	{
		return additionalNotificationEmail;
	}

	public void setAdditionalNotificationEmail(String additionalNotificationEmail)
	{
		this.additionalNotificationEmail = additionalNotificationEmail;
	}

	public String getEntryInstructions()
	{
		return entryInstructions;
	}

	public void setEntryInstructions(String entryInstructions)
	{
		this.entryInstructions = entryInstructions;
	}

	public int getCategoryId()
	{
		return categoryId;
	}

	public void setCategoryId(int categoryId)
	{
		this.categoryId = categoryId;
	}

	public Date getCloseDate()
	{
		return closeDate;
	}

	public void setCloseDate(Date closeDate)
	{
		this.closeDate = closeDate;
	}

	public boolean isEntryAllowed()
	{
		return isEntryAllowed;
	}

	public void setEntryAllowed(boolean isEntryAllowed)
	{
		this.isEntryAllowed = isEntryAllowed;
	}

	public Enums.MaintRequestStatusEnum getStatusDescription()
	{
		return Enums.MaintRequestStatusEnum.fromInt(statusDescription);
	}

	public void setStatusDescription(int statusDescription)
	{
		this.statusDescription = statusDescription;
	}

	public Enums.MaintRequestUrgencyEnum getUrgency()
	{
		return Enums.MaintRequestUrgencyEnum.fromInt(urgency);
	}

	public void setUrgency(int urgency)
	{
		this.urgency = urgency;
	}

	public ArrayList<MaintRequestAttachment> getAttachments()
	{
		return attachments;
	}

	/**
	 * Replaces the list reference itself, so later changes to the passed list show up in this
	 * request.
	 */
	public void setAttachments(ArrayList<MaintRequestAttachment> attachments)
	{
		this.attachments = attachments;
	}

	/**
	 * Constructs a new object with stated defaults:<br>
	 * "Status Description" = Open
	 * <p>
	 * "Create Date" = now
	 * <p>
	 * "Urgency" = Low
	 * <p>
	 * "Entry Allowed" - as requested by the {@code pte} argument. Basically,
	 * {@code PTE = Hidden || PTE = Yes}
	 */
	public static MaintRequest createNewWithDefaults(String email, String phone, Enums.PTEEnum pte)
	{
		MaintRequest mreq = new MaintRequest();

		// The id is temporary, from Util.getRandomTemporaryIntId; description, category and entry
		// instructions stay at their defaults of null or zero.
		mreq.setId(Util.getRandomTemporaryIntId());
		mreq.setCreateDate(new Date());
		mreq.setAdditionalNotificationEmail(email);
		mreq.setPhoneNumber(phone);
		// A null pte, or any value other than Hidden and Yes, gives false.
		if (pte == Enums.PTEEnum.Hidden || pte == Enums.PTEEnum.Yes)
		{
			mreq.setEntryAllowed(true);
		}
		else
		{
			mreq.setEntryAllowed(false);
		}
		// Value() supplies the int code the setters expect.
		mreq.setStatusDescription(Enums.MaintRequestStatusEnum.Open.Value());
		mreq.setUrgency(Enums.MaintRequestUrgencyEnum.Low.Value());
		return mreq;
	}

}
