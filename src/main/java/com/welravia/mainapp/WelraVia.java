/*
 * Every public operation queues a job through run on a single-thread executor, so loads,
 * refreshes, saves and uploads never overlap and run in the order they were requested. Login
 * stores the credentials in shared preferences, then load fetches the building bundle and its
 * lists and reconciles each table: rows the server dropped are deleted and local unsynced rows are
 * kept. Writes are stored locally as unsynced and then sent by send, which swaps a temporary
 * non-positive id for the server's id. refresh first retries every pending item through upload,
 * then loads again. The obtained flag and serverAppVersion are process-wide state that logout
 * resets.
 */
package com.welravia.mainapp;

import android.app.AlertDialog;
import android.app.Application;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.welravia.db.Announcement;
import com.welravia.db.BLDatabase;
import com.welravia.db.Building;
import com.welravia.db.BuildingContact;
import com.welravia.db.EventLogItem;
import com.welravia.db.FrontDeskInstruction;
import com.welravia.db.FrontDeskInstructionType;
import com.welravia.db.MaintRequest;
import com.welravia.db.MaintRequestAttachment;
import com.welravia.db.MaintRequestCategory;
import com.welravia.db.MarketplaceCategory;
import com.welravia.db.MarketplaceItem;
import com.welravia.db.Photo;
import com.welravia.db.SyncableObject;
import com.welravia.db.User;
import com.welravia.db.customobjects.EventLogItemArray;
import com.welravia.db.customobjects.FrontDeskInfo;
import com.welravia.db.customobjects.LocalModifiedObjectsInfo;
import com.welravia.db.customobjects.MaintRequestInfo;
import com.welravia.db.customobjects.MarketplaceInfo;
import com.welravia.db.customobjects.MarketplaceItemArray;
import com.welravia.ws.Enums;
import com.welravia.ws.MLAnnouncement;
import com.welravia.ws.MLApplicationData;
import com.welravia.ws.MLAuthorizedBuilding;
import com.welravia.ws.MLBuildingContact;
import com.welravia.ws.MLBulletinBoardCategory;
import com.welravia.ws.MLBulletinBoardPosting;
import com.welravia.ws.MLEventLogItem;
import com.welravia.ws.MLFrontDeskInstruction;
import com.welravia.ws.MLFrontDeskInstructionType;
import com.welravia.ws.MLMaintRequest;
import com.welravia.ws.MLMaintRequestCategory;
import com.welravia.ws.MLMaintenanceRequestAttachment;
import com.welravia.ws.MLMobileAppVersion;
import com.welravia.ws.MLOccupant;
import com.welravia.ws.MLPhoto;
import com.welravia.ws.MLResponse;
import com.welravia.ws.MLUser;
import com.welravia.ws.MLWebServiceError;
import com.welravia.ws.MobileLinkResident;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The application: keeps the login, runs every web-service call on one worker thread and stores
 * what it gets in BLDatabase. Each asynchronous call ends in exactly one callback, on the worker.
 */
public class WelraVia extends Application {

	/**
	 * Used both as the log tag and as the name of the worker thread.
	 */
	private static final String TAG = "WelraVia";
	/**
	 * One preferences file holds the server link, the stored credentials, the last update time,
	 * the remember-login flag and per-item waiver values keyed by waiverKey.
	 */
	private static final String PREFS = "welravia";
	private static final String PREF_WEB_SERVICE_LINK = "pref_web_service_link";
	private static final String PREF_USERNAME = "username";
	private static final String PREF_PASSWORD = "password";
	/**
	 * Milliseconds since the epoch of the last completed load.
	 */
	private static final String PREF_LAST_UPDATED = "last_updated";

	/**
	 * Both methods are called on the worker thread, not the UI thread, so a screen must move back
	 * to its own thread before touching views.
	 */
	public interface BLAppCallback {
		void onSuccess(Object response);

		void onError(AlertErrorData error);
	}

	/**
	 * configureDialog treats only GenericError specially; NoConnectivity and LoginError show the
	 * title and message carried in their AlertErrorData.
	 */
	public enum AlertDialogType {
		GenericError, NoConnectivity, LoginError
	}

	/**
	 * A web-service error (shown as the server words it, or as the generic error when the server
	 * says not to show it), or a local error with its own title and message.
	 */
	public static class AlertErrorData {
		private final MLWebServiceError wsError;
		private final AlertDialogType dialogType;
		private final String title;
		private final String message;

		/**
		 * wsError is set only for errors built by data(). Local errors pass null and bring their
		 * own title and message, except GenericError, which passes null for both and gets the
		 * generic strings.
		 */
		AlertErrorData(MLWebServiceError wsError, AlertDialogType dialogType, String title, String message) {
			this.wsError = wsError;
			this.dialogType = dialogType;
			this.title = title;
			this.message = message;
		}

		public MLWebServiceError getWsError() {
			return wsError;
		}

		public AlertDialogType getDialogType() {
			return dialogType;
		}

