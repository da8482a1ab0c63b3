/*
 * Holds a management company's name, phone number and postal address (street, city, state and zip
 * code) as plain strings, with one getter and setter pair per field.
 */
package com.welravia.ws;

public class MLManagementCompany extends MLBaseWSObject {
	private static final long serialVersionUID = 4170243602250249139L;
	/**
	 * Every field starts null, and the setters store whatever they are given, including null or
	 * empty text, with no checks or formatting.
	 */
	private String City;
	private String Name;
	private String PhoneNumber;
	private String State;
	private String StreetAddress;
	private String ZipCode;

	public String getCity() {
		return City;
	}

	public void setCity(String city) {
		this.City = city;
	}

	public String getName() {
		return Name;
	}

	public void setName(String name) {
		this.Name = name;
	}

	public String getPhoneNumber() {
		return PhoneNumber;
	}

	public void setPhoneNumber(String phoneNumber) {
		this.PhoneNumber = phoneNumber;
	}

	public String getState() {
		return State;
	}

	public void setState(String state) {
		this.State = state;
	}

	public String getStreetAddress() {
		return StreetAddress;
	}

	public void setStreetAddress(String streetAddress) {
		this.StreetAddress = streetAddress;
	}

	public String getZipcode() {
		return ZipCode;
	}

	public void setZipcode(String zipcode) {
		this.ZipCode = zipcode;
	}
}
