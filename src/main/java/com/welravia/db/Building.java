/*
 * Keeps one building's details as a local record identified by a UUID id and the UUID of a login,
 * along with the table and column names the database layer uses for it. An instance is created
 * either empty, with just the two ids, or filled from a web-service MLBuilding; merge later
 * overwrites the same fields in place from another MLBuilding. Coordinates arrive as strings and
 * are parsed into floats. The PTE value is stored as an int and turned into an enum each time it
 * is read, and isEntryAllowed is derived from that enum. The mobile-module list is rebuilt from
 * the web-service list on construction and on every merge, while the counts object is created
 * empty and never filled from the web service.
 */
package com.welravia.db;

import android.util.Log;

import com.welravia.db.customobjects.BuildingCounts;
import com.welravia.ws.Enums;
import com.welravia.ws.MLBaseWSObject;
import com.welravia.ws.MLBuilding;
import com.welravia.ws.MLMobileModule;

import java.util.ArrayList;
import java.util.UUID;

/**
 * Every field taken from the web service is assigned twice, in the MLBuilding constructor and
 * again in merge, in the same order, so a new field has to be added to both places or a merge will
 * leave it stale.
 */
public class Building extends SyncableObject implements LocalObject
{
	/**
	 * Package-private table name, followed by the column names; the string values, not the
	 * constant names, are what the database sees.
	 */
	static final String DB_TABLE_NAME = "building";

	static final String DB_COLUMN_ID = "id";
	static final String DB_COLUMN_LOGINID = "userLoginid";
	static final String DB_COLUMN_ADDRESS = "address";
	static final String DB_COLUMN_CITY = "city";
	static final String DB_COLUMN_COUNTRY = "country";
	/**
	 * Several column strings are shortened forms of the matching field names, e.g.
	 * isAllowedToChangeMaintenanceRequestStatus is stored under "AllowedToChangeMaintReqStatus",
	 * so look up the constant rather than building a column name from a field name.
	 */
	static final String DB_COLUMN_ISALLOWEDTOCHANGEREQUESTSTATUS = "AllowedToChangeMaintReqStatus";
	static final String DB_COLUMN_ISALLOWEDTOSUBMITREQUESTS = "AllowedToSubmitMaintReqs";
	static final String DB_COLUMN_ISBULLETINBOARDMODULEACTIVE = "IsBulletinBoardModuleActive";
	static final String DB_COLUMN_ISDOOR_MODULE_ACTIVE = "DoorModuleActive";
	static final String DB_COLUMN_ISEVENT_MODULE_ACTIVE = "EventModuleActive";
	static final String DB_COLUMN_ISMAINTREQUEST_CONFIRMATION_MESSAGE_LINE_ACTIVE = "MaintReqConfMsgLineActive";
	static final String DB_COLUMN_ISMAINTREQUEST_RESIDENT_PHONE_REQUIRED = "MaintReqResidentPhoneReq";
	static final String DB_COLUMN_ISMAINTREQUEST_URGENCY_FIELD_ACTIVE = "MaintReqUrgencyFieldAct";
	static final String DB_COLUMN_ISMAINTENANCE_MODULE_ACTIVE = "MaintModuleActive";
	static final String DB_COLUMN_LATITUDE = "latitude";
	static final String DB_COLUMN_LONGITUDE = "longitude";
	static final String DB_COLUMN_MAINT_REQUEST_CONFIRMATION_MESSAGE_TEXT = "MaintReqConfMsgText";
	static final String DB_COLUMN_MGMTCOMPANY_CITY = "mgmtcompanCity";
	static final String DB_COLUMN_MGMTCOMPANY_NAME = "mgmtcompanyName";
	static final String DB_COLUMN_MGMTCOMPANY_ADDRESS = "mgmtcompanyAddress";
	static final String DB_COLUMN_MGMTCOMPANY_PHONENUMBER = "mgmtcompanyPhone";
	static final String DB_COLUMN_MGMTCOMPANY_STATE = "mgmtcompanyState";
	static final String DB_COLUMN_MGMTCOMPANY_ZIPCODE = "mgmtcompanyZipcode";
	static final String DB_COLUMN_NAME = "name";
	static final String DB_COLUMN_PTE = "pte";
	static final String DB_COLUMN_PHONE = "phone";
	static final String DB_COLUMN_PHOTOURL = "photoUrl";
	static final String DB_COLUMN_STATE = "state";
	static final String DB_COLUMN_ZIPCODE = "zipcode";
	static final String DB_COLUMN_ISLIBRARYMODULEACTIVE = "IsLibraryModuleActive";
	static final String DB_COLUMN_ISVALETMODULEACTIVE = "IsValetModuleActive";
	static final String DB_COLUMN_RESERVATION_MODULE_SHOWN = "ReservationModuleShown";
	static final String DB_COLUMN_CALENDAR_MODULE_SHOWN = "CalendarModuleShown";
	static final String DB_COLUMN_COUNTMEIN_MODULE_SHOWN = "CountMeInModuleShown";
	static final String DB_COLUMN_REFERAFRIEND_MODULE_SHOWN = "ReferAFriendModuleShown";
	static final String DB_COLUMN_PAYMENTS_MODULE_SHOWN = "PaymentsModuleShown";
	static final String DB_COLUMN_MYACCOUNT_MODULE_SHOWN = "MyAccountModuleShown";
	static final String DB_COLUMN_ALLOW_RESIDENTS_ADD_REQUEST_PHOTOS = "AllowResidentsAddRequestPhotos";
	static final String DB_COLUMN_ALLOW_RESIDENTS_DELETE_REQUEST_PHOTOS = "AllowResidentsDeleteRequestPhotos";
	
