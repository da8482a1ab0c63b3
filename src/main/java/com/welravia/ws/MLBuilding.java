/*
 * Holds one building's profile as a plain data object. It covers address and location text,
 * contact phone, management company, photo, an int PTE value, and a set of boolean switches that
 * say which resident features are active or shown and what maintenance-request forms require.
 * Every instance field has a getter and a setter that read or replace it directly, with no
 * validation, copying or cross-field checks. The one exception is the mobile-module list, which
 * has only a getter. The class has no behavior, so callers can fill it field by field in any
 * order; unset strings and references stay null, ints 0 and booleans false.
 */
package com.welravia.ws;

import java.util.ArrayList;

public class MLBuilding extends MLBaseWSObject {
	private static final long serialVersionUID = -718190537359219933L;
	
	private String Address;
	private String City;
	private String Country;
	/**
	 * These module and permission flags start false, so a building filled without calling their
	 * setters reports every feature off and every maintenance-request option disabled.
	 */
	private boolean IsAllowedToChangeMaintenanceRequestStatus;
	private boolean IsAllowedToSubmitMaintenanceRequests;
	private boolean IsBulletinBoardModuleActive;
	private boolean IsDoorModuleActive;
	private boolean IsEventModuleActive;
	private boolean IsMaintRequestConfirmationMessageLineActive;
	private boolean IsMaintRequestResidentPhoneRequired;
	private boolean IsMaintRequestUrgencyFieldActive;
	private boolean IsMaintenanceModuleActive;
	/**
	 * Coordinates are kept as text, not numbers. Nothing here parses or range-checks them, so a
	 * caller needing degrees must parse them and handle malformed or null values itself.
	 */
	private String Latitude;
	private String Longitude;
	/**
	 * This text and IsMaintRequestConfirmationMessageLineActive are set independently, so the text
	 * may be present while the flag is false, or null while it is true.
	 */
	private String MaintRequestConfirmationMessageLineText;
	/**
	 * ManagementCompany and Photo are held by reference: each setter stores the caller's object,
	 * so later changes made to that object are seen through this building.
	 */
	private MLManagementCompany ManagementCompany;
	private String Name;
	/**
	 * PTE is a plain int, 0 until set, with no range enforced.
	 */
	private int PTE;
	private String PhoneNumber;
	private MLPhoto Photo;
	private String State;
	private String ZipCode;
	private boolean IsLibraryModuleActive;
	private boolean IsValetModuleActive;
	private boolean IsReservationsModuleShown;
	private boolean IsCalendarModuleShown;
	private boolean IsCountMeInModuleShown;
	private boolean IsReferAFriendModuleShown;
	private boolean IsPaymentsModuleShown;
	private boolean IsMyAccountModuleShown;
	private boolean AllowResidentsToAddRepairRequestPhotos;
	private boolean AllowResidentsToDeleteRepairRequestPhotos;
	/**
	 * This is the only field with no setter and no initializer, so it is null on a new instance
	 * unless it is assigned by means outside this class's methods.
	 */
	private ArrayList<MLMobileModule> MobileModules;
	
	public String getAddress() {
		return Address;
	}
	public void setAddress(String address) {
		Address = address;
	}
	public String getCity() {
		return City;
	}
	public void setCity(String city) {
		City = city;
	}
	public String getCountry() {
		return Country;
	}
	public void setCountry(String country) {
		Country = country;
	}
	/**
	 * These getter names keep the field's Is prefix after the bean "is" prefix. JavaBeans
	 * introspection therefore sees a property named isAllowedToChangeMaintenanceRequestStatus, not
	 * allowedToChangeMaintenanceRequestStatus, and name-based mapping must use that form.
	 */
	public boolean isIsAllowedToChangeMaintenanceRequestStatus() {
		return IsAllowedToChangeMaintenanceRequestStatus;
	}
	public void setIsAllowedToChangeMaintenanceRequestStatus(
							boolean isAllowedToChangeMaintenanceRequestStatus) {
		IsAllowedToChangeMaintenanceRequestStatus = isAllowedToChangeMaintenanceRequestStatus;
	}
	