		public String getTitle() {
			return title;
		}

		public String getMessage() {
			return message;
		}
	}

	/**
	 * Carries a finished AlertErrorData out of a job, so run passes it to the callback unchanged
	 * instead of mapping it like other exceptions.
	 */
	private static class AppException extends Exception {
		private final AlertErrorData error;

		AppException(AlertErrorData error) {
			this.error = error;
		}
	}

	/**
	 * Work to run on the worker; run turns any exception it throws into an onError callback.
	 */
	private interface Job {
		Object run() throws Exception;
	}

	/**
	 * A single daemon thread runs jobs strictly one after another in submission order and does not
	 * keep the process alive.
	 */
	private final ExecutorService worker = Executors.newSingleThreadExecutor(r -> {
		Thread t = new Thread(r, TAG);
		t.setDaemon(true);
		return t;
	});
	/** Every module's data was fetched in this process (login or refresh). */
	private volatile boolean obtained;
	/**
	 * The latest app version the server reported in the last load; it is null before any load and
	 * after logout.
	 */
	private volatile MLMobileAppVersion serverAppVersion;

	/**
	 * Applies the saved server and forgets a login that was not to be remembered. Calling it again
	 * (as a test does after writing the prefs) applies them again.
	 */
	@Override
	public void onCreate() {
		super.onCreate();
		// Points the web-service client at the saved server, or at the live URL when none was
		// saved.
		MobileLinkResident.setWebServiceTo(prefs().getString(PREF_WEB_SERVICE_LINK, MobileLinkResident.WEB_SERVICE_URL_LIVE));
		// The remember-login flag defaults to true, so when the preference is absent the stored
		// login survives a restart.
		if (!prefs().getBoolean(LoginActivity.PREF_IS_REMEBER_LOGIN, true)) {
			logout();
		}
	}

	private SharedPreferences prefs() {
		return getSharedPreferences(PREFS, MODE_PRIVATE);
	}

	/** A helper of its own for each use, since each BLDatabase method closes its connection. */
	private BLDatabase db() {
		return new BLDatabase(this);
	}

	/** The web-service client with the stored login (WebActivity asks it for a website token). */
	public MobileLinkResident getWebService() {
		// A new client is built on each call from the stored credentials, so login and logout take
		// effect on the next call. With no login, both values are null.
		return new MobileLinkResident(prefs().getString(PREF_USERNAME, null), prefs().getString(PREF_PASSWORD, null));
	}

	/** Runs the job on the worker and calls back once: its result, or its failure as AlertErrorData. */
	private void run(final BLAppCallback cb, final Job job) {
		// The subclass catches must come before the general Exception catch. Otherwise every
		// failure would surface as GenericError.
		worker.execute(() -> {
			Object result;
			try {
				result = job.run();
			} catch (AppException e) {
				cb.onError(e.error);
				return;
			} catch (IOException e) {
				// Any IOException, from connecting or from reading, is reported as no connectivity
				// whatever its cause.
				Log.w(TAG, "No connectivity", e);
				cb.onError(new AlertErrorData(null, AlertDialogType.NoConnectivity, getString(R.string.no_connectivity_title), getString(R.string.no_connectivity_text)));
				return;
			} catch (Exception e) {
				Log.e(TAG, "Unexpected failure", e);
				cb.onError(new AlertErrorData(null, AlertDialogType.GenericError, null, null));
				return;
			}
			// onSuccess is called outside the try, so a failure inside it is never turned into a
			// second, onError callback.
			cb.onSuccess(result);
		});
	}

	/**
	 * Unwraps a response. A server-reported error becomes an AppException that keeps the server's
	 * error, so configureDialog can show its wording.
	 */
	private static <T> T data(MLResponse<T> response) throws AppException {
		if (response.isError()) {
			throw new AppException(new AlertErrorData(response.getError(), AlertDialogType.GenericError, null, null));
		}
		return response.getData();
	}

	/* Session */

	public void login(final String username, final String password, BLAppCallback cb) {
		run(cb, () -> {
			// Uses a client built from the entered credentials because nothing is stored yet. A
			// null or empty building list counts as a failed login.
			ArrayList<MLAuthorizedBuilding> buildings = data(new MobileLinkResident(username, password).GetAuthorizedBuildings()).getBuildings();
			if (buildings == null || buildings.isEmpty()) {
				throw new AppException(new AlertErrorData(null, AlertDialogType.LoginError, getString(R.string.auth_error_title), getString(R.string.error_message_could_not_login)));
			}
			// Credentials are saved only after the server has accepted them, so load and later
			// getWebService calls use them.
			prefs().edit().putString(PREF_USERNAME, username).putString(PREF_PASSWORD, password).commit();
			// With exactly one building it is loaded at once, wiping earlier data. With several,
			// the caller picks one and calls loginBuildingAsync. The building list is returned in
			// both cases.
			if (buildings.size() == 1) {
				load(buildings.get(0).getBuildingId(), buildings.get(0).getLoginId(), true);
			}
			return buildings;
		});
	}

