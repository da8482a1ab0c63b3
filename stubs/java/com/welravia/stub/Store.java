package com.welravia.stub;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.welravia.ws.*;
import com.welravia.ws.custom.DotNetDateGson;

import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.ToIntFunction;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The data of the resident web service stand-in: the seed (stubs/seed.json) and all that was posted
 * since, in memory, and the work behind each endpoint. Dates go through the app's DotNetDateGson.
 */
class Store {
	static final Gson GSON = new GsonBuilder().registerTypeAdapter(Date.class, new DotNetDateGson()).create();
	private static final Pattern BUILDING_ROUTE = Pattern.compile("Buildings/([^/]+)(?:/(\\w+))?(?:/(-?\\d+)/Attachments)?");

	static class Seed {
		ArrayList<Site> Buildings = new ArrayList<Site>();
		ArrayList<Login> Logins = new ArrayList<Login>();
		Map<String, String> Files = new HashMap<String, String>();
	}

	static class Site {
		UUID Id;
		MLBuilding Building;
		MLMobileAppVersion MobileAppVersion;
		ArrayList<MLAnnouncement> Announcements = new ArrayList<MLAnnouncement>();
		ArrayList<MLBuildingContact> Contacts = new ArrayList<MLBuildingContact>();
		ArrayList<MLMaintRequestCategory> MaintenanceCategories = new ArrayList<MLMaintRequestCategory>();
		ArrayList<MLFrontDeskInstructionType> FrontDeskInstructionTypes = new ArrayList<MLFrontDeskInstructionType>();
		ArrayList<MLBulletinBoardCategory> BulletinBoardCategories = new ArrayList<MLBulletinBoardCategory>();
		ArrayList<MLBulletinBoardPosting> Postings = new ArrayList<MLBulletinBoardPosting>();
	}

	static class Login {
		String Username;
		String Password;
		ArrayList<Unit> Units = new ArrayList<Unit>();
	}

	/** One login's access to one building (its LoginId), with the data of that occupancy. */
	static class Unit {
		UUID BuildingId;
		UUID LoginId;
		MLOccupancy Occupancy;
		MLOccupant Occupant;
		ArrayList<MLMaintRequest> MaintenanceRequests = new ArrayList<MLMaintRequest>();
		ArrayList<MLMaintRequestAction> MaintenanceActions = new ArrayList<MLMaintRequestAction>();
		ArrayList<MLFrontDeskInstruction> FrontDeskInstructions = new ArrayList<MLFrontDeskInstruction>();
		ArrayList<MLEventLogItem> Events = new ArrayList<MLEventLogItem>();
		/** The unit's own postings in the seed; they join the building's list. */
		ArrayList<MLBulletinBoardPosting> Postings = new ArrayList<MLBulletinBoardPosting>();
		/** Set in the seed: every change this login sends fails as a server fault does (HTTP 500, notify us). */
		boolean FailsOnChange;
	}

	/** An error reply: an MLWebServiceError that the app shows. */
	static class Fault extends RuntimeException {
		final int status;
		final MLWebServiceError error = new MLWebServiceError();

		Fault(int status, String code, String title, String message) {
			super(message);
			this.status = status;
			error.setErrorCode(code);
			error.setErrorTitle(title);
			error.setErrorMessage(message);
			error.setDisplayErrorToEndUser(true);
			error.setDisplayNotifyUsButton(status >= 500);
		}

		String body() {
			return GSON.toJson(error);
		}
	}

	static Fault notFound() {
		return new Fault(404, "NotFound", "Not found", "The requested item does not exist.");
	}

	private final Seed seed;
	private final String root;
	private final Map<String, byte[]> files = new HashMap<String, byte[]>();
	private final Map<Integer, UUID> postingOwner = new HashMap<Integer, UUID>();
	private final Map<String, Unit> tokens = new HashMap<String, Unit>();
	private int nextId = 1000;

	Store(String seedJson, String root) {
		this.root = root;
		seed = GSON.fromJson(seedJson.replace("${server}", root), Seed.class);
		for (Map.Entry<String, String> f : seed.Files.entrySet())
			files.put(f.getKey(), Base64.getDecoder().decode(f.getValue()));
		for (Login login : seed.Logins)
			for (Unit u : login.Units)
				for (MLBulletinBoardPosting p : u.Postings) {
					site(u).Postings.add(p);
					postingOwner.put(p.getId(), u.LoginId);
				}
	}