	/**
	 * Fixes the serialization version; changing it makes instances serialized under the old value
	 * fail to deserialize with an InvalidClassException.
	 */
	private static final long serialVersionUID = 4996250978997852469L;
	
	/**
	 * Set only by the constructors and setId; merge never changes it, so a merged record keeps its
	 * local identity.
	 */
	private UUID id;
	/**
	 * The login this building record belongs to; like id, it is supplied by the caller and left
	 * untouched by merge.
	 */
	private UUID loginId;
	private String address;
	private String city;
	private String country;
	private boolean isAllowedToChangeMaintenanceRequestStatus;
	private boolean isAllowedToSubmitMaintenanceRequests;
	private boolean isBulletinBoardModuleActive;
	private boolean isDoorModuleActive;
	private boolean isEventModuleActive;
	private boolean isMaintRequestConfirmationMessageLineActive;
	private boolean isMaintRequestResidentPhoneRequired;
	private boolean isMaintRequestUrgencyFieldActive;
	private boolean isMaintenanceModuleActive;
	/**
	 * Stays at 0.0f when the web service sends no coordinate or one that does not parse, so 0.0f
	 * cannot be told apart from a real zero coordinate.
	 */
	private float latitude;
	private float longitude;
	private String maintRequestConfirmationMessageLineText;
	private String mgmtCompanyCity;
	private String mgmtCompanyName;
	private String mgmtCompanyPhoneNumber;
	private String mgmtCompanyState;
	private String mgmtCompanyStreetAddress;
	private String mgmtCompanyZipcode;
	private String name;
	/**
	 * Raw integer from the web service; getPTE converts it to Enums.PTEEnum on each call, and
	 * setPTE stores whatever int it is given without checking it.
	 */
	private int pTE;
	private String phoneNumber;
	private String photoUrl;
	private String state;
	private String zipcode;
	private boolean isLibraryModuleActive;
	private boolean isValetModuleActive;
	private boolean isReservationsModuleShown;
	private boolean isCalendarModuleShown;
	private boolean isCountMeInModuleShown;
	private boolean isReferAFriendModuleShown;
	private boolean isPaymentsModuleShown;
	private boolean isMyAccountModuleShown;
	private boolean allowResidentsToAddRepairRequestPhotos;
	private boolean allowResidentsToDeleteRepairRequestPhotos;
	