	public boolean isIsAllowedToSubmitMaintenanceRequests() {
		return IsAllowedToSubmitMaintenanceRequests;
	}
	public void setIsAllowedToSubmitMaintenanceRequests(
							boolean isAllowedToSubmitMaintenanceRequests) {
		IsAllowedToSubmitMaintenanceRequests = isAllowedToSubmitMaintenanceRequests;
	}
	public boolean isIsBulletinBoardModuleActive() {
		return IsBulletinBoardModuleActive;
	}
	public void setIsBulletinBoardModuleActive(boolean isBulletinBoardModuleActive) {
		IsBulletinBoardModuleActive = isBulletinBoardModuleActive;
	}
	public boolean isIsDoorModuleActive() {
		return IsDoorModuleActive;
	}
	public void setIsDoorModuleActive(boolean isDoorModuleActive) {
		IsDoorModuleActive = isDoorModuleActive;
	}
	public boolean isIsEventModuleActive() {
		return IsEventModuleActive;
	}
	public void setIsEventModuleActive(boolean isEventModuleActive) {
		IsEventModuleActive = isEventModuleActive;
	}
	public boolean isIsMaintRequestConfirmationMessageLineActive() {
		return IsMaintRequestConfirmationMessageLineActive;
	}
	public void setIsMaintRequestConfirmationMessageLineActive(
							boolean isMaintRequestConfirmationMessageLineActive) {
		IsMaintRequestConfirmationMessageLineActive = isMaintRequestConfirmationMessageLineActive;
	}
	public boolean isIsMaintRequestResidentPhoneRequired() {
		return IsMaintRequestResidentPhoneRequired;
	}
	public void setIsMaintRequestResidentPhoneRequired(
							boolean isMaintRequestResidentPhoneRequired) {
		IsMaintRequestResidentPhoneRequired = isMaintRequestResidentPhoneRequired;
	}
	public boolean isIsMaintRequestUrgencyFieldActive() {
		return IsMaintRequestUrgencyFieldActive;
	}
	public void setIsMaintRequestUrgencyFieldActive(
							boolean isMaintRequestUrgencyFieldActive) {
		IsMaintRequestUrgencyFieldActive = isMaintRequestUrgencyFieldActive;
	}
	public boolean isIsMaintenanceModuleActive() {
		return IsMaintenanceModuleActive;
	}
	public void setIsMaintenanceModuleActive(boolean isMaintenanceModuleActive) {
		IsMaintenanceModuleActive = isMaintenanceModuleActive;
	}
	public String getLatitude() {
		return Latitude;
	}
	public void setLatitude(String latitude) {
		Latitude = latitude;
	}
	public String getLongitude() {
		return Longitude;
	}
	public void setLongitude(String longitude) {
		Longitude = longitude;
	}
	public String getMaintRequestConfirmationMessageLineText() {
		return MaintRequestConfirmationMessageLineText;
	}
	public void setMaintRequestConfirmationMessageLineText(
							String maintRequestConfirmationMessageLineText) {
		MaintRequestConfirmationMessageLineText = maintRequestConfirmationMessageLineText;
	}
	public MLManagementCompany getManagementCompany() {
		return ManagementCompany;
	}
	public void setManagementCompany(MLManagementCompany managementCompany) {
		ManagementCompany = managementCompany;
	}
	public String getName() {
		return Name;
	}
	public void setName(String name) {
		Name = name;
	}
	public int getPTE() {
		return PTE;
	}
	public void setPTE(int pTE) {
		PTE = pTE;
	}
	public String getPhoneNumber() {
		return PhoneNumber;
	}
	public void setPhoneNumber(String phoneNumber) {
		PhoneNumber = phoneNumber;
	}
	public MLPhoto getPhoto() {
		return Photo;
	}
	public void setPhoto(MLPhoto photo) {
		Photo = photo;
	}
	public String getState() {
		return State;
	}
	public void setState(String state) {
		State = state;
	}
	/**
	 * The accessors spell Zipcode with a lower-case c while the field is ZipCode, so bean
	 * introspection names the property zipcode, not zipCode.
	 */
	public String getZipcode() {
		return ZipCode;
	}
	public void setZipcode(String zipcode) {
		this.ZipCode = zipcode;
	}
	public boolean isIsLibraryModuleActive() {
		return IsLibraryModuleActive;
	}
	public void setIsLibraryModuleActive(boolean isLibraryModuleActive) {
		IsLibraryModuleActive = isLibraryModuleActive;
	}
	public boolean isIsValetModuleActive() {
		return IsValetModuleActive;
	}
	public void setIsValetModuleActive(boolean isValetModuleActive) {
		IsValetModuleActive = isValetModuleActive;
	}
	public boolean isIsReservationsModuleShown() {
		return IsReservationsModuleShown;
	}
	public void setIsReservationsModuleShown(boolean isReservationsModuleShown) {
		IsReservationsModuleShown = isReservationsModuleShown;
	}
	public boolean isIsCalendarModuleShown() {
		return IsCalendarModuleShown;
	}
	public void setIsCalendarModuleShown(boolean isCalendarModuleShown) {
		IsCalendarModuleShown = isCalendarModuleShown;
	}
	public boolean isIsCountMeInModuleShown() {
		return IsCountMeInModuleShown;
	}
	public void setIsCountMeInModuleShown(boolean isCountMeInModuleShown) {
		IsCountMeInModuleShown = isCountMeInModuleShown;
	}
	public boolean isIsReferAFriendModuleShown() {
		return IsReferAFriendModuleShown;
	}
	public void setIsReferAFriendModuleShown(boolean isReferAFriendModuleShown) {
		IsReferAFriendModuleShown = isReferAFriendModuleShown;
	}
	public boolean isIsPaymentsModuleShown() {
		return IsPaymentsModuleShown;
	}
	public void setIsPaymentsModuleShown(boolean isPaymentsModuleShown) {
		IsPaymentsModuleShown = isPaymentsModuleShown;
	}
	public boolean isIsMyAccountModuleShown() {
		return IsMyAccountModuleShown;
	}
	public void setIsMyAccountModuleShown(boolean isMyAccountModuleShown) {
		IsMyAccountModuleShown = isMyAccountModuleShown;
	}
	/**
	 * Unlike the Is-prefixed flags, these two getters yield bean properties without an "is"
	 * prefix, for example allowResidentsToAddRepairRequestPhotos.
	 */
	public boolean isAllowResidentsToAddRepairRequestPhotos() {
		return AllowResidentsToAddRepairRequestPhotos;
	}
	public void setAllowResidentsToAddRepairRequestPhotos(
							boolean allowResidentsToAddRepairRequestPhotos) {
		AllowResidentsToAddRepairRequestPhotos = allowResidentsToAddRepairRequestPhotos;
	}
	public boolean isAllowResidentsToDeleteRepairRequestPhotos() {
		return AllowResidentsToDeleteRepairRequestPhotos;
	}
	public void setAllowResidentsToDeleteRepairRequestPhotos(
							boolean allowResidentsToDeleteRepairRequestPhotos) {
		AllowResidentsToDeleteRepairRequestPhotos = allowResidentsToDeleteRepairRequestPhotos;
	}
	/**
	 * @return the mobileModules
	 */
	public ArrayList<MLMobileModule> getMobileModules() {
		// Returns the stored list itself, not a copy, so adding or removing modules through the
		// result changes this building. Returns null when the field was never assigned.
		return MobileModules;
	}
	
	
	
	
}