	/** Answers one web service call (route: the path after .../rest/) with the body to send back. */
	synchronized String call(String verb, String route, Map<String, String> q, String body) {
		Login login = null;
		for (Login l : seed.Logins)
			if (l.Username.equals(q.get("u")) && l.Password.equals(q.get("p")))
				login = l;
		if (login == null)
			throw new Fault(401, "InvalidLogin", "Login failed", "The username or password is incorrect.");
		if (verb.equals("GET") && route.isEmpty())
			return json(buildings(login));
		if (verb.equals("GET") && route.equals("Mobile"))
			return token(unit(login, q.get("b"), q.get("l")));
		if (verb.equals("GET") && route.equals("MobileApp/Versions/1"))
			return json(site(unit(login, q.get("b"), q.get("l"))).MobileAppVersion);
		Matcher m = BUILDING_ROUTE.matcher(route);
		if (!m.matches())
			throw notFound();
		Unit u = unit(login, m.group(1), q.get("l"));
		Site s = site(u);
		if (u.FailsOnChange && !verb.equals("GET"))
			throw new Fault(500, "ServerError", "Error", "The server could not save the change.");
		switch (verb + " " + (m.group(2) == null ? "" : m.group(2)) + (m.group(3) == null ? "" : "/Attachments")) {
		case "GET ":
			return json(s.Building);
		case "GET ScrollingAnnouncements":
			return json(s.Announcements);
		case "GET BulletinBoardCategories":
			return json(s.BulletinBoardCategories);
		case "GET BulletinBoardPostings":
			return json(postings(s, u));
		case "POST BulletinBoardPostings":
			return json(savePosting(s, u, read(body, MLBulletinBoardPosting.class), true));
		case "PUT BulletinBoardPostings":
			return json(savePosting(s, u, read(body, MLBulletinBoardPosting.class), false));
		case "GET Contacts":
			return json(s.Contacts);
		case "GET Data":
			return json(data(s, u));
		case "GET Events":
			return json(u.Events);
		case "GET FrontDeskInstructions":
			return json(u.FrontDeskInstructions);
		case "POST FrontDeskInstructions":
			return json(saveInstruction(s, u, read(body, MLFrontDeskInstruction.class), q.get("w"), true));
		case "PUT FrontDeskInstructions":
			return json(saveInstruction(s, u, read(body, MLFrontDeskInstruction.class), q.get("w"), false));
		case "GET FrontDeskInstructionTypes":
			return json(s.FrontDeskInstructionTypes);
		case "GET MaintenanceActions":
			return json(u.MaintenanceActions);
		case "GET MaintenanceCategories":
			return json(s.MaintenanceCategories);
		case "GET MaintenanceRequests":
			return json(u.MaintenanceRequests);
		case "POST MaintenanceRequests":
			return json(saveRequest(s, u, read(body, MLMaintRequest.class), q.get("w"), true));
		case "PUT MaintenanceRequests":
			return json(saveRequest(s, u, read(body, MLMaintRequest.class), q.get("w"), false));
		case "GET Statistics":
			return json(statistics(s, u));
		case "GET User":
			return json(u.Occupant);
		case "PUT User":
			return json(updateOccupant(u, read(body, MLOccupant.class)));
		case "POST MaintenanceRequests/Attachments":
			return json(addAttachment(u, Integer.parseInt(m.group(3)), read(body, MLMaintenanceRequestAttachment.class)));
		case "PUT MaintenanceRequests/Attachments":
			return json(deleteAttachment(u, Integer.parseInt(m.group(3)), read(body, MLMaintenanceRequestAttachment.class)));
		default:
			throw notFound();
		}
	}

	synchronized byte[] file(String name) {
		if (!files.containsKey(name))
			throw notFound();
		return files.get(name);
	}

	/** The resident website: a page for the login the token was issued to, or a public page without one. */
	synchronized String website(String page, String token) {
		Unit u = token == null ? null : tokens.get(token);
		String text = token == null ? "Public page." : u == null ? "The sign-in token is not valid."
				: "Signed in as " + u.Occupant.getFullName() + ", " + u.Occupancy.getFullName() + ", " + site(u).Building.getName() + ".";
		return "<html><head><title>" + esc(page) + "</title></head><body><h1>" + esc(page) + "</h1><p>" + esc(text) + "</p></body></html>";
	}