	/**
	 * Created in both constructors so that merge can call clear on it; it must be non-null
	 * whenever merge runs, including after a call to setMobileModules.
	 */
	private ArrayList<MobileModule> mobileModules;
	
	/**
	 * Custom objects
	 */
	
	private BuildingCounts counts = null;
	
	/**
	 * Builds a record from ids alone: strings stay null, flags false, coordinates 0.0f and pTE 0,
	 * with an empty module list and a fresh counts object, ready to be filled through the setters.
	 */
	public Building(UUID id,  UUID loginId )
	{
		this.id = id;
		this.loginId = loginId;
		this.counts = new BuildingCounts();
		this.mobileModules = new ArrayList<MobileModule>();
	}
	
	/**
	 * Copies every field from the web-service object. getManagementCompany(), getPhoto() and
	 * getMobileModules() are dereferenced without checks, so each must be non-null or a
	 * NullPointerException escapes the constructor.
	 */
	public Building(UUID id,  UUID loginId, MLBuilding building )
	{
		this.id = id;
		this.loginId = loginId;
		this.address = building.getAddress();
		this.city = building.getCity();
		this.country = building.getCountry();
		this.isAllowedToChangeMaintenanceRequestStatus = building.isIsAllowedToChangeMaintenanceRequestStatus();
		this.isAllowedToSubmitMaintenanceRequests = building.isIsAllowedToSubmitMaintenanceRequests();
		this.isBulletinBoardModuleActive = building.isIsBulletinBoardModuleActive();
		this.isDoorModuleActive = building.isIsDoorModuleActive();
		this.isEventModuleActive = building.isIsEventModuleActive();
		this.isMaintRequestConfirmationMessageLineActive = building.isIsMaintRequestConfirmationMessageLineActive();
		this.isMaintRequestResidentPhoneRequired = building.isIsMaintRequestResidentPhoneRequired();
		this.isMaintRequestUrgencyFieldActive = building.isIsMaintRequestUrgencyFieldActive();
		this.isMaintenanceModuleActive = building.isIsMaintenanceModuleActive();
		// A single try covers both coordinates. If latitude parses and longitude fails, latitude
		// keeps its parsed value; if latitude fails, longitude is never attempted. With latitude
		// "45.5" and longitude "abc", the result is 45.5f and 0.0f plus one logged error.
		try
		{
			// Null and "" are skipped, which leaves the field at its default 0.0f. A blank string
			// such as " " passes this check, is trimmed to empty by Float.parseFloat, throws
			// NumberFormatException, and is then caught below.
			if(building.getLatitude()!=null  && !"".equals(building.getLatitude()))
			{
				this.latitude = Float.parseFloat( building.getLatitude());
			}
			
			if((building.getLongitude()!=null  && !"".equals(building.getLongitude())))
			{
			this.longitude = Float.parseFloat( building.getLongitude());
			}
		}
		catch(Exception ex)
		{
			// The parse error is logged and construction carries on, so a malformed coordinate
			// never stops the building from being created.
			Log.e("WelraVia", "Error parsing building coords", ex);
		}
		this.maintRequestConfirmationMessageLineText = building.getMaintRequestConfirmationMessageLineText();
		// The management company is fetched again for each of the six fields; all six are plain
		// copies of its values at this moment.
		this.mgmtCompanyCity = building.getManagementCompany().getCity();
		this.mgmtCompanyName = building.getManagementCompany().getName();
		this.mgmtCompanyPhoneNumber = building.getManagementCompany().getPhoneNumber();
		this.mgmtCompanyState = building.getManagementCompany().getState();
		this.mgmtCompanyStreetAddress = building.getManagementCompany().getStreetAddress();
		this.mgmtCompanyZipcode = building.getManagementCompany().getZipcode();
		this.name = building.getName();
		this.pTE = building.getPTE();
		this.phoneNumber = building.getPhoneNumber();
		// Only the image URL is kept from the photo object, not the object itself.
		this.photoUrl = building.getPhoto().getImageUrl();
		this.state = building.getState();
		this.zipcode = building.getZipcode();
		this.isLibraryModuleActive = building.isIsLibraryModuleActive();
		this.isValetModuleActive =  building.isIsValetModuleActive();
		this.isReservationsModuleShown =  building.isIsReservationsModuleShown();
		this.isCalendarModuleShown =  building.isIsCalendarModuleShown();
		this.isCountMeInModuleShown =  building.isIsCountMeInModuleShown();
		this.isReferAFriendModuleShown =  building.isIsReferAFriendModuleShown();
		this.isPaymentsModuleShown =  building.isIsPaymentsModuleShown();
		this.isMyAccountModuleShown =  building.isIsMyAccountModuleShown();
		this.allowResidentsToAddRepairRequestPhotos=  building.isAllowResidentsToAddRepairRequestPhotos();
		this.allowResidentsToDeleteRepairRequestPhotos=  building.isAllowResidentsToDeleteRepairRequestPhotos();
		
		
		/**
		 * initialize count object
		 */
		this.counts = new BuildingCounts();
		
		/**
		 * Add mobile module objects
		 */
		
		this.mobileModules = new ArrayList<MobileModule>();
		// Each web-service module is wrapped in a new MobileModule and added in the order the web
		// service lists them.
		for(MLMobileModule mLMobileModule: building.getMobileModules())
		{
			mobileModules.add( new MobileModule(mLMobileModule));
		}
		
	}

