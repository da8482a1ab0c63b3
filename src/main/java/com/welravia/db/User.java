/*
 * Holds one occupant of a unit as a local, syncable record, combining data from two web-service
 * objects: the occupant supplies the person's fields and the occupancy supplies only the unit's
 * full name. It can also be filled through setters, and names its table and columns for the local
 * database code. The photo is kept as a Photo object but read and written as a URL string through
 * getPhotoUrl and setPhotoUrl, matching a single PhotoUrl column.
 */
package com.welravia.db;

import com.welravia.ws.MLOccupancy;
import com.welravia.ws.MLOccupant;

import java.io.Serializable;
import java.util.UUID;

public class User extends SyncableObject implements LocalObject, Serializable {
    private static final long serialVersionUID = -7420216392480994951L;
    /**
     * Identified by a UUID, unlike the integer ids of the other records in this package, and
     * stored in the column named id.
     */
    private UUID id;	
    /**
     * Authority is kept as the service's raw int with no enum conversion.
     */
    private int authority;
    private String firstName;
    private String lastName;
    /**
     * Full name is stored as the service gives it, separately from first and last name; nothing
     * here derives it from them.
     */
    private String fullName;
    private String cellphone;
    private String homePhone;
    private String workPhone;
    private String fax;
    private String emailAddress;
    private boolean isReadOnly;
    private String emergencyContactInfo;
    private String eventLogNotificationSubscription;
    private boolean isSubTenant;
    private UUID occupancyId;

    /**
     * Copied from the occupancy's full name rather than the occupant's, so it names the unit, not
     * the person.
     */
    private String unitFullname;
    
    private Photo photo;
	    
	public User() {
	
	}
	
	/**
	 * Both arguments are dereferenced, so neither may be null; the photo is not copied, leaving
	 * getPhotoUrl null until setPhotoUrl is called.
	 */
	public User(MLOccupant wsUser, MLOccupancy wsOccupancy){
		this.authority = wsUser.getAuthority();
		this.cellphone = wsUser.getCellphone();
		this.emailAddress = wsUser.getEmailAddress();
		this.fax = wsUser.getFax();
        this.firstName = wsUser.getFirstName();
        this.fullName = wsUser.getFullName();
        this.homePhone = wsUser.getHomePhone();
        this.id = wsUser.getId();
        this.isReadOnly = wsUser.isReadOnly();
        this.lastName = wsUser.getLastName();
        this.workPhone = wsUser.getWorkPhone();
        this.emergencyContactInfo = wsUser.getEmergencyContactInfo();
        this.eventLogNotificationSubscription = wsUser.getEventLogNotificationSubscription();
        this.isSubTenant = wsUser.isSubTenant();
        this.occupancyId = wsUser.getOccupancyId();
        this.unitFullname = wsOccupancy.getFullName();
        
	}

	public int getAuthority() {
		return authority;
	}

	public void setAuthority(int authority) {
		this.authority = authority;
	}


    public String getCellphone() {
        return cellphone;
    }

    public void setCellphone(String cellphone) {
        this.cellphone = cellphone;
    }

    public String getEmailAddress() {
        return emailAddress;
    }

    public void setEmailAddress(String emailAddress) {
        this.emailAddress = emailAddress;
    }

    public String getFax() {
        return fax;
    }

    public void setFax(String fax) {
        this.fax = fax;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getFullName() {
        return fullName;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public String getHomePhone() {
        return homePhone;
    }

    public void setHomePhone(String homePhone) {
        this.homePhone = homePhone;
    }

    public UUID getId() {
        return id;
    }

    public void setId(UUID id) {
        this.id = id;
    }

    public boolean isReadOnly() {
        return isReadOnly;
    }

    public void setReadOnly(boolean isReadOnly) {
        this.isReadOnly = isReadOnly;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getPhotoUrl() {
        // A user with no Photo object reports a null URL instead of failing.
        return this.photo != null ? this.photo.getImageUrl() : null;
    }

    public void setPhotoUrl(String photoUrl) {
        // Each call replaces the Photo with a new one holding only the URL, so setPhotoUrl(null)
        // still leaves a Photo object in place and any other data on the previous Photo is
        // dropped.
        this.photo = new Photo();
        this.photo.setImageUrl(photoUrl);
    }

    public String getWorkPhone() {
        return workPhone;
    }

    public void setWorkPhone(String workPhone) {
        this.workPhone = workPhone;
    }

    public String getEmergencyContactInfo() {
        return emergencyContactInfo;
    }

    public void setEmergencyContactInfo(String emergencyContactInfo) {
        this.emergencyContactInfo = emergencyContactInfo;
    }

    public String getEventLogNotificationSubscription() {
        return eventLogNotificationSubscription;
    }

    public void setEventLogNotificationSubscription(String eventLogNotificationSubscription) {
        this.eventLogNotificationSubscription = eventLogNotificationSubscription;
    }

    public boolean isSubTenant() {
        return isSubTenant;
    }

    public void setSubTenant(boolean isSubTenant) {
        this.isSubTenant = isSubTenant;
    }

    public UUID getOccupancyId() {
        return occupancyId;
    }

    /**
     * Ties this user to a unit; the constructor fills it from the occupant object, not from the
     * occupancy object.
     */
    public void setOccupancyId(UUID occupanyId) {
        this.occupancyId = occupanyId;
    }

    public String getUnitFullname() {
        return unitFullname;
    }

    public void setUnitFullname(String unitFullname) {
        this.unitFullname = unitFullname;
    }
	
	/* DB schema related */
	
	static final String DB_TABLE_NAME = "user";
	/**
	 * DB_TABLE_NAME and these column constants have no access modifier, unlike the other classes,
	 * so only code in com.welravia.db can read them.
	 */
	static final String DB_COLUMN_AUTHORITY = "Authority";
        static final String DB_COLUMN_CELLPHONE = "Cellphone";
        static final String DB_COLUMN_EMAIL = "Email";
        static final String DB_COLUMN_FAX = "Fax";
        static final String DB_COLUMN_FIRSTNAME = "FirstName";
        static final String DB_COLUMN_FULLNAME = "FullName";
        static final String DB_COLUMN_HOMEPHONE = "HomePhone";
        static final String DB_COLUMN_ISREADONLY = "IsReadOnly";
        static final String DB_COLUMN_LASTNAME = "LastName";
        static final String DB_COLUMN_PHOTOURL = "PhotoUrl";
        static final String DB_COLUMN_WORKPHONE = "WorkPhone";
        static final String DB_COLUMN_UUID = "id";
        static final String DB_COLUMN_EMERGENCY_CONTACT_INFO = "EmergencyContactInfo";
        static final String DB_COLUMN_EVENTLOG_NOTIFICATION_SUBSCRIPTION = "EventLogNotificationSubscription";
        static final String DB_COLUMN_ISSUBTENANT = "IsSubTenant";
        static final String DB_COLUMN_OCCUPANCY_ID = "OccupancyId";
        /**
         * The unit name column uses lower-case underscore style while the other user columns use
         * capitalised names, so spell it exactly as given.
         */
        static final String DB_COLUMN_OCCUPANCY_UNIT_FULLNAME = "occupancy_unit_name";
}
