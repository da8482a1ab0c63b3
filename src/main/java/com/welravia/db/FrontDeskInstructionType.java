/*
 * Describes a kind of front desk instruction: display names and colors, expiration defaults and
 * limits, waiver text and the authority residents have over it. Values come either from a
 * web-service MLFrontDeskInstructionType through the copying constructor or through setters.
 * Several settings are stored as raw ints and converted to enums by their getters on every call,
 * while setters keep taking the ints, so a value read and written back needs the enum's int form.
 * Identity rests on the UUID id alone.
 */
package com.welravia.db;

import com.welravia.ws.Enums;
import com.welravia.ws.MLFrontDeskInstructionType;

import java.io.Serializable;
import java.util.UUID;

public class FrontDeskInstructionType implements Serializable
{
	/**
	 * Names of the instruction_type table and its columns; the column names mix snake case and
	 * camel case, so each must be used exactly as written.
	 */
	public static final String DB_TABLE_NAME = "instruction_type";
	
	public static final String DB_COLUMN_ID = "id";
	public static final String DB_COLUMN_ABBREVIATED_NAME = "abbreviated_name";
	public static final String DB_COLUMN_BACKGROUND_COLOR = "background_color";
	public static final String DB_COLUMN_CONF_MESSAGE_TEXT = "ConfirmationMessageText";
	public static final String DB_COLUMN_DEFAULT_EXP_INTERVAL_AMOUNT = "default_exp_interval_amount";
	public static final String DB_COLUMN_DEFAULT_EXP_INTERVAL_UM = "default_exp_interval_um";
	public static final String DB_COLUMN_ISDEFAULT_EXP_DATE_NOTHING = "is_default_expire_date_nothing";
	public static final String DB_COLUMN_EXPIRATION_OPTION = "ExpirationOption";
	public static final String DB_COLUMN_FORE_COLOR = "ForeColor";
	public static final String DB_COLUMN_MAX_EXP_INTERVAL_AMOUNT = "max_expire_interval_amount";
	public static final String DB_COLUMN_MAX_EXP_INTERVAL_UM = "max_expire_interval_um";
	public static final String DB_COLUMN_NAME = "name";
	public static final String DB_COLUMN_RESIDENT_AUTHORITY = "ResidentAuthority";
	public static final String DB_COLUMN_WAIVER_TEXT = "waiver_text";
	public static final String DB_COLUMN_WAIVER_TYPE = "WaiverType";
	public static final String DB_COLUMN_WAIVER_TITLE = "waiver_title";
	public static final String DB_COLUMN_COMMENTS = "Comments";

