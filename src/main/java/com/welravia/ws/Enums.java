/*
 * Defines the coded values exchanged with the web service. Most enums give each constant a fixed
 * int code: Value() returns the code, and fromInt maps a code back by scanning values(), returning
 * a fixed fallback constant when no code matches. In several enums the declaration order differs
 * from the code order, so ordinal() and Value() disagree; for example,
 * MaintRequestStatusEnum.Closed has ordinal 0 but code 3. MaintRequestActionTypeEnum,
 * MLChargeTypeEnum and MLEventLogNotificationSubscriptionEnum have no codes at all.
 */
package com.welravia.ws;

import android.content.Context;

import com.welravia.mainapp.R;

import java.util.ArrayList;
import java.util.List;

public class Enums
{	
	public enum AnnouncementStyle
	{		
	    Normal (1),
	    Alert (2);
	    
	    private int intValue;

	    private AnnouncementStyle(int value)
	    {
	        intValue = value;
	    }

	    public int Value() { return intValue; }
	    
	    public static AnnouncementStyle fromInt(int i) 
	    {
	    	for(AnnouncementStyle item : AnnouncementStyle.values()) 
	        {
	            if (item.Value() == i)
	            	return item;
	        }
	        
	        // Any unmatched code falls back to Normal; fromInt(7) returns Normal.
	        return AnnouncementStyle.Normal;
	    }
	}   
	
	public enum ContactIconEnum
	{		
	    None (0),
		ManagerM (1),
		ManagerF (2),
		Porter (3),
		Concierge (4),
		Leasing (5),
		Maintenance (6);
	    
	    private int intValue;

	    private ContactIconEnum(int value)
	    {
	        intValue = value;
	    }

	    public int Value() { return intValue; }
	    
	    public static ContactIconEnum fromInt(int i) 
	    {
	    	for(ContactIconEnum item : ContactIconEnum.values()) 
	        {
	            if (item.Value() == i)
	                return item;
	        }
	        
	        // Codes outside 0 to 6 map to None.
	        return ContactIconEnum.None;
	    }
	}

	public enum MaintRequestUrgencyEnum
	{		
		High (1),
		/**
		 * High is declared first, so its ordinal is 0 while its code is 1.
		 */
		Low (0);
	    
	    private int intValue;

	    private MaintRequestUrgencyEnum(int value)
	    {
	        intValue = value;
	    }

	    public int Value() { return intValue; }
	    
	    public static MaintRequestUrgencyEnum fromInt(int i) 
	    {
	    	for(MaintRequestUrgencyEnum item : MaintRequestUrgencyEnum.values()) 
	        {
	            if (item.Value() == i)
	                return item;
	        }
	        
	        // Any code other than 0 or 1 falls back to Low.
	        return MaintRequestUrgencyEnum.Low;
	    }
	}

	public enum MaintRequestStatusEnum
	{		
		Closed (3),
		None (0),
		OnHold (2),
		Open (1);
	    
	    private int intValue;

	    private MaintRequestStatusEnum(int value)
	    {
	        intValue = value;
	    }

	    public int Value() { return intValue; }
	    
	    /**
	     * Returns only Closed and Open, in that order, as a new array on each call; None and
	     * OnHold are left out.
	     */
	    public static MaintRequestStatusEnum[] getStatusArray()
	    {
	    	return new MaintRequestStatusEnum[] { MaintRequestStatusEnum.Closed, MaintRequestStatusEnum.Open };
	    }
	    
	    public static MaintRequestStatusEnum fromInt(int i) 
	    {
	    	for(MaintRequestStatusEnum item : MaintRequestStatusEnum.values()) 
	        {
	            if (item.Value() == i)
	                return item;
	        }
	        
	        // An unknown code gives Open, so fromInt(9) returns Open while fromInt(0) returns
	        // None.
	        return MaintRequestStatusEnum.Open;
	    }} 
	
	public enum ResidentPostingPhotoPermissionEnum
	{		
		/**
		 * The codes are 14 and 15; they do not start from 0 or 1.
		 */
		UploadingAllowed (14),
		UploadingNotAllowed (15);
	    
	    private int intValue;

	    private ResidentPostingPhotoPermissionEnum(int value)
	    {
	        intValue = value;
	    }

	    public int Value() { return intValue; }
	    
	    public static ResidentPostingPhotoPermissionEnum fromInt(int i) 
	    {
	    	for(ResidentPostingPhotoPermissionEnum item : ResidentPostingPhotoPermissionEnum.values()) 
	        {
	            if (item.Value() == i)
	                return item;
	        }	        
	        // Any code other than 14 or 15 is treated as uploading not allowed.
	        return ResidentPostingPhotoPermissionEnum.UploadingNotAllowed;
	    }
	}
	
	public enum UnitOfMeasureEnum
	{		
	    Days (0),
	    /**
	     * Months (code 2) is declared before Weeks (code 1), so sorting by ordinal does not sort
	     * by code.
	     */
	    Months (2),
	    Weeks (1);

	    private final int intValue;
	    
	    private UnitOfMeasureEnum(int value)
	    {
	        intValue = value;
	    }

	    public int Value() { return intValue; }
	    