	public void loginBuildingAsync(final MLAuthorizedBuilding building, BLAppCallback cb, final boolean resetLocalData) {
		// The callback receives the loaded Building with its counts, as returned by
		// getBuildingInfoLocal.
		run(cb, () -> load(building.getBuildingId(), building.getLoginId(), resetLocalData));
	}

	public void getAuthorizedBuildingsList(BLAppCallback cb) {
		run(cb, () -> data(getWebService().GetAuthorizedBuildings()).getBuildings());
	}

	public void getAllInfo(BLAppCallback cb) {
		run(cb, this::refresh);
	}

	public boolean isUserLoggedIn() {
		// Requires both a stored username and a saved building. Credentials alone do not count,
		// for example after a login with several buildings where none was chosen yet.
		return prefs().contains(PREF_USERNAME) && db().getBuilding() != null;
	}

	/** Forgets the login and wipes the local data; the server setting stays. */
	public void logout() {
		String link = prefs().getString(PREF_WEB_SERVICE_LINK, null);
		// Clearing the whole file drops the credentials, the last update time and any pending
		// waiver values; only the server link is written back.
		prefs().edit().clear().putString(PREF_WEB_SERVICE_LINK, link).commit();
		BLDatabase db = db();
		db.wipeOutDatabase();
		db.deleteBuildingContacts();
		// Reset so that every is…Obtained check reports false until the next load.
		obtained = false;
		serverAppVersion = null;
	}

	/** Sends what is pending, then fetches the current building again. */
	private Building refresh() throws Exception {
		// Pending items are sent before fetching, so items that uploaded successfully are already
		// included in the fetched data. upload only logs its failures and never stops the refresh.
		upload();
		// A saved building is assumed here. If getBuilding returns null, the next line throws and
		// run reports GenericError.
		Building building = db().getBuilding();
		return load(building.getId(), building.getLoginId(), false);
	}

	/**
	 * Fetches everything of one building and stores it (after wiping the local copy on a new
	 * login); rows no longer on the server go, local unsynced ones stay.
	 */
	private Building load(UUID buildingId, UUID loginId, boolean wipe) throws Exception {
		MobileLinkResident ws = getWebService();
		// All six fetches finish before anything is written, so a failure in any of them leaves
		// the local database untouched.
		MLApplicationData data = data(ws.GetBuildingDataBundle(buildingId, loginId));
		MLBuildingContact[] contacts = data(ws.GetBuildingContacts(buildingId, loginId));
		MLAnnouncement[] announcements = data(ws.GetAnnouncements(buildingId, loginId));
		MLBulletinBoardCategory[] categories = data(ws.GetBulletinBoardCategories(buildingId, loginId));
		MLBulletinBoardPosting[] postings = data(ws.GetBulletinBoardPostings(buildingId, loginId));
		MLMobileAppVersion version = data(ws.GetLatestMobileAppVersion(buildingId, loginId));
		Building building = new Building(buildingId, loginId, data.getBuilding());
		Photo photo = new Photo();
		photo.setImageUrl(building.getPhotoUrl());
		// A missing or unreadable building photo does not fail the load; the building is simply
		// saved without a cached photo.
		try {
			photo.setImage(read(building.getPhotoUrl()));
		} catch (Exception e) {
			Log.w(TAG, "No building photo", e);
			photo = null;
		}

		BLDatabase db = db();
		// The wipe happens only after every fetch has succeeded, so a load that fails keeps the
		// previous data.
		if (wipe) {
			db.wipeOutDatabase();
			db.deleteBuildingContacts();
		}
		db.saveBuilding(building);
		db.deleteDisabledModulesFromDatabase(building.getMobileModules(), buildingId.toString());
		if (photo != null) {
			db.savePhoto(photo);
		}
		// The user row is replaced outright rather than merged.
		db.deleteUser();
		db.saveUser(new User(data.getOccupant(), data.getOccupancy()));

		// Starts from every stored type id and removes each id the server still sends; the ids
		// left over are deleted below. Example: stored {A,B,C}, server sends {B,C,D}, so A is
		// deleted and D is saved.
		ArrayList<UUID> staleTypes = db.getAllInstructionsTypeIds();
		for (MLFrontDeskInstructionType t : data.getFrontDeskInstructionsTypes()) {
			staleTypes.remove(t.getId());
			db.saveInstructionType(new FrontDeskInstructionType(t));
		}
		ArrayList<UUID> current = new ArrayList<UUID>();
		for (MLFrontDeskInstruction i : data.getFrontDeskInstructions()) {
			current.add(i.getId());
			db.saveInstruction(new FrontDeskInstruction(i));
		}
		ArrayList<UUID> staleInstructions = new ArrayList<UUID>();
		for (FrontDeskInstruction i : db.getInstructions()) {
			// Unlike types, only synced instructions can be stale. A local instruction not yet
			// sent is not on the server, but it must stay.
			if (i.isSynced() && !current.contains(i.getGuid())) {
				staleInstructions.add(i.getGuid());
			}
		}
		db.deleteInstructionsAndTypes(staleTypes, staleInstructions);

		// The event log table is replaced wholesale.
		db.deleteEventLogItems();
		for (MLEventLogItem e : data.getEventLogItems()) {
			db.saveEventLogItem(new EventLogItem(e));
		}

		ArrayList<Integer> staleCategories = db.getAllMaintRequestCategoriesIds();
		for (MLMaintRequestCategory c : data.getMaintenanceRequestCategories()) {
			// Integer.valueOf is needed here (and in the loops below) because remove(int) would
			// remove by list index, not by id.
			staleCategories.remove(Integer.valueOf(c.getId()));
			db.saveMaintRequestCategory(new MaintRequestCategory(c));
		}
		ArrayList<Integer> staleRequests = db.getAllMaintRequestsIds();
		for (MLMaintRequest r : data.getMaintenanceRequests()) {
			staleRequests.remove(Integer.valueOf(r.getId()));
			db.saveMaintRequest(new MaintRequest(r));
		}
		db.deleteMaintRequestsAndCategories(staleCategories, staleRequests);

		ArrayList<Integer> staleMarketCategories = db.getAllMarketplaceCategoriesIds();
		for (MLBulletinBoardCategory c : categories) {
			staleMarketCategories.remove(Integer.valueOf(c.getId()));
			db.saveMarketplaceCategory(new MarketplaceCategory(c));
		}
		ArrayList<Integer> staleItems = new ArrayList<Integer>();
		for (Integer id : db.getAllMarketplaceItemsIds()) {
			// Only positive ids can be stale. An item with a temporary id (zero or below) was
			// never on the server and must survive.
			if (id > 0) {
				staleItems.add(id);
			}
		}
		for (MLBulletinBoardPosting p : postings) {
			staleItems.remove(Integer.valueOf(p.getId()));
			db.saveMarketplaceItem(new MarketplaceItem(p));
		}
		db.deleteMarketplaceItemsAndCategories(staleMarketCategories, staleItems);

		// Contacts and announcements are deleted and rewritten in full.
		saveContacts(db, contacts);
		ArrayList<Announcement> list = new ArrayList<Announcement>();
		for (MLAnnouncement a : announcements) {
			Announcement announcement = new Announcement();
			announcement.setStyle(a.getStyle());
			announcement.setText(a.getText());
			list.add(announcement);
		}
		db.deleteAnnouncements();
		db.saveAnnouncements(list);

		serverAppVersion = version;
		prefs().edit().putLong(PREF_LAST_UPDATED, System.currentTimeMillis()).commit();
		// Set last, after every write, so obtained is true only once the whole bundle is stored.
		obtained = true;
		// The result is read back from the database so it carries the building counts.
		return getBuildingInfoLocal();
	}

