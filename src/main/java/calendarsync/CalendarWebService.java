/*
 * Sends calendar sync requests as JSON POSTs to one endpoint path under a caller-given base URL,
 * and turns the JSON replies into VIcs objects, booleans or null. Each public request method first
 * calls setupRemoteConfig, which fetches remote config asynchronously. When the user's email
 * appears in that config, it points the shared static logReference at a database node, so later
 * logApiCall calls write failures there as well as to Logcat. Every request builds a fresh client
 * in createHttpClient and a body in buildRequestBody, and treats a reply "status" of "true", in
 * any letter case, as success. Most failures are caught, logged through logApiCall and reported as
 * null, false or an empty list. The calls block on execute, so callers need a background thread,
 * since Android rejects network calls on the main thread.
 */
package calendarsync;

import android.text.TextUtils;
import android.util.Log;

import com.dravitia.model.VIcs;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import utils.ExceptionUtils;

public class CalendarWebService {
	/**
	 * Target node for remote failure logs. It stays null, which keeps remote logging off, until
	 * onRemoteConfigFetched sets it. Nothing in this class resets it, so it keeps pointing at the
	 * last matching user's node for the rest of the process.
	 */
	public static DatabaseReference logReference = null;
	/**
	 * Content type for every request body; its charset also sets how OkHttp encodes the JSON
	 * string in buildRequestBody.
	 */
	public static final MediaType jsonMediaType = MediaType.get("application/json; charset=utf-8");
	/**
	 * Created lazily in setupRemoteConfig before the config fetch starts, so it is already set
	 * when onRemoteConfigFetched reads it.
	 */
	public static FirebaseDatabase database;