	private Unit unit(Login login, String buildingId, String loginId) {
		for (Unit u : login.Units)
			if (u.BuildingId.toString().equalsIgnoreCase(buildingId) && u.LoginId.toString().equalsIgnoreCase(loginId))
				return u;
		throw new Fault(403, "AccessDenied", "Access denied", "This login has no access to that building.");
	}

	private Site site(Unit u) {
		for (Site s : seed.Buildings)
			if (s.Id.equals(u.BuildingId))
				return s;
		throw notFound();
	}

	private MLGetBuildingsResponse buildings(Login login) {
		ArrayList<MLAuthorizedBuilding> list = new ArrayList<MLAuthorizedBuilding>();
		for (Unit u : login.Units) {
			MLAuthorizedBuilding b = new MLAuthorizedBuilding();
			b.setBuildingId(u.BuildingId);
			b.setLoginId(u.LoginId);
			b.setName(site(u).Building.getName());
			b.setOccupancy(u.Occupancy.getFullName());
			list.add(b);
		}
		MLGetBuildingsResponse r = new MLGetBuildingsResponse();
		r.setBuildings(list);
		return r;
	}

	/** The same token each time for a LoginId; the website knows the login by it. */
	private String token(Unit u) {
		for (Map.Entry<String, Unit> e : tokens.entrySet())
			if (e.getValue() == u)
				return e.getKey();
		String t = UUID.randomUUID().toString().replace("-", "");
		tokens.put(t, u);
		return t;
	}

	private MLApplicationData data(Site s, Unit u) {
		MLApplicationData d = new MLApplicationData();
		d.setBuilding(s.Building);
		MLClientAppData app = new MLClientAppData();
		app.setAppStoreUrl("market://details?id=com.welravia.mainapp");
		app.setLatestVersion(s.MobileAppVersion.getVersion());
		app.setLatestVersionFeatures(s.MobileAppVersion.getUpdateDescription());
		d.setAppVersion(app);
		d.setOccupancy(u.Occupancy);
		d.setOccupant(u.Occupant);
		d.setFrontDeskInstructions(u.FrontDeskInstructions);
		d.setFrontDeskInstructionsTypes(s.FrontDeskInstructionTypes);
		d.setEventLogItems(u.Events);
		d.setMaintenanceRequestCategories(s.MaintenanceCategories);
		d.setMaintenanceRequests(u.MaintenanceRequests);
		d.setMaintenanceRequestActions(u.MaintenanceActions);
		return d;
	}

	/** Counted as the app's BLDatabase.getBuildingCounts counts its local copy. */
	private MLBuildingStatistics statistics(Site s, Unit u) {
		final Date now = new Date();
		final long today = now.getTime() - now.getTime() % 86400000L;
		MLBuildingStatistics st = new MLBuildingStatistics();
		st.setMaintenanceRequestsCount((int) u.MaintenanceRequests.stream().filter(r -> r.getStatusDescription() == 1).count());
		st.setFrontDeskInstructionsCount((int) u.FrontDeskInstructions.stream()
				.filter(i -> i.getExpirationDate() == null || i.getExpirationDate().getTime() >= today).count());
		st.setEventsCount(u.Events.size());
		st.setPostingsCount((int) s.Postings.stream()
				.filter(p -> !p.isDeleted() && p.getExpireDate() != null && p.getExpireDate().after(now)).count());
		return st;
	}

	private List<MLBulletinBoardPosting> postings(Site s, Unit u) {
		ArrayList<MLBulletinBoardPosting> list = new ArrayList<MLBulletinBoardPosting>();
		for (MLBulletinBoardPosting p : s.Postings)
			if (!p.isDeleted()) {
				p.setMyPost(u.LoginId.equals(postingOwner.get(p.getId())));
				list.add(p);
			}
		return list;
	}