	/**
	 * Deletes and then inserts, so a contact the server dropped disappears. getBuildingContacts
	 * uses this too.
	 */
	private static void saveContacts(BLDatabase db, MLBuildingContact[] contacts) {
		db.deleteBuildingContacts();
		for (MLBuildingContact c : contacts) {
			db.saveBuildingContact(new BuildingContact(c));
		}
	}

	/** The bytes behind a URL, a content Uri or a file path. */
	private byte[] read(String source) throws IOException {
		// A leading slash means a file path, and a value starting with http is a URL. Anything
		// else goes to the content resolver as a Uri. Example: "/data/x.jpg" is opened as a file.
		// readAll closes the stream.
		InputStream in = source.startsWith("/") ? new FileInputStream(source)
				: source.startsWith("http") ? new URL(source).openStream()
				: getContentResolver().openInputStream(Uri.parse(source));
		return Util.readAll(in);
	}

	/* Local data */

	public Building getBuildingInfoLocal() {
		BLDatabase db = db();
		Building building = db.getBuilding();
		if (building != null) {
			// Counts come from a separate query and are attached to the returned copy only.
			building.setCounts(db.getBuildingCounts());
		}
		return building;
	}

	public Building getLoggedInBuilding() {
		return getBuildingInfoLocal();
	}

	/** A fresh copy, so a screen's edits stay its own until updateOccupant succeeds. */
	public User getLoggedInUser() {
		return db().getUser();
	}

	public boolean isResidentUser() {
		return getLoggedInUser().getAuthority() == MLUser.AuthorityEnum.Resident.getValue();
	}

	public boolean isSuperUser() {
		return getLoggedInUser().getAuthority() == MLUser.AuthorityEnum.SuperUser.getValue();
	}

	public Photo getPhoto(String url) {
		return db().getPhoto(url);
	}

	public Date getLastUpdatedDate() {
		// Falls back to the current time when no load has completed yet.
		return new Date(prefs().getLong(PREF_LAST_UPDATED, System.currentTimeMillis()));
	}

