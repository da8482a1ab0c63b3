/*
 * Holds one maintenance request as plain data: contact details, description, entry permission and
 * instructions, category, create and close dates, plus a list of MLMaintenanceRequestAttachment
 * items. Each accessor reads or writes one field with no checks. When it is built by the Gson from
 * MLResponse, which sets no naming policy, the JSON keys must equal the capitalized field names,
 * and the Date fields pass through the DotNetDateGson adapter.
 */
package com.welravia.ws;

import java.util.ArrayList;
import java.util.Date;

public class MLMaintRequest extends MLBaseWSObject {
	private static final long serialVersionUID = 1890918494078415096L;
	private String AdditionalNotificationEmail;
	/**
	 * The primitive ints and the boolean default to 0 and false when the source omits them, so an
	 * absent value cannot be told apart from an explicit zero or false.
	 */
	private int CategoryId;
	private Date CloseDate;
	private Date CreateDate;
	private String Description;
	private String EntryInstructions;
	private int Id;
	private boolean IsEntryAllowed;
	private String PhoneNumber;
	private int StatusDescription;
	private int UrgencyName;
	private ArrayList<MLMaintenanceRequestAttachment> Attachments;
	
	public String getAdditionalNotificationEmail() {
		return AdditionalNotificationEmail;
	}
	public void setAdditionalNotificationEmail(String additionalNotificationEmail) {
		AdditionalNotificationEmail = additionalNotificationEmail;
	}
	public int getCategoryId() {
		return CategoryId;
	}
	public void setCategoryId(int categoryId) {
		CategoryId = categoryId;
	}
	public Date getCloseDate() {
		return CloseDate;
	}
	public void setCloseDate(Date closeDate) {
		CloseDate = closeDate;
	}	
	public Date getCreateDate() {
		return CreateDate;
	}
	public void setCreateDate(Date createDate) {
		CreateDate = createDate;
	}
	public String getDescription() {
		return Description;
	}
	public void setDescription(String description) {
		Description = description;
	}
	public String getEntryInstructions() {
		return EntryInstructions;
	}
	public void setEntryInstructions(String entryInstructions) {
		EntryInstructions = entryInstructions;
	}
	public int getId() {
		return Id;
	}
	public void setId(int id) {
		Id = id;
	}
	public boolean isEntryAllowed() {
		return IsEntryAllowed;
	}
	public void setEntryAllowed(boolean isEntryAllowed) {
		IsEntryAllowed = isEntryAllowed;
	}
	public String getPhoneNumber() {
		return PhoneNumber;
	}
	public void setPhoneNumber(String phoneNumber) {
		PhoneNumber = phoneNumber;
	}
	public int getStatusDescription() {
		return StatusDescription;
	}
	public void setStatusDescription(int statusDescription) {
		StatusDescription = statusDescription;
	}
	public int getUrgencyName() {
		return UrgencyName;
	}
	public void setUrgencyName(int urgencyName) {
		UrgencyName = urgencyName;
	}
	/**
	 * Returns the stored list itself, not a copy, so changes made through it alter this request;
	 * it stays null unless something sets it.
	 */
	public ArrayList<MLMaintenanceRequestAttachment> getAttachments() {
		return Attachments;
	}
	public void setAttachments(ArrayList<MLMaintenanceRequestAttachment> attachments) {
		Attachments = attachments;
	}
	
}