	private Object savePosting(Site s, Unit u, MLBulletinBoardPosting p, boolean create) {
		MLBulletinBoardCategory category = null;
		for (MLBulletinBoardCategory c : s.BulletinBoardCategories)
			if (c.getId() == p.getCategoryId())
				category = c;
		if (category == null)
			throw new Fault(400, "InvalidCategory", "Marketplace", "Please choose a category.");
		Date now = new Date();
		int i = create ? -1 : indexOf(s.Postings, MLBulletinBoardPosting::getId, p.getId());
		if (create) {
			p.setId(nextId++);
			p.setApproved(true);
			p.setApproveDate(now);
		} else if (!u.LoginId.equals(postingOwner.get(p.getId())))
			throw new Fault(403, "AccessDenied", "Marketplace", "You can only change your own postings.");
		else {
			MLBulletinBoardPosting old = s.Postings.get(i);
			p.setApproved(old.isApproved());
			p.setApproveDate(old.getApproveDate());
			if (p.getPostDate() == null)
				p.setPostDate(old.getPostDate());
		}
		if (p.getPostDate() == null)
			p.setPostDate(now);
		if (p.getExpireDate() == null)
			p.setExpireDate(new Date(p.getPostDate().getTime() + category.getDefaultPostDays() * 86400000L));
		if (p.getPosterName() == null)
			p.setPosterName(u.Occupant.getFullName());
		if (p.getReplyEmail() == null)
			p.setReplyEmail(u.Occupant.getEmailAddress());
		if (p.getPhotos() != null)
			for (MLPhoto photo : p.getPhotos())
				keep(photo);
		if (create) {
			s.Postings.add(p);
			postingOwner.put(p.getId(), u.LoginId);
			return p.getId();
		}
		s.Postings.set(i, p);
		return true;
	}

	private MLFrontDeskInstruction saveInstruction(Site s, Unit u, MLFrontDeskInstruction in, String waiver, boolean create) {
		int i = -1;
		if (create) {
			in.setId(UUID.randomUUID());
			in.setCreateDateUTC(new Date());
			in.setEnteredByName(u.Occupant.getFullName());
		} else {
			for (int k = 0; k < u.FrontDeskInstructions.size(); k++)
				if (u.FrontDeskInstructions.get(k).getId().equals(in.getId()))
					i = k;
			if (i < 0)
				throw notFound();
			MLFrontDeskInstruction old = u.FrontDeskInstructions.get(i);
			editableType(s, old.getTypeId());
			in.setCreateDateUTC(old.getCreateDateUTC());
			in.setEnteredByName(old.getEnteredByName());
			if (in.getTypeId() == null)
				in.setTypeId(old.getTypeId());
			if (in.getStartDate() == null)
				in.setStartDate(old.getStartDate());
		}
		MLFrontDeskInstructionType type = editableType(s, in.getTypeId());
		checkWaiver(type.getWaiverType(), type.getWaiverTitle(), waiver);
		if (in.getStartDate() == null)
			in.setStartDate(new Date());
		keep(in.getPhoto());
		keep(in.getSignature());
		if (create)
			u.FrontDeskInstructions.add(in);
		else
			u.FrontDeskInstructions.set(i, in);
		return in;
	}

	private MLFrontDeskInstructionType editableType(Site s, UUID typeId) {
		for (MLFrontDeskInstructionType t : s.FrontDeskInstructionTypes)
			if (t.getId().equals(typeId)) {
				if (t.getResidentAuthority() != 0) // only ReadWrite (0) types are the resident's
					throw new Fault(403, "AccessDenied", "Front desk", "Residents can't enter or change " + t.getName() + " instructions.");
				return t;
			}
		throw new Fault(400, "InvalidType", "Front desk", "Please choose an instruction type.");
	}

	/** A type 1 waiver is answered "true", a type 2 one "yes" in any case; others need no answer. */
	private static void checkWaiver(int waiverType, String title, String waiver) {
		if (waiverType == 1 ? !"true".equals(waiver) : waiverType == 2 && !"yes".equalsIgnoreCase(waiver))
			throw new Fault(400, "WaiverRequired", title, "Please accept the waiver.");
	}