	public MLMobileAppVersion getServerAppVersion() {
		return serverAppVersion;
	}

	public Location getLastKnownLocation() {
		LocationManager manager = (LocationManager) getSystemService(LOCATION_SERVICE);
		Location best = null;
		try {
			// Keeps the most recent fix among the enabled providers. The result is null when there
			// is no fix or when location permission is missing.
			for (String provider : manager.getProviders(true)) {
				Location location = manager.getLastKnownLocation(provider);
				if (location != null && (best == null || location.getTime() > best.getTime())) {
					best = location;
				}
			}
		} catch (SecurityException e) {
			Log.w(TAG, "No location permission", e);
		}
		return best;
	}

	public int unsyncedItemsCount() {
		LocalModifiedObjectsInfo info = db().getLocalModifiedObjects();
		// Counts the items of the three syncable kinds still waiting for upload.
		return info.getRequests().size() + info.getInstructions().size() + info.getMarketplaceItems().size();
	}

	/* Modules: is…Obtained tells whether get…Local is current; get… refreshes, then answers from it. */

	public boolean isDeliveriesObtained() {
		// All four is…Obtained methods read this same flag, because load fetches every module at
		// once.
		return obtained;
	}

	public void getEventLogItems(BLAppCallback cb) {
		// The refresh result is discarded; the module's data is read from the database it just
		// updated.
		run(cb, () -> { refresh(); return getEventLogItemsLocal(); });
	}

	public EventLogItemArray getEventLogItemsLocal() {
		return db().getEventLogItems();
	}

	public boolean isFrontDeskInfoObtained() {
		return obtained;
	}

	public void getFrontDeskInfo(BLAppCallback cb) {
		run(cb, () -> { refresh(); return getFrontDeskInfoLocal(); });
	}

	public FrontDeskInfo getFrontDeskInfoLocal() {
		FrontDeskInfo info = new FrontDeskInfo();
		info.setInstructions(db().getInstructions());
		info.setInstructionsTypes(db().getInstructionsTypes());
		return info;
	}

	public int getFrontDeskCount() {
		return db().getBuildingCounts().getFrontDeskInstructionCount();
	}

	public boolean isMaintRequestInfoObtained() {
		return obtained;
	}

	public void getMaintRequestInfo(BLAppCallback cb) {
		run(cb, () -> { refresh(); return getMaintRequestInfoLocal(); });
	}

	public MaintRequestInfo getMaintRequestInfoLocal() {
		MaintRequestInfo info = new MaintRequestInfo();
		info.setMaintRequests(db().getMaintRequests());
		info.setMaintRequestCategories(db().getMaintRequestCategories());
		return info;
	}

	public boolean isMarketplaceInfoObtained() {
		return obtained;
	}

	public void getMarketplaceInfo(BLAppCallback cb) {
		run(cb, () -> { refresh(); return getMarketplaceInfoLocal(); });
	}

	public MarketplaceInfo getMarketplaceInfoLocal() {
		MarketplaceInfo info = new MarketplaceInfo();
		info.setCategories(db().getMarketplaceCategories());
		info.setItems(db().getMarketplaceItems());
		return info;
	}

	public MarketplaceItemArray getMarketplaceItemsByCategory(int categoryId) {
		return db().getMarketplaceItemsByCategory(categoryId);
	}

	public void getMaintRequestCategories(BLAppCallback cb) {
		lookup(cb, () -> db().getMaintRequestCategories());
	}

	public void getEditableInstructionTypes(BLAppCallback cb) {
		lookup(cb, () -> db().getEditableInstructionsTypes());
	}

	public void getMarketplaceCategories(BLAppCallback cb) {
		lookup(cb, () -> db().getMarketplaceCategories());
	}

	/** A form's list from the local copy, refreshed first only when the copy has none. */
	private void lookup(BLAppCallback cb, final Job local) {
		run(cb, () -> {
			// The job runs twice, once to test for emptiness and once for the result after a
			// possible refresh, so its result must be a Collection. If the list is still empty
			// after the refresh, the empty list is returned.
			if (((Collection<?>) local.run()).isEmpty()) {
				refresh();
			}
			return local.run();
		});
	}

	public void getBuildingContacts(BLAppCallback cb) {
		run(cb, () -> {
			Building building = db().getBuilding();
			// Fetches only the contacts, not the whole bundle, and replaces the stored ones.
			saveContacts(db(), data(getWebService().GetBuildingContacts(building.getId(), building.getLoginId())));
			return db().getBuildingContacts();
		});
	}

	/* Writes */

	public void addMaintRequest(MaintRequest request, String waiverValue, BLAppCallback cb) {
		save(request, waiverValue, cb);
	}

	public void updateMaintRequest(MaintRequest request, String waiverValue, BLAppCallback cb) {
		save(request, waiverValue, cb);
	}

