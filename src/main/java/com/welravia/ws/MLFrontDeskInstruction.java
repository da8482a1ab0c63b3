/*
 * Represents one front-desk instruction: who entered it, when it was created, its start and
 * expiration dates, its text, a type UUID, and two MLPhoto values, one of them held as a
 * signature. Accessors read and replace fields directly. Nothing checks that the start date comes
 * before the expiration date or that any field is set.
 */
package com.welravia.ws;

import java.util.Date;
import java.util.UUID;

public class MLFrontDeskInstruction extends MLBaseWSObject {
	
	/**
	 * Entity object for Front Desk Instructions
	 */
	private static final long serialVersionUID = -814175490734168463L;

	/**
	 * All three Date fields are stored and returned by reference, so a caller that mutates a Date
	 * it passed in or got back changes this instruction.
	 */
	private Date CreateDateUTC;
	
	private String EnteredByName;
	
	private Date ExpirationDate;

	private UUID Id;
	
	private MLPhoto Photo;
	
	private MLPhoto Signature;
	
	private Date StartDate;
	
	private String Text;
	
	/**
	 * This UUID has the same type as the Id of MLFrontDeskInstructionType; nothing here checks
	 * that it matches an existing type.
	 */
	private UUID TypeId;

	public Date getCreateDateUTC() {
		return CreateDateUTC;
	}

	public void setCreateDateUTC(Date createDateUTC) {
		CreateDateUTC = createDateUTC;
	}

	public String getEnteredByName() {
		return EnteredByName;
	}

	public void setEnteredByName(String enteredByName) {
		EnteredByName = enteredByName;
	}

	public Date getExpirationDate() {
		return ExpirationDate;
	}

	public void setExpirationDate(Date expirationDate) {
		ExpirationDate = expirationDate;
	}

	public UUID getId() {
		return Id;
	}

	public void setId(UUID guid) {
		Id = guid;
	}

	public MLPhoto getPhoto() {
		return Photo;
	}

	public void setPhoto(MLPhoto photo) {
		Photo = photo;
	}

	public MLPhoto getSignature() {
		return Signature;
	}

	public void setSignature(MLPhoto signature) {
		Signature = signature;
	}

	public Date getStartDate() {
		return StartDate;
	}

	public void setStartDate(Date startDate) {
		StartDate = startDate;
	}

	public String getText() {
		return Text;
	}

	public void setText(String text) {
		Text = text;
	}

	public UUID getTypeId() {
		return TypeId;
	}

	public void setTypeId(UUID typeId) {
		TypeId = typeId;
	}
	
	
	
	

	

}