	/**
	 * Copies every field from the service type, including the int codes for units, expiration
	 * option, authority and waiver type, which are stored untouched.
	 */
	public FrontDeskInstructionType(MLFrontDeskInstructionType type)
	{
		abbreviatedName = type.getAbbreviatedName();
		backgroundColor = type.getBackgroundColor();
		confirmationMessageText = type.getConfirmationMessageText();
		defaultExpirationInterval = type.getDefaultExpirationInterval();
		defaultExpirationUnitOfMeasure = type.getDefaultExpirationUnitOfMeasure();
		expirationOption = type.getExpirationOption();
		foreColor = type.getForeColor();
		id = type.getId();
		isDefaultExpirationDateNothing = type.isDefaultExpirationDateNothing();
		maximumExpirationInterval = type.getMaximumExpirationInterval();
		maxExpirationUnitOfMeasure = type.getMaxExpirationUnitOfMeasure();
		name = type.getName();
		residentAuthority = type.getResidentAuthority();
		waiverText = type.getWaiverText();
		waiverTitle = type.getWaiverTitle();
		waiverType = type.getWaiverType();
		comments = type.getComments();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String toString()
	{
		// Returns only the name, so a type shown through toString displays its name, and null when
		// no name was set.
		return name;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean equals(Object o)
	{
		// Two types are equal when their UUID ids compare as equal; names, colors and all other
		// fields are ignored.
		return ((FrontDeskInstructionType) o).getId().compareTo(this.id) == 0;
	}

	/**
	 * Leaves all fields at Java defaults: null strings and id, zero ints, false flag.
	 */
	public FrontDeskInstructionType()
	{
	}

	private String abbreviatedName;
	private String backgroundColor;
	private String confirmationMessageText;
	/**
	 * The default interval amount pairs with defaultExpirationUnitOfMeasure; the maximum interval
	 * below pairs with maxExpirationUnitOfMeasure in the same way.
	 */
	private int defaultExpirationInterval;
	private int defaultExpirationUnitOfMeasure;
	private int expirationOption;
	private String foreColor;
	private UUID id;
	private boolean isDefaultExpirationDateNothing;
	private int maximumExpirationInterval;
	private int maxExpirationUnitOfMeasure;
	private String name;
	/**
	 * Int code for Enums.FrontDeskInstructionTypeAuthorityEnum; isEditable depends on it.
	 */
	private int residentAuthority;
	private String waiverText;
	private String waiverTitle;
	private int waiverType;
	private String comments;

	public String getAbbreviatedName()
	{
		return abbreviatedName;
	}

	public void setAbbreviatedName(String abbreviatedName)
	{
		this.abbreviatedName = abbreviatedName;
	}

	public String getBackgroundColor()
	{
		return backgroundColor;
	}

	public void setBackgroundColor(String backgroundColor)
	{
		this.backgroundColor = backgroundColor;
	}

	public String getConfirmationMessageText()
	{
		return confirmationMessageText;
	}

	public void setConfirmationMessageText(String confirmationMessageText)
	{
		this.confirmationMessageText = confirmationMessageText;
	}

	public int getDefaultExpirationInterval()
	{
		return defaultExpirationInterval;
	}

	public void setDefaultExpirationInterval(int defaultExpirationInterval)
	{
		this.defaultExpirationInterval = defaultExpirationInterval;
	}

	/**
	 * Converts the stored int through Enums.UnitOfMeasureEnum.fromInt on each call; the setter
	 * stores the int as given, with no range check.
	 */
	public Enums.UnitOfMeasureEnum getDefaultExpirationUnitOfMeasure()
	{
		return Enums.UnitOfMeasureEnum.fromInt(defaultExpirationUnitOfMeasure);
	}

	public void setDefaultExpirationUnitOfMeasure(int defaultExpirationUnitOfMeasure)
	{
		this.defaultExpirationUnitOfMeasure = defaultExpirationUnitOfMeasure;
	}

	/**
	 * Same int-to-enum conversion as the unit getters, through Enums.ExpirationOptionEnum.
	 */
	public Enums.ExpirationOptionEnum getExpirationOption()
	{
		return Enums.ExpirationOptionEnum.fromInt(expirationOption);
	}

	public void setExpirationOption(int expirationOption)
	{
		this.expirationOption = expirationOption;
	}

	public String getForeColor()
	{
		return foreColor;
	}

	public void setForeColor(String foreColor)
	{
		this.foreColor = foreColor;
	}

	public UUID getId()
	{
		return id;
	}

	public void setId(UUID id)
	{
		this.id = id;
	}

	public boolean isDefaultExpirationDateNothing()
	{
		return isDefaultExpirationDateNothing;
	}

	public void setDefaultExpirationDateNothing(boolean isDefaultExpirationDateNothing)
	{
		this.isDefaultExpirationDateNothing = isDefaultExpirationDateNothing;
	}

	public int getMaximumExpirationInterval()
	{
		return maximumExpirationInterval;
	}

	public void setMaximumExpirationInterval(int maximumExpirationInterval)
	{
		this.maximumExpirationInterval = maximumExpirationInterval;
	}

	public Enums.UnitOfMeasureEnum getMaxExpirationUnitOfMeasure()
	{
		return Enums.UnitOfMeasureEnum.fromInt(maxExpirationUnitOfMeasure);
	}

	public void setMaxExpirationUnitOfMeasure(int maxExpirationUnitOfMeasure)
	{
		this.maxExpirationUnitOfMeasure = maxExpirationUnitOfMeasure;
	}

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public Enums.FrontDeskInstructionTypeAuthorityEnum getResidentAuthority()
	{
		return Enums.FrontDeskInstructionTypeAuthorityEnum.fromInt(residentAuthority);
	}

	public void setResidentAuthority(int residentAuthority)
	{
		this.residentAuthority = residentAuthority;
	}

	public String getWaiverText()
	{
		return waiverText;
	}

	public void setWaiverText(String waiverText)
	{
		this.waiverText = waiverText;
	}

	public String getWaiverTitle()
	{
		return waiverTitle;
	}

	public void setWaiverTitle(String waiverTitle)
	{
		this.waiverTitle = waiverTitle;
	}

	/**
	 * The int waiver type becomes an Enums.WaiverTypeEnum on each read.
	 */
	public Enums.WaiverTypeEnum getWaiverType()
	{
		return Enums.WaiverTypeEnum.fromInt(waiverType);
	}

	public void setWaiverType(int waiverType)
	{
		this.waiverType = waiverType;
	}

	/**
	 * True only when the resident authority maps to ReadWrite; every other authority value returns
	 * false.
	 */
	public boolean isEditable()
	{
		return getResidentAuthority() == Enums.FrontDeskInstructionTypeAuthorityEnum.ReadWrite;
	}

	public String getComments()
	{
		return comments;
	}

	public void setComments(String comments)
	{
		this.comments = comments;
	}
}