	    public static UnitOfMeasureEnum fromInt(int i) 
	    {
	    	for(UnitOfMeasureEnum item : UnitOfMeasureEnum.values()) 
	        {
	            if (item.Value() == i)
	                return item;
	        }
	        
	        return UnitOfMeasureEnum.Days;
	    }
	}
	   
	public enum ExpirationOptionEnum
	{		
	    NotRequired (0),
	    Required (1),
	    RequiredLimited (2);

	    private final int intValue;
	    
	    private ExpirationOptionEnum(int value)
	    {
	        intValue = value;
	    }

	    public int Value() { return intValue; }

	    public static ExpirationOptionEnum fromInt(int i)
	    {
	        for(ExpirationOptionEnum item : ExpirationOptionEnum.values()) 
	        {
	            if (item.Value() == i)
	                return item;
	        }
	        // Unknown codes give NotRequired.
	        return ExpirationOptionEnum.NotRequired;
	    }		
	}
	

	public enum FrontDeskInstructionTypeAuthorityEnum
	{		
	    /**
	     * The codes run opposite to the declaration order: None is 2 and ReadWrite is 0.
	     */
	    None (2),
	    Read (1),
	    ReadWrite (0);

	    private final int intValue;
	    
	    private FrontDeskInstructionTypeAuthorityEnum(int value)
	    {
	        intValue = value;
	    }

	    public int Value() { return intValue; }


	    public static FrontDeskInstructionTypeAuthorityEnum fromInt(int i)
	    {
	        for(FrontDeskInstructionTypeAuthorityEnum item : FrontDeskInstructionTypeAuthorityEnum.values()) 
	        {
	            if (item.Value() == i)
	                return item;
	        }
	        // An unmatched code falls back to None, the lowest authority.
	        return FrontDeskInstructionTypeAuthorityEnum.None;
	    }
	}
	

	/**
	 * These constants carry only a name and an ordinal, and reordering them changes each ordinal.
	 */
	public enum MaintRequestActionTypeEnum
	{		
	    AddComment,
	    CategoryChange,
	    ContractorAssigned,
	    ContractorNotificationSent,
	    EmployeeChanged,
	    EntryInstChanged,
	    EquipmentChange,
	    NewRequest,
	    None,
	    ProblemDescChanged,
	    PteChanged,
	    Purchase,
	    StatusChanged,
	    TransactionPosted,
	    Work
	}
	

	/**
	 * Like the enum above, this one has no explicit codes.
	 */
	public enum MLChargeTypeEnum 
	{	
	    Tenant,
	    Building
	}


	public enum MLEventLogNotificationSubscriptionEnum 
	{		
	    OptOut,
	    Email,
	    EmailAndTextMessage,
	    TextMessage
	}


	public enum PTEEnum 
	{		
		/**
		 * Yes is code 0 and No is code 1.
		 */
		Yes (0),
		No (1),
		Hidden (2);
		
	    private final int intValue;
	    
	    private PTEEnum(int value)
	    {
	        intValue = value;
	    }

	    public int Value() { return intValue; }
	    

	    public static PTEEnum fromInt(int i)
	    {
	        for(PTEEnum item : PTEEnum.values()) 
	        {
	            if (item.Value() == i)
	                return item;
	        }
	        // Unknown codes map to Hidden.
	        return PTEEnum.Hidden;
	    }
	  
	    /**
	     * Yes and No map to string resources, and Hidden gives the empty string. Because a switch
	     * on a null enum throws NullPointerException, i must not be null.
	     */
	    public static String stringFromEnumValue(Context ctx, PTEEnum i)
	    {
	    	String retval = "";
	    	switch (i) 
	    	{
	    		case Yes:
	    			retval = ctx.getResources().getString(R.string.boolean_yes_key);
	    			break;
	    		
	    		case No:
	    			retval = ctx.getResources().getString(R.string.boolean_no_key);
	    			break;
	    		
	    		default:
	    			break;		
	    	}
	    	return retval;
	    }
	    
	    /**
	     * Builds the display list in declaration order and skips Hidden, so index 0 is Yes (code
	     * 0) and index 1 is No (code 1); a list position therefore equals the code.
	     */
	    public static List<String> valuesString(Context ctx)
	    {
	    	List<String> retval = new ArrayList<String>();
	    	for(PTEEnum item : PTEEnum.values())
	    	{
	    		switch (item) 
	    		{
	    			case Yes:
	    				retval.add(ctx.getResources().getString(R.string.boolean_yes_key));
	    				break;
	    		
	    			case No:
	    				retval.add(ctx.getResources().getString(R.string.boolean_no_key));
	    				break;
	    		
	    			default:
	    				break;		
	    		}	      
	    	}
	    	
	    	return retval;
	    }
	    
	}


	/**
	 * enum types for waiver field type
	 */
	public enum WaiverTypeEnum 
	{	
	    Boolean(1),
	    None (0),	    
	    String(2);
	    
	    private int intValue;

	    
	    public int Value() { return intValue; }
	    
	    private WaiverTypeEnum(int value)
	    {
	        intValue = value;
	    }

	    
	    public static WaiverTypeEnum fromInt(int i) 
	    {
	    	for( WaiverTypeEnum item : WaiverTypeEnum.values() ) 
	        {
	            if (item.Value() == i)
	                return item;
	        }	        
	        // Codes other than 0, 1 or 2 give None.
	        return WaiverTypeEnum.None;
	    }
	}		

}
