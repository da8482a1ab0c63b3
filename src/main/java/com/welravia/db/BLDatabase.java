/*
 * Keeps a local SQLite copy of a resident's data: user, building and its mobile modules, contacts,
 * maintenance requests with categories and attachments, front-desk instructions and their types,
 * event log items, marketplace categories and items, photos and announcements. It maps those rows
 * to and from model objects. Most save methods upsert: they query for the key, then update the row
 * if found or insert it with the key added. Rows that can be edited locally carry synced,
 * retry_count and next_upload columns; getLocalModifiedObjects collects the unsynced rows that are
 * due, and the replace methods swap a row stored under tempId for the same object under its own
 * key. Booleans are stored as integers and dates as strings in the single dateFormat pattern,
 * which every read and write shares. The schema grows through onUpgrade, which steps through
 * getDbUpgrades one version at a time.
 */
package com.welravia.db;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.welravia.db.customobjects.BuildingCounts;
import com.welravia.db.customobjects.EventLogItemArray;
import com.welravia.db.customobjects.FrontDeskInstructionArray;
import com.welravia.db.customobjects.FrontDeskInstructionTypeArray;
import com.welravia.db.customobjects.LocalModifiedObjectsInfo;
import com.welravia.db.customobjects.MaintRequestArray;
import com.welravia.db.customobjects.MaintRequestCategoryArray;
import com.welravia.db.customobjects.MarketplaceCategoryArray;
import com.welravia.db.customobjects.MarketplaceItemArray;
import com.welravia.ws.Enums;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.UUID;

/**
 * Handle ownership follows one rule: a public method without an SQLiteDatabase parameter opens its
 * own handle and closes it before returning, while an overload that takes a handle never closes
 * it, so several steps can share one handle and the caller closes it afterwards.
 */
@SuppressLint("SimpleDateFormat")
public class BLDatabase extends SQLiteOpenHelper {
	
	/**
	 * Passed to SQLiteOpenHelper as the database file name. A different name opens a different
	 * file, where onCreate builds an empty schema and the old file's rows are not read.
	 */
	private static final String DATABASE_NAME = "bl_android_resident_V2";
	/**
	 * SQLiteOpenHelper compares this with the version stored in the file and calls onUpgrade when
	 * the stored one is lower. Raising it needs a matching branch in getDbUpgrades and the same
	 * change in onCreate, because onCreate only runs on a fresh file and never replays the
	 * upgrades.
	 */
	private static final int DATABASE_VERSION = 7;
	