	/** Attachments change only through their own calls; a PUT keeps the stored ones and adds any sent with image data. */
	private Object saveRequest(Site s, Unit u, MLMaintRequest r, String waiver, boolean create) {
		MLMaintRequestCategory category = null;
		for (MLMaintRequestCategory c : s.MaintenanceCategories)
			if (c.getId() == r.getCategoryId())
				category = c;
		if (category == null)
			throw new Fault(400, "InvalidCategory", "Maintenance request", "Please choose a category.");
		checkWaiver(category.getWaiverType(), category.getWaiverTitle(), waiver);
		ArrayList<MLMaintenanceRequestAttachment> attachments = new ArrayList<MLMaintenanceRequestAttachment>();
		int i = -1;
		if (create)
			r.setId(nextId++);
		else {
			i = indexOf(u.MaintenanceRequests, MLMaintRequest::getId, r.getId());
			MLMaintRequest old = u.MaintenanceRequests.get(i);
			attachments.addAll(old.getAttachments());
			if (r.getCreateDate() == null)
				r.setCreateDate(old.getCreateDate());
			if (r.getStatusDescription() == 0)
				r.setStatusDescription(old.getStatusDescription());
		}
		if (r.getAttachments() != null)
			for (MLMaintenanceRequestAttachment a : r.getAttachments())
				if (create || a.getRawData() != null)
					attachments.add(attachment(u, a));
		r.setAttachments(attachments);
		if (r.getCreateDate() == null)
			r.setCreateDate(new Date());
		if (r.getStatusDescription() == 0)
			r.setStatusDescription(1); // Open
		if (create) {
			u.MaintenanceRequests.add(r);
			return r.getId();
		}
		u.MaintenanceRequests.set(i, r);
		return true;
	}

	private String addAttachment(Unit u, int requestId, MLMaintenanceRequestAttachment a) {
		MLMaintRequest r = u.MaintenanceRequests.get(indexOf(u.MaintenanceRequests, MLMaintRequest::getId, requestId));
		if (a.getRawData() == null)
			throw new Fault(400, "NoImage", "Photo", "The photo has no image data.");
		r.getAttachments().add(attachment(u, a));
		return a.getImageUrl();
	}

	private boolean deleteAttachment(Unit u, int requestId, MLMaintenanceRequestAttachment a) {
		MLMaintRequest r = u.MaintenanceRequests.get(indexOf(u.MaintenanceRequests, MLMaintRequest::getId, requestId));
		if (!r.getAttachments().removeIf(x -> x.getImageUrl() != null && x.getImageUrl().equals(a.getImageUrl())))
			throw notFound();
		if (a.getImageUrl().startsWith(root + "/files/upload-"))
			files.remove(a.getImageUrl().substring(root.length() + 7));
		return true;
	}

	private MLMaintenanceRequestAttachment attachment(Unit u, MLMaintenanceRequestAttachment a) {
		if (a.getRawData() != null) {
			a.setImageUrl(upload(a.getRawData()));
			a.setRawData(null);
		}
		if (a.getUploadDate() == null)
			a.setUploadDate(new Date());
		if (a.getUploadUserId() == null)
			a.setUploadUserId(u.Occupant.getId());
		return a;
	}

	private boolean updateOccupant(Unit u, MLOccupant o) {
		MLOccupant old = u.Occupant;
		if (old.isReadOnly())
			throw new Fault(403, "ReadOnly", "My profile", "Your profile is read-only.");
		o.setId(old.getId());
		o.setAuthority(old.getAuthority());
		o.setReadOnly(false);
		o.setOccupancyId(old.getOccupancyId());
		if (o.getPhoto() == null)
			o.setPhoto(old.getPhoto());
		if (o.getFirstName() != null && o.getLastName() != null)
			o.setFullName(o.getFirstName() + " " + o.getLastName());
		u.Occupant = o;
		return true;
	}

	private void keep(MLPhoto photo) {
		if (photo != null && photo.getRawData() != null) {
			photo.setImageUrl(upload(photo.getRawData()));
			photo.setRawData(null);
		}
	}

	/** Keeps uploaded image bytes (sent one per int, 0..255 or -128..127) and returns the URL that serves them. */
	private String upload(int[] raw) {
		byte[] bytes = new byte[raw.length];
		for (int k = 0; k < raw.length; k++)
			bytes[k] = (byte) raw[k];
		String name = "upload-" + (nextId++) + (bytes.length > 1 && bytes[1] == 'P' ? ".png" : ".jpg");
		files.put(name, bytes);
		return root + "/files/" + name;
	}

	private static <T> int indexOf(List<T> items, ToIntFunction<T> key, int id) {
		for (int k = 0; k < items.size(); k++)
			if (key.applyAsInt(items.get(k)) == id)
				return k;
		throw notFound();
	}

	private static <T> T read(String body, Class<T> type) {
		T t = GSON.fromJson(body, type);
		if (t == null)
			throw new Fault(400, "BadRequest", "Error", "The request has no data.");
		return t;
	}

	private static String json(Object o) {
		return GSON.toJson(o);
	}

	private static String esc(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
}