	public void addInstruction(FrontDeskInstruction instruction, String waiverValue, BLAppCallback cb) {
		// send picks Add or Update for instructions by this flag, while requests and marketplace
		// items are chosen by whether their id is temporary.
		instruction.setNew(true);
		save(instruction, waiverValue, cb);
	}

	public void updateInstruction(FrontDeskInstruction instruction, String waiverValue, BLAppCallback cb) {
		save(instruction, waiverValue, cb);
	}

	public void addMarketplaceItem(MarketplaceItem item, BLAppCallback cb) {
		// Marks the post as the user's own before it is stored and sent.
		item.setMyPost(true);
		save(item, null, cb);
	}

	public void updateMarketplaceItem(MarketplaceItem item, BLAppCallback cb) {
		save(item, null, cb);
	}

	/** Not queued (the user table keeps no sync state): sent, then stored. */
	public void updateOccupant(final User user, BLAppCallback cb) {
		run(cb, () -> {
			Building building = db().getBuilding();
			// The update is sent before the user is stored, so a rejected update leaves the stored
			// user unchanged.
			data(getWebService().UpdateOccupant(building.getId(), building.getLoginId(), toML(user)));
			db().saveUser(user);
			return null;
		});
	}

	public void deleteMaintRequestAttachment(final MaintRequestAttachment attachment, BLAppCallback cb) {
		run(cb, () -> {
			// Only an attachment already on the server, for a request with a server id, is deleted
			// remotely. A local-only photo is just removed from the database.
			if (attachment.isSynced() && attachment.getMaintRequestId() > 0) {
				Building building = db().getBuilding();
				data(getWebService().DeleteMaintenanceRequestAttachment(building.getId(), building.getLoginId(), attachment.getMaintRequestId(), toML(attachment, null)));
			}
			db().deleteMaintRequestAttachment(attachment.getImageUrl(), attachment.getMaintRequestId());
			return null;
		});
	}

	/**
	 * Stores the item locally as unsynced and due at once, then sends it; what can't be sent for
	 * want of a connection stays for uploadLocalDataAsync. The waiver value is kept until then.
	 */
	private void save(final SyncableObject item, String waiverValue, BLAppCallback cb) {
		// waiverKey handles only instructions and requests, which is why marketplace items pass
		// null here.
		if (waiverValue != null) {
			prefs().edit().putString(waiverKey(item), waiverValue).apply();
		}
		// Set on the passed object before the job is queued, so the stored row stays unsynced if
		// sending fails.
		item.setSynced(false);
		item.setNextUploadDate(new Date(0));
		run(cb, () -> {
			// Anything that is neither a request nor an instruction is treated as a marketplace
			// item.
			if (item instanceof MaintRequest) {
				db().saveMaintRequest((MaintRequest) item);
			} else if (item instanceof FrontDeskInstruction) {
				db().saveInstruction((FrontDeskInstruction) item);
			} else {
				db().saveMarketplaceItem((MarketplaceItem) item);
			}
			try {
				// Only a connection failure is swallowed here. A server error from send still
				// reaches onError, and the item stays stored as unsynced.
				send(item);
			} catch (IOException e) {
				Log.w(TAG, "Kept for a later upload", e);
			}
			return null;
		});
	}

	/** Pending local changes are sent on the worker; nothing is reported back. */
	public void uploadLocalDataAsync() {
		worker.execute(this::upload);
	}

	private void upload() {
		LocalModifiedObjectsInfo info = db().getLocalModifiedObjects();
		// Requests are sent first, then instructions, then marketplace items.
		ArrayList<SyncableObject> items = new ArrayList<SyncableObject>(info.getRequests());
		items.addAll(info.getInstructions());
		items.addAll(info.getMarketplaceItems());
		for (SyncableObject item : items) {
			try {
				// Each failure is logged and skipped, so one bad item does not stop the rest.
				send(item);
			} catch (Exception e) {
				Log.w(TAG, "Upload failed", e);
			}
		}
	}

	private static String waiverKey(SyncableObject item) {
		// Instructions are keyed by GUID and requests by id. Example: a request with temporary id
		// -42 uses "waiver_-42".
		return "waiver_" + (item instanceof FrontDeskInstruction ? ((FrontDeskInstruction) item).getGuid() : ((MaintRequest) item).getId());
	}

