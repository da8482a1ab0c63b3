package com.welravia.ws;

import android.util.Log;

import com.welravia.ws.custom.DotNetDateGson;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

public class MobileLinkResident {
	private String _username;
	private String _password;

	public static String WEB_SERVICE_VERSION = "1_7";
	
	public static String WEB_SERVICE_URL = "https://www.resident-portal.example/services/MobileLinkResident" + WEB_SERVICE_VERSION + ".svc/rest/";
	public static String WEB_SERVICE_URL_LIVE = "https://www.resident-portal.example/services/MobileLinkResident" + WEB_SERVICE_VERSION + ".svc/rest/";
	public static String WEB_SERVICE_URL_STAGING = "http://staging.resident-portal.example/services/MobileLinkResident" + WEB_SERVICE_VERSION + ".svc/rest/";

	public static void setWebServiceTo(String webServiceLink) {
		WEB_SERVICE_URL = webServiceLink;
	}

	/**
	 * Any calls that are made must have authorization for that building passing a username and password
	 * 
	 * @param username
	 * @param password
	 */
	public MobileLinkResident(String username, String password) {
		_username = username;
		_password = password;
	}

	private Gson getGSON() {
		GsonBuilder builder = new GsonBuilder();
		builder.registerTypeAdapter(Date.class, new DotNetDateGson());
		return builder.create();
	}

	private final int AppId = 1;

	private void addDefaultParams(List<NameValuePair> params) {
		params.add(new BasicNameValuePair("u", _username));
		params.add(new BasicNameValuePair("p", _password));
		params.add(new BasicNameValuePair("t", String.valueOf(AppId)));
	}

	/**
	 * Manually URL-encodes the parameters into a query string
	 * 
	 * @param params
	 * @return
	 * @throws UnsupportedEncodingException
	 */
	private String encodedParams(List<NameValuePair> params) throws UnsupportedEncodingException {
		ArrayList<String> encoded = new ArrayList<String>();
		for (NameValuePair item : params)
			encoded.add(item.getName() + "=" + URLEncoder.encode(item.getValue(), "utf-8"));
		return Arrays.toString(encoded.toArray()).replace(", ", "&").replaceAll("[\\[\\]]", "");
	}

	/**
	 * Performs a Get request to get information
	 * 
	 * @param uri
	 *            full url of the web service endpoint
	 * @param params
	 *            any parameters that need to be passed along with request
	 * @return string data returned from the web service
	 * @throws IOException
	 */
	public String getData(String uri, List<NameValuePair> params) throws IOException {
		try {
			DefaultHttpClient httpClient = new DefaultHttpClient();
			params.add(new BasicNameValuePair("format", "json"));
			String paramString = encodedParams(params);
			String s = uri + "?" + paramString;
			HttpGet httpGet = new HttpGet(s);
			httpGet.addHeader("User-Agent", "Android");
			httpGet.addHeader("Accept-Language", Locale.getDefault().toString());

			HttpResponse httpResponse = httpClient.execute(httpGet);
			HttpEntity httpEntity = httpResponse.getEntity();
			InputStream inputStream = httpEntity.getContent();

			BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, "utf-8"), 8);
			StringBuilder sb = new StringBuilder();
			String line = null;

