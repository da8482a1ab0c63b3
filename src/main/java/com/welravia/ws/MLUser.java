package com.welravia.ws;

import java.util.UUID;

/**
 * Base for MLOccupant; these fields are read from the same JSON object as the subclass's own.
 */
public class MLUser extends MLBaseWSObject {
	private static final long serialVersionUID = -738278763088302605L;
	private int Authority; // Holds an AuthorityEnum value
	private String CellPhone;
	private String EmailAddress;
	private String Fax;
	private String FirstName;
	/**
	 * Stored as sent, not built from FirstName and LastName, so setting those leaves it unchanged.
	 */
	private String FullName;
	private String HomePhone;
	private UUID Id;
	private boolean IsReadOnly;
	private String LastName;
	private MLPhoto Photo;
	private String WorkPhone;

	/// <summary>
    /// -------- DO NOT REMOVE OR MODIFY THESE NUMBERS. ---------
    /// They dictate the User's level of access to features in the web application and services.
    /// -------- DO NOT REMOVE OR MODIFY THESE NUMBERS. ---------
    /// </summary>
	
	public enum AuthorityEnum
    {
        /// <summary>
        /// This user has permission to access tenant/resident features and data for buildings/occupancies they're assigned to.
        /// </summary>
        Resident(2),

        /// <summary>
        /// This user has permission to access maintenance features and data for buildings/occupancies they're assigned to.
        /// </summary>
        Maintenance(3),

        /// <summary>
        /// This user has permission to access management features and data for buildings/occupancies they're assigned to.
        /// </summary>
        Management(4),

        /// <summary>
        /// This user has permission to access front desk features and data for buildings/occupancies they're assigned to.
        /// </summary>
        FrontDesk(5),

        /// <summary>
        /// This user has permission to access front desk features and data for buildings/occupancies they're assigned to.
        /// </summary>
        Valet(6),

        /// <summary>
        /// Full rights to all features and data.
        /// </summary>
        SuperUser(8),

        /// <summary>
        /// This user is a guest. They are readonly.
        /// </summary>
        Guest(12);

        /**
         * The values skip 0, 1, 7 and 9 to 11, so an Authority of 7 matches no constant.
         */
        private int value;

        AuthorityEnum(int level)
        {
            value = level;
        }

        /**
         * The enum offers no lookup from int to constant; finding the constant for an Authority
         * means scanning values() for a matching getValue().
         */
        public int getValue()
        {
            return value;
        }
    }
	
	public MLUser(){}
	
	/**
	 * Compare against getValue(), not ordinal(): Resident has ordinal 0 but value 2, and Guest has
	 * ordinal 6 but value 12.
	 */
	public int getAuthority() {
		return Authority;
	}
	
	public void setAuthority(int authority) {
		Authority = authority;
	}
	
	/**
	 * The accessor spells Cellphone, while the field and JSON key are CellPhone.
	 */
	public String getCellphone() {
		return CellPhone;
	}
	public void setCellphone(String cellphone) {
		CellPhone = cellphone;
	}
	public String getEmailAddress() {
		return EmailAddress;
	}
	public void setEmailAddress(String emailAddress) {
		EmailAddress = emailAddress;
	}
	public String getFax() {
		return Fax;
	}
	public void setFax(String fax) {
		Fax = fax;
	}
	public String getFirstName() {
		return FirstName;
	}
	public void setFirstName(String firstName) {
		FirstName = firstName;
	}
	public String getFullName() {
		return FullName;
	}
	public void setFullName(String fullName) {
		FullName = fullName;
	}
	public String getHomePhone() {
		return HomePhone;
	}
	public void setHomePhone(String homePhone) {
		HomePhone = homePhone;
	}
	public UUID getId() {
		return Id;
	}
	public void setId(UUID id) {
		Id = id;
	}
	public boolean isReadOnly() {
		return IsReadOnly;
	}
	public void setReadOnly(boolean isReadOnly) {
		IsReadOnly = isReadOnly;
	}
	public String getLastName() {
		return LastName;
	}
	public void setLastName(String lastName) {
		LastName = lastName;
	}
	public MLPhoto getPhoto() {
		return Photo;
	}
	public void setPhoto(MLPhoto photo) {
		Photo = photo;
	}
	public String getWorkPhone() {
		return WorkPhone;
	}
	public void setWorkPhone(String workPhone) {
		WorkPhone = workPhone;
	}
	
	
}