	/**
	 * The null factory selects the default cursors. No database is opened here; that happens on
	 * the first getReadableDatabase or getWritableDatabase call.
	 */
	public BLDatabase(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	/**
	 * Builds the schema at DATABASE_VERSION in one pass, so each column or table that some upgrade
	 * step adds must also appear here. Otherwise a fresh install and an upgraded install end up
	 * with different tables.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		// The user table has no key. id holds a UUID string, and only the lookup in saveUser stops
		// duplicate rows for the same id. The 17 type specifiers must stay in step with the 17
		// column names that follow the table name.
		String userTable = String.format("create table %s (%s INTEGER, %s TEXT, %s TEXT, %s TEXT, %s TEXT, %s TEXT, %s TEXT, %s TEXT, %s INTEGER, %s TEXT, %s TEXT, %s TEXT, %s TEXT, %s TEXT, %s INTEGER, %s TEXT, %s TEXT); ",
				"user",
				"Authority",
				"Cellphone",
				"Email",
				"Fax",
				"FirstName",
				"FullName",
				"HomePhone",
				"id",
				"IsReadOnly",
				"LastName",
				"PhotoUrl",
				"WorkPhone",
				"EmergencyContactInfo",
				"EventLogNotificationSubscription",
				"IsSubTenant",
				"OccupancyId",
				"occupancy_unit_name");
		// The 39 building columns: id is a TEXT primary key holding a UUID string. The last eight
		// INTEGER columns are the six flags added by upgrade 2 and the two photo permissions added
		// by upgrade 5.
		String buildingTable = String.format("create table %s (%s TEXT PRIMARY KEY, %s TEXT, %s TEXT, %s TEXT, %s INTEGER, %s INTEGER, %s INTEGER, %s INTEGER, %s INTEGER, %s INTEGER, %s INTEGER, %s INTEGER, %s INTEGER, %s INTEGER, %s INTEGER, %s REAL, %s REAL, %s TEXT, %s TEXT, %s TEXT, %s TEXT, %s TEXT, %s TEXT, %s TEXT, %s TEXT, %s TEXT, %s TEXT, %s TEXT, %s TEXT, %s TEXT, %s TEXT, %s INTEGER, %s INTEGER, %s INTEGER, %s INTEGER, %s INTEGER, %s INTEGER, %s INTEGER, %s INTEGER);",
				"building",
				"id",
				"address",
				"city",
				"country",
				"AllowedToChangeMaintReqStatus",
				"AllowedToSubmitMaintReqs",
				"IsBulletinBoardModuleActive",
				"DoorModuleActive",
				"EventModuleActive",
				"IsLibraryModuleActive",
				"MaintReqConfMsgLineActive",
				"MaintReqResidentPhoneReq",
				"MaintReqUrgencyFieldAct",
				"MaintModuleActive",
				"IsValetModuleActive",
				"latitude",
				"longitude",
				"MaintReqConfMsgText",
				"mgmtcompanCity",
				"mgmtcompanyName",
				"mgmtcompanyPhone",
				"mgmtcompanyState",
				"mgmtcompanyAddress",
				"mgmtcompanyZipcode",
				"name",
				"pte",
				"phone",
				"photoUrl",
				"state",
				"zipcode",
				"userLoginid",
				"ReservationModuleShown",
				"CalendarModuleShown",
				"CountMeInModuleShown",
				"ReferAFriendModuleShown",
				"PaymentsModuleShown",
				"MyAccountModuleShown",
				"AllowResidentsAddRequestPhotos",
				"AllowResidentsDeleteRequestPhotos");
		// image_url is the key. synced defaults to 1, so a row inserted without the flag counts as
		// synced. image_w80_h60 is never written by savePhoto or replacePhoto.
		String photoTable = "create table photo (" +
				"image_blob BLOB," + 
				"image_url TEXT primary key," +
				"image_w80_h60 BLOB," +
				"synced integer default 1 );";
		
		// ParentCategoryId 0 marks a top-level category; getMaintRequestCategories relies on that
		// when it orders categories under their parents.
		String maintRequestCategoryTable = String.format("create table %s (%s INTEGER PRIMARY KEY, %s TEXT, %s INTEGER, %s TEXT, %s TEXT, %s TEXT, %s INTEGER);",
				"maint_request_category",
				"id",
				"name",
				"ParentCategoryId",
				"Instructions",
				"waiver_text",
				"waiver_title",
				"waiver_type");

		// id is a plain INTEGER with no key, so saveMaintRequest's lookup is what keeps one row
		// per id. New rows default to synced 1 and retry_count 0 unless the caller sets them.
		String maintRequestTable = String.format("create table %s (" +
				"%s INTEGER, %s TEXT, %s INTEGER, %s TEXT, %s TEXT, %s TEXT, %s TEXT, %s INTEGER, %s TEXT, %s INTEGER, %s INTEGER, %s INTEGER DEFAULT 1, %s INTEGER DEFAULT 0, %s TEXT, FOREIGN KEY (%s) REFERENCES %s (%s));",
				"maint_request",
				"id",
				"additional_notification_email",
				"category_id",
				"CloseDate",
				"create_date",
				"description",
				"entry_instructions",
				"entry_allowed",
				"phone_number",
				"status_description",
				"urgency",
				"synced",
				"retry_count",
				"next_upload",
				"category_id", 
				"maint_request_category", 
				"id");
		
		// id is a TEXT primary key holding a UUID string. Comments is the column that upgrade 3
		// adds to older databases.
		String instructionType = String.format("create table %s (%s TEXT PRIMARY KEY, %s TEXT, %s TEXT, %s TEXT, %s INTEGER, %s INTEGER, %s INTEGER, %s TEXT, %s INTEGER, %s INTEGER, %s INTEGER, %s TEXT, %s INTEGER, %s TEXT, %s TEXT, %s INTEGER, %s TEXT);",
				"instruction_type",
				"id",
				"abbreviated_name",
				"background_color",
				"ConfirmationMessageText",
				"default_exp_interval_amount",
				"default_exp_interval_um",
				"ExpirationOption",
				"ForeColor",
				"is_default_expire_date_nothing",
				"max_expire_interval_amount",
				"max_expire_interval_um",
				"name",
				"ResidentAuthority",
				"waiver_text",
				"waiver_title",
				"WaiverType",
				"Comments");

		// id and TypeId hold UUID strings; TypeId points at instruction_type.id. IsNew defaults to
		// 0 and synced to 1.
		String instruction = String.format("create table %s (%s TEXT PRIMARY KEY, %s TEXT, %s TEXT, %s TEXT, %s TEXT, %s TEXT, %s TEXT, %s TEXT, %s TEXT, %s INTEGER DEFAULT 1, %s INTEGER DEFAULT 0, %s TEXT, %s INTEGER DEFAULT 0, FOREIGN KEY (%s) REFERENCES %s (%s));",
				"instruction",
				"id",
				"CreateDate",
				"EnteredByName",
				"ExpirationDate",
				"PhotoUrl",
				"SignatureUrl",
				"StartDate",
				"InstructionText",
				"TypeId",
				"synced",
				"retry_count",
				"next_upload",
				"IsNew",
				"TypeId", 
				"instruction_type", 
				"id");
		
		// id is an integer key; guid is stored as text and parsed back into a UUID when read.
		String eventLog = String.format("create table %s (%s INTEGER PRIMARY KEY, %s TEXT, %s TEXT, %s INTEGER, %s TEXT, %s TEXT, %s TEXT);",
			"EventLogItem",
			"id",
			"LocationDescriptionShort",
			"TypeDescriptionShort",
			"TypeIconTypeId",
			"guid",
			"open_comment",
			"open_date");

		// The column order here differs from getMarketplaceCategories' projection, which is fine
		// because reads go by projection position.
		String marketplaceCategory = String.format("create table %s (%s INTEGER PRIMARY KEY, %s INTEGER, %s INTEGER, %s TEXT, %s TEXT, %s INTEGER, %s TEXT);",
			"marketplace_category",
			"id",
			"allow_photos",
			"default_post_days",
			"description",
			"instructions",
			"max_post_days",
			"name");

		// Unlike the other syncable tables, synced has no default here, while retry_count defaults
		// to 0. The three foreign keys link a category and up to two photo rows by their URLs.
		String marketplaceItem = "create table marketplace_item" +
				" (id integer primary key, " +
				"approve_date text, " +
				"category_id integer, " +
				"expire_date text, " +
				"is_approved integer, " +
				"is_deleted integer, " +
				"is_my_post integer, " +
				"poster_name text, " +
				"price real, " +
				"related_weblink text, " +
				"reply_email text, " +
				"subject text," +
				"item_text text, " +
				"photo_1_url text, " +
				"photo_2_url text," +
				"synced integer," +
				"retry_count integer default 0," +
				"next_upload text," +
				"PostDate text, " +
				"foreign key (category_id" +
				") references marketplace_category (id), " +
				"foreign key (photo_1_url" +
				") references photo (image_url), " +
				"foreign key (photo_2_url" +
				") references photo (image_url));";

		// Same columns as user plus IconId and Title. With no key, saveBuildingContact adds a new
		// row on every call.
		String buildingContact = String.format("CREATE TABLE %s (%s INTEGER, %s TEXT, %s TEXT, %s TEXT, %s TEXT, %s TEXT, %s TEXT, %s TEXT, %s INTEGER, %s TEXT, %s TEXT, %s TEXT, %s TEXT, %s TEXT, %s INTEGER, %s TEXT, %s TEXT, %s INTEGER, %s TEXT);",
				"BuildingContact",
				"Authority",
				"Cellphone",
				"Email",
				"Fax",
				"FirstName",
				"FullName",
				"HomePhone",
				"id",
				"IsReadOnly",
				"LastName",
				"PhotoUrl",
				"WorkPhone",
				"EmergencyContactInfo",
				"EventLogNotificationSubscription",
				"IsSubTenant",
				"OccupancyId",
				"occupancy_unit_name",
				"IconId",
				"Title");

		// Composite key (imageurl, maint_request_id): the same image URL may appear under
		// different requests, but only once per request. This text must match the version 4
		// upgrade statement.
		String maintRequestAttachment = "create table " +
				"maint_request_attachment (" +
				"caption text, " +
				"imageurl text, " +
				"type_id integer, " +
				"upload_user_id text, " +
				"upload_date text, " +
				"maint_request_id integer, " +
				"synced integer default 1," +
				"retry_count integer default 0," +
				"next_upload text," +
				"PRIMARY KEY (imageurl," +
				"maint_request_id)," +
				" FOREIGN KEY (maint_request_id" +
				") references maint_request (id));";

		// id alone is the key, so a module id maps to a single row whatever its building_id.
		// Matches the version 6 upgrade statement.
		String mobileModules = "create table " +
				"building_mobile_modules (" +
				"id integer, " +
				"name text, " +
				"icon_path text, " +
				"app_path text, " +
				"sort_order integer, " +
				"building_id text, " +
				"PRIMARY KEY (id), FOREIGN KEY (" +
				"building_id) references " +
				"building (id));";

		// No key and no id column, so rows can only be appended or cleared all at once. Matches
		// the version 7 upgrade statement.
		String announcements = "create table building_announcements (" +
				"announcement_style integer, " +
				"announcement_text text);";
		
		// Each table that another table references is created before the table that references it:
		// photo before marketplace_item, maint_request_category before maint_request, and building
		// before building_mobile_modules.
		db.execSQL(userTable);
		db.execSQL(buildingTable);
		db.execSQL(photoTable);
		db.execSQL(maintRequestCategoryTable);
		db.execSQL(maintRequestTable);
		db.execSQL(instructionType);
		db.execSQL(instruction);
		db.execSQL(eventLog);
		db.execSQL(marketplaceCategory);
		db.execSQL(marketplaceItem);
		db.execSQL(buildingContact);
		db.execSQL(maintRequestAttachment);
		db.execSQL(mobileModules);
		db.execSQL(announcements);
	}

	/**
	 * SQLiteOpenHelper runs this inside a transaction, so if one statement throws, all the steps
	 * roll back and the stored version stays as it was. Going from version 4 to 7 runs the steps
	 * for 5, 6 and 7: two building columns, then building_mobile_modules, then
	 * building_announcements.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		Log.i("BLDatabase", "Upgrading database");

		// Starts one past oldVersion so a step already applied never runs again. Steps run in
		// ascending order because later steps may depend on earlier ones.
		for (int i = oldVersion+1; i <= newVersion; i++) {
			String[] upgrades = getDbUpgrades(i);
			for (int k = 0; k < upgrades.length; k++) {
				db.execSQL(upgrades[k]);
			}
		}
		
		Log.i("BLDatabase", "Database upgraded");
		
	}

	/**
	 * Returns the statements that move the schema to exactly newVer. Any version with no branch,
	 * such as 1 or anything above 7, gets an empty array, which onUpgrade treats as a no-op.
	 */
	private String[] getDbUpgrades(int newVer) {
		String[] res = new String[0];
		// The six flags default to 0, so rows that existed before the upgrade read back as false
		// through getBoolean.
		if (newVer == 2) {
			String ReservationsModuleShownAlter =  String.format("alter table %s add column %s integer default 0;",
					"building",
					"ReservationModuleShown");
			
			String CalendarModuleShownAlter =  String.format("alter table %s add column %s integer default 0;",
					"building",
					"CalendarModuleShown");
			
			String CountMeInModuleShownAlter =  String.format("alter table %s add column %s integer default 0;",
					"building",
					"CountMeInModuleShown");
			
			String ReferAFriendModuleShownAlter =  String.format("alter table %s add column %s integer default 0;",
					"building",
					"ReferAFriendModuleShown");
			
			String PaymentsModuleShownAlter =  String.format("alter table %s add column %s integer default 0;",
					"building",
					"PaymentsModuleShown");
			
			String MyAccountModuleShownAlter =  String.format("alter table %s add column %s integer default 0;",
					"building",
					"MyAccountModuleShown");
			
			res = new String[] {
					ReservationsModuleShownAlter,
					CalendarModuleShownAlter,
					CountMeInModuleShownAlter,
					ReferAFriendModuleShownAlter,
					PaymentsModuleShownAlter,
					MyAccountModuleShownAlter
			};
		} else if (newVer == 3) {
			// Comments has no default, so existing instruction types read it as null.
			String CommentsAlter =  String.format("alter table %s add column %s text;",
					"instruction_type",
					"Comments");
			
			res = new String[] { CommentsAlter };
		} else if (newVer == 4) {
			// maint_request_attachment did not exist before this step; it is created with exactly
			// the same definition as in onCreate.
			String maintRequestAttachment = "create table " +
					"maint_request_attachment (" + 
					"caption text, " +
					"imageurl text, " +
					"type_id integer, " +
					"upload_user_id text, " +
					"upload_date text, " +
					"maint_request_id integer, " +
					"synced integer default 1," +
					"retry_count integer default 0," +
					"next_upload text," +
					"PRIMARY KEY (imageurl," + 
										"maint_request_id)," +
					" FOREIGN KEY (maint_request_id" +
					") references maint_request (id));";
			
			res = new String[] { maintRequestAttachment };
		} else if (newVer == 5) {
			// These two columns have no default, so building rows that existed before the upgrade
			// hold NULL until saveBuilding writes them again.
			String AllowResidentsAddRequestPhotos =  String.format("alter table %s add column %s INTEGER;",
					"building",
					"AllowResidentsAddRequestPhotos");
			
			String AllowResidentsDeleteRequestPhotos =  String.format("alter table %s add column %s INTEGER;",
					"building",
					"AllowResidentsDeleteRequestPhotos");
			
			res = new String[] {
					AllowResidentsAddRequestPhotos,
					AllowResidentsDeleteRequestPhotos
			};
		} else if (newVer == 6) {
			// Adds the table that saveBuilding fills from building.getMobileModules().
			String mobileModules = "create table " +
					"building_mobile_modules (" +
					"id integer, " +
					"name text, " +
					"icon_path text, " +
					"app_path text, " +
					"sort_order integer, " +
					"building_id text, " +
					"PRIMARY KEY (id), FOREIGN KEY (" +
					"building_id) references " +
					"building (id));";

			res = new String[] { mobileModules };
		} else if (newVer == 7) {
			// Adds the table behind saveAnnouncements and getAnnouncements.
			String announcements = "create table building_announcements (" +
					"announcement_style integer, " +
					"announcement_text text);";

			res = new String[] { announcements };
		}
		
		return res;
	}
	
	/**
	 * Upserts the user row keyed by the UUID string. A user with a different id adds a second row
	 * rather than replacing the first; getUser reads whichever row the query returns first.
	 */
	public void saveUser(User user) {
		SQLiteDatabase db = this.getWritableDatabase();
		
		String userId = user.getId().toString();
		String whereClause = "id=?";
		String[] whereArgs = new String[] { userId };
		
		// Only the id column is fetched, because the cursor just tells update apart from insert.
		Cursor userExists = db.query(
				"user",
				new String[] { "id" },
				whereClause,
				whereArgs,
				null,
				null,
				null);
		
		// ContentValues stores the Boolean values as 1 or 0, which is what getBoolean expects when
		// reading them back.
		ContentValues userRow = new ContentValues();
		userRow.put("Authority", user.getAuthority());
		userRow.put("Cellphone", user.getCellphone());
		userRow.put("Email", user.getEmailAddress());
		userRow.put("Fax", user.getFax());
		userRow.put("FirstName", user.getFirstName());
		userRow.put("FullName", user.getFullName());
		userRow.put("HomePhone", user.getHomePhone());
		userRow.put("IsReadOnly", user.isReadOnly());
		userRow.put("LastName", user.getLastName());
		userRow.put("WorkPhone", user.getWorkPhone());
		userRow.put("id", user.getId().toString());
		userRow.put("EmergencyContactInfo", user.getEmergencyContactInfo());
		userRow.put("EventLogNotificationSubscription", user.getEventLogNotificationSubscription());
		userRow.put("IsSubTenant", user.isSubTenant());
		// getOccupancyId() must not be null; getUser later parses this column with
		// UUID.fromString.
		userRow.put("OccupancyId", user.getOccupancyId().toString());
		userRow.put("occupancy_unit_name", user.getUnitFullname());
		//If user exists, then update the row, otherwise, insert it. 
		if (userExists.moveToFirst()) {
			db.update(
					"user",
					userRow,
					whereClause,
					whereArgs);
		} else {
			db.insert(
					"user",
					"",
					userRow);
		}

		// The cursor is closed before the database, since it reads through that handle.
		userExists.close();
		db.close();

	}

	/**
	 * Always inserts and never checks for an existing id, so calling this again for the same
	 * contact adds another row. deleteBuildingContacts clears the table before a full reload.
	 */
	public void saveBuildingContact(BuildingContact bContact) {
		SQLiteDatabase db = this.getWritableDatabase();
		
		ContentValues userRow = new ContentValues();
		userRow.put("Authority", bContact.getAuthority());
		userRow.put("Cellphone", bContact.getCellphone());
		userRow.put("Email", bContact.getEmailAddress());
		userRow.put("Fax", bContact.getFax());
		userRow.put("FirstName", bContact.getFirstName());
		userRow.put("FullName", bContact.getFullName());
		userRow.put("HomePhone", bContact.getHomePhone());
		userRow.put("IsReadOnly", bContact.isReadOnly());
		userRow.put("LastName", bContact.getLastName());
		userRow.put("WorkPhone", bContact.getWorkPhone());
		userRow.put("id", bContact.getId().toString());
		userRow.put("EmergencyContactInfo", bContact.getEmergencyContactInfo());
		userRow.put("EventLogNotificationSubscription", bContact.getEventLogNotificationSubscription());
		userRow.put("IsSubTenant", bContact.isSubTenant());
		userRow.put("occupancy_unit_name", bContact.getUnitFullname());
		userRow.put("IconId", bContact.getIconId().Value());
		userRow.put("Title", bContact.getTitle());
		// PhotoUrl is written only when non-empty. Otherwise the column stays NULL on the new row
		// and getBuildingContacts returns null for it.
		if (bContact.getPhotoUrl() != null && !"".equalsIgnoreCase(bContact.getPhotoUrl())) {
			userRow.put("PhotoUrl", bContact.getPhotoUrl());
		}
		
		db.insert(
				"BuildingContact",
				"",
				userRow);

		db.close();
		
	}
	
	/**
	 * Reads the first user row, or returns null when the table is empty. Since there is no ORDER
	 * BY, which row comes first is not defined when several exist.
	 */
	public User getUser() {
		SQLiteDatabase db = this.getReadableDatabase();
		
		Cursor user = db.query(
				"user",
				new String[] { "Authority",
						       "Cellphone",
						       "Email",
						       "Fax",
						       "FirstName",
						       "FullName",
						       "HomePhone",
						       "id",
						       "IsReadOnly",
						       "LastName",
						       "WorkPhone",
							   "EmergencyContactInfo",
							   "EventLogNotificationSubscription",
							   "IsSubTenant",
						       "OccupancyId",
						       "occupancy_unit_name" },
				null,
				null,
				null,
				null,
				null);
		
		User dbUser = null;
		
		if (user.moveToFirst()) {
			dbUser = new User();
			dbUser.setAuthority(user.getInt(0));
			dbUser.setCellphone(user.getString(1));
			dbUser.setEmailAddress(user.getString(2));
			dbUser.setFax(user.getString(3));
			dbUser.setFirstName(user.getString(4));
			dbUser.setFullName(user.getString(5));
			dbUser.setHomePhone(user.getString(6));
			// UUID.fromString throws on text that is not a UUID. saveUser stores UUID.toString(),
			// which parses back.
			dbUser.setId(UUID.fromString(user.getString(7)));
			// IsReadOnly comes back as 1 or 0; getBoolean maps only 1 to true.
			dbUser.setReadOnly(this.getBoolean(user.getInt(8)));
			dbUser.setLastName(user.getString(9));
			dbUser.setWorkPhone(user.getString(10));
			dbUser.setEmergencyContactInfo(user.getString(11));
			dbUser.setEventLogNotificationSubscription(user.getString(12));
			dbUser.setSubTenant(this.getBoolean(user.getInt(13)));
			dbUser.setOccupancyId(UUID.fromString(user.getString(14)));
			dbUser.setUnitFullname(user.getString(15));
		}
		
		user.close();
		db.close();
		
		return dbUser;
	}
	
	
	/**
	 * Returns every stored contact, or an empty list when there are none. Each getInt or getString
	 * index refers to a position in the projection below, not in the table definition.
	 */
	public ArrayList<BuildingContact> getBuildingContacts() {
		SQLiteDatabase db = this.getReadableDatabase();
		
		Cursor user = db.query(
				"BuildingContact",
				new String[] { "Authority",
						       "Cellphone",
						       "Email",
						       "Fax",
						       "FirstName",
						       "FullName",
						       "HomePhone",
						       "id",
						       "IsReadOnly",
						       "LastName",
						       "WorkPhone",
							   "EmergencyContactInfo",
							   "EventLogNotificationSubscription",
							   "IsSubTenant",
						       "OccupancyId",
						       "occupancy_unit_name",
						       "PhotoUrl",
						       "IconId",
						       "Title" },
				null,
				null,
				null,
				null,
				null);
		
		ArrayList<BuildingContact> contacts = new ArrayList<BuildingContact>();
		
		while (user.moveToNext()) {
			BuildingContact dbUser = new BuildingContact();
			dbUser.setAuthority(user.getInt(0));
			dbUser.setCellphone(user.getString(1));
			dbUser.setEmailAddress(user.getString(2));
			dbUser.setFax(user.getString(3));
			dbUser.setFirstName(user.getString(4));
			dbUser.setFullName(user.getString(5));
			dbUser.setHomePhone(user.getString(6));
			dbUser.setId(UUID.fromString(user.getString(7)));
			dbUser.setReadOnly(this.getBoolean(user.getInt(8)));
			dbUser.setLastName(user.getString(9));
			dbUser.setWorkPhone(user.getString(10));
			dbUser.setEmergencyContactInfo(user.getString(11));
			dbUser.setEventLogNotificationSubscription(user.getString(12));
			dbUser.setSubTenant(this.getBoolean(user.getInt(13)));
			dbUser.setUnitFullname(user.getString(15));
			dbUser.setPhotoUrl(user.getString(16));
			dbUser.setIconId(user.getInt(17));
			dbUser.setTitle(user.getString(18));
			
			contacts.add(dbUser);
		}
		
		user.close();
		db.close();
		
		return contacts;
	}
	
	/**
	 * Removes every user row. Other tables are left alone; wipeOutDatabase clears those.
	 */
	public void deleteUser() {
		SQLiteDatabase db = this.getWritableDatabase();
		
		db.delete("user", null, null);
		
		db.close();
	}
	
	/**
	 * Upserts the building row and then its mobile modules, all on one handle that is closed at
	 * the end.
	 */
	public void saveBuilding(Building building) {
		SQLiteDatabase db = this.getWritableDatabase();
		
		// The UUID string is embedded in quotes because id is a TEXT column, so this comparison
		// matches the stored text.
		String whereClause = "id='" + building.getId().toString() + "'";
		
		Cursor buildingExists = db.query(
				"building",
				new String[] { "id" },
				whereClause,
				null,
				null,
				null,
				null);
		
		ContentValues buildingRow = new ContentValues();
		buildingRow.put("address", building.getAddress());
		buildingRow.put("city", building.getCity());
		buildingRow.put("country", building.getCountry());
		buildingRow.put("AllowedToChangeMaintReqStatus", building.isAllowedToChangeMaintenanceRequestStatus());
		buildingRow.put("AllowedToSubmitMaintReqs", building.isAllowedToSubmitMaintenanceRequests());
		buildingRow.put("IsBulletinBoardModuleActive", building.isBulletinBoardModuleActive());
		buildingRow.put("DoorModuleActive", building.isDoorModuleActive());
		buildingRow.put("EventModuleActive", building.isEventModuleActive());
		buildingRow.put("IsLibraryModuleActive", building.isLibraryModuleActive());
		buildingRow.put("MaintReqConfMsgLineActive", building.isMaintRequestConfirmationMessageLineActive());
		buildingRow.put("MaintReqResidentPhoneReq", building.isMaintRequestResidentPhoneRequired());
		buildingRow.put("MaintReqUrgencyFieldAct", building.isMaintRequestUrgencyFieldActive());
		buildingRow.put("MaintModuleActive", building.isMaintenanceModuleActive());
		buildingRow.put("IsValetModuleActive", building.isValetModuleActive());
		buildingRow.put("latitude", building.getLatitude());
		buildingRow.put("longitude", building.getLongitude());
		buildingRow.put("MaintReqConfMsgText", building.getMaintRequestConfirmationMessageLineText());
		buildingRow.put("mgmtcompanCity", building.getMgmtCompanyCity());
		buildingRow.put("mgmtcompanyName", building.getMgmtCompanyName());
		buildingRow.put("mgmtcompanyPhone", building.getMgmtCompanyPhoneNumber());
		buildingRow.put("mgmtcompanyState", building.getMgmtCompanyState());
		buildingRow.put("mgmtcompanyAddress", building.getMgmtCompanyStreetAddress());
		buildingRow.put("mgmtcompanyZipcode", building.getMgmtCompanyZipcode());
		buildingRow.put("name", building.getName());
		buildingRow.put("phone", building.getPhoneNumber());
		buildingRow.put("pte", building.getPTE().Value());
		buildingRow.put("photoUrl", building.getPhotoUrl());
		buildingRow.put("state", building.getState());
		buildingRow.put("zipcode", building.getZipcode());
		buildingRow.put("userLoginid", building.getLoginId().toString());
		buildingRow.put("ReservationModuleShown", building.isReservationsModuleShown());
		buildingRow.put("CalendarModuleShown", building.isCalendarModuleShown());
		buildingRow.put("CountMeInModuleShown", building.isCountMeInModuleShown());
		buildingRow.put("ReferAFriendModuleShown", building.isReferAFriendModuleShown());
		buildingRow.put("PaymentsModuleShown", building.isPaymentsModuleShown());
		buildingRow.put("MyAccountModuleShown", building.isMyAccountModuleShown());
		buildingRow.put("AllowResidentsAddRequestPhotos", building.isAllowResidentsToAddRepairRequestPhotos());
		buildingRow.put("AllowResidentsDeleteRequestPhotos", building.isAllowResidentsToDeleteRepairRequestPhotos());
		// The update leaves id out because the where clause already pins it; the insert branch
		// adds it.
		if (buildingExists.moveToFirst()) {
			db.update(
					"building",
					buildingRow,
					whereClause,
					null);
		} else {
			buildingRow.put("id", building.getId().toString());
			
			db.insert(
					"building",
					"",
					buildingRow);
		}

		// Each module is stamped with this building's id before it is saved, which lets
		// getMobileModules find it. Modules missing from the list stay in the table;
		// deleteDisabledModulesFromDatabase removes those.
		for (MobileModule module : building.getMobileModules()) {
			module.setBuildingId(building.getId().toString());
			this.saveMobileModule(module, db);
		}
		
		buildingExists.close();
		db.close();
	}
	
	/**
	 * Reads the first building row along with its modules, or returns null when the table is
	 * empty.
	 */
	public Building getBuilding() {
		SQLiteDatabase db = this.getReadableDatabase();
		
		// This projection puts pte after photoUrl, unlike the table definition. The getter indices
		// below follow this array, so inserting a column here shifts each later index.
		Cursor b = db.query("building",
							new String[] { "id",
										   "address",
										   "city",
										   "country",
										   "AllowedToChangeMaintReqStatus", 
										   "AllowedToSubmitMaintReqs",
										   "IsBulletinBoardModuleActive",
										   "DoorModuleActive",
										   "EventModuleActive",
										   "IsLibraryModuleActive",
										   "MaintReqConfMsgLineActive",
										   "MaintReqResidentPhoneReq",
										   "MaintReqUrgencyFieldAct",
										   "MaintModuleActive",
										   "IsValetModuleActive",
							   			   "latitude",
							   			   "longitude",
							   			   "MaintReqConfMsgText",
							   			   "mgmtcompanCity",
							   			   "mgmtcompanyName",
							   			   "mgmtcompanyPhone",
							   			   "mgmtcompanyState",
							   			   "mgmtcompanyAddress",
							   			   "mgmtcompanyZipcode",
							   			   "name",
							   			   "phone",
							   			   "photoUrl",
							   			   "pte",
							   			   "state",
							   			   "zipcode",
							   			   "userLoginid",
							   			   "ReservationModuleShown",
							   			   "CalendarModuleShown",
							   			   "CountMeInModuleShown",
							   			   "ReferAFriendModuleShown",
							   			   "PaymentsModuleShown",
							   			   "MyAccountModuleShown",
										   "AllowResidentsAddRequestPhotos",
										   "AllowResidentsDeleteRequestPhotos"},
							   null,
							   null,
							   null,
							   null,
							   null);
		
		Building bl = null;
		
		if (b.moveToNext()) {
			// Index 0 is the building id and index 30 is userLoginid; both must hold UUID strings
			// or fromString throws.
			bl = new Building(UUID.fromString(b.getString(0)), UUID.fromString(b.getString(30)));
			bl.setAddress(b.getString(1));
			bl.setCity(b.getString(2));
			bl.setCountry(b.getString(3));
			bl.setAllowedToChangeMaintenanceRequestStatus(this.getBoolean(b.getInt(4)));
			bl.setAllowedToSubmitMaintenanceRequests(this.getBoolean(b.getInt(5)));
			bl.setBulletinBoardModuleActive(this.getBoolean(b.getInt(6)));
			bl.setDoorModuleActive(this.getBoolean(b.getInt(7)));
			bl.setEventModuleActive(this.getBoolean(b.getInt(8)));
			bl.setLibraryModuleActive(this.getBoolean(b.getInt(9)));
			bl.setMaintRequestConfirmationMessageLineActive(this.getBoolean(b.getInt(10)));
			bl.setMaintRequestResidentPhoneRequired(this.getBoolean(b.getInt(11)));
			bl.setMaintRequestUrgencyFieldActive(this.getBoolean(b.getInt(12)));
			bl.setMaintenanceModuleActive(this.getBoolean(b.getInt(13)));
			bl.setValetModuleActive(this.getBoolean(b.getInt(14)));
			// latitude and longitude are REAL columns and are read back as floats.
			bl.setLatitude(b.getFloat(15));
			bl.setLongitude(b.getFloat(16));
			bl.setMaintRequestConfirmationMessageLineText(b.getString(17));
			bl.setMgmtCompanyCity(b.getString(18));
			bl.setMgmtCompanyName(b.getString(19));
			bl.setMgmtCompanyPhoneNumber(b.getString(20));
			bl.setMgmtCompanyState(b.getString(21));
			bl.setMgmtCompanyStreetAddress(b.getString(22));
			bl.setMgmtCompanyZipcode(b.getString(23));
			bl.setName(b.getString(24));
			bl.setPhoneNumber(b.getString(25));
			bl.setPhotoUrl(b.getString(26));
			bl.setPTE(b.getInt(27));
			bl.setState(b.getString(28));
			bl.setZipcode(b.getString(29));
			bl.setReservationsModuleShown(this.getBoolean(b.getInt(31)));
			bl.setCalendarModuleShown(this.getBoolean(b.getInt(32)));
			bl.setCountMeInModuleShown(this.getBoolean(b.getInt(33)));
			bl.setReferAFriendModuleShown(this.getBoolean(b.getInt(34)));
			bl.setPaymentsModuleShown(this.getBoolean(b.getInt(35)));
			bl.setMyAccountModuleShown(this.getBoolean(b.getInt(36)));
			bl.setAllowResidentsToAddRepairRequestPhotos(this.getBoolean(b.getInt(37)));
			bl.setAllowResidentsToDeleteRepairRequestPhotos(this.getBoolean(b.getInt(38)));
			// Modules are loaded for the same id string that saveBuilding stamped on them.
			bl.setMobileModules(this.getMobileModules(b.getString(0)));
		}
		
		b.close();
		db.close();
		
		return bl;
	}
	
	/**
	 * Upserts by image_url and returns the same Photo object it was given.
	 */
	public Photo savePhoto(Photo photo) {
		SQLiteDatabase db = this.getWritableDatabase();
		
		String whereClause = "image_url=?";
		// String.valueOf turns a null URL into the text "null", so a null URL is looked up and
		// stored under that text.
		String[] whereArgs = new String[] { String.valueOf(photo.getImageUrl()) };
		
		Cursor photoExists = db.query(
				"photo",
				new String[] { "image_url" },
				whereClause,
				whereArgs,
				null,
				null,
				null);
		
		ContentValues photoRow = new ContentValues();
		photoRow.put("image_blob", photo.getImage());
		photoRow.put("image_url", photo.getImageUrl());
		photoRow.put("synced", photo.isSynced());
		if (photoExists.moveToFirst()) {
			db.update(
					"photo",
					photoRow,
					whereClause,
					whereArgs);
		} else {
			db.insert(
					"photo",
					"",
					photoRow);
		}

		photoExists.close();
		db.close();
		return photo;
	}
	/**
	 * Deletes the row under tempUrl and then inserts the photo under its own URL. If the two URLs
	 * are equal, this rewrites the row in place.
	 */
	public void replacePhoto(String tempUrl, Photo photo) {
		SQLiteDatabase db = this.getWritableDatabase();
		
		String whereClause = "image_url=?";
		ContentValues photoRow = new ContentValues();
		photoRow.put("image_blob", photo.getImage());
		photoRow.put("image_url", photo.getImageUrl());
		photoRow.put("synced", photo.isSynced());
		
		db.delete("photo", whereClause, new String[] { String.valueOf(tempUrl) });
		db.insert("photo", "", photoRow);
		
		db.close();
	}
	/**
	 * Returns null when no row has this URL. image_w80_h60 is selected but not copied onto the
	 * Photo.
	 */
	public Photo getPhoto(String url) {
		SQLiteDatabase db = this.getReadableDatabase();
		String whereClause = "image_url=?";
		Cursor p = db.query(
					"photo",
					new String[] { 
								"image_blob",
								"image_url",
								"image_w80_h60",
								"synced" 
							},
					whereClause,
					new String[] { String.valueOf(url) },
					null,
					null,
					null);
		
		Photo dbPhoto = null;
		
		if (p.moveToNext()) {
			dbPhoto = new Photo();
			dbPhoto.setImage(p.getBlob(0));
			dbPhoto.setImageUrl(p.getString(1));
			dbPhoto.setSynced(this.getBoolean(p.getInt(3)));
		}
		
		p.close();
		db.close();
		
		return dbPhoto;
	}
	
	/**
	 * Upserts by the numeric category id, which is built into the where clause as a literal.
	 */
	public void saveMaintRequestCategory(MaintRequestCategory category) {
		SQLiteDatabase db = this.getWritableDatabase();
		
		String whereClause = "id=" + category.getId();
		
		Cursor catExists = db.query(
				"maint_request_category",
				new String[] { "id" },
				whereClause,
				null,
				null,
				null,
				null);
		
		ContentValues catRow = new ContentValues();
		catRow.put("name", category.getName());
		catRow.put("ParentCategoryId", category.getParentCategoryId());
		catRow.put("Instructions", category.getInstructions());
		catRow.put("waiver_text", category.getWaiverText());
		catRow.put("waiver_title", category.getWaiverTitle());
		catRow.put("waiver_type", category.getWaiverType().Value());
		if (catExists.moveToFirst()) {
			db.update(
					"maint_request_category",
					catRow,
					whereClause,
					null);
		} else {
			catRow.put("id", category.getId());
			
			db.insert(
					"maint_request_category",
					"",
					catRow);
		}
		
		catExists.close();
		db.close();
	}
	
	/**
	 * Loads all categories sorted by name, fills in each parent chain, then reorders them so each
	 * top-level category is followed by its children.
	 */
	public MaintRequestCategoryArray getMaintRequestCategories() {
		SQLiteDatabase db = this.getReadableDatabase();
		
		Cursor cats = db.query(
				"maint_request_category",
				new String[] { "id",
							   "name",
							   "ParentCategoryId",
							   "Instructions",
							   "waiver_text",
							   "waiver_title",
							   "waiver_type"
				},
				null,
				null,
				null,
				null,
				"name");
		
		MaintRequestCategoryArray categories = new MaintRequestCategoryArray();
		
		while (cats.moveToNext()) {
			MaintRequestCategory cat = new MaintRequestCategory();
			cat.setId(cats.getInt(0));
			cat.setName(cats.getString(1));
			cat.setParentCategoryId(cats.getInt(2));
			cat.setInstructions(cats.getString(3));
			cat.setWaiverText(cats.getString(4));
			cat.setWaiverTitle(cats.getString(5));
			cat.setWaiverType(cats.getInt(6));
			// A positive ParentCategoryId loads the parent, and through getMaintRequestCategory's
			// recursion the parent's own ancestors, up to a top-level category.
			if (cat.getParentCategoryId() > 0) {
				cat.setParentCategory(this.getMaintRequestCategory(cat.getParentCategoryId()));
			}
			categories.add(cat);
		}
		
		cats.close();
		db.close();
		
		//put them in correct order
		MaintRequestCategoryArray sortedCategories = new MaintRequestCategoryArray();
		// Example: Electrical (id 3, parent 0), Leak (id 2, parent 1) and Plumbing (id 1, parent
		// 0) come from the query in that name order. The loop emits Electrical, which has no
		// children, then Plumbing, then Leak. A category whose parent is not top-level is left out
		// of the result.
		for (int i=0; i<categories.size();i++) {
			MaintRequestCategory iCategory = categories.get(i);
			if (iCategory.getParentCategoryId() == 0) {
				sortedCategories.add(iCategory);
				for (int j=0; j<categories.size(); j++) {
					MaintRequestCategory jCategory = categories.get(j);
					// Children are appended in the name order of the original list, right after
					// their parent, so only one level of nesting is arranged.
					if (jCategory.getParentCategoryId() == iCategory.getId()) {
						sortedCategories.add(jCategory);
					}
				}
			}
		}
		
		return sortedCategories;
	}
	
	/**
	 * Returns null when no category has this id; otherwise it resolves the parent chain by calling
	 * itself for each ancestor.
	 */
	public MaintRequestCategory getMaintRequestCategory(int id) {
		SQLiteDatabase db = this.getReadableDatabase();
		
		String where = "id=" + id;
		
		Cursor cat = db.query(
				"maint_request_category",
				new String[] { "id",
							   "name",
							   "ParentCategoryId",
							   "Instructions",
							   "waiver_text",
							   "waiver_title",
							   "waiver_type"
				},
				where,
				null,
				null,
				null,
				"name");
		
		MaintRequestCategory category = null;
		
		if (cat.moveToFirst()) {
			category = new MaintRequestCategory();
			category.setId(cat.getInt(0));
			category.setName(cat.getString(1));
			category.setParentCategoryId(cat.getInt(2));
			category.setInstructions(cat.getString(3));
			category.setWaiverText(cat.getString(4));
			category.setWaiverTitle(cat.getString(5));
			category.setWaiverType(cat.getInt(6));
			if (category.getParentCategoryId() > 0) {
				category.setParentCategory(this.getMaintRequestCategory(category.getParentCategoryId()));
			}
		}
		
		cat.close();
		db.close();
		
		return category;
	}
	
	/**
	 * Upserts a request and its attachments on the caller's handle. The handle stays open so
	 * replaceMaintRequest can delete and save in one session.
	 */
	public void saveMaintRequest(MaintRequest mreq, SQLiteDatabase db) {
		String whereClause = "id=" + mreq.getId();

		Cursor reqExists = db.query(
				"maint_request",
				new String[] { "id" },
				whereClause,
				null,
				null,
				null,
				null);
		
		ContentValues reqRow = new ContentValues();
		reqRow.put("additional_notification_email", mreq.getAdditionalNotificationEmail());
		reqRow.put("category_id", mreq.getCategoryId());
		// A null close date leaves the column out: an insert stores NULL and an update keeps
		// whatever CloseDate the row already had.
		if (mreq.getCloseDate() != null) {
			reqRow.put("CloseDate", dateFormat.format(mreq.getCloseDate()));
		}
		// The create date is formatted without a null check, so every request saved must have one.
		reqRow.put("create_date", dateFormat.format(mreq.getCreateDate()));
		reqRow.put("description", mreq.getDescription());
		reqRow.put("entry_instructions", mreq.getEntryInstructions());
		reqRow.put("entry_allowed", mreq.isEntryAllowed());
		reqRow.put("phone_number", mreq.getPhoneNumber());
		reqRow.put("status_description", mreq.getStatusDescription().Value());
		reqRow.put("urgency", mreq.getUrgency().Value());
		reqRow.put("synced", mreq.isSynced());
		// next_upload defaults to five minutes from now. A request saved at 10:00:00 first becomes
		// due in getLocalModifiedObjects once the clock is past 10:05:00.
		if (mreq.getNextUploadDate() != null) {
			reqRow.put("next_upload", dateFormat.format(mreq.getNextUploadDate()));
		} else {
			Calendar c = Calendar.getInstance();
			c.add(Calendar.MINUTE, 5);
			reqRow.put("next_upload", dateFormat.format(c.getTime()));
		}
		reqRow.put("retry_count", mreq.getRetryCount());
		
		// The update branch leaves id as it is; only a new row gets it from the put in the else
		// branch.
		if (reqExists.moveToFirst()) {
			db.update(
					"maint_request",
					reqRow,
					whereClause,
					null);
		} else {
			reqRow.put("id", mreq.getId());
			db.insert(
					"maint_request",
					"",
					reqRow);
		}

		// Each attachment is stamped with the request's id first, so it is keyed under this
		// request, including after replaceMaintRequest moves the request to a new id.
		for(MaintRequestAttachment attach : mreq.getAttachments()) {
			attach.setMaintRequestId(mreq.getId());
			saveMaintRequestAttachment(attach, db);
		}

		// Only the cursor is closed here; the handle belongs to the caller.
		reqExists.close();
	}
	/**
	 * Opens its own handle for the shared save logic and closes it afterwards.
	 */
	public void saveMaintRequest(MaintRequest mreq) {
		SQLiteDatabase db = this.getWritableDatabase();
		
		saveMaintRequest(mreq, db);

		db.close();
	}

	/**
	 * Moves a request from tempId to request.getId(): the old row and its attachments are deleted,
	 * then the request and the attachments it carries are saved under the new id. With tempId 7
	 * and a request id of 1234, rows for 7 vanish and rows for 1234 appear.
	 */
	public void replaceMaintRequest(int tempId, MaintRequest request) {
		SQLiteDatabase db = this.getWritableDatabase();
		
		deleteMaintRequest(tempId, db);
		saveMaintRequest(request, db);
		
		db.close();
	}
	/**
	 * Deletes the row with id tempId, then inserts the instruction under its own GUID. next_upload
	 * and retry_count are not written, so the new row has retry_count 0 and NULL next_upload, and
	 * a NULL next_upload never satisfies the comparison in getLocalModifiedObjects.
	 */
	public void replaceInstruction(UUID tempId, FrontDeskInstruction instruction) {
		SQLiteDatabase db = this.getWritableDatabase();
		
		String whereClause = "id='" + tempId + "'";
		ContentValues iRow = new ContentValues();
		
		iRow.put("CreateDate", dateFormat.format(instruction.getCreateDateUTC()));
		iRow.put("EnteredByName", instruction.getEnteredByName());
		if (instruction.getExpirationDate() != null) {
			iRow.put("ExpirationDate", dateFormat.format(instruction.getExpirationDate()));
		}
		iRow.put("PhotoUrl", instruction.getPhotoUrl());
		iRow.put("SignatureUrl", instruction.getSignatureUrl());
		if (instruction.getStartDate() != null) {
			iRow.put("StartDate", dateFormat.format(instruction.getStartDate()));
		}
		iRow.put("InstructionText", instruction.getText());
		iRow.put("TypeId", instruction.getTypeId().toString());
		iRow.put("synced", instruction.isSynced());
		
		db.delete(
				"instruction", 
				whereClause, 
				null);
		
		
		// id and IsNew are added only after the delete, and both belong to the row being inserted.
		iRow.put("id", instruction.getGuid().toString());
		iRow.put("IsNew", instruction.isNew());
		
		db.insert(
				"instruction",
				"",
				iRow);
		
		db.close();
	}
	/**
	 * The item is rebuilt from scratch under its own id after the tempId row is removed.
	 * approve_date, expire_date and PostDate stay NULL when unset, and retry_count takes its default of 0.
	 */
	public void replaceMarketplaceItem(int tempId, MarketplaceItem item) {
		SQLiteDatabase db = this.getWritableDatabase();
		
		String whereClause = "id=" + tempId;
		
		ContentValues itemRow = new ContentValues();
		if (item.getApproveDate() != null) {
			itemRow.put("approve_date", dateFormat.format(item.getApproveDate()));
		}
		itemRow.put("category_id", item.getCategoryId());
		if (item.getExpireDate() != null) {
			itemRow.put("expire_date", dateFormat.format(item.getExpireDate()));
		}
		itemRow.put("is_approved", item.isApproved());
		itemRow.put("is_deleted", item.isDeleted());
		itemRow.put("is_my_post", item.isMyPost());
		itemRow.put("poster_name", item.getPosterName());
		itemRow.put("price", item.getPrice());
		itemRow.put("related_weblink", item.getRelatedWebLink());
		itemRow.put("reply_email", item.getReplyEmail());
		itemRow.put("subject", item.getSubject());
		itemRow.put("item_text", item.getText());
		itemRow.put("synced", item.isSynced());
		itemRow.put("photo_1_url", item.getPhoto1Url());
		itemRow.put("photo_2_url", item.getPhoto2Url());
		if (item.getPostDate() != null) {
			itemRow.put("PostDate", dateFormat.format(item.getPostDate()));
		}
		
		// The row is deleted first so that inserting under item.getId() cannot collide with the
		// old row when tempId and the new id are the same.
		db.delete("marketplace_item", whereClause, null);
		itemRow.put("id", item.getId());
		db.insert(
				"marketplace_item",
				"",
				itemRow);
		
		db.close();
	}

	/**
	 * Returns only requests whose status_description equals the Open value, each with its
	 * attachments.
	 */
	public MaintRequestArray getMaintRequests() {
		SQLiteDatabase db = this.getReadableDatabase();
		
		String whereClause = "status_description=" + Enums.MaintRequestStatusEnum.Open.Value();
		
		Cursor reqs = db.query(
				"maint_request",
				new String[] { "id",
							   "additional_notification_email",
							   "category_id",
							   "CloseDate",
							   "create_date",
							   "description",
							   "entry_instructions",
							   "entry_allowed",
							   "phone_number",
							   "status_description",
							   "urgency",
							   "synced"
				},
				whereClause,
				null,
				null,
				null,
				null);
		
		MaintRequestArray requests = new MaintRequestArray();
		
		while (reqs.moveToNext()) {
			MaintRequest req = new MaintRequest();
			req.setId(reqs.getInt(0));
			req.setAdditionalNotificationEmail(reqs.getString(1));
			req.setCategoryId(reqs.getInt(2));
			// A NULL CloseDate or create_date becomes the current time rather than null, because
			// new Date() is the default passed to getDate.
			req.setCloseDate(this.getDate(reqs.getString(3), new Date()));
			req.setCreateDate(this.getDate(reqs.getString(4), new Date()));
			req.setDescription(reqs.getString(5));
			req.setEntryInstructions(reqs.getString(6));
			req.setEntryAllowed(this.getBoolean(reqs.getInt(7)));
			req.setPhoneNumber(reqs.getString(8));
			req.setStatusDescription(reqs.getInt(9));
			req.setUrgency(reqs.getInt(10));
			req.setSynced(this.getBoolean(reqs.getInt(11)));
			// Each attachment lookup opens and closes its own handle through the single-argument
			// overload.
			req.setAttachments(getMaintenanceRequestAttachments(req.getId()));
			
			requests.add(req);
		}
		
		reqs.close();
		db.close();
		
		return requests;
	}
	
	/**
	 * Lists the ids of all stored requests, leaving out any id of zero or below.
	 */
	public ArrayList<Integer> getAllMaintRequestsIds() {
		SQLiteDatabase db = this.getReadableDatabase();
		
		Cursor reqs = db.query(
				"maint_request",
				new String[] { "id" },
				null,
				null,
				null,
				null,
				null);
		
		ArrayList<Integer> ids = new ArrayList<Integer>();
		
		while (reqs.moveToNext()) {
			int id = reqs.getInt(0);
			if (id > 0) {
				ids.add(Integer.valueOf(id));
			}
		}
		
		reqs.close();
		db.close();
		
		return ids;
	}
	
	/**
	 * Lists every stored category id with no filter, including 0 or negative ids if any exist.
	 */
	public ArrayList<Integer> getAllMaintRequestCategoriesIds() {
		SQLiteDatabase db = this.getReadableDatabase();
		
		Cursor reqs = db.query(
				"maint_request_category",
				new String[] { "id" },
				null,
				null,
				null,
				null,
				null);
		
		ArrayList<Integer> ids = new ArrayList<Integer>();
		
		while (reqs.moveToNext()) {
			ids.add(Integer.valueOf(reqs.getInt(0)));
		}
		
		reqs.close();
		db.close();
		
		return ids;
	}
	
	/**
	 * Deletes the given categories by id, then each given request along with its attachments
	 * through deleteMaintRequest. Empty lists delete nothing.
	 */
	public void deleteMaintRequestsAndCategories(ArrayList<Integer> categoriesToDelete, ArrayList<Integer> requestsToDelete) {
		SQLiteDatabase db = this.getWritableDatabase();
		
		for (Integer catId : categoriesToDelete) {
			db.delete(
					"maint_request_category",
					"id=" + catId,
					null);
		}
		
		for (Integer reqId : requestsToDelete) {
			deleteMaintRequest(reqId, db);
		}
		
		db.close();
	}
	
	/**
	 * Clears the rows of 13 tables but keeps the tables themselves. BuildingContact is not among
	 * them; deleteBuildingContacts clears it.
	 */
	public void wipeOutDatabase() {
		SQLiteDatabase db = this.getWritableDatabase();
		
		db.delete("photo", null, null);
		db.delete("building", null, null);
		db.delete("maint_request_attachment", null, null);
		db.delete("maint_request", null, null);
		db.delete("maint_request_category", null, null);
		db.delete("instruction", null, null);
		db.delete("instruction_type", null, null);
		db.delete("EventLogItem", null, null);
		db.delete("user", null, null);
		db.delete("marketplace_item", null, null);
		db.delete("marketplace_category", null, null);
		db.delete("building_mobile_modules", null, null);
		db.delete("building_announcements", null, null);
		
		db.close();
	}
	
	/**
	 * Collects the requests, instructions and marketplace items that are unsynced and due for
	 * upload, reading all three with one handle.
	 */
	public LocalModifiedObjectsInfo getLocalModifiedObjects() {
		LocalModifiedObjectsInfo info = new LocalModifiedObjectsInfo();
		
		// next_upload is compared as text against the current time in the same pattern.
		// Fixed-width fields ordered from year to second make text order equal time order: a row
		// due at 10:05:00 is skipped at 10:04:59 and picked up at 10:05:01. NULL next_upload never
		// matches.
		String whereClause = "synced = 0 AND " + 
							 "next_upload < '" +
							 dateFormat.format(Calendar.getInstance().getTime()) + "'";
		SQLiteDatabase db = this.getReadableDatabase();
		
		Cursor reqs = db.query(
				"maint_request",
				new String[] { "id",
							   "additional_notification_email",
							   "category_id",
							   "CloseDate",
							   "create_date",
							   "description",
							   "entry_instructions",
							   "entry_allowed",
							   "phone_number",
							   "status_description",
							   "urgency",
							   "synced",
							   "retry_count",
							   "next_upload"
				},
				whereClause,
				null,
				null,
				null,
				null);
		
		while (reqs.moveToNext()) {
			MaintRequest req = new MaintRequest();
			req.setId(reqs.getInt(0));
			req.setAdditionalNotificationEmail(reqs.getString(1));
			req.setCategoryId(reqs.getInt(2));
			req.setCloseDate(this.getDate(reqs.getString(3), new Date()));
			req.setCreateDate(this.getDate(reqs.getString(4), new Date()));
			req.setDescription(reqs.getString(5));
			req.setEntryInstructions(reqs.getString(6));
			req.setEntryAllowed(this.getBoolean(reqs.getInt(7)));
			req.setPhoneNumber(reqs.getString(8));
			req.setStatusDescription(reqs.getInt(9));
			req.setUrgency(reqs.getInt(10));
			req.setSynced(this.getBoolean(reqs.getInt(11)));
			req.setRetryCount(reqs.getInt(12));
			// A missing or unparsable next_upload becomes null here rather than the current time.
			req.setNextUploadDate(this.getDate(reqs.getString(13), null));
			// The attachments are read on the same open handle, so that handle is not closed in
			// the middle of this method.
			req.setAttachments(getMaintenanceRequestAttachments(req.getId(), db));
			
			info.getRequests().add(req);
		}
		
		reqs.close();
		
		Cursor instructionsCursor = db.query(
				"instruction",
				new String[] { "id",
							   "CreateDate",
							   "EnteredByName",
							   "ExpirationDate",
							   "PhotoUrl",
							   "SignatureUrl",
							   "StartDate",
							   "InstructionText",
							   "TypeId",
							   "synced",
							   "IsNew",
							   "retry_count",
							   "next_upload"
				},
				whereClause,
				null,
				null,
				null,
				null);
		
		while (instructionsCursor.moveToNext()) {
			FrontDeskInstruction i = new FrontDeskInstruction();
			i.setGuid(UUID.fromString(instructionsCursor.getString(0)));
			i.setCreateDateUTC(this.getDate(instructionsCursor.getString(1), null));
			i.setEnteredByName(instructionsCursor.getString(2));
			i.setExpirationDate(this.getDate(instructionsCursor.getString(3), null));
			i.setPhotoUrl(instructionsCursor.getString(4));
			i.setSignatureUrl(instructionsCursor.getString(5));
			i.setStartDate(this.getDate(instructionsCursor.getString(6), null));
			i.setText(instructionsCursor.getString(7));
			i.setTypeId(UUID.fromString(instructionsCursor.getString(8)));
			i.setSynced(this.getBoolean(instructionsCursor.getInt(9)));
			i.setNew(this.getBoolean(instructionsCursor.getInt(10)));
			i.setRetryCount(instructionsCursor.getInt(11));
			i.setNextUploadDate(this.getDate(instructionsCursor.getString(12), null));
			// The type is fetched on the shared handle and is null if its row is gone.
			i.setInstructionType(this.getInstructionType(i.getTypeId(),  db));

			info.getInstructions().add(i);
		}
		
		instructionsCursor.close();

		//Marketplace items
		Cursor itemsCursor = db.query(
				"marketplace_item",
				new String[] {
						"id",
						"approve_date",
						"category_id",
						"expire_date",
						"is_approved",
						"is_deleted",
						"is_my_post",
						"poster_name",
						"price",
						"related_weblink",
						"reply_email",
						"subject",
						"item_text",
						"synced",
						"photo_1_url",
						"photo_2_url",
						"PostDate",
						"retry_count",
						"next_upload"
				},
				whereClause,
				null,
				null,
				null,
				null);

		// The same due-and-unsynced filter applies to marketplace items, since marketplace_item
		// has its own synced and next_upload columns.
		while (itemsCursor.moveToNext()) {
			MarketplaceItem i = new MarketplaceItem();
			i.setId(itemsCursor.getInt(0));
			i.setApproveDate(this.getDate(itemsCursor.getString(1), null));
			i.setCategoryId(itemsCursor.getInt(2));
			i.setExpireDate(this.getDate(itemsCursor.getString(3), null));
			i.setApproved(this.getBoolean(itemsCursor.getInt(4)));
			i.setDeleted(this.getBoolean(itemsCursor.getInt(5)));
			i.setMyPost(this.getBoolean(itemsCursor.getInt(6)));
			i.setPosterName(itemsCursor.getString(7));
			// price is a REAL column but is read back as a string for the model.
			i.setPrice(itemsCursor.getString(8));
			i.setRelatedWebLink(itemsCursor.getString(9));
			i.setReplyEmail(itemsCursor.getString(10));
			i.setSubject(itemsCursor.getString(11));
			i.setText(itemsCursor.getString(12));
			i.setSynced(this.getBoolean(itemsCursor.getInt(13)));
			i.setPhoto1Url(itemsCursor.getString(14));
			i.setPhoto2Url(itemsCursor.getString(15));
			i.setPostDate(this.getDate(itemsCursor.getString(16), null));
			i.setRetryCount(itemsCursor.getInt(17));
			i.setNextUploadDate(this.getDate(itemsCursor.getString(18), null));

			info.getMarketplaceItems().add(i);
		}

		itemsCursor.close();
		
		// The handle is closed only after all three cursors are done with it.
		db.close();
		
		return info;
	}
	
	/**
	 * Returns four counts in one round trip: open requests, instructions not yet expired, event
	 * log items, and marketplace items whose expiry is still ahead.
	 */
	public BuildingCounts getBuildingCounts() {
		SQLiteDatabase db = this.getReadableDatabase();
		
		String mreqWhere = "status_description=" + Enums.MaintRequestStatusEnum.Open.Value();
		
		// One SELECT with four scalar subqueries always returns a single row. The 'localtime'
		// modifier matters because the stored strings come from SimpleDateFormat in the device's
		// default time zone. An instruction whose ExpirationDate falls later today still counts,
		// since only the day part is compared, and a NULL ExpirationDate counts as never expiring.
		Cursor counts = db.rawQuery( "select " +
									 //maint request count
									 "(select count(1) from maint_request where " +
									 mreqWhere + ") as mreqs, " +
									 //front desk instructions count
									 "(select count(1) from instruction where " +
									 "ExpirationDate is null or date(ExpirationDate" +
									 ") >= date('now', 'localtime')) as fdi, " +
									 //resident display event log count
									 "(select count(1) from EventLogItem) as d, " +
									 //marketplace items count
									 "(select count(1) from marketplace_item where datetime(expire_date" +
									 ") > datetime('now', 'localtime')) as mi" 
									 , null);
		// Each count starts at 0 and is replaced only if the row can be read.
		int mreq = 0;
		int fdi = 0;
		int d = 0;
		int mi = 0;
		if (counts.moveToFirst()) {
			mreq = counts.getInt(0);
			fdi = counts.getInt(1);
			d = counts.getInt(2);
			mi = counts.getInt(3);
		}

		BuildingCounts c = new BuildingCounts();
		c.setMaintRequestCount(mreq);
		c.setFrontDeskInstructionCount(fdi);
		c.setResidentDisplayEventCount(d);
		c.setMarketPlaceItemsCount(mi);
		
		counts.close();
		db.close();
		
		return c;
	}
	
	/**
	 * Lists every instruction type id parsed as a UUID; fromString throws on any id that is not a
	 * UUID string.
	 */
	public ArrayList<UUID> getAllInstructionsTypeIds() {
		SQLiteDatabase db = this.getReadableDatabase();
		
		Cursor fdit = db.query(
				"instruction_type",
				new String[] { "id" },
				null,
				null,
				null,
				null,
				null);
		
		ArrayList<UUID> ids = new ArrayList<UUID>();
		
		while (fdit.moveToNext()) {
			ids.add(UUID.fromString(fdit.getString(0)));
		}
		
		fdit.close();
		db.close();
		
		return ids;
	}
	
	/**
	 * Same as getAllInstructionsTypeIds but for instruction rows.
	 */
	public ArrayList<UUID> getAllInstructionsIds() {
		SQLiteDatabase db = this.getReadableDatabase();
		
		Cursor fdis = db.query(
				"instruction",
				new String[] { "id" },
				null,
				null,
				null,
				null,
				null);
		
		ArrayList<UUID> ids = new ArrayList<UUID>();
		
		while (fdis.moveToNext()) {
			ids.add(UUID.fromString(fdis.getString(0)));
		}
		
		fdis.close();
		db.close();
		
		return ids;
	}
	
	/**
	 * Upserts a type by its UUID text. The enum-backed fields are stored as their integer Value()
	 * and mapped back by the setters that take ints.
	 */
	public void saveInstructionType(FrontDeskInstructionType type) {
		SQLiteDatabase db = this.getWritableDatabase();
		
		String whereClause = "id='" + type.getId() + "'";
		
		Cursor typeExists = db.query(
				"instruction_type",
				new String[] { "id" },
				whereClause,
				null,
				null,
				null,
				null);
		
		ContentValues typeRow = new ContentValues();
		typeRow.put("abbreviated_name", type.getAbbreviatedName());
		typeRow.put("background_color", type.getBackgroundColor());
		typeRow.put("ConfirmationMessageText", type.getConfirmationMessageText());
		typeRow.put("default_exp_interval_amount", type.getDefaultExpirationInterval());
		typeRow.put("default_exp_interval_um", type.getDefaultExpirationUnitOfMeasure().Value());
		typeRow.put("ExpirationOption", type.getExpirationOption().Value());
		typeRow.put("ForeColor", type.getForeColor());
		typeRow.put("is_default_expire_date_nothing", type.isDefaultExpirationDateNothing());
		typeRow.put("max_expire_interval_amount", type.getMaximumExpirationInterval());
		typeRow.put("max_expire_interval_um", type.getMaxExpirationUnitOfMeasure().Value());
		typeRow.put("name", type.getName());
		typeRow.put("ResidentAuthority", type.getResidentAuthority().Value());
		typeRow.put("waiver_text", type.getWaiverText());
		typeRow.put("waiver_title", type.getWaiverTitle());
		typeRow.put("WaiverType", type.getWaiverType().Value());
		typeRow.put("Comments", type.getComments());
		
		if (typeExists.moveToFirst()) {
			db.update(
					"instruction_type",
					typeRow,
					whereClause,
					null);
		} else {
			typeRow.put("id", type.getId().toString());
			
			db.insert(
					"instruction_type",
					"",
					typeRow);
		}

		typeExists.close();
		db.close();
	}
	
	/**
	 * Upserts an instruction by GUID. The optional dates are omitted when null, which leaves an
	 * existing value untouched on update. CreateDate is formatted without a check, so it must be
	 * set.
	 */
	public void saveInstruction(FrontDeskInstruction instruction) {
		SQLiteDatabase db = this.getWritableDatabase();
		
		String whereClause = "id='" + instruction.getGuid().toString() + "'";
		
		Cursor instructionExists = db.query(
				"instruction",
				new String[] { "id" },
				whereClause,
				null,
				null,
				null,
				null);
		
		ContentValues iRow = new ContentValues();
		
		iRow.put("CreateDate", dateFormat.format(instruction.getCreateDateUTC()));
		iRow.put("EnteredByName", instruction.getEnteredByName());
		if (instruction.getExpirationDate() != null) {
			iRow.put("ExpirationDate", dateFormat.format(instruction.getExpirationDate()));
		}
		iRow.put("PhotoUrl", instruction.getPhotoUrl());
		iRow.put("SignatureUrl", instruction.getSignatureUrl());
		if (instruction.getStartDate() != null) {
			iRow.put("StartDate", dateFormat.format(instruction.getStartDate()));
		}
		iRow.put("InstructionText", instruction.getText());
		iRow.put("TypeId", instruction.getTypeId().toString());
		iRow.put("synced", instruction.isSynced());
		iRow.put("IsNew", instruction.isNew());
		// Same five-minute default as saveMaintRequest, so a newly saved instruction is not due
		// for upload until that delay passes.
		if (instruction.getNextUploadDate() != null) {
			iRow.put("next_upload", dateFormat.format(instruction.getNextUploadDate()));
		} else {
			Calendar c = Calendar.getInstance();
			c.add(Calendar.MINUTE, 5);
			iRow.put("next_upload", dateFormat.format(c.getTime()));
		}
		iRow.put("retry_count", instruction.getRetryCount());
		
		if (instructionExists.moveToFirst()) {
			db.update(
					"instruction",
					iRow,
					whereClause,
					null);
		} else {
			iRow.put("id", instruction.getGuid().toString());
			
			db.insert(
					"instruction",
					"",
					iRow);
		}

		instructionExists.close();
		db.close();
	}
	
	/**
	 * Deletes the listed types and then the listed instructions, each by quoted UUID text.
	 * Instructions not listed keep their TypeId even when their type is deleted.
	 */
	public void deleteInstructionsAndTypes(ArrayList<UUID> instructionTypesToDelete, ArrayList<UUID> instructionsToDelete) {
		SQLiteDatabase db = this.getWritableDatabase();
		
		for (UUID typeId : instructionTypesToDelete) {
			db.delete(
					"instruction_type",
					"id='" + typeId + "'",
					null);
		}
		
		for (UUID iId : instructionsToDelete) {
			db.delete(
					"instruction",
					"id='" + iId + "'",
					null);
		}
		
		db.close();
	}
	
	/**
	 * Returns every instruction type in query order, with no sorting.
	 */
	public FrontDeskInstructionTypeArray getInstructionsTypes() {
		SQLiteDatabase db = this.getReadableDatabase();
		
		Cursor types = db.query(
				"instruction_type",
				new String[] { "id",
							   "abbreviated_name",
							   "background_color",
							   "ConfirmationMessageText",
							   "default_exp_interval_amount",
							   "default_exp_interval_um",
							   "ExpirationOption",
							   "ForeColor",
							   "is_default_expire_date_nothing",
							   "max_expire_interval_amount",
							   "max_expire_interval_um",
							   "name",
							   "ResidentAuthority",
							   "waiver_text",
							   "waiver_title",
							   "WaiverType",
							   "Comments"
				},
				null,
				null,
				null,
				null,
				null);
		
		FrontDeskInstructionTypeArray iTypes = new FrontDeskInstructionTypeArray();
		
		while (types.moveToNext()) {
			FrontDeskInstructionType type = new FrontDeskInstructionType();
			type.setId(UUID.fromString(types.getString(0)));
			type.setAbbreviatedName(types.getString(1));
			type.setBackgroundColor(types.getString(2));
			type.setConfirmationMessageText(types.getString(3));
			type.setDefaultExpirationInterval(types.getInt(4));
			type.setDefaultExpirationUnitOfMeasure(types.getInt(5));
			type.setExpirationOption(types.getInt(6));
			type.setForeColor(types.getString(7));
			type.setDefaultExpirationDateNothing(this.getBoolean(types.getInt(8)));
			type.setMaximumExpirationInterval(types.getInt(9));
			type.setMaxExpirationUnitOfMeasure(types.getInt(10));
			type.setName(types.getString(11));
			type.setResidentAuthority(types.getInt(12));
			type.setWaiverText(types.getString(13));
			type.setWaiverTitle(types.getString(14));
			type.setWaiverType(types.getInt(15));
			type.setComments(types.getString(16));
			
			iTypes.add(type);
		}
		
		types.close();
		db.close();
		
		return iTypes;
	}
	
	/**
	 * Loads all types through getInstructionsTypes and keeps those whose isEditable() is true.
	 */
	public FrontDeskInstructionTypeArray getEditableInstructionsTypes() {
		FrontDeskInstructionTypeArray editable = new FrontDeskInstructionTypeArray();
		
		for (FrontDeskInstructionType type : this.getInstructionsTypes()) {
			if (type.isEditable()) {
				editable.add(type);
			}
		}
		
		return editable;
	}
	
	/**
	 * Reads one type on the caller's handle without closing it. Returns null when no row has this
	 * id.
	 */
	public FrontDeskInstructionType getInstructionType(UUID typeID, SQLiteDatabase db) {
		String where = "id='" + typeID + "'";
		
		Cursor t = db.query(
				"instruction_type",
				new String[] { "id",
							   "abbreviated_name",
							   "background_color",
							   "ConfirmationMessageText",
							   "default_exp_interval_amount",
							   "default_exp_interval_um",
							   "ExpirationOption",
							   "ForeColor",
							   "is_default_expire_date_nothing",
							   "max_expire_interval_amount",
							   "max_expire_interval_um",
							   "name",
							   "ResidentAuthority",
							   "waiver_text",
							   "waiver_title",
							   "WaiverType",
							   "Comments"
				},
				where,
				null,
				null,
				null,
				null);
		
		FrontDeskInstructionType type = null;
		
		if (t.moveToFirst()) {
			type = new FrontDeskInstructionType();
			type.setId(UUID.fromString(t.getString(0)));
			type.setAbbreviatedName(t.getString(1));
			type.setBackgroundColor(t.getString(2));
			type.setConfirmationMessageText(t.getString(3));
			type.setDefaultExpirationInterval(t.getInt(4));
			type.setDefaultExpirationUnitOfMeasure(t.getInt(5));
			type.setExpirationOption(t.getInt(6));
			type.setForeColor(t.getString(7));
			type.setDefaultExpirationDateNothing(this.getBoolean(t.getInt(8)));
			type.setMaximumExpirationInterval(t.getInt(9));
			type.setMaxExpirationUnitOfMeasure(t.getInt(10));
			type.setName(t.getString(11));
			type.setResidentAuthority(t.getInt(12));
			type.setWaiverText(t.getString(13));
			type.setWaiverTitle(t.getString(14));
			type.setWaiverType(t.getInt(15));
			type.setComments(t.getString(16));
		}
		
		t.close();
		
		return type;
	}
	
	/**
	 * Wraps the handle-taking overload with its own open and close.
	 */
	public FrontDeskInstructionType getInstructionType(UUID typeID) {
		SQLiteDatabase db = this.getReadableDatabase();
		
		FrontDeskInstructionType type = this.getInstructionType(typeID, db);
		
		db.close();
		
		return type;
	}
	
	/**
	 * Returns every instruction, each with its type looked up through the overload that opens its
	 * own handle.
	 */
	public FrontDeskInstructionArray getInstructions() {
		SQLiteDatabase db = this.getReadableDatabase();
		
		Cursor instructionsCursor = db.query(
				"instruction",
				new String[] { "id",
							   "CreateDate",
							   "EnteredByName",
							   "ExpirationDate",
							   "PhotoUrl",
							   "SignatureUrl",
							   "StartDate",
							   "InstructionText",
							   "TypeId",
							   "synced",
							   "IsNew"
				},
				null,
				null,
				null,
				null,
				null);
		FrontDeskInstructionArray instructions = new FrontDeskInstructionArray();
		while (instructionsCursor.moveToNext()) {
			FrontDeskInstruction i = new FrontDeskInstruction();
			i.setGuid(UUID.fromString(instructionsCursor.getString(0)));
			i.setCreateDateUTC(this.getDate(instructionsCursor.getString(1), null));
			i.setEnteredByName(instructionsCursor.getString(2));
			i.setExpirationDate(this.getDate(instructionsCursor.getString(3), null));
			i.setPhotoUrl(instructionsCursor.getString(4));
			i.setSignatureUrl(instructionsCursor.getString(5));
			i.setStartDate(this.getDate(instructionsCursor.getString(6), null));
			i.setText(instructionsCursor.getString(7));
			i.setTypeId(UUID.fromString(instructionsCursor.getString(8)));
			i.setSynced(this.getBoolean(instructionsCursor.getInt(9)));
			i.setNew(this.getBoolean(instructionsCursor.getInt(10)));
			i.setInstructionType(this.getInstructionType(i.getTypeId()));
			instructions.add(i);
		}
		
		instructionsCursor.close();
		
		db.close();
		
		return instructions;
	}

	/**
	 * Reads one instruction, or returns null when no row matches the where clause.
	 */
	public FrontDeskInstruction getInstruction(int id) {
		SQLiteDatabase db = this.getReadableDatabase();

		String where = "id=" + id;

		Cursor instructionsCursor = db.query(
				"instruction",
				new String[] { "id",
						"CreateDate",
						"EnteredByName",
						"ExpirationDate",
						"PhotoUrl",
						"SignatureUrl",
						"StartDate",
						"InstructionText",
						"TypeId",
						"synced",
						"IsNew"
				},
				where,
				null,
				null,
				null,
				null);

		FrontDeskInstruction i = null;

		if (instructionsCursor.moveToFirst()) {
			i = new FrontDeskInstruction();
			i.setGuid(UUID.fromString(instructionsCursor.getString(0)));
			i.setCreateDateUTC(this.getDate(instructionsCursor.getString(1), null));
			i.setEnteredByName(instructionsCursor.getString(2));
			i.setExpirationDate(this.getDate(instructionsCursor.getString(3), null));
			i.setPhotoUrl(instructionsCursor.getString(4));
			i.setSignatureUrl(instructionsCursor.getString(5));
			i.setStartDate(this.getDate(instructionsCursor.getString(6), null));
			i.setText(instructionsCursor.getString(7));
			i.setTypeId(UUID.fromString(instructionsCursor.getString(8)));
			i.setSynced(this.getBoolean(instructionsCursor.getInt(9)));
			i.setNew(this.getBoolean(instructionsCursor.getInt(10)));
			i.setInstructionType(this.getInstructionType(i.getTypeId()));
		}

		instructionsCursor.close();

		db.close();

		return i;
	}
	
	/**
	 * Upserts by the integer id. A null open date is omitted, so an update keeps any earlier
	 * open_date.
	 */
	public void saveEventLogItem(EventLogItem eventItem) {
		SQLiteDatabase db = this.getWritableDatabase();
		
		String whereClause = "id=" + eventItem.getId();
		
		Cursor deliveryExists = db.query(
				"EventLogItem",
				new String[] { "id" },
				whereClause,
				null,
				null,
				null,
				null);
		
		ContentValues row = new ContentValues();
		row.put("LocationDescriptionShort", eventItem.getLocationDescriptionShort());
		row.put("TypeDescriptionShort", eventItem.getTypeDescriptionShort());
		row.put("TypeIconTypeId", eventItem.getTypeIconTypeId());
		row.put("guid", eventItem.getGuid().toString());
		row.put("open_comment", eventItem.getOpenComment());
		if (eventItem.getOpenDate() != null) {
			row.put("open_date", dateFormat.format(eventItem.getOpenDate()));
		}
		
		if (deliveryExists.moveToFirst()) {
			db.update(
					"EventLogItem",
					row,
					whereClause,
					null);
		} else {
			row.put("id", eventItem.getId());
			db.insert(
					"EventLogItem",
					"",
					row);
		}
		
		deliveryExists.close();
		db.close();
	}
	
	/**
	 * Returns all event log items. guid must be a UUID string; open_date may be NULL and comes
	 * back as null.
	 */
	public EventLogItemArray getEventLogItems() {
		SQLiteDatabase db = this.getReadableDatabase();
		
		Cursor records = db.query(
				"EventLogItem",
				new String[] { "id",
							   "LocationDescriptionShort",
							   "TypeDescriptionShort",
							   "TypeIconTypeId",
							   "guid",
							   "open_comment",
							   "open_date"
				},
				null,
				null,
				null,
				null,
				null);
		
		EventLogItemArray items = new EventLogItemArray();
		
		while (records.moveToNext()) {
			EventLogItem d = new EventLogItem();
			d.setId(records.getInt(0));
			d.setLocationDescriptionShort(records.getString(1));
			d.setTypeDescriptionShort(records.getString(2));
			d.setTypeIconTypeId(records.getInt(3));
			d.setGuid(UUID.fromString(records.getString(4)));
			d.setOpenComment(records.getString(5));
			d.setOpenDate(this.getDate(records.getString(6), null));
			
			items.add(d);
		}
		
		records.close();
		db.close();
		
		return items;
	}
	
	/**
	 * Clears all event log rows.
	 */
	public void deleteEventLogItems() {
		SQLiteDatabase db = this.getWritableDatabase();
		db.delete("EventLogItem", null, null);
		db.close();
	}

	/**
	 * Clears all contacts; saveBuildingContact only appends, so a full reload needs this first.
	 */
	public void deleteBuildingContacts() {
		SQLiteDatabase db = this.getWritableDatabase();
		db.delete("BuildingContact", null, null);
		db.close();
	}
	
	/**
	 * Upserts a category by numeric id; allow_photos holds the enum's integer Value().
	 */
	public void saveMarketplaceCategory(MarketplaceCategory category) {
		SQLiteDatabase db = this.getWritableDatabase();
		
		String whereClause = "id=" + category.getId();
		
		Cursor catExists = db.query(
				"marketplace_category",
				new String[] { "id" },
				whereClause,
				null,
				null,
				null,
				null);
		
		ContentValues catRow = new ContentValues();
		catRow.put("allow_photos", category.getAllowPhotos().Value());
		catRow.put("default_post_days", category.getDefaultPostDays());
		catRow.put("description", category.getDescription());
		catRow.put("instructions", category.getInstructions());
		catRow.put("max_post_days", category.getMaximumPostDays());
		catRow.put("name", category.getName());
		if (catExists.moveToFirst()) {
			db.update(
					"marketplace_category",
					catRow,
					whereClause,
					null);
		} else {
			catRow.put("id", category.getId());
			
			db.insert(
					"marketplace_category",
					"",
					catRow);
		}
		
		catExists.close();
		db.close();
	}
	
	/**
	 * Upserts an item by id. Null dates are omitted, and next_upload gets the same five-minute
	 * default used for requests and instructions.
	 */
	public void saveMarketplaceItem(MarketplaceItem item) {
		SQLiteDatabase db = this.getWritableDatabase();
		
		String whereClause = "id=" + item.getId();
		
		Cursor itemExists = db.query(
				"marketplace_item",
				new String[] { "id" },
				whereClause,
				null,
				null,
				null,
				null);
		
		ContentValues itemRow = new ContentValues();
		if (item.getApproveDate() != null) {
			itemRow.put("approve_date", dateFormat.format(item.getApproveDate()));
		}
		itemRow.put("category_id", item.getCategoryId());
		if (item.getExpireDate() != null) {
			itemRow.put("expire_date", dateFormat.format(item.getExpireDate()));
		}
		itemRow.put("is_approved", item.isApproved());
		itemRow.put("is_deleted", item.isDeleted());
		itemRow.put("is_my_post", item.isMyPost());
		itemRow.put("poster_name", item.getPosterName());
		itemRow.put("price", item.getPrice());
		itemRow.put("related_weblink", item.getRelatedWebLink());
		itemRow.put("reply_email", item.getReplyEmail());
		itemRow.put("subject", item.getSubject());
		itemRow.put("item_text", item.getText());
		itemRow.put("synced", item.isSynced());
		itemRow.put("photo_1_url", item.getPhoto1Url());
		itemRow.put("photo_2_url", item.getPhoto2Url());
		if (item.getPostDate() != null) {
			itemRow.put("PostDate", dateFormat.format(item.getPostDate()));
		}
		if (item.getNextUploadDate() != null) {
			itemRow.put("next_upload", dateFormat.format(item.getNextUploadDate()));
		} else {
			Calendar c = Calendar.getInstance();
			c.add(Calendar.MINUTE, 5);
			itemRow.put("next_upload", dateFormat.format(c.getTime()));
		}
		itemRow.put("retry_count", item.getRetryCount());
		
		if (itemExists.moveToFirst()) {
			db.update(
					"marketplace_item",
					itemRow,
					whereClause,
					null);
		} else {
			itemRow.put("id", item.getId());
			
			db.insert(
					"marketplace_item",
					"",
					itemRow);
		}
		
		itemExists.close();
		db.close();
	}
	
	/**
	 * Returns categories sorted by name, each with the number of its items whose expire_date is
	 * still ahead.
	 */
	public MarketplaceCategoryArray getMarketplaceCategories() {
		SQLiteDatabase db = this.getReadableDatabase();
		
		Cursor cats = db.query(
				"marketplace_category",
				new String[] {
						"id",
						"name",
						"allow_photos",
						"default_post_days",
						"description",
						"instructions",
						"max_post_days"
				},
				null,
				null,
				null,
				null,
				"name");
		
		MarketplaceCategoryArray categories = new MarketplaceCategoryArray();
		
		while (cats.moveToNext()) {
			MarketplaceCategory cat = new MarketplaceCategory();
			cat.setId(cats.getInt(0));
			cat.setName(cats.getString(1));
			cat.setAllowPhotos(cats.getInt(2));
			cat.setDefaultPostDays(cats.getInt(3));
			cat.setDescription(cats.getString(4));
			cat.setInstructions(cats.getString(5));
			cat.setMaximumPostDays(cats.getInt(6));
			
			// For category 4 this builds the clause category_id=4 with a check that the item's
			// expiry lies after local now. Items with a NULL expire_date are not counted.
			String catWhere = "category_id=" + cat.getId() + " and datetime(" +
							  "expire_date) > datetime('now', 'localtime')";
			Cursor count = db.rawQuery("select count(1) from marketplace_item where " +
									   catWhere, null);
			
			if (count.moveToFirst()) {
				cat.setItemsCount(count.getInt(0));
			}
			
			count.close();
			
			categories.add(cat);
		}
		
		cats.close();
		db.close();
		
		return categories;
	}

	/**
	 * Returns approved, undeleted items that have not expired, in query order.
	 */
	public MarketplaceItemArray getMarketplaceItems() {
		SQLiteDatabase db = this.getReadableDatabase();

		String where = "is_approved=1 and " +
					   "is_deleted=0 and " +
					   "datetime(expire_date) > datetime('now', 'localtime')";

		Cursor c = db.query(
				"marketplace_item",
				new String[] {
						"id",
						"approve_date",
						"category_id",
						"expire_date",
						"is_approved",
						"is_deleted",
						"is_my_post",
						"poster_name",
						"price",
						"related_weblink",
						"reply_email",
						"subject",
						"item_text",
						"synced",
						"photo_1_url",
						"photo_2_url",
						"PostDate"
				},
				where,
				null,
				null,
				null,
				null);

		MarketplaceItemArray items = new MarketplaceItemArray();

		while (c.moveToNext()) {
			MarketplaceItem i = new MarketplaceItem();
			i.setId(c.getInt(0));
			i.setApproveDate(this.getDate(c.getString(1), null));
			i.setCategoryId(c.getInt(2));
			i.setExpireDate(this.getDate(c.getString(3), null));
			i.setApproved(this.getBoolean(c.getInt(4)));
			i.setDeleted(this.getBoolean(c.getInt(5)));
			i.setMyPost(this.getBoolean(c.getInt(6)));
			i.setPosterName(c.getString(7));
			i.setPrice(c.getString(8));
			i.setRelatedWebLink(c.getString(9));
			i.setReplyEmail(c.getString(10));
			i.setSubject(c.getString(11));
			i.setText(c.getString(12));
			i.setSynced(this.getBoolean(c.getInt(13)));
			i.setPhoto1Url(c.getString(14));
			i.setPhoto2Url(c.getString(15));
			i.setPostDate(this.getDate(c.getString(16), null));

			items.add(i);
		}

		c.close();
		db.close();

		return items;
	}

	/**
	 * Only 1 maps to true; 0, NULL read as 0, and any other number such as 2 all map to false.
	 */
	private boolean getBoolean(int boolValue) {
		boolean res = false;
		if (boolValue == 1) {
			res = true;
		}
		return res;
	}
	
	/**
	 * Returns defaultValue for a NULL column. For text that does not fit the pattern, such as
	 * "abc", it logs the ParseException and also returns defaultValue.
	 */
	private Date getDate(String dbValue, Date defaultValue) {
		Date d = defaultValue;
		if (dbValue != null) {
			try {
				d = dateFormat.parse(dbValue);
			} catch (ParseException e) {
				Log.e("BLDatabase.getDate", "Could not parse date from database", e);
			}
		}
		return d;
	}
	
	/**
	 * One pattern serves every write and read, so a stored value always parses back. Its
	 * fixed-width, year-first layout lets text comparison stand in for time comparison and is a
	 * form SQLite's date() and datetime() accept. It formats in the device's default time zone.
	 */
	private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	
	/**
	 * Lists every marketplace category id with no filter.
	 */
	public ArrayList<Integer> getAllMarketplaceCategoriesIds() {
		SQLiteDatabase db = this.getReadableDatabase();
		
		Cursor reqs = db.query(
				"marketplace_category",
				new String[] { "id" },
				null,
				null,
				null,
				null,
				null);
		
		ArrayList<Integer> ids = new ArrayList<Integer>();
		
		while (reqs.moveToNext()) {
			ids.add(Integer.valueOf(reqs.getInt(0)));
		}
		
		reqs.close();
		db.close();
		
		return ids;
	}
	
	/**
	 * Lists every marketplace item id, including expired and deleted ones.
	 */
	public ArrayList<Integer> getAllMarketplaceItemsIds() {
		SQLiteDatabase db = this.getReadableDatabase();
		
		Cursor reqs = db.query(
				"marketplace_item",
				new String[] { "id" },
				null,
				null,
				null,
				null,
				null);
		
		ArrayList<Integer> ids = new ArrayList<Integer>();
		
		while (reqs.moveToNext()) {
			ids.add(Integer.valueOf(reqs.getInt(0)));
		}
		
		reqs.close();
		db.close();
		
		return ids;
	}
	
	/**
	 * Deletes the listed categories and then the listed items by id. Items in a deleted category
	 * that are not in the list stay.
	 */
	public void deleteMarketplaceItemsAndCategories(ArrayList<Integer> categoriesToDelete, ArrayList<Integer> itemsToDelete) {
		SQLiteDatabase db = this.getWritableDatabase();
		
		for (Integer catId : categoriesToDelete) {
			db.delete(
					"marketplace_category",
					"id=" + catId,
					null);
		}
		
		for (Integer id : itemsToDelete) {
			db.delete(
					"marketplace_item",
					"id=" + id,
					null);
		}
		
		db.close();
	}

	/**
	 * Filters on category and expiry only, so unapproved or deleted items in the category are
	 * included, unlike in getMarketplaceItems.
	 */
	public MarketplaceItemArray getMarketplaceItemsByCategory(int categoryID) {
		String where = "category_id=" + categoryID + " and datetime(expire_date) > datetime('now', 'localtime')";
		
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor c = db.query(
				"marketplace_item",
				new String[] {
						"id",
						"approve_date",
						"category_id",
						"expire_date",
						"is_approved",
						"is_deleted",
						"is_my_post",
						"poster_name",
						"price",
						"related_weblink",
						"reply_email",
						"subject",
						"item_text",
						"synced",
						"photo_1_url",
						"photo_2_url",
						"PostDate"
				},
				where,
				null,
				null,
				null,
				null);
		
		MarketplaceItemArray items = new MarketplaceItemArray();
		
		while (c.moveToNext()) {
			MarketplaceItem i = new MarketplaceItem();
			i.setId(c.getInt(0));
			i.setApproveDate(this.getDate(c.getString(1), null));
			i.setCategoryId(c.getInt(2));
			i.setExpireDate(this.getDate(c.getString(3), null));
			i.setApproved(this.getBoolean(c.getInt(4)));
			i.setDeleted(this.getBoolean(c.getInt(5)));
			i.setMyPost(this.getBoolean(c.getInt(6)));
			i.setPosterName(c.getString(7));
			i.setPrice(c.getString(8));
			i.setRelatedWebLink(c.getString(9));
			i.setReplyEmail(c.getString(10));
			i.setSubject(c.getString(11));
			i.setText(c.getString(12));
			i.setSynced(this.getBoolean(c.getInt(13)));
			i.setPhoto1Url(c.getString(14));
			i.setPhoto2Url(c.getString(15));
			i.setPostDate(this.getDate(c.getString(16), null));
			
			items.add(i);
		}
		
		c.close();
		db.close();
		
		return items;
	}

	/**
	 * Never returns null: if no row matches, the result is a new MarketplaceItem with none of its
	 * fields set from the database.
	 */
	public MarketplaceItem getMarketplaceItem(int itemId) {
		String where = "id=" + itemId;
		
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor c = db.query(
				"marketplace_item",
				new String[] {
						"id",
						"approve_date",
						"category_id",
						"expire_date",
						"is_approved",
						"is_deleted",
						"is_my_post",
						"poster_name",
						"price",
						"related_weblink",
						"reply_email",
						"subject",
						"item_text",
						"synced",
						"photo_1_url",
						"photo_2_url",
						"PostDate"
				},
				where,
				null,
				null,
				null,
				null);
		
		MarketplaceItem i = new MarketplaceItem();
		
		if (c.moveToFirst()) {
			i.setId(c.getInt(0));
			i.setApproveDate(this.getDate(c.getString(1), null));
			i.setCategoryId(c.getInt(2));
			i.setExpireDate(this.getDate(c.getString(3), null));
			i.setApproved(this.getBoolean(c.getInt(4)));
			i.setDeleted(this.getBoolean(c.getInt(5)));
			i.setMyPost(this.getBoolean(c.getInt(6)));
			i.setPosterName(c.getString(7));
			i.setPrice(c.getString(8));
			i.setRelatedWebLink(c.getString(9));
			i.setReplyEmail(c.getString(10));
			i.setSubject(c.getString(11));
			i.setText(c.getString(12));
			i.setSynced(this.getBoolean(c.getInt(13)));
			i.setPhoto1Url(c.getString(14));
			i.setPhoto2Url(c.getString(15));
			i.setPostDate(this.getDate(c.getString(16), null));
		}
		
		c.close();
		db.close();
		
		return i;
	}

	/**
	 * Removes the request's attachments first and then the request, on the caller's handle, so no
	 * attachment rows point to a request that is gone.
	 */
	public void deleteMaintRequest(int id, SQLiteDatabase db) {
		db.delete(
				"maint_request_attachment",
				"maint_request_id = " + id,
				null);
		db.delete(
				"maint_request",
				"id=" + id,
				null);
	}

	/**
	 * Runs the two deletes on a handle of its own and closes it.
	 */
	public void deleteMaintRequest(int id) {
		SQLiteDatabase db = this.getWritableDatabase();
		
		deleteMaintRequest(id, db);
		
		db.close();
	}

	/**
	 * Deletes one instruction by its quoted UUID text.
	 */
	public void deleteInstruction(UUID guid) {
		SQLiteDatabase db = this.getWritableDatabase();
		
		db.delete(
				"instruction",
				"id='" + guid + "'",
				null);
		
		db.close();
	}
	
	/**
	 * Deletes one marketplace item by id; its photo rows in the photo table are not touched.
	 */
	public void deleteMarketplaceItem(int id) {
		SQLiteDatabase db = this.getWritableDatabase();
		
		db.delete(
				"marketplace_item",
				"id=" + id,
				null);
		
		db.close();
	}
	
	/**
	 * Removes the single attachment that matches both the request id and the image URL, the same
	 * pair that forms the table's key.
	 */
	public void deleteMaintRequestAttachment(String imageUri, int maintRequestId) {
		SQLiteDatabase db = this.getWritableDatabase();
		
		db.delete("maint_request_attachment",
				"maint_request_id = " +
				maintRequestId + 
				" AND " + 
				"imageurl = ?",
				new String[] { String.valueOf(imageUri) });
		
		db.close();
	}
	
	/**
	 * Upserts one attachment on the caller's handle, keyed by image URL together with request id.
	 * maint_request_id must already be set; saveMaintRequest does that.
	 */
	public void saveMaintRequestAttachment(MaintRequestAttachment attach, SQLiteDatabase db) {
		ContentValues attachRow = new ContentValues();
		attachRow.put("caption", attach.getCaption());
		attachRow.put("imageurl", attach.getImageUrl());
		// The upload date is formatted without a null check, so it must be set.
		attachRow.put("upload_date", dateFormat.format(attach.getUploadDate()));
		attachRow.put("maint_request_id", attach.getMaintRequestId());
		attachRow.put("upload_user_id", attach.getUploadUserId().toString());
		attachRow.put("type_id", attach.getTypeId());
		attachRow.put("synced", attach.isSynced());

		if (attach.getNextUploadDate() != null) {
			attachRow.put("next_upload", dateFormat.format(attach.getNextUploadDate()));
		} else {
			Calendar c = Calendar.getInstance();
			c.add(Calendar.MINUTE, 5);
			attachRow.put("next_upload", dateFormat.format(c.getTime()));
		}
		attachRow.put("retry_count", attach.getRetryCount());
		
		// The URL is bound as an argument while the request id is built into the text, so both
		// parts of the composite key are matched.
		String whereClause = "imageurl=? AND " +
							 "maint_request_id = " + attach.getMaintRequestId();
		String[] whereArgs = new String[] { String.valueOf(attach.getImageUrl()) };

		Cursor itemExists = db.query(
				"maint_request_attachment",
				new String[] { "imageurl" },
				whereClause,
				whereArgs,
				null,
				null,
				null);
		
		if (itemExists.moveToFirst()) {
			db.update(
					"maint_request_attachment",
					attachRow,
					whereClause,
					whereArgs);
		} else {
			// With a non-empty ContentValues, a null nullColumnHack has no effect.
			db.insert("maint_request_attachment", null, attachRow);
		}

		itemExists.close();
	}
	
	/**
	 * Opens its own handle, saves, and closes.
	 */
	public void saveMaintRequestAttachment(MaintRequestAttachment attach) {
		SQLiteDatabase db = this.getWritableDatabase();
		
		this.saveMaintRequestAttachment(attach, db);
		
		db.close();
	}
	
	/**
	 * Reads a request's attachments on the caller's handle. upload_user_id must be a UUID string.
	 * The request id is taken from the parameter rather than read from the row.
	 */
	public ArrayList<MaintRequestAttachment> getMaintenanceRequestAttachments(int maintRequestId, SQLiteDatabase db) {
		String where = "maint_request_id=" + maintRequestId;
		
		Cursor c = db.query(
				"maint_request_attachment",
				new String[] {
						"caption",
						"imageurl",
						"type_id",
						"upload_date",
						"upload_user_id",
						"synced",
						"next_upload",
						"retry_count"
				},
				where,
				null,
				null,
				null,
				null);
		
		ArrayList<MaintRequestAttachment> items = new ArrayList<MaintRequestAttachment>();
		
		while (c.moveToNext()) {
			MaintRequestAttachment a = new MaintRequestAttachment();
			a.setCaption(c.getString(0));
			a.setImageUrl(c.getString(1));
			a.setTypeId(c.getInt(2));
			a.setUploadDate(this.getDate(c.getString(3), null));
			a.setUploadUserId(UUID.fromString(c.getString(4)));
			a.setSynced(this.getBoolean(c.getInt(5)));
			a.setNextUploadDate(this.getDate(c.getString(6), null));
			a.setRetryCount(c.getInt(7));
			a.setMaintRequestId(maintRequestId);
			items.add(a);
		}
		
		c.close();
		
		return items;
	}
	
	/**
	 * Wraps the handle-taking overload with its own open and close.
	 */
	public ArrayList<MaintRequestAttachment> getMaintenanceRequestAttachments(int maintRequestId) {
		SQLiteDatabase db = this.getReadableDatabase();
		ArrayList<MaintRequestAttachment> items = this.getMaintenanceRequestAttachments(maintRequestId, db);
		db.close();
		
		return items;
	}

	/**
	 * Returns the modules stored for this building id in query order; sort_order is copied onto
	 * each module but the query does not sort by it.
	 */
	public ArrayList<MobileModule> getMobileModules(String buildingId) {
		SQLiteDatabase db = this.getReadableDatabase();

		String where = "building_id=?";

		Cursor c = db.query(
				"building_mobile_modules",
				new String[] {
						"id",
						"name",
						"icon_path",
						"app_path",
						"sort_order"
				},
				where,
				new String[] { String.valueOf(buildingId) },
				null,
				null,
				null);

		ArrayList<MobileModule> items = new ArrayList<MobileModule>();

		while (c.moveToNext()) {
			MobileModule a = new MobileModule();
			a.setId(c.getInt(0));
			a.setName(c.getString(1));
			a.setIconPath(c.getString(2));
			a.setAppPath(c.getString(3));
			a.setSortOrder(c.getInt(4));
			a.setBuildingId(buildingId);

			items.add(a);
		}

		c.close();
		db.close();

		return items;
	}

	/**
	 * Upserts by module id alone, so saving a module under another building moves the existing row
	 * by overwriting building_id.
	 */
	public void saveMobileModule(MobileModule module, SQLiteDatabase db) {
		ContentValues moduleRow = new ContentValues();
		moduleRow.put("id", module.getId());
		moduleRow.put("name", module.getName());
		moduleRow.put("icon_path", module.getIconPath());
		moduleRow.put("app_path", module.getAppPath());
		moduleRow.put("sort_order", module.getSortOrder());
		moduleRow.put("building_id", module.getBuildingId());

		String whereClause = "id=" + module.getId();

		Cursor itemExists = db.query(
				"building_mobile_modules",
				new String[] { "id" },
				whereClause,
				null,
				null,
				null,
				null);

		if (itemExists.moveToFirst()) {
			db.update(
					"building_mobile_modules",
					moduleRow,
					whereClause,
					null);
		} else {
			db.insert("building_mobile_modules", null, moduleRow);
		}

		itemExists.close();
	}

	/**
	 * Deletes a module by id on the caller's handle without closing it.
	 */
	public void deleteMobileModule(SQLiteDatabase db, int moduleId) {
		String whereClause = "id='" + moduleId + "'";

		db.delete(
				"building_mobile_modules",
				whereClause,
				null);
	}

	/**
	 * Deletes stored modules for this building that are absent from actualModules, matching on id.
	 * With stored ids 1, 2 and 3 and actual ids 1 and 3, only module 2 is deleted. The read runs
	 * on its own handle, which is closed before the writable one is opened.
	 */
	public void deleteDisabledModulesFromDatabase(ArrayList<MobileModule> actualModules, String buildingId) {
		ArrayList<MobileModule> modulesFromDb = getMobileModules(buildingId);

		SQLiteDatabase db = this.getWritableDatabase();

		for (MobileModule moduleFromDb : modulesFromDb) {
			Boolean isModuleExist = false;
			for (MobileModule actualModule : actualModules) {
				if (moduleFromDb.getId() == actualModule.getId()) {
					//module still exist
					isModuleExist = true;
					break;
				}
			}
			if (!isModuleExist) {
				//user does not have the module anymore
				deleteMobileModule(db, moduleFromDb.getId());
			}
		}

		db.close();
	}

	/**
	 * Returns every stored announcement in query order.
	 */
	public ArrayList<Announcement> getAnnouncements() {
		SQLiteDatabase db = this.getReadableDatabase();

		Cursor c = db.query(
				"building_announcements",
				new String[] {
					"announcement_style",
					"announcement_text"
				},
				null,
				null,
				null,
				null,
				null);

		ArrayList<Announcement> items = new ArrayList<Announcement>();

		while (c.moveToNext()) {
			Announcement a = new Announcement();
			a.setStyle(c.getInt(0));
			a.setText(c.getString(1));
			items.add(a);
		}

		c.close();
		db.close();

		return items;
	}

	/**
	 * Appends each announcement; nothing is replaced, so deleteAnnouncements must come first to
	 * swap the list rather than add to it.
	 */
	public void saveAnnouncements(ArrayList<Announcement> announcements) {
		SQLiteDatabase db = this.getWritableDatabase();

		for (Announcement announcement : announcements) {
			saveAnnouncement(announcement, db);
		}

		db.close();
	}

	/**
	 * Always inserts, since the table has no key to match an existing row against.
	 */
	private void saveAnnouncement(Announcement announcement, SQLiteDatabase db) {
		ContentValues announcementRow = new ContentValues();
		announcementRow.put("announcement_style", announcement.getStyle());
		announcementRow.put("announcement_text", announcement.getText());

		db.insert("building_announcements", null, announcementRow);
	}

	/**
	 * Removes every announcement row.
	 */
	public void deleteAnnouncements() {
		SQLiteDatabase db = this.getWritableDatabase();

		db.delete(
				"building_announcements",
				null,
				null);

		db.close();
	}
}