	public UUID getId() {
		return id;
	}

	public void setId(UUID id) {
			this.id = id;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getCountry() {
		return country;
	}

	public void setCountry(String country) {
		this.country = country;
	}

	public boolean isAllowedToChangeMaintenanceRequestStatus() {
		return isAllowedToChangeMaintenanceRequestStatus;
	}

	public void setAllowedToChangeMaintenanceRequestStatus(
			boolean isAllowedToChangeMaintenanceRequestStatus) {
		this.isAllowedToChangeMaintenanceRequestStatus = isAllowedToChangeMaintenanceRequestStatus;
	}

	public boolean isAllowedToSubmitMaintenanceRequests() {
		return isAllowedToSubmitMaintenanceRequests;
	}

	public void setAllowedToSubmitMaintenanceRequests(
			boolean isAllowedToSubmitMaintenanceRequests) {
		this.isAllowedToSubmitMaintenanceRequests = isAllowedToSubmitMaintenanceRequests;
	}

	public boolean isBulletinBoardModuleActive() {
		return isBulletinBoardModuleActive;
	}

	public void setBulletinBoardModuleActive(boolean isBulletinBoardModuleActive) {
		this.isBulletinBoardModuleActive = isBulletinBoardModuleActive;
	}

	public boolean isDoorModuleActive() {
		return isDoorModuleActive;
	}

	public void setDoorModuleActive(boolean isDoorModuleActive) {
		this.isDoorModuleActive = isDoorModuleActive;
	}

	public boolean isEventModuleActive() {
		return isEventModuleActive;
	}

	public void setEventModuleActive(boolean isEventModuleActive) {
		this.isEventModuleActive = isEventModuleActive;
	}

	public boolean isMaintRequestConfirmationMessageLineActive() {
		return isMaintRequestConfirmationMessageLineActive;
	}

	public void setMaintRequestConfirmationMessageLineActive(
			boolean isMaintRequestConfirmationMessageLineActive) {
		this.isMaintRequestConfirmationMessageLineActive = isMaintRequestConfirmationMessageLineActive;
	}

	public boolean isMaintRequestResidentPhoneRequired() {
		return isMaintRequestResidentPhoneRequired;
	}

	public void setMaintRequestResidentPhoneRequired(
			boolean isMaintRequestResidentPhoneRequired) {
		this.isMaintRequestResidentPhoneRequired = isMaintRequestResidentPhoneRequired;
	}

	public boolean isMaintRequestUrgencyFieldActive() {
		return isMaintRequestUrgencyFieldActive;
	}

	public void setMaintRequestUrgencyFieldActive(
			boolean isMaintRequestUrgencyFieldActive) {
		this.isMaintRequestUrgencyFieldActive = isMaintRequestUrgencyFieldActive;
	}

	public boolean isMaintenanceModuleActive() {
		return isMaintenanceModuleActive;
	}

	public void setMaintenanceModuleActive(boolean isMaintenanceModuleActive) {
		this.isMaintenanceModuleActive = isMaintenanceModuleActive;
	}

	/**
	 * Returns 0.0f both when no latitude was ever set and when parsing failed; see the field note.
	 */
	public float getLatitude() {
		return latitude;
	}

	public void setLatitude(float latitude) {
		this.latitude = latitude;
	}

	public float getLongitude() {
		return longitude;
	}

	public void setLongitude(float longitude) {
		this.longitude = longitude;
	}

	public String getMaintRequestConfirmationMessageLineText() {
		return maintRequestConfirmationMessageLineText;
	}

	public void setMaintRequestConfirmationMessageLineText(
			String maintRequestConfirmationMessageLineText) {
		this.maintRequestConfirmationMessageLineText = maintRequestConfirmationMessageLineText;
	}

	public String getMgmtCompanyCity() {
		return mgmtCompanyCity;
	}

	public void setMgmtCompanyCity(String mgmtCompanyCity) {
		this.mgmtCompanyCity = mgmtCompanyCity;
	}

	public String getMgmtCompanyName() {
		return mgmtCompanyName;
	}

	public void setMgmtCompanyName(String mgmtCompanyName) {
		this.mgmtCompanyName = mgmtCompanyName;
	}

	public String getMgmtCompanyPhoneNumber() {
		return mgmtCompanyPhoneNumber;
	}

	public void setMgmtCompanyPhoneNumber(String mgmtCompanyPhoneNumber) {
		this.mgmtCompanyPhoneNumber = mgmtCompanyPhoneNumber;
	}

	public String getMgmtCompanyState() {
		return mgmtCompanyState;
	}

	public void setMgmtCompanyState(String mgmtCompanyState) {
		this.mgmtCompanyState = mgmtCompanyState;
	}

	public String getMgmtCompanyStreetAddress() {
		return mgmtCompanyStreetAddress;
	}

	public void setMgmtCompanyStreetAddress(String mgmtCompanyStreetAddress) {
		this.mgmtCompanyStreetAddress = mgmtCompanyStreetAddress;
	}

	public String getMgmtCompanyZipcode() {
		return mgmtCompanyZipcode;
	}

	public void setMgmtCompanyZipcode(String mgmtCompanyZipcode) {
		this.mgmtCompanyZipcode = mgmtCompanyZipcode;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Converts on every call with Enums.PTEEnum.fromInt, so the result always reflects the int
	 * currently stored.
	 */
	public Enums.PTEEnum getPTE() {
		return Enums.PTEEnum.fromInt(pTE);
	}

	/**
	 * Takes the raw int rather than the enum, which matches what the constructor and merge store.
	 */
	public void setPTE(int pTE) {
		this.pTE = pTE;
	}

	public String getPhoneNumber() {
		return phoneNumber;
	}

	public void setPhoneNumber(String phoneNumber) {
			this.phoneNumber = phoneNumber;
	}

	public String getPhotoUrl() {
		return photoUrl;
	}

	public void setPhotoUrl(String photoUrl) {
			this.photoUrl = photoUrl;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getZipcode() {
		return zipcode;
	}

	public void setZipcode(String zipcode) {
		this.zipcode = zipcode;
	}
	
	public boolean isLibraryModuleActive() {
		return isLibraryModuleActive;
	}

	public void setLibraryModuleActive(boolean isLibraryModuleActive) {
		this.isLibraryModuleActive = isLibraryModuleActive;
	}

	public boolean isValetModuleActive() {
		return isValetModuleActive;
	}

	public void setValetModuleActive(boolean isValetModuleActive) {
		this.isValetModuleActive = isValetModuleActive;
	}
	
	public UUID getLoginId() {
		return loginId;
	}

	public void setLoginId(UUID loginId) {
		this.loginId = loginId;
	}
	
	/**
	 * Overwrites every web-service-derived field of this record in place, leaving id, loginId and
	 * counts as they were. The cast throws ClassCastException for anything that is not an
	 * MLBuilding, and the management company, photo and module list must be non-null, as in the
	 * constructor.
	 */
	public void merge(MLBaseWSObject object)
	{
		MLBuilding building = (MLBuilding)object;
		this.address =  building.getAddress();
		this.city = building.getCity();
		this.country = building.getCountry();
		this.isAllowedToChangeMaintenanceRequestStatus = building.isIsAllowedToChangeMaintenanceRequestStatus();
		this.isAllowedToSubmitMaintenanceRequests = building.isIsAllowedToSubmitMaintenanceRequests();
		this.isBulletinBoardModuleActive = building.isIsBulletinBoardModuleActive();
		this.isDoorModuleActive = building.isIsDoorModuleActive();
		this.isEventModuleActive = building.isIsEventModuleActive();
		this.isMaintRequestConfirmationMessageLineActive = building.isIsMaintRequestConfirmationMessageLineActive();
		this.isMaintRequestResidentPhoneRequired = building.isIsMaintRequestResidentPhoneRequired();
		this.isMaintRequestUrgencyFieldActive = building.isIsMaintRequestUrgencyFieldActive();
		this.isMaintenanceModuleActive = building.isIsMaintenanceModuleActive();
		// Unlike the constructor, this runs on an existing record. A null or empty coordinate
		// string leaves the previously stored value in place instead of resetting it. For example,
		// a stored latitude of 45.5f with an incoming "" stays 45.5f. A failed parse also keeps
		// the old value, and when latitude fails, longitude is not updated either.
		try
		{
			if(building.getLatitude()!=null  && !"".equals( building.getLatitude()))
			{
				this.latitude = Float.parseFloat( building.getLatitude());
			}
			
			
			if((building.getLongitude()!=null  && !"".equals( building.getLongitude())))
			{
				this.longitude = Float.parseFloat( building.getLongitude());
			}
		}
		catch(Exception ex)
		{
			// The error is logged and the merge continues, so the remaining fields are still
			// updated.
			Log.e("WelraVia", "Error parsing building coords", ex);
		}
		this.maintRequestConfirmationMessageLineText = building.getMaintRequestConfirmationMessageLineText();
		this.mgmtCompanyCity = building.getManagementCompany().getCity();
		this.mgmtCompanyName = building.getManagementCompany().getName();
		this.mgmtCompanyPhoneNumber = building.getManagementCompany().getPhoneNumber();
		this.mgmtCompanyState = building.getManagementCompany().getState();
		this.mgmtCompanyStreetAddress = building.getManagementCompany().getStreetAddress();
		this.mgmtCompanyZipcode = building.getManagementCompany().getZipcode();
		this.name =  building.getName();
		this.pTE = building.getPTE();
		this.phoneNumber = building.getPhoneNumber();
		this.photoUrl =  building.getPhoto().getImageUrl();
		this.state 	=	building.getState();
		this.zipcode = building.getZipcode();
		this.isLibraryModuleActive = building.isIsLibraryModuleActive();
		this.isValetModuleActive =  building.isIsValetModuleActive();
		this.isReservationsModuleShown =  building.isIsReservationsModuleShown();
		this.isCalendarModuleShown =  building.isIsCalendarModuleShown();
		this.isCountMeInModuleShown =  building.isIsCountMeInModuleShown();
		this.isReferAFriendModuleShown =  building.isIsReferAFriendModuleShown();
		this.isPaymentsModuleShown =  building.isIsPaymentsModuleShown();
		this.isMyAccountModuleShown =  building.isIsMyAccountModuleShown();
		this.allowResidentsToAddRepairRequestPhotos=  building.isAllowResidentsToAddRepairRequestPhotos();
		this.allowResidentsToDeleteRepairRequestPhotos=  building.isAllowResidentsToDeleteRepairRequestPhotos();
		
		/**
		 * Add mobile module objects
		 */
		
		this.mobileModules.clear();
		// The list was cleared just above, so afterwards it holds exactly the incoming modules. It
		// is the same list object, which means any reference a caller obtained from
		// getMobileModules now sees the new contents.
		for(MLMobileModule mLMobileModule:building.getMobileModules())
		{
			this.mobileModules.add( new MobileModule(mLMobileModule) );
		}
		
	}
	
	/**
	 * Returns true only for the Yes and Hidden enum values and false for every other value fromInt
	 * returns. getPTE is evaluated separately in each comparison.
	 */
	public boolean isEntryAllowed()
	{
		return (Enums.PTEEnum.Yes == this.getPTE() || Enums.PTEEnum.Hidden == this.getPTE());
	}

	/**
	 * Set to a new BuildingCounts by both constructors and replaced only through setCounts; merge
	 * never touches it, so counts survive a refresh from the web service.
	 */
	public BuildingCounts getCounts() {
		return counts;
	}

	public void setCounts(BuildingCounts counts) {
		this.counts = counts;
	}

	public boolean isReservationsModuleShown() {
		return isReservationsModuleShown;
	}

	public void setReservationsModuleShown(boolean isReservationsModuleShown) {
		this.isReservationsModuleShown = isReservationsModuleShown;
	}

	public boolean isCalendarModuleShown() {
		return isCalendarModuleShown;
	}

	public void setCalendarModuleShown(boolean isCalendarModuleShown) {
		this.isCalendarModuleShown = isCalendarModuleShown;
	}

	public boolean isCountMeInModuleShown() {
		return isCountMeInModuleShown;
	}

	public void setCountMeInModuleShown(boolean isCountMeInModuleShown) {
		this.isCountMeInModuleShown = isCountMeInModuleShown;
	}

	public boolean isReferAFriendModuleShown() {
		return isReferAFriendModuleShown;
	}

	public void setReferAFriendModuleShown(boolean isReferAFriendModuleShown) {
		this.isReferAFriendModuleShown = isReferAFriendModuleShown;
	}

	public boolean isPaymentsModuleShown() {
		return isPaymentsModuleShown;
	}

	public void setPaymentsModuleShown(boolean isPaymentsModuleShown) {
		this.isPaymentsModuleShown = isPaymentsModuleShown;
	}

	public boolean isMyAccountModuleShown() {
		return isMyAccountModuleShown;
	}

	public void setMyAccountModuleShown(boolean isMyAccountModuleShown) {
		this.isMyAccountModuleShown = isMyAccountModuleShown;
	}

	public boolean isAllowResidentsToAddRepairRequestPhotos() {
		return allowResidentsToAddRepairRequestPhotos;
	}

	public void setAllowResidentsToAddRepairRequestPhotos(
			boolean allowResidentsToAddRepairRequestPhotos) {
		this.allowResidentsToAddRepairRequestPhotos = allowResidentsToAddRepairRequestPhotos;
	}

	public boolean isAllowResidentsToDeleteRepairRequestPhotos() {
		return allowResidentsToDeleteRepairRequestPhotos;
	}

	public void setAllowResidentsToDeleteRepairRequestPhotos(
			boolean allowResidentsToDeleteRepairRequestPhotos) {
		this.allowResidentsToDeleteRepairRequestPhotos = allowResidentsToDeleteRepairRequestPhotos;
	}

	/**
	 * Returns the live list, not a copy. Changes a caller makes here alter this building's
	 * modules, and a later merge clears and refills this same list.
	 */
	public ArrayList<MobileModule> getMobileModules() {
		return mobileModules;
	}

	/**
	 * Stores the given list itself. A later merge will clear and refill that caller-owned list,
	 * and passing null makes the next merge throw NullPointerException.
	 */
	public void setMobileModules(ArrayList<MobileModule> mobileModules) {
		this.mobileModules = mobileModules;
	}
	
}