	/** Sends one local item; its row then takes the server's id and is marked synced. */
	private void send(SyncableObject item) throws Exception {
		Building building = db().getBuilding();
		UUID buildingId = building.getId();
		UUID loginId = building.getLoginId();
		MobileLinkResident ws = getWebService();
		BLDatabase db = db();
		if (item instanceof MarketplaceItem) {
			MarketplaceItem m = (MarketplaceItem) item;
			int tempId = m.getId();
			// Zero or below marks a local-only item; the id returned by the server's Add replaces
			// it.
			if (tempId <= 0) {
				m.setId(data(ws.AddBulletinBoardPost(buildingId, loginId, toML(m))));
			} else {
				data(ws.UpdateBulletinBoardPost(buildingId, loginId, toML(m)));
			}
			m.setSynced(true);
			// The row is found by the old id, so a new item's temporary row is replaced by one
			// under the server id.
			db.replaceMarketplaceItem(tempId, m);
			return;
		}
		// The key is taken before sending, while a new request still has its temporary id, so the
		// same entry is removed at the end.
		String key = waiverKey(item);
		// Without a stored waiver, the None waiver type is sent.
		String waiver = prefs().getString(key, Enums.WaiverTypeEnum.None.toString());
		if (item instanceof FrontDeskInstruction) {
			FrontDeskInstruction i = (FrontDeskInstruction) item;
			MLFrontDeskInstruction ml = toML(i);
			// The stored instruction, found by its local GUID, is replaced by the instruction the
			// server returns.
			db.replaceInstruction(i.getGuid(), new FrontDeskInstruction(data(i.isNew()
					? ws.AddFrontDeskInstruction(buildingId, loginId, waiver, ml)
					: ws.UpdateFrontDeskInstruction(buildingId, loginId, waiver, ml))));
		} else {
			// The request and each photo go in separate calls; the row keeps how far it got.
			MaintRequest r = (MaintRequest) item;
			int tempId = r.getId();
			// The finally block stores the request even when a call fails. A new server id and any
			// attachments already sent are kept and not sent again, while the request itself stays
			// unsynced.
			try {
				if (tempId <= 0) {
					r.setId(data(ws.AddMaintenanceRequest(buildingId, loginId, waiver, toML(r))));
				} else {
					data(ws.UpdateMaintenanceRequest(buildingId, loginId, waiver, toML(r)));
				}
				for (MaintRequestAttachment a : r.getAttachments()) {
					if (!a.isSynced()) {
						// Each unsent photo is read from its local source and uploaded; the URL
						// the server returns replaces the local path.
						a.setImageUrl(data(ws.AddMaintenanceRequestAttachment(buildingId, loginId, r.getId(), toML(a, read(a.getImageUrl())))));
						a.setSynced(true);
					}
				}
				r.setSynced(true);
			} finally {
				db.replaceMaintRequest(tempId, r);
			}
		}
		// Reached only when every call succeeded, so the waiver is dropped only then.
		prefs().edit().remove(key).commit();
	}

	/* Local objects to web-service objects */

	private static MLMaintRequest toML(MaintRequest r) {
		MLMaintRequest ml = new MLMaintRequest();
		ml.setId(r.getId());
		ml.setAdditionalNotificationEmail(r.getAdditionalNotificationEmail());
		ml.setCategoryId(r.getCategoryId());
		ml.setCloseDate(r.getCloseDate());
		ml.setCreateDate(r.getCreateDate());
		ml.setDescription(r.getDescription());
		ml.setEntryInstructions(r.getEntryInstructions());
		ml.setEntryAllowed(r.isEntryAllowed());
		ml.setPhoneNumber(r.getPhoneNumber());
		// Status and urgency are sent as their Value() strings.
		ml.setStatusDescription(r.getStatusDescription().Value());
		ml.setUrgencyName(r.getUrgency().Value());
		// Photos already on the server go along; new ones are uploaded one by one afterwards.
		ArrayList<MLMaintenanceRequestAttachment> attachments = new ArrayList<MLMaintenanceRequestAttachment>();
		for (MaintRequestAttachment a : r.getAttachments()) {
			if (a.isSynced()) {
				attachments.add(toML(a, null));
			}
		}
		ml.setAttachments(attachments);
		return ml;
	}

	private static MLMaintenanceRequestAttachment toML(MaintRequestAttachment a, byte[] image) {
		MLMaintenanceRequestAttachment ml = new MLMaintenanceRequestAttachment();
		ml.setCaption(a.getCaption());
		ml.setImageUrl(a.getImageUrl());
		ml.setTypeId(a.getTypeId());
		ml.setUploadUserId(a.getUploadUserId());
		ml.setUploadDate(a.getUploadDate());
		ml.setRawData(toInts(image));
		return ml;
	}

	/**
	 * Bytes are sent as unsigned values from 0 to 255; for example, byte -1 becomes 255. A null
	 * image stays null, which leaves RawData unset for attachments already on the server.
	 */
	private static int[] toInts(byte[] bytes) {
		if (bytes == null) {
			return null;
		}
		int[] ints = new int[bytes.length];
		for (int i = 0; i < bytes.length; i++) {
			ints[i] = bytes[i] & 0xFF;
		}
		return ints;
	}

	/** A server photo goes by its URL, a local one with its bytes. */
	private MLPhoto toPhoto(String url) throws IOException {
		// A null or empty URL means there is no photo.
		if (TextUtils.isEmpty(url)) {
			return null;
		}
		MLPhoto photo = new MLPhoto();
		// An http URL is already on the server. Anything else is read through read() and sent as
		// raw data.
		if (url.startsWith("http")) {
			photo.setImageUrl(url);
		} else {
			photo.setRawData(toInts(read(url)));
		}
		return photo;
	}