	/**
	 * Returns true only when the reply parses and its status is "true" in any letter case. Every
	 * other outcome, including network errors caught below, returns false after logging.
	 */
	public static boolean deleteEventFromServer(String apiServerURL, String email, String password, String val1, String cid, String eventId, String sharedUserId, boolean isSharedSyncing) {
		boolean blnreturn = false;
		try {
			setupRemoteConfig(email);
			JSONObject serverReqParams = new JSONObject();
			serverReqParams.put("eml", email);
			// The password goes through Base64Encoder.encodeString here, as in every request in
			// this class, and paramsForLog drops this field before parameters are logged.
			serverReqParams.put("pwd", Base64Encoder.encodeString(password));
			serverReqParams.put("flg", val1);
			serverReqParams.put("eventId", eventId);
			serverReqParams.put("calid", cid);
			Request request = new Request.Builder().url(apiServerURL + "/webapi/calendar/cal.jsp").post(buildRequestBody(serverReqParams)).build();
			// Blocking call. The HTTP status code is not checked, so an error page body reaches
			// the JSON parse below and, if it is not JSON, lands in the catch.
			Response response = createHttpClient().newCall(request).execute();
			String encryptedResponse = response.body().string();
			Log.e("Response", encryptedResponse);
			Log.d("Webservice", "deleteEventfromServer: " + encryptedResponse);
			if (encryptedResponse != null) {
				JSONObject jobj = new JSONObject(encryptedResponse.trim());
				// getString throws JSONException when "status" is missing, so such a reply goes to
				// the catch and is logged with a stack trace instead of the reply text.
				if (jobj.getString("status").equalsIgnoreCase("true")) {
					blnreturn = true;
				} else {
					// The whole reply object is logged, which keeps any server message alongside
					// the call name.
					logApiCall(new Date(), "deleteEventfromServer : \n" + jobj,
							Thread.currentThread().getStackTrace()[2].getLineNumber());
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			logApiCall(new Date(), "deleteEventfromServer : \n" + ExceptionUtils.stackTraceToString(e),
					Thread.currentThread().getStackTrace()[2].getLineNumber());
		}
		return blnreturn;
	}
	/**
	 * Sends the same delete as deleteEventFromServer plus a "shuid" field taken from
	 * islocaluserId. Only JSONException is caught here, so an IOException from execute reaches the
	 * caller instead of turning into false, and runtime exceptions propagate too.
	 */
	public static boolean deleteSharedEventFromServer(String apiServerURL, String email, String password, String val1, String cid, String eventId, String islocaluserId) throws IOException {
		boolean blnreturn = false;
		try {
			setupRemoteConfig(email);
			JSONObject serverReqParams = new JSONObject();
			serverReqParams.put("eml", email);
			serverReqParams.put("pwd", Base64Encoder.encodeString(password));
			serverReqParams.put("flg", val1);
			serverReqParams.put("eventId", eventId);
			serverReqParams.put("calid", cid);
			serverReqParams.put("shuid", islocaluserId);
			Request request = new Request.Builder().url(apiServerURL + "/webapi/calendar/cal.jsp").post(buildRequestBody(serverReqParams)).build();
			Response response = createHttpClient().newCall(request).execute();
			String encryptedResponse = response.body().string();
			Log.e("Response", encryptedResponse);
			Log.d("Webservice", "deleteEventfromServer: " + encryptedResponse);
			if (encryptedResponse != null) {
				JSONObject jobj = new JSONObject(encryptedResponse.trim());
				if (jobj.getString("status").equalsIgnoreCase("true")) {
					blnreturn = true;
				} else {
					logApiCall(new Date(), "deleteSharedEventfromServer : \n" + jobj,
							Thread.currentThread().getStackTrace()[2].getLineNumber());
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			logApiCall(new Date(), "deleteSharedEventfromServer : \n" + ExceptionUtils.stackTraceToString(e),
					Thread.currentThread().getStackTrace()[2].getLineNumber());
		}
		return blnreturn;
	}


	/**
	 * A new client per request with 200-second read and write timeouts; the connect timeout keeps
	 * OkHttp's default, and no client is shared across calls.
	 */
	private static OkHttpClient createHttpClient() {
		OkHttpClient.Builder httpClientBuilder = new OkHttpClient.Builder();
		int connectionTimeOut = 200;
		httpClientBuilder.readTimeout(connectionTimeOut, TimeUnit.SECONDS);
		httpClientBuilder.writeTimeout(connectionTimeOut, TimeUnit.SECONDS);
		return httpClientBuilder.build();
	}

	/**
	 * Returns null on an exception or a non-"true" status, and an empty list when status is "true"
	 * but "data" is empty. Otherwise it returns one VIcs per data entry, each carrying the server
	 * calendar id and also the caller's calendarId as its local phone calendar id.
	 */
	public static ArrayList<VIcs> fetchCalendarEvents(String maitURl, String calendarId, String user, String password, String val, JSONArray eventId) {
		ArrayList<VIcs> list_Device_Event = null;
		try {
			setupRemoteConfig(user);
			JSONObject serverReqParams = new JSONObject();
			serverReqParams.put("eml", user);
			serverReqParams.put("pwd", Base64Encoder.encodeString(password));
			serverReqParams.put("flg", val);
			serverReqParams.put("eventIds", eventId);
			Log.e("Params - Cal Events", paramsForLog(serverReqParams));
			Request request = new Request.Builder().url(maitURl + "/webapi/calendar/cal.jsp").post(buildRequestBody(serverReqParams)).build();
			Response response = createHttpClient().newCall(request).execute();
			String encryptedResponse = response.body().string();
			Log.e("Response", encryptedResponse);
			if (encryptedResponse != null) {
				JSONObject jobjStatus = new JSONObject(encryptedResponse.trim());

				if (jobjStatus.getString("status").equalsIgnoreCase("true")) {
					// getJSONArray throws when "data" is missing, so a "true" reply without it
					// still returns null through the catch.
					JSONArray jsonArrayData = jobjStatus.getJSONArray("data");
					list_Device_Event = new ArrayList<>();
					if (jsonArrayData.length() > 0) {
						for (int i = 0; i < jsonArrayData.length(); i++) {
							JSONObject eachDataObject = jsonArrayData.getJSONObject(i);
							VIcs ics = new VIcs();
							String eventDetail = eachDataObject.getString("details");
							String lastUpdateOn = eachDataObject.getString("lastUpdateOn");
							String ecid = eachDataObject.getString("calendarId");
							String calendarname = eachDataObject.getString("calendarName");
							ics.setCalendarId(ecid.trim());
							ics.setLocal_phcalendarId(calendarId);
							ics.setCalendarName(calendarname.trim());
							// getLong accepts a number or numeric string. Anything else throws,
							// and the whole call returns null, discarding entries already parsed.
							ics.setEventId(eachDataObject.getLong("id"));
							ics.setEventDetail(eventDetail.trim());
							ics.setLastUpdateOn(lastUpdateOn.trim());
							// Entries whose details are blank after trimming are dropped: three
							// data entries, one with details "  ", give a list of two.
							if (eventDetail.trim().length() > 0) {
								list_Device_Event.add(ics);
							}
						}
						System.out.println("All Details are >" + list_Device_Event);

					}
				} else {
					logApiCall(new Date(), "fetchCalendarEvents : \n" + jobjStatus,
							Thread.currentThread().getStackTrace()[2].getLineNumber());
					list_Device_Event = null;
				}
			}
		} catch (Exception e1) {
			list_Device_Event = null;
			e1.printStackTrace();
			logApiCall(new Date(), "fetchCalendarEvents : \n" + ExceptionUtils.stackTraceToString(e1),
					Thread.currentThread().getStackTrace()[2].getLineNumber());
		}
		return list_Device_Event;
	}

	/**
	 * For each calendar in the reply, collects the pairs of server event id and lastUpdateOn, with
	 * dateDifferenceSeconds sent as "dt". Returns null on an exception or a non-"true" status, and
	 * an empty list when the "calendar" array is empty.
	 */
	public static ArrayList<VIcs> fetchCalendarEventIds(String maitURl, String email, String password, String flg, String dateDifferenceSeconds) {
		ArrayList<VIcs> list_calendarDetails = null;
		try {
			setupRemoteConfig(email);

			JSONObject serverReqParams = new JSONObject();
			serverReqParams.put("eml", email);
			serverReqParams.put("pwd", Base64Encoder.encodeString(password));
			serverReqParams.put("flg", flg);
			serverReqParams.put("dt", dateDifferenceSeconds);
			Log.e("Url",maitURl + "/webapi/calendar/cal.jsp");
			Log.e("Params", paramsForLog(serverReqParams));
			Request request = new Request.Builder().url(maitURl + "/webapi/calendar/cal.jsp").post(buildRequestBody(serverReqParams)).build();
			Response response = createHttpClient().newCall(request).execute();
			String encryptedResponse = response.body().string();
			// Unlike the other methods, the body is parsed without trim or null check. A body that
			// is not a JSON object throws, and the method returns null.
			JSONObject jsonobject = new JSONObject(encryptedResponse);
			Log.d("Webservice", "fetchCalendarEventIds: " + jsonobject.toString());

			if (jsonobject.getString("status").equalsIgnoreCase("true")) {
				list_calendarDetails = new ArrayList<>();
				JSONObject jsonObjectData = jsonobject.getJSONObject("data");
				JSONArray calendarJsonArray = jsonObjectData.getJSONArray("calendar");
				if (calendarJsonArray.length() > 0) {
					for (int i = 0; i < calendarJsonArray.length(); i++) {
						VIcs ics = new VIcs();
						VIcs.EventIdPair eventIdPair;
						ArrayList<VIcs.EventIdPair> list_eventId = new ArrayList<>();
						JSONObject eachJsonObject = calendarJsonArray.getJSONObject(i);
						String ecid = eachJsonObject.getString("calendarId");
						String calendarName = eachJsonObject.getString("calendarName");
						ecid = ecid.isEmpty() ? "" : ecid;
						ics.setCalendarId(ecid);
						calendarName = calendarName.trim().isEmpty() ? "" : calendarName;
						ics.setCalendarName(calendarName);
						JSONArray eventIdJsonArray = eachJsonObject.getJSONArray("events");
						for (int j = 0; j < eventIdJsonArray.length(); j++) {
							eventIdPair = new VIcs.EventIdPair();
							JSONObject eachEventJsonobject = eventIdJsonArray.getJSONObject(j);
							String calendarEventId = eachEventJsonobject.getString("id");
							// The pair's local-event-id slot receives the event's lastUpdateOn
							// text, not an id.
							String localEventId = eachEventJsonobject.getString("lastUpdateOn");
							eventIdPair.setCalendarEventId(calendarEventId);
							eventIdPair.setLocalEventId(localEventId);
							list_eventId.add(eventIdPair);
						}
						// setList_eventIds runs only when the calendar has events. A calendar with
						// none is still added, with its list left at whatever VIcs holds by
						// default.
						if (list_eventId.size() > 0) {
							for (int index = 0; index < list_eventId.size(); index++) {
								System.out.println(list_eventId.get(index));
							}
							ics.setList_eventIds(list_eventId);
						}
						list_calendarDetails.add(ics);
					}
				}
			} else {
				logApiCall(new Date(), "fetchCalendarEventIds : \n" + jsonobject,
						Thread.currentThread().getStackTrace()[2].getLineNumber());
			}
		} catch (Exception e) {
			list_calendarDetails = null;
			e.printStackTrace();
			logApiCall(new Date(), "fetchCalendarEventIds : \n" + ExceptionUtils.stackTraceToString(e),
					Thread.currentThread().getStackTrace()[2].getLineNumber());
		}
		return list_calendarDetails;
	}

	/**
	 * Serialises with JSONObject.toString, so a nested JSONArray such as eventIds goes out inline
	 * as a JSON array.
	 */
	private static RequestBody buildRequestBody(JSONObject serverReqParams) {
		return RequestBody.create(jsonMediaType,
				serverReqParams.toString());
	}

	// Request parameters as text for logging, without the password
	private static String paramsForLog(JSONObject serverReqParams) throws JSONException {
		// Copies through a string round trip so removing "pwd" touches only the copy, not the
		// object that is still sent.
		JSONObject loggedParams = new JSONObject(serverReqParams.toString());
		loggedParams.remove("pwd");
		return loggedParams.toString();
	}

	/**
	 * On a "true" reply, returns a VIcs holding the server's id and lastUpdateOn; otherwise it
	 * returns null. setupRemoteConfig runs outside the try, so an exception from it reaches the
	 * caller. eventId is sent as "calid".
	 */
	public static VIcs addEventToServer(String apiServerURL, String email, String password, String flag, String systemDateInSeconds, String eventId, String cid, boolean isSharedSyncing) {

		setupRemoteConfig(email);
		VIcs ics = null;
		try {
			String domain = email.split("@").length > 1 ? email.split("@")[1] : null;

			JSONObject serverReqParams = new JSONObject();
			serverReqParams.put("eml", email);
			serverReqParams.put("pwd", Base64Encoder.encodeString(password));
			serverReqParams.put("flg", flag);
			serverReqParams.put("d", systemDateInSeconds);
			serverReqParams.put("calid", eventId);
			// "shuid" is added only for shared syncing, and it carries cid.
			if(isSharedSyncing){
			serverReqParams.put("shuid", cid);}

			Request request = new Request.Builder().url(apiServerURL + "/webapi/calendar/cal.jsp").post(buildRequestBody(serverReqParams)).build();
			Response response = createHttpClient().newCall(request).execute();
			String encryptedResponse = response.body().string();
			Log.e("Response", encryptedResponse);
			if (encryptedResponse != null) {
				JSONObject jobjStatus = new JSONObject(encryptedResponse.trim());

				Log.d("Webservice", "addEventToServer: " + jobjStatus.toString());
				if (jobjStatus.getString("status").equalsIgnoreCase("true")) {

					// getString throws when either field is missing; ics has not been created yet,
					// so the catch leaves the result null.
					String eId = jobjStatus.getString("id");
					String updated = jobjStatus.getString("lastUpdateOn");
					if (ics == null) {
						ics = new VIcs();

					}
					if (eId != null ) {
						// parseLong throws NumberFormatException for a non-numeric id. Because ics
						// already exists, the catch logs it and the method returns a VIcs with
						// neither id nor lastUpdateOn set.
						ics.setEventId(Long.parseLong(eId));
					}

					if (updated != null){
						ics.setLastUpdateOn(updated);
					}
					System.out.println("All Details are >" + ics);
				} else {
					logApiCall(new Date(), "addEventToServer : \n" + jobjStatus,
							Thread.currentThread().getStackTrace()[2].getLineNumber());
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			logApiCall(new Date(), "addEventToServer : \n" + ExceptionUtils.stackTraceToString(e),
					Thread.currentThread().getStackTrace()[2].getLineNumber());
		}
		return ics;
	}


	/**
	 * Returns a VIcs on a "true" reply and null otherwise. calendarId goes out as "calid", and
	 * InUserEmail as "shuid" only when shared syncing. Like addEventToServer, setupRemoteConfig
	 * sits outside the try.
	 */
	public static VIcs updateEventOnServer(String mainURL, String email, String password, String flags, String systemDateInSeconds, String eventId, String calendarId, String InUserEmail, boolean isSharedSyncing) {

		setupRemoteConfig(email);
		VIcs ics = null;
		try {
			JSONObject serverReqParams = new JSONObject();
			serverReqParams.put("eml", email);
			serverReqParams.put("calid", calendarId);
			serverReqParams.put("pwd", Base64Encoder.encodeString(password));
			serverReqParams.put("flg", flags);
			serverReqParams.put("d", systemDateInSeconds);
			serverReqParams.put("eventId", eventId);
			if(isSharedSyncing){
				serverReqParams.put("shuid", InUserEmail);}
			Request request = new Request.Builder().url(mainURL + "/webapi/calendar/cal.jsp").post(buildRequestBody(serverReqParams)).build();
			Response response = createHttpClient().newCall(request).execute();
			String encryptedResponse = response.body().string();
			Log.e("Response", encryptedResponse);
			if (encryptedResponse != null) {
				JSONObject jobjStatus = new JSONObject(encryptedResponse.trim());
				Log.d("Webservice", "updateEventToServer: " + jobjStatus.toString());
				if (jobjStatus.getString("status").equalsIgnoreCase("true")) {

					String eId = null;
					// The has() checks make both reply fields optional, so a "true" reply with
					// neither still yields an empty VIcs, not null.
					if (jobjStatus.has("eventId")) {
						eId = jobjStatus.getString("eventId");
					}
					String updated = null;
					if (jobjStatus.has("lastUpdateOn")) {
						updated = jobjStatus.getString("lastUpdateOn");
					}
					if (ics == null) {
						ics = new VIcs();
					}

					// the requested event id is kept when the response reports one
					if (eId != null)
						ics.setEventId(Long.parseLong(eventId));
					// lastUpdateOn is copied only when the reply carried it; otherwise the VIcs
					// keeps its default.
					if (updated != null)
						ics.setLastUpdateOn(updated);
					System.out.println("All Details are >" + ics);
				} else {
					logApiCall(new Date(), "updateEventToServer : \n" + jobjStatus,
							Thread.currentThread().getStackTrace()[2].getLineNumber());
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			logApiCall(new Date(), "updateEventToServer : \n" + ExceptionUtils.stackTraceToString(e),
					Thread.currentThread().getStackTrace()[2].getLineNumber());
		}
		return ics;
	}

	/**
	 * The list starts empty, not null, so a non-"true" status returns an empty list. Only an
	 * exception returns null. Entries are parsed as in fetchCalendarEvents: blank details are
	 * dropped, and the caller's calendarId becomes each entry's local phone calendar id.
	 */
	public static ArrayList<VIcs> fetchSharedCalendarEvents(String maitURl, String calendarId, String user, String password, String val, JSONArray eventId, String sharedUserId) {
		// Called before the try, so its exceptions are not caught here.
		setupRemoteConfig(user);
		ArrayList<VIcs> list_SHARED_EVENT = new ArrayList<>();
		try {
			JSONObject sharedCalendarEventJson = new JSONObject();
			sharedCalendarEventJson.put("eml", user);
			sharedCalendarEventJson.put("pwd", Base64Encoder.encodeString(password));
			sharedCalendarEventJson.put("flg", "shdt");
			// sharedUserId selects whose shared events are returned, alongside the requested
			// eventIds.
			sharedCalendarEventJson.put("shuid", sharedUserId);
			sharedCalendarEventJson.put("eventIds", eventId);
			Log.e("Params - sharedCalendarEventIdJson", paramsForLog(sharedCalendarEventJson));
			Request request = new Request.Builder().url(maitURl + "/webapi/calendar/cal.jsp").post(buildRequestBody(sharedCalendarEventJson)).build();
			Response response = createHttpClient().newCall(request).execute();
			String encryptedResponse = response.body().string();
			Log.e("Response", encryptedResponse);
			if (encryptedResponse != null) {
				JSONObject jobjStatus = new JSONObject(encryptedResponse.trim());

				if (jobjStatus.getString("status").equalsIgnoreCase("true")) {
					JSONArray jsonArrayData = jobjStatus.getJSONArray("data");
					list_SHARED_EVENT = new ArrayList<>();
					if (jsonArrayData.length() > 0) {
						for (int i = 0; i < jsonArrayData.length(); i++) {
							JSONObject eachDataObject = jsonArrayData.getJSONObject(i);
							VIcs ics = new VIcs();
							String eventDetail = eachDataObject.getString("details");
							String lastUpdateOn = eachDataObject.getString("lastUpdateOn");
							String ecid = eachDataObject.getString("calendarId");
							String calendarname = eachDataObject.getString("calendarName");
							ics.setCalendarId(ecid.trim());
							ics.setLocal_phcalendarId(calendarId);
							ics.setCalendarName(calendarname.trim());
							ics.setEventId(eachDataObject.getLong("id"));
							ics.setEventDetail(eventDetail.trim());
							ics.setLastUpdateOn(lastUpdateOn.trim());
							if (eventDetail.trim().length() > 0) {
								list_SHARED_EVENT.add(ics);
							}
						}
						System.out.println("All Details are >" + list_SHARED_EVENT);

					}
				} else {
					logApiCall(new Date(), "fetchSharedCalendarEvents : \n" + jobjStatus,
							Thread.currentThread().getStackTrace()[2].getLineNumber());
				}
			}
		} catch (Exception e) {
			list_SHARED_EVENT = null;
			e.printStackTrace();
			logApiCall(new Date(), "fetchSharedCalendarEvents : \n" + ExceptionUtils.stackTraceToString(e),
					Thread.currentThread().getStackTrace()[2].getLineNumber());
		}
		return list_SHARED_EVENT;
	}

	/**
	 * Flattens the reply into one VIcs per shared calendar. Each carries the sharing user's id and
	 * email, plus that calendar's id, name, permission and event pairs. Returns null on an
	 * exception or a non-"true" status, and an empty list when no sharers are listed.
	 */
	public static ArrayList<VIcs> fetchSharedCalendarEventIds(String maitURl, String email, String password, String flg, String dateDifferenceSeconds) {
		setupRemoteConfig(email);
		// ics is the entry being filled. After each add it is replaced with a fresh VIcs, so list
		// entries are distinct objects.
		VIcs ics = new VIcs();
		ArrayList<VIcs> list_SHARED_calendarDetails = null;
		try {
			JSONObject sharedCalendarJson = new JSONObject();
			sharedCalendarJson.put("eml", email);
			sharedCalendarJson.put("pwd", Base64Encoder.encodeString(password));
			sharedCalendarJson.put("flg", "shids");
			sharedCalendarJson.put("dt", dateDifferenceSeconds);
			Log.e("Params - sharedCalendarJson", paramsForLog(sharedCalendarJson));
			Request request = new Request.Builder().url(maitURl + "/webapi/calendar/cal.jsp").post(buildRequestBody(sharedCalendarJson)).build();
			Response response = createHttpClient().newCall(request).execute();
			String encryptedResponse = response.body().string();
			Log.d("Webservice", "fetchSharedCalendarEventIds: " + encryptedResponse);
			JSONObject jobjStatus = new JSONObject(encryptedResponse);

			if (jobjStatus.getString("status").equalsIgnoreCase("true")) {
				list_SHARED_calendarDetails = new ArrayList<>();
				JSONObject jsonObjectData = jobjStatus.getJSONObject("data");
				JSONArray calendarJsonArray = jsonObjectData.getJSONArray("calendar");
				if (calendarJsonArray.length() > 0) {
					for (int i = 0; i < calendarJsonArray.length(); i++) {
						JSONObject eachJsonObject = calendarJsonArray.getJSONObject(i);
						String sharedFromUserId = eachJsonObject.getString("sharedFromUserId");
						String sharedFromEmailId = eachJsonObject.getString("sharedFromEmailId");
						sharedFromUserId = sharedFromUserId.isEmpty() ? "" : sharedFromUserId;
						// These sets only reach the first calendar of this sharer; later calendars
						// get a new ics and are re-tagged at the end of the inner loop.
						ics.setSharedFromUserId(sharedFromUserId);
						sharedFromEmailId = sharedFromEmailId.trim().isEmpty() ? "" : sharedFromEmailId;
						ics.setSharedFromEmailId(sharedFromEmailId);
						JSONArray detailsJsonArray = eachJsonObject.getJSONArray("details");
						for (int j = 0; j < detailsJsonArray.length(); j++) {
							JSONObject sharedCalendarEventJsonObje = detailsJsonArray.getJSONObject(j);
							// sharedics is scratch: its fields are copied onto ics below, and it
							// is not added itself.
							VIcs sharedics = new VIcs();
							VIcs.EventIdPair eventIdPair;
							ArrayList<VIcs.EventIdPair> list_eventId = new ArrayList<>();
							String ecid = sharedCalendarEventJsonObje.getString("calendarId");
							String calendarName = sharedCalendarEventJsonObje.getString("calendarName");
							String permission = sharedCalendarEventJsonObje.getString("permission");
							ecid = ecid.isEmpty() ? "" : ecid;
							sharedics.setCalendarId(ecid);
							calendarName = calendarName.trim().isEmpty() ? "" : calendarName;
							sharedics.setCalendarName(calendarName);
							permission = permission.isEmpty() ? "" : permission;
							sharedics.setPermission(permission);
							JSONArray eventsJsonArray = sharedCalendarEventJsonObje.getJSONArray("events");
							for (int k = 0; k < eventsJsonArray.length(); k++) {
								eventIdPair = new VIcs.EventIdPair();
								JSONObject eachEventJsonobject = eventsJsonArray.getJSONObject(k);
								String calendarEventId = eachEventJsonobject.getString("id");
								String localEventId = eachEventJsonobject.getString("lastUpdateOn");
								eventIdPair.setCalendarEventId(calendarEventId);
								eventIdPair.setLocalEventId(localEventId);
								list_eventId.add(eventIdPair);
							}
							if (list_eventId.size() > 0) {
								for (int index = 0; index < list_eventId.size(); index++) {
									System.out.println(list_eventId.get(index));
								}
								sharedics.setList_eventIds(list_eventId);
							}
							ics.setPermission(sharedics.getPermission());
							ics.setCalendarId(sharedics.getCalendarId());
							ics.setCalendarName(sharedics.getCalendarName());
							ics.setList_eventIds(sharedics.getList_eventIds());
							// Re-tagging is needed because ics was replaced after the previous
							// add: a sharer with two calendars yields two entries, each with that
							// sharer's id and email.
							ics.setSharedFromUserId(sharedFromUserId.isEmpty() ? "" : sharedFromUserId);
							ics.setSharedFromEmailId(sharedFromEmailId.trim().isEmpty() ? "" : sharedFromEmailId);
							list_SHARED_calendarDetails.add(ics);
							ics = new VIcs();
						}
					}
				}
			} else {
				logApiCall(new Date(), "fetchSharedCalendarEventIds : \n" + jobjStatus,
						Thread.currentThread().getStackTrace()[2].getLineNumber());
			}

		} catch (Exception e) {
			list_SHARED_calendarDetails = null;
			e.printStackTrace();
			logApiCall(new Date(), "fetchSharedCalendarEventIds : \n" + ExceptionUtils.stackTraceToString(e),
					Thread.currentThread().getStackTrace()[2].getLineNumber());
		}
		return list_SHARED_calendarDetails;
	}


	/**
	 * Always logs to Logcat. It writes to the database only when logReference is set. The stored
	 * text includes the given line number and a formatted timestamp.
	 */
	public static void logApiCall(Date currentDateTime, String message, int currentLineNumber) {
		Log.i("Webservice", "Api Log : " + message);
		if (logReference != null) {
			// A new formatter is made on each call, using the default locale and time zone, a
			// 12-hour clock with an AM/PM marker, and milliseconds. Two messages in the same
			// millisecond share a key, so the later write replaces the earlier.
			SimpleDateFormat formatter = new SimpleDateFormat("dd-MM-yyyy hh:mm:ss:SSS a");
			String strDate = formatter.format(currentDateTime);
			Map<String, Object> timeStampToMap = new HashMap<>();
			// The stored value is a one-entry map keyed by the same timestamp, so the text sits at
			// logReference/timestamp/timestamp.
			timeStampToMap.put(strDate, " Line Number  - " + currentLineNumber + " : " + strDate + "  : " + message);
			// setValue completes asynchronously: logApiCall returns at once, and the outcome is
			// seen only through the listeners.
			Task<Void> saveTask = logReference.child(strDate).setValue(timeStampToMap);
			saveTask.addOnCompleteListener(task -> logTaskResult(task));
			saveTask.addOnFailureListener(new OnFailureListener() {
				@Override
				public void onFailure(Exception e) {
					Log.i("Webservice", "onFailure ()  : " + e.getMessage());
				}
			});
		}
	}

	/**
	 * Reports only whether the write succeeded; the failure listener in logApiCall logs the
	 * exception message separately.
	 */
	private static void logTaskResult(Task<Void> task) {
		Log.i("Webservice", "task.isSuccessful() : " + task.isSuccessful());

	}

	// Enables remote logging for users whose email is listed in the remote config
	private static void setupRemoteConfig(String user) {
		ArrayList<String> list_email = new ArrayList<>();
		if (database == null) {
			database = FirebaseDatabase.getInstance();
		}
		// fetchAndActivate runs asynchronously, and the request that called this continues at
		// once. Its own logApiCall may therefore run before logReference is set. The SDK may
		// answer from cached values within its fetch interval.
		FirebaseRemoteConfig mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
		mFirebaseRemoteConfig.fetchAndActivate()
				.addOnCompleteListener(task -> onRemoteConfigFetched(mFirebaseRemoteConfig, user, task));
	}

	private static void onRemoteConfigFetched(FirebaseRemoteConfig mFirebaseRemoteConfig,
	                                          String eml, Task<Boolean> task) {
		// The task result is not examined. After success or failure, this reads whatever value is
		// currently active, falling back to earlier or default config.
		String remoteEmail = mFirebaseRemoteConfig.getString("log_enabled_email");
		// Substring match: the config value can hold several addresses in one string. An email
		// also matches when it appears inside a longer one.
		if (!TextUtils.isEmpty(remoteEmail) && remoteEmail.contains(eml)) {
			// Dots become commas because Realtime Database keys may not contain '.', so each
			// listed user logs under a top-level node named from their email.
			logReference = database.getReference(eml.replace(".", ","));
		}
		Log.d("Webservice", "onComplete  : remote_email - " + remoteEmail);
	}
}