			while ((line = reader.readLine()) != null) {
				sb.append(line + "\n");
			}
			inputStream.close();
			return sb.toString();
		} catch (UnsupportedEncodingException e) {
			Log.e("ResidentApp", e.getMessage(), e);
			throw e;
		} catch (ClientProtocolException e) {
			Log.e("ResidentApp", e.getMessage(), e);
			throw e;
		} catch (IOException e) {
			Log.e("ResidentApp", e.getMessage(), e);
			throw e;
		}
	}

	/**
	 * Performs a http post or put request to a url passing certain parameters and json data
	 * 
	 * @param uri
	 *            full url of the web service endpoint
	 * @param params
	 *            url parameters for the web service
	 * @param jsonData
	 *            data to be serialized to json and sent as the request body
	 * @param verb POST, anything else is sent as PUT
	 * @return string data returned from the web service
	 * @throws IOException
	 */
	private String postData(String uri, List<NameValuePair> params, Object jsonData, String verb) throws IOException {
		Gson gson = getGSON();

		try {
			params.add(new BasicNameValuePair("format", "json"));
			HttpClient httpClient = new DefaultHttpClient();
			String paramString = encodedParams(params);
			String s = uri + "?" + paramString;

			StringEntity entity = new StringEntity(gson.toJson(jsonData), "UTF-8");
			HttpResponse httpResponse = null;
			if ("POST".equalsIgnoreCase(verb)) {
				HttpPost httpPost = new HttpPost(s);
				httpPost.addHeader("User-Agent", "Android");
				httpPost.addHeader("Accept-Language", Locale.getDefault().toString());
				httpPost.addHeader("content-type", "application/json;charset=UTF-8");

				httpPost.setEntity(entity);
				httpResponse = httpClient.execute(httpPost);
			} else {
				HttpPut httpPut = new HttpPut(s);
				httpPut.addHeader("User-Agent", "Android");
				httpPut.addHeader("content-type", "application/json;charset=UTF-8");

				httpPut.setEntity(entity);

				httpResponse = httpClient.execute(httpPut);
			}

			HttpEntity httpEntity = httpResponse.getEntity();
			InputStream inputStream = httpEntity.getContent();

			BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, "utf-8"), 8);
			StringBuilder sb = new StringBuilder();
			String line = null;

			while ((line = reader.readLine()) != null) {
				sb.append(line + "\n");
			}
			inputStream.close();
			return sb.toString();
		} catch (UnsupportedEncodingException e) {
			Log.e("ResidentApp", e.getMessage(), e);
			throw e;
		} catch (ClientProtocolException e) {
			Log.e("ResidentApp", e.getMessage(), e);
			throw e;
		} catch (IOException e) {
			Log.e("ResidentApp", e.getMessage(), e);
			throw e;
		}
	}

	/**
	 * 
	 * @return A list of authorized buildings that this user/password can access.
	 * @throws IOException
	 *             Occurs when there is no internet connection or the web service fails for some reason
	 */
	public MLResponse<MLGetBuildingsResponse> GetAuthorizedBuildings() throws IOException {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		addDefaultParams(params);
		String uri = WEB_SERVICE_URL;
		String data = getData(uri, params);
		MLResponse<MLGetBuildingsResponse> r = new MLResponse<MLGetBuildingsResponse>(data, MLGetBuildingsResponse.class);
		return r;
	}

	/**
	 * Gets a unique string for a user that may be used to login to the website.
	 * 
	 * @param buildingId
	 *            The unique id of the building
	 * @param loginId
	 *            The unique login id of the effective authorized user/password that has access to this building.
	 * @return The raw response data holding the login token.
	 * @throws IOException
	 */
	public MLResponse<String> GetWebsiteLoginToken(UUID buildingId, UUID loginId) throws IOException {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		addDefaultParams(params);
		params.add(new BasicNameValuePair("b", buildingId.toString()));
		params.add(new BasicNameValuePair("l", loginId.toString()));
		String uri = WEB_SERVICE_URL + "Mobile";
		String data = getData(uri, params);
		MLResponse<String> response = new MLResponse<String>();
		response.setData(data);
		return response;
	}

	/**
	 * Gets some general information about the building
	 * 
	 * @param buildingId
	 *            The unique id of the building
	 * @param loginId
	 *            The unique login id of the effective authorized user/password that has access to this building.
	 * @return
	 * @throws IOException
	 */
	public MLResponse<MLBuilding> GetBuilding(UUID buildingId, UUID loginId) throws IOException {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		addDefaultParams(params);
		params.add(new BasicNameValuePair("l", loginId.toString()));
		String uri = WEB_SERVICE_URL + "Buildings/" + buildingId.toString();
		String data = getData(uri, params);

		MLResponse<MLBuilding> response = new MLResponse<MLBuilding>(data, MLBuilding.class);
		return response;
	}

	/**
	 * Gets the announcements for a given building.
	 * 
	 * @param buildingId
	 *            The unique id of the building
	 * @param loginId
	 *            The unique login id of the effective authorized user/password that has access to this building.
	 * @return
	 * @throws IOException
	 */
	public MLResponse<MLAnnouncement[]> GetAnnouncements(UUID buildingId, UUID loginId) throws IOException {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		addDefaultParams(params);
		params.add(new BasicNameValuePair("l", loginId.toString()));
		String uri = WEB_SERVICE_URL + "Buildings/" + buildingId.toString() + "/ScrollingAnnouncements";
		String data = getData(uri, params);

		MLAnnouncement[] array = new MLAnnouncement[] {};
		MLResponse<MLAnnouncement[]> response = new MLResponse<MLAnnouncement[]>(data, array.getClass());
		return response;
	}

	/**
	 * Gets the Bulletin Board Categories for a given building.
	 * 
	 * @param buildingId
	 *            The unique id of the building
	 * @param loginId
	 *            The unique login id of the effective authorized user/password that has access to this building.
	 * @return
	 * @throws IOException
	 */
	public MLResponse<MLBulletinBoardCategory[]> GetBulletinBoardCategories(UUID buildingId, UUID loginId) throws IOException {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		addDefaultParams(params);
		params.add(new BasicNameValuePair("l", loginId.toString()));
		String uri = WEB_SERVICE_URL + "Buildings/" + buildingId.toString() + "/BulletinBoardCategories";
		String data = getData(uri, params);

		MLBulletinBoardCategory[] array = new MLBulletinBoardCategory[] {};
		MLResponse<MLBulletinBoardCategory[]> response = new MLResponse<MLBulletinBoardCategory[]>(data, array.getClass());
		return response;
	}

	/**
	 * Gets the Bulletin Board Postings for a given building.
	 * 
	 * @param buildingId
	 *            The unique id of the building
	 * @param loginId
	 *            The unique login id of the effective authorized user/password that has access to this building.
	 * @return
	 * @throws IOException
	 */
	public MLResponse<MLBulletinBoardPosting[]> GetBulletinBoardPostings(UUID buildingId, UUID loginId) throws IOException {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		addDefaultParams(params);
		params.add(new BasicNameValuePair("l", loginId.toString()));
		String uri = WEB_SERVICE_URL + "Buildings/" + buildingId.toString() + "/BulletinBoardPostings";
		String data = getData(uri, params);

		MLBulletinBoardPosting[] array = new MLBulletinBoardPosting[] {};
		MLResponse<MLBulletinBoardPosting[]> response = new MLResponse<MLBulletinBoardPosting[]>(data, array.getClass());
		return response;
	}

	/**
	 * Adds a new BulletinBoardPosting.
	 * 
	 * @param buildingId
	 *            The unique id of the building
	 * @param loginId
	 *            The unique login id of the effective authorized user/password that has access to this building.
	 * @param bulletinBoardPostingItem
	 *            The posting item to submit.
	 * @return
	 * @throws IOException
	 */
	public MLResponse<Integer> AddBulletinBoardPost(UUID buildingId, UUID loginId, MLBulletinBoardPosting bulletinBoardPostingItem) throws IOException {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		addDefaultParams(params);
		params.add(new BasicNameValuePair("l", loginId.toString()));
		String uri = WEB_SERVICE_URL + "Buildings/" + buildingId.toString() + "/BulletinBoardPostings";
		String data = postData(uri, params, bulletinBoardPostingItem, "POST");

		MLResponse<Integer> response = new MLResponse<Integer>(data, Integer.class);
		return response;
	}

	/**
	 * Updates a BulletinBoardPosting that has already been created.
	 * 
	 * @param buildingId
	 *            The unique id of the building
	 * @param loginId
	 *            The unique login id of the effective authorized user/password that has access to this building.
	 * @param bulletinBoardPostingItem
	 *            An existing posting item to submit.
	 * @return
	 * @throws IOException
	 */
	public MLResponse<Boolean> UpdateBulletinBoardPost(UUID buildingId, UUID loginId, MLBulletinBoardPosting bulletinBoardPostingItem) throws IOException {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		addDefaultParams(params);
		params.add(new BasicNameValuePair("l", loginId.toString()));
		String uri = WEB_SERVICE_URL + "Buildings/" + buildingId.toString() + "/BulletinBoardPostings";
		String data = postData(uri, params, bulletinBoardPostingItem, "PUT");

		MLResponse<Boolean> response = new MLResponse<Boolean>(data, Boolean.class);
		return response;
	}

	/**
	 * Gets the contacts for a given building.
	 * 
	 * @param buildingId
	 *            The unique id of the building
	 * @param loginId
	 *            The unique login id of the effective authorized user/password that has access to this building.
	 * @return
	 * @throws IOException
	 */
	public MLResponse<MLBuildingContact[]> GetBuildingContacts(UUID buildingId, UUID loginId) throws IOException {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		addDefaultParams(params);
		params.add(new BasicNameValuePair("l", loginId.toString()));
		String uri = WEB_SERVICE_URL + "Buildings/" + buildingId.toString() + "/Contacts";
		String data = getData(uri, params);

		MLBuildingContact[] array = new MLBuildingContact[] {};
		MLResponse<MLBuildingContact[]> response = new MLResponse<MLBuildingContact[]>(data, array.getClass());
		return response;
	}

	/**
	 * Gets the bundled application data for a given building.
	 * 
	 * @param buildingId
	 *            The unique id of the building
	 * @param loginId
	 *            The unique login id of the effective authorized user/password that has access to this building.
	 * @return
	 * @throws IOException
	 */
	public MLResponse<MLApplicationData> GetBuildingDataBundle(UUID buildingId, UUID loginId) throws IOException {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		addDefaultParams(params);
		params.add(new BasicNameValuePair("l", loginId.toString()));
		String uri = WEB_SERVICE_URL + "Buildings/" + buildingId.toString() + "/Data";
		String data = getData(uri, params);

		MLResponse<MLApplicationData> response = new MLResponse<MLApplicationData>(data, MLApplicationData.class);
		return response;
	}

	/**
	 * Gets the event log items for a given building.
	 * 
	 * @param buildingId
	 *            The unique id of the building
	 * @param loginId
	 *            The unique login id of the effective authorized user/password that has access to this building.
	 * @return
	 * @throws IOException
	 */
	public MLResponse<MLEventLogItem[]> GetEvents(UUID buildingId, UUID loginId) throws IOException {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		addDefaultParams(params);
		params.add(new BasicNameValuePair("l", loginId.toString()));
		String uri = WEB_SERVICE_URL + "Buildings/" + buildingId.toString() + "/Events";
		String data = getData(uri, params);

		MLEventLogItem[] array = new MLEventLogItem[] {};
		MLResponse<MLEventLogItem[]> response = new MLResponse<MLEventLogItem[]>(data, array.getClass());
		return response;
	}

	/**
	 * Gets the list of Front Desk Instructions for a building.
	 * 
	 * @param buildingId
	 *            The unique id of the building
	 * @param loginId
	 *            The unique login id of the effective authorized user/password that has access to this building.
	 * @return
	 * @throws IOException
	 */
	public MLResponse<MLFrontDeskInstruction[]> GetFrontDeskInstructions(UUID buildingId, UUID loginId) throws IOException {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		addDefaultParams(params);
		params.add(new BasicNameValuePair("l", loginId.toString()));
		String uri = WEB_SERVICE_URL + "Buildings/" + buildingId.toString() + "/FrontDeskInstructions";
		String data = getData(uri, params);

		MLFrontDeskInstruction[] array = new MLFrontDeskInstruction[] {};
		MLResponse<MLFrontDeskInstruction[]> response = new MLResponse<MLFrontDeskInstruction[]>(data, array.getClass());
		return response;
	}

	/**
	 * Adds a new front desk instruction.
	 * 
	 * @param buildingId
	 *            The unique id of the building
	 * @param loginId
	 *            The unique login id of the effective authorized user/password that has access to this building.
	 * @param waiverValue
	 *            Sent along as the "w" parameter.
	 * @param frontDeskInstructionItem
	 *            The instruction to create.
	 * @return
	 * @throws IOException
	 */
	public MLResponse<MLFrontDeskInstruction> AddFrontDeskInstruction(UUID buildingId, UUID loginId, String waiverValue, MLFrontDeskInstruction frontDeskInstructionItem) throws IOException {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		addDefaultParams(params);
		params.add(new BasicNameValuePair("l", loginId.toString()));
		params.add(new BasicNameValuePair("w", waiverValue));
		String uri = WEB_SERVICE_URL + "Buildings/" + buildingId.toString() + "/FrontDeskInstructions";
		String data = postData(uri, params, frontDeskInstructionItem, "POST");

		MLResponse<MLFrontDeskInstruction> response = new MLResponse<MLFrontDeskInstruction>(data, MLFrontDeskInstruction.class);
		return response;
	}

	/**
	 * Updates an existing front desk instruction.
	 * 
	 * @param buildingId
	 *            The unique id of the building
	 * @param loginId
	 *            The unique login id of the effective authorized user/password that has access to this building.
	 * @param waiverValue
	 *            Sent along as the "w" parameter.
	 * @param frontDeskInstructionItem
	 *            The instruction to update.
	 * @return
	 * @throws IOException
	 */
	public MLResponse<MLFrontDeskInstruction> UpdateFrontDeskInstruction(UUID buildingId, UUID loginId, String waiverValue, MLFrontDeskInstruction frontDeskInstructionItem) throws IOException {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		addDefaultParams(params);
		params.add(new BasicNameValuePair("l", loginId.toString()));
		params.add(new BasicNameValuePair("w", waiverValue));
		String uri = WEB_SERVICE_URL + "Buildings/" + buildingId.toString() + "/FrontDeskInstructions";
		String data = postData(uri, params, frontDeskInstructionItem, "PUT");

		MLResponse<MLFrontDeskInstruction> response = new MLResponse<MLFrontDeskInstruction>(data, MLFrontDeskInstruction.class);
		return response;
	}

	/**
	 * Get the list of front desk instruction types that apply to the building.
	 * 
	 * @param buildingId
	 *            The unique id of the building
	 * @param loginId
	 *            The unique login id of the effective authorized user/password that has access to this building.
	 * @return
	 * @throws IOException
	 */
	public MLResponse<MLFrontDeskInstructionType[]> GetFrontDeskInstructionTypes(UUID buildingId, UUID loginId) throws IOException {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		addDefaultParams(params);
		params.add(new BasicNameValuePair("l", loginId.toString()));
		String uri = WEB_SERVICE_URL + "Buildings/" + buildingId.toString() + "/FrontDeskInstructionTypes";
		String data = getData(uri, params);

		MLFrontDeskInstructionType[] array = new MLFrontDeskInstructionType[] {};
		MLResponse<MLFrontDeskInstructionType[]> response = new MLResponse<MLFrontDeskInstructionType[]>(data, array.getClass());
		return response;
	}

	/**
	 * Get the list of maintenance request actions.
	 * 
	 * @param buildingId
	 *            The unique id of the building
	 * @param loginId
	 *            The unique login id of the effective authorized user/password that has access to this building.
	 * @return
	 * @throws IOException
	 */
	public MLResponse<MLMaintRequestAction[]> GetMaintenanceRequestActions(UUID buildingId, UUID loginId) throws IOException {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		addDefaultParams(params);
		params.add(new BasicNameValuePair("l", loginId.toString()));
		String uri = WEB_SERVICE_URL + "Buildings/" + buildingId.toString() + "/MaintenanceActions";
		String data = getData(uri, params);

		MLMaintRequestAction[] array = new MLMaintRequestAction[] {};
		MLResponse<MLMaintRequestAction[]> response = new MLResponse<MLMaintRequestAction[]>(data, array.getClass());
		return response;
	}

	/**
	 * Get the list of maintenance request categories.
	 * 
	 * @param buildingId
	 *            The unique id of the building
	 * @param loginId
	 *            The unique login id of the effective authorized user/password that has access to this building.
	 * @return
	 * @throws IOException
	 */
	public MLResponse<MLMaintRequestCategory[]> GetMaintenanceCategories(UUID buildingId, UUID loginId) throws IOException {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		addDefaultParams(params);
		params.add(new BasicNameValuePair("l", loginId.toString()));
		String uri = WEB_SERVICE_URL + "Buildings/" + buildingId.toString() + "/MaintenanceCategories";
		String data = getData(uri, params);

		MLMaintRequestCategory[] array = new MLMaintRequestCategory[] {};
		MLResponse<MLMaintRequestCategory[]> response = new MLResponse<MLMaintRequestCategory[]>(data, array.getClass());
		return response;
	}

	/**
	 * Gets the maintenance requests for a given building.
	 * 
	 * @param buildingId
	 *            The unique id of the building
	 * @param loginId
	 *            The unique login id of the effective authorized user/password that has access to this building.
	 * @return
	 * @throws IOException
	 */
	public MLResponse<MLMaintRequest[]> GetMaintenanceRequests(UUID buildingId, UUID loginId) throws IOException {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		addDefaultParams(params);
		params.add(new BasicNameValuePair("l", loginId.toString()));
		String uri = WEB_SERVICE_URL + "Buildings/" + buildingId.toString() + "/MaintenanceRequests";
		String data = getData(uri, params);

		MLMaintRequest[] array = new MLMaintRequest[] {};
		MLResponse<MLMaintRequest[]> response = new MLResponse<MLMaintRequest[]>(data, array.getClass());
		return response;
	}

	/**
	 * Adds a new maintenance request to the system.
	 * 
	 * @param buildingId
	 *            The unique id of the building
	 * @param loginId
	 *            The unique login id of the effective authorized user/password that has access to this building.
	 * @param waiverValue
	 *            Sent along as the "w" parameter.
	 * @param request
	 *            The maintenance request to save.
	 * @return
	 * @throws IOException
	 */
	public MLResponse<Integer> AddMaintenanceRequest(UUID buildingId, UUID loginId, String waiverValue, MLMaintRequest request) throws IOException {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		addDefaultParams(params);
		params.add(new BasicNameValuePair("l", loginId.toString()));
		params.add(new BasicNameValuePair("w", waiverValue));
		String uri = WEB_SERVICE_URL + "Buildings/" + buildingId.toString() + "/MaintenanceRequests";
		String data = postData(uri, params, request, "POST");

		MLResponse<Integer> response = new MLResponse<Integer>(data, Integer.class);
		return response;
	}

	/**
	 * Updates an existing maintenance request in the system.
	 * 
	 * @param buildingId
	 *            The unique id of the building
	 * @param loginId
	 *            The unique login id of the effective authorized user/password that has access to this building.
	 * @param waiverValue
	 *            Sent along as the "w" parameter.
	 * @param request
	 *            The maintenance request to save.
	 * @return
	 * @throws IOException
	 */
	public MLResponse<Boolean> UpdateMaintenanceRequest(UUID buildingId, UUID loginId, String waiverValue, MLMaintRequest request) throws IOException {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		addDefaultParams(params);
		params.add(new BasicNameValuePair("l", loginId.toString()));
		params.add(new BasicNameValuePair("w", waiverValue));
		String uri = WEB_SERVICE_URL + "Buildings/" + buildingId.toString() + "/MaintenanceRequests";
		String data = postData(uri, params, request, "PUT");

		MLResponse<Boolean> response = new MLResponse<Boolean>(data, Boolean.class);
		return response;
	}

	/**
	 * Gets the statistics for a given building.
	 * 
	 * @param buildingId
	 *            The unique id of the building
	 * @param loginId
	 *            The unique login id of the effective authorized user/password that has access to this building.
	 * @return
	 * @throws IOException
	 */
	public MLResponse<MLBuildingStatistics> GetBuildingStatistics(UUID buildingId, UUID loginId) throws IOException {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		addDefaultParams(params);
		params.add(new BasicNameValuePair("l", loginId.toString()));
		String uri = WEB_SERVICE_URL + "Buildings/" + buildingId.toString() + "/Statistics";
		String data = getData(uri, params);
		MLResponse<MLBuildingStatistics> stats = new MLResponse<MLBuildingStatistics>(data, MLBuildingStatistics.class);
		return stats;
	}

	/**
	 * Gets the occupant that corresponds to the user login making the request.
	 * 
	 * @param buildingId
	 *            The unique id of the building
	 * @param loginId
	 *            The unique login id of the effective authorized user/password that has access to this building.
	 * @return
	 * @throws IOException
	 */
	public MLResponse<MLOccupant> GetOccupant(UUID buildingId, UUID loginId) throws IOException {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		addDefaultParams(params);
		params.add(new BasicNameValuePair("l", loginId.toString()));
		String uri = WEB_SERVICE_URL + "Buildings/" + buildingId.toString() + "/User";
		String data = getData(uri, params);
		MLResponse<MLOccupant> response = new MLResponse<MLOccupant>(data, MLOccupant.class);
		return response;
	}

	/**
	 * Updates an occupant that corresponds to the user login making the request.
	 * 
	 * @param buildingId
	 *            The unique id of the building
	 * @param loginId
	 *            The unique login id of the effective authorized user/password that has access to this building.
	 * @param occupant
	 *            An existing user object to update.
	 * @return
	 * @throws IOException
	 */
	public MLResponse<Boolean> UpdateOccupant(UUID buildingId, UUID loginId, MLOccupant occupant) throws IOException {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		addDefaultParams(params);
		params.add(new BasicNameValuePair("l", loginId.toString()));
		String uri = WEB_SERVICE_URL + "Buildings/" + buildingId.toString() + "/User";
		String data = postData(uri, params, occupant, "PUT");

		MLResponse<Boolean> response = new MLResponse<Boolean>(data, Boolean.class);
		return response;
	}

	/**
	 * Adds a new attachment to a maintenance request.
	 * 
	 * @param buildingId
	 *            The unique id of the building
	 * @param loginId
	 *            The unique login id of the effective authorized user/password that has access to this building.
	 * @param maintenanceRequestId
	 *            The unique id of the maintenance request
	 * @param attachment
	 *            An attachment to add.
	 * @return
	 * @throws IOException
	 */
	public MLResponse<String> AddMaintenanceRequestAttachment(UUID buildingId, UUID loginId, int maintenanceRequestId, MLMaintenanceRequestAttachment attachment) throws IOException {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		addDefaultParams(params);
		params.add(new BasicNameValuePair("l", loginId.toString()));
		String uri = WEB_SERVICE_URL + "Buildings/" + buildingId.toString() + "/MaintenanceRequests/" + maintenanceRequestId + "/Attachments";
		String data = postData(uri, params, attachment, "POST");

		MLResponse<String> response = new MLResponse<String>(data, String.class);
		return response;
	}

	/**
	 * Deletes an attachment of a maintenance request.
	 * 
	 * @param buildingId
	 *            The unique id of the building
	 * @param loginId
	 *            The unique login id of the effective authorized user/password that has access to this building.
	 * @param maintenanceRequestId
	 *            The unique id of the maintenance request
	 * @param attachment
	 *            An attachment to delete.
	 * @return
	 * @throws IOException
	 */
	public MLResponse<Boolean> DeleteMaintenanceRequestAttachment(UUID buildingId, UUID loginId, int maintenanceRequestId, MLMaintenanceRequestAttachment attachment) throws IOException {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		addDefaultParams(params);
		params.add(new BasicNameValuePair("l", loginId.toString()));
		String uri = WEB_SERVICE_URL + "Buildings/" + buildingId.toString() + "/MaintenanceRequests/" + maintenanceRequestId + "/Attachments";
		String data = postData(uri, params, attachment, "PUT");

		MLResponse<Boolean> response = new MLResponse<Boolean>(data, Boolean.class);
		return response;
	}

	/**
	 * Returns the latest mobile app version.
	 * 
	 * @param buildingId
	 *            The unique id of the building
	 * @param loginId
	 *            The unique login id of the effective authorized user/password that has access to this building.
	 * @return
	 * @throws IOException
	 */
	public MLResponse<MLMobileAppVersion> GetLatestMobileAppVersion(UUID buildingId, UUID loginId) throws IOException {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		addDefaultParams(params);
		params.add(new BasicNameValuePair("l", loginId.toString()));
		params.add(new BasicNameValuePair("b", buildingId.toString()));

		String uri = WEB_SERVICE_URL + "MobileApp/Versions/1";
		String data = getData(uri, params);

		MLResponse<MLMobileAppVersion> response = new MLResponse<MLMobileAppVersion>(data, MLMobileAppVersion.class);
		return response;
	}
}