	private MLFrontDeskInstruction toML(FrontDeskInstruction i) throws IOException {
		MLFrontDeskInstruction ml = new MLFrontDeskInstruction();
		ml.setId(i.getGuid());
		ml.setTypeId(i.getTypeId());
		ml.setText(i.getText());
		ml.setStartDate(i.getStartDate());
		ml.setExpirationDate(i.getExpirationDate());
		ml.setCreateDateUTC(i.getCreateDateUTC());
		ml.setEnteredByName(i.getEnteredByName());
		ml.setPhoto(toPhoto(i.getPhotoUrl()));
		return ml;
	}

	private MLBulletinBoardPosting toML(MarketplaceItem m) throws IOException {
		MLBulletinBoardPosting ml = new MLBulletinBoardPosting();
		ml.setId(m.getId());
		ml.setCategoryId(m.getCategoryId());
		ml.setSubject(m.getSubject());
		ml.setText(m.getText());
		ml.setPrice(m.getPrice());
		ml.setPosterName(m.getPosterName());
		ml.setReplyEmail(m.getReplyEmail());
		ml.setRelatedWebLink(m.getRelatedWebLink());
		ml.setPostDate(m.getPostDate());
		ml.setExpireDate(m.getExpireDate());
		ml.setApproveDate(m.getApproveDate());
		ml.setApproved(m.isApproved());
		ml.setDeleted(m.isDeleted());
		ml.setMyPost(m.isMyPost());
		ArrayList<MLPhoto> photos = new ArrayList<MLPhoto>();
		// Holds at most two photos; empty slots are skipped, so the list can be shorter.
		for (String url : new String[] { m.getPhoto1Url(), m.getPhoto2Url() }) {
			if (!TextUtils.isEmpty(url)) {
				photos.add(toPhoto(url));
			}
		}
		ml.setPhotos(photos);
		return ml;
	}

	private static MLOccupant toML(User u) {
		MLOccupant ml = new MLOccupant();
		ml.setId(u.getId());
		ml.setAuthority(u.getAuthority());
		ml.setFirstName(u.getFirstName());
		ml.setLastName(u.getLastName());
		ml.setFullName(u.getFullName());
		ml.setCellphone(u.getCellphone());
		ml.setHomePhone(u.getHomePhone());
		ml.setWorkPhone(u.getWorkPhone());
		ml.setFax(u.getFax());
		ml.setEmailAddress(u.getEmailAddress());
		ml.setReadOnly(u.isReadOnly());
		ml.setEmergencyContactInfo(u.getEmergencyContactInfo());
		ml.setEventLogNotificationSubscription(u.getEventLogNotificationSubscription());
		ml.setSubTenant(u.isSubTenant());
		ml.setOccupancyId(u.getOccupancyId());
		return ml;
	}

	/* Error dialogs */

	/** Sets up the dialog for an error the way MainActivity does; the caller shows it. */
	public void configureDialog(AlertDialog.Builder builder, AlertErrorData error) {
		final MLWebServiceError wsError = error.getWsError();
		// A server error is shown in its own words only when it asks to be. Otherwise the dialog
		// falls through to the generic or local branches.
		if (wsError != null && wsError.isDisplayErrorToEndUser()) {
			builder.setTitle(wsError.getErrorTitle()).setMessage(wsError.getErrorMessage());
			if (wsError.isDisplayNotifyUsButton()) {
				// Offers an e-mail to support that carries the server's message.
				builder.setPositiveButton(getString(R.string.server_error_notify_button), (dialog, which) -> {
					Intent i = new Intent(Intent.ACTION_SEND);
					i.setType("message/rfc822");
					i.putExtra(Intent.EXTRA_EMAIL, new String[] { getString(R.string.SUPPORT_EMAIL_ADDRESS) });
					i.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.support_email_subject));
					i.putExtra(Intent.EXTRA_TEXT, getString(R.string.support_email_text, wsError.getErrorMessage()));
					Intent email = Intent.createChooser(i, null);
					// NEW_TASK is needed because this starts an activity from the application
					// context rather than from an activity.
					email.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					try {
						startActivity(email);
					} catch (ActivityNotFoundException e) {
						Log.w(TAG, "No e-mail app", e);
					}
				});
				builder.setNegativeButton(getString(R.string.server_error_continue_button), null);
			} else {
				builder.setNegativeButton(getString(R.string.ok_button), null);
			}
		} else if (error.getDialogType() == AlertDialogType.GenericError) {
			builder.setTitle(getString(R.string.application_generic_error_title)).setMessage(getString(R.string.application_generic_error_text))
					.setNegativeButton(getString(R.string.ok_button), null);
		} else {
			// Reached for NoConnectivity and LoginError, which carry their own title and message.
			builder.setTitle(error.getTitle()).setMessage(error.getMessage()).setNegativeButton(getString(R.string.ok_button), null);
		}
	}
}
