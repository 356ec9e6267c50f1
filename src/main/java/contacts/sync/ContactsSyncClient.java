/*
 * Client for a remote contacts service. Every network method builds a JSON envelope holding the
 * account email (eml), the password passed through Base64Encoder (pwd), the flag (flg) and one
 * payload key, and posts it synchronously to baseUrl plus /webapi/synccontacts/gc.jsp. Each then
 * reads a JSON reply whose status string must equal true, ignoring case. Requests differ only by
 * flag and payload key (d, uid or cid), and contactToJson builds the d payload for the
 * single-contact calls. Failures of any kind are caught and come back as null or false rather than
 * being thrown.
 */
package contacts.sync;

import android.util.Log;

import java.util.ArrayList;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;

import app.contacts.ContactsHelper;
import model.ContactEntry;
import model.ContactRecord;

public class ContactsSyncClient {
	/**
	 * Media type of every request body; its utf-8 charset makes RequestBody.create encode the JSON
	 * string as UTF-8.
	 */
	public static final MediaType JSON_MEDIA_TYPE = MediaType
			.get("application/json; charset=utf-8");

	/**
	 * Sends the contact as the d payload and returns a record holding only the id and update time
	 * taken from the reply. Returns null on a non-true status, a missing field, or any I/O or
	 * parse error.
	 */
	public static ContactRecord addContact(String baseUrl, String emailAddress,
			String password, String flag, ContactRecord contact) {
		ContactRecord contactRet = null;
		JSONObject json = contactToJson(contact, flag);
		try {
			String[] parts = emailAddress.split("@");
			String domainPart = parts.length > 1 ? parts[1] : null;
			JSONObject requestObject = new JSONObject();
			requestObject.put("eml", emailAddress);
			// pwd holds the Base64 form of the password, so the same password always yields the
			// same value.
			requestObject.put("pwd", Base64Encoder.encodeString(password));
			requestObject.put("flg", flag);
			requestObject.put("d", json);
			String url = baseUrl + "/webapi/synccontacts/gc.jsp";
			Request request = new Request.Builder().url(url)
					.post(buildRequestBody(requestObject)).build();
			// execute() blocks the calling thread until the reply arrives, using a client made for
			// this one call.
			Response response = createClient().newCall(request).execute();
			ResponseBody body = response.body();
			String responseString = body.string();
			Log.e("Response", responseString);
			if (responseString != null) {
				JSONObject responseObject = new JSONObject(responseString.trim());
				// The has check sends a reply that lacks status to the else branch instead of
				// throwing here.
				if (responseObject.has("status")
						&& responseObject.getString("status").equalsIgnoreCase("true")) {
					JSONObject dataJson = responseObject
							.getJSONObject("data");
					String idString = dataJson.getString("id");
					// Unlike saveContact, the update time is read from the top-level ud key, not
					// from data.
					String dateString = responseObject.getString("ud");
					contactRet = new ContactRecord();
					if (idString != null)
						contactRet.setId(idString);
					if (dateString != null)
						contactRet.setLastUpdated(dateString);
					System.out.println("All Details are >" + contactRet);
				} else {
					// getString throws when msg is absent, so a failed reply without msg ends in
					// the catch and returns null.
					if (responseObject.getString("msg").equalsIgnoreCase(
							"Contact already exists")) {
						// A duplicate is reported as a record with empty id and time and sync
						// status s, which keeps it distinct from the null failure result.
						contactRet = new ContactRecord();
						contactRet.setId("");
						contactRet.setLastUpdated("");
						contactRet.setSyncStatus("s");
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return contactRet;
	}

	/**
	 * Posts the edited contact as d and returns true only when status equals true, ignoring case.
	 * A missing status key throws inside the try and yields false, as does any network or parse
	 * error.
	 */
	public static boolean updateContact(String baseUrl, String emailAddress,
			String password, String flag, ContactRecord contact) {
		JSONObject json = contactToJson(contact, flag);
		try {
			String[] parts = emailAddress.split("@");
			String domainPart = parts.length > 1 ? parts[1] : null;
			JSONObject requestObject = new JSONObject();
			requestObject.put("eml", emailAddress);
			requestObject.put("pwd", Base64Encoder.encodeString(password));
			requestObject.put("flg", flag);
			requestObject.put("d", json);
			String url = baseUrl + "/webapi/synccontacts/gc.jsp";
			Request request = new Request.Builder().url(url)
					.post(buildRequestBody(requestObject)).build();
			Response response = createClient().newCall(request).execute();
			ResponseBody body = response.body();
			String responseString = body.string();
			Log.e("Response", responseString);
			if (responseString != null) {
				JSONObject responseObject = new JSONObject(responseString.trim());
				if (responseObject.getString("status").equalsIgnoreCase("true"))
					return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Sends the caller's array under uid and maps each data entry's fname, emailid, lname and
	 * userid onto a ContactEntry. Returns null on a non-true status or any error; a true status
	 * with an empty data array gives an empty list.
	 */
	public static ArrayList<ContactEntry> getUsers(String baseUrl,
			String emailAddress, String password, String flag, JSONArray array) {
		ArrayList<ContactEntry> vCardIdList = null;
		try {
			String[] parts = emailAddress.split("@");
			String domainPart = parts.length > 1 ? parts[1] : null;
			JSONObject requestObject = new JSONObject();
			requestObject.put("eml", emailAddress);
			requestObject.put("pwd", Base64Encoder.encodeString(password));
			requestObject.put("flg", flag);
			requestObject.put("uid", array);
			String url = baseUrl + "/webapi/synccontacts/gc.jsp";
			Request request = new Request.Builder().url(url)
					.post(buildRequestBody(requestObject)).build();
			Response response = createClient().newCall(request).execute();
			ResponseBody body = response.body();
			String responseString = body.string();
			Log.e("Response", responseString);
			// A reply without a status key throws here and ends in the catch, so the method
			// returns null.
			JSONObject jobj = new JSONObject(responseString);

			String status = jobj.getString("status");
			if (status.equalsIgnoreCase("true")) {
				ArrayList<ContactEntry> records = new ArrayList<ContactEntry>();
				JSONArray contacts = jobj.getJSONArray("data");
				if (contacts.length() > 0) {
					for (int i = 0; i < contacts.length(); i++) {
						JSONObject vCardDetails = contacts.getJSONObject(i);
						ContactEntry record = new ContactEntry();
						String firstName = vCardDetails.getString("fname");
						String emailId = vCardDetails
								.getString("emailid");
						String lastName = vCardDetails.getString("lname");
						String userId = vCardDetails.getString("userid");
						// getString throws on a missing key instead of returning null, so a
						// missing field aborts the whole call rather than reaching these
						// fallbacks.
						record.setUserId(userId != null ? userId : "");
						record.setEmailId(emailId != null ? emailId : "");
						record.setFirstName(firstName != null ? firstName : "");
						record.setLastName(lastName != null ? lastName : "");
						records.add(record);
					}
				}
				// only hand out the list once every entry was parsed
				vCardIdList = records;
			}
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println("V CardID  " + e.getMessage());
		}
		return vCardIdList;
	}

	/**
	 * Posts an empty cid array and returns one {userid, lastupdatedon, null} triple per data
	 * entry; the third slot is always null here. Null means failure, while an empty list means the
	 * server reported no entries. Unlike its siblings, it does not log the raw reply.
	 */
	public static ArrayList<String[]> getUserUpdates(String baseUrl,
			String emailAddress, String password, String flag) {
		ArrayList<String[]> vCardIdList = null;
		try {
			String[] parts = emailAddress.split("@");
			String domainPart = parts.length > 1 ? parts[1] : null;
			JSONObject requestObject = new JSONObject();
			requestObject.put("eml", emailAddress);
			requestObject.put("pwd", Base64Encoder.encodeString(password));
			requestObject.put("flg", flag);
			requestObject.put("cid", new JSONArray());
			String url = baseUrl + "/webapi/synccontacts/gc.jsp";
			Request request = new Request.Builder().url(url)
					.post(buildRequestBody(requestObject)).build();
			Response response = createClient().newCall(request).execute();
			ResponseBody body = response.body();
			String responseString = body.string();
			JSONObject jobj = new JSONObject(responseString);

			String status = jobj.getString("status");
			if (status.equalsIgnoreCase("true")) {
				ArrayList<String[]> updates = new ArrayList<String[]>();
				JSONArray contacts = jobj.getJSONArray("data");
				if (contacts.length() > 0) {
					for (int i = 0; i < contacts.length(); i++) {
						JSONObject vCardDetails = contacts.getJSONObject(i);
						String userId = vCardDetails.getString("userid");
						String lastupdatedon = vCardDetails
								.getString("lastupdatedon");
						updates.add(new String[] { userId, lastupdatedon, null });
					}
				}
				// Assigned only after the loop, so a throw on any entry leaves the result null
				// instead of a partial list.
				vCardIdList = updates;
			}
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println("V CardID  " + e.getMessage());
		}
		return vCardIdList;
	}

	/**
	 * Same request and result shape as getUserUpdates, but the first slot of each triple holds the
	 * entry's id rather than its userid.
	 */
	public static ArrayList<String[]> getContactUpdates(String baseUrl,
			String emailAddress, String password, String flag) {
		ArrayList<String[]> vCardIdList = null;
		try {
			String[] parts = emailAddress.split("@");
			String domainPart = parts.length > 1 ? parts[1] : null;
			JSONObject requestObject = new JSONObject();
			requestObject.put("eml", emailAddress);
			requestObject.put("pwd", Base64Encoder.encodeString(password));
			requestObject.put("flg", flag);
			requestObject.put("cid", new JSONArray());
			String url = baseUrl + "/webapi/synccontacts/gc.jsp";
			Request request = new Request.Builder().url(url)
					.post(buildRequestBody(requestObject)).build();
			Response response = createClient().newCall(request).execute();
			ResponseBody body = response.body();
			String responseString = body.string();
			Log.e("Response", responseString);
			JSONObject jobj = new JSONObject(responseString);
			String status = jobj.getString("status");
			if (status.equalsIgnoreCase("true")) {
				ArrayList<String[]> updates = new ArrayList<String[]>();
				JSONArray contacts = jobj.getJSONArray("data");
				if (contacts.length() > 0) {
					for (int i = 0; i < contacts.length(); i++) {
						JSONObject vCardDetails = contacts.getJSONObject(i);
						String contactId = vCardDetails.getString("id");
						String dateCreated = vCardDetails
								.getString("lastupdatedon");
						updates
								.add(new String[] { contactId, dateCreated, null });
					}
				}
				vCardIdList = updates;
			}
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println("V CardID  " + e.getMessage());
		}
		return vCardIdList;
	}

	/**
	 * Requests the contacts named by the caller's array under cid and rebuilds a full
	 * ContactRecord from each data entry. Returns null for a non-true status or any error,
	 * including a single missing field in any entry; otherwise it returns a list that may be
	 * empty.
	 */
	public static ArrayList<ContactRecord> getContacts(String baseUrl,
			String emailAddress, String password, String flag, JSONArray array) {
		ArrayList<ContactRecord> contactList = null;
		try {
			String[] parts = emailAddress.split("@");
			String domainPart = parts.length > 1 ? parts[1] : null;
			JSONObject requestObject = new JSONObject();
			requestObject.put("eml", emailAddress);
			requestObject.put("pwd", Base64Encoder.encodeString(password));
			requestObject.put("flg", flag);
			requestObject.put("cid", array);
			String url = baseUrl + "/webapi/synccontacts/gc.jsp";
			Request request = new Request.Builder().url(url)
					.post(buildRequestBody(requestObject)).build();
			Response response = createClient().newCall(request).execute();
			ResponseBody body = response.body();
			String responseString = body.string();
			Log.e("Response", responseString);
			JSONObject jobj = new JSONObject(responseString);
			String status = jobj.getString("status");
			if (status.equalsIgnoreCase("true")) {
				contactList = new ArrayList<ContactRecord>();
				JSONArray contacts = jobj.getJSONArray("data");
				if (contacts.length() > 0) {
					for (int i = 0; i < contacts.length(); i++) {
						JSONObject contactDetail = contacts.getJSONObject(i);
						ContactRecord contact = new ContactRecord();
						String emailAddressString = contactDetail
								.getString("email_address");
						String phonMobile = contactDetail
								.getString("phone_mobile");
						String fname = ContactsHelper.orEmpty(contactDetail.getString("first_name"));
						String mname = ContactsHelper.orEmpty(contactDetail.getString("middle_name"));
						String lname = ContactsHelper.orEmpty(contactDetail.getString("last_name"));
						// Joins the three name parts with single spaces. For Ann, an empty middle
						// name and Lee this gives "Ann  Lee", and trim only strips the ends, so
						// the inner double space stays in the display name.
						String name = fname + " " + mname + " " + lname;
						Log.e("Display name", name);

						String birth_date = contactDetail
								.getString("birth_date");
						String company_name = contactDetail
								.getString("company_name");
						String work_address = contactDetail
								.getString("work_address");
						String work_city = contactDetail
								.getString("work_city");
						String work_country = contactDetail
								.getString("work_country");
						String work_pin = contactDetail.getString("work_pin");

						String home_address = contactDetail
								.getString("home_address");
						String home_city = contactDetail
								.getString("home_city");
						String home_country = contactDetail
								.getString("home_country");
						String home_pin = contactDetail.getString("home_pin");
						String job_title = contactDetail
								.getString("job_title");
						String nick_name = contactDetail
								.getString("nick_name");
						String anniversary = contactDetail
								.getString("anniversary");
						String group_id = contactDetail.getString("group_id");
						String group_name = contactDetail
								.getString("group_name");
						contact.setId(contactDetail.getString("id"));
						contact.setDisplayName(name.trim());
						contact.setAnniversary(anniversary != null ? anniversary : "");
						contact.setBirthDate(birth_date != null ? birth_date : "");
						contact.setCompanyName(company_name != null ? company_name : "");
						contact.setFirstName(fname != null ? fname : "");
						contact.setMiddleName(mname != null ? mname : "");
						contact.setLastName(lname != null ? lname : "");
						contact.setWorkAddress(work_address != null ? work_address : "");
						contact.setWorkCity(work_city != null ? work_city : "");
						contact.setWorkCountry(work_country != null ? work_country : "");
						contact.setWorkPin(work_pin != null ? work_pin : "");
						contact.setHomeAddress(home_address != null ? home_address : "");
						contact.setHomeCity(home_city != null ? home_city : "");
						contact.setHomeCountry(home_country != null ? home_country : "");
						contact.setHomePin(home_pin != null ? home_pin : "");
						contact.setJobTitle(job_title != null ? job_title : "");
						contact.setNickName(nick_name != null ? nick_name : "");
						contact.setPhoneMobile(phonMobile != null ? phonMobile : "");
						contact.setEmailAddress(emailAddressString != null ? emailAddressString : "");
						contact.setGroupId(group_id != null ? group_id : "");
						contact.setGroupName(group_name != null ? group_name : "");
						contact.setLastUpdated(contactDetail.getString("lastupdatedon"));
						// Entries whose joined name is blank after trimming, such as three empty
						// parts giving two spaces, are dropped, so the list can be shorter than
						// data.
						if (name.trim().length() > 0)
							contactList.add(contact);
					}
				}
				return contactList;
			}
			return null;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Flattens a ContactRecord into the server's field names, replacing each null getter result
	 * with "" and a null id with "0". searchFlag is copied into the payload's own flag field as
	 * well as the envelope's flg. A null contact makes the first getter throw, and the catch then
	 * returns null.
	 */
	public static JSONObject contactToJson(ContactRecord contact, String searchFlag) {
		JSONObject json = null;
		try {
			json = new JSONObject();
			json.put("home_country", contact.getHomeCountry() != null ? contact.getHomeCountry() : "");
			json.put("work_pin", contact.getWorkPin() != null ? contact.getWorkPin() : "");
			json.put("first_name", contact.getFirstName() != null ? contact.getFirstName() : "");
			json.put("home_city", contact.getHomeCity() != null ? contact.getHomeCity() : "");
			json.put("company_name", contact.getCompanyName() != null ? contact.getCompanyName() : "");
			// fax_home and comments are always sent empty.
			json.put("fax_home", "");
			json.put("birth_date", contact.getBirthDate() != null ? contact.getBirthDate() : "");
			json.put("middle_name", contact.getLastName() != null ? contact.getLastName() : "");
			// The single stored email fills email_address, email_alternate and email_alias, and
			// the mobile number fills phone_mobile, phone_home and phone_work.
			json.put("email_alternate", contact.getEmailAddress() != null ? contact.getEmailAddress() : "");
			json.put("phone_home", contact.getPhoneMobile() != null ? contact.getPhoneMobile() : "");
			json.put("flag", searchFlag);
			json.put("last_name", contact.getLastName() != null ? contact.getLastName() : "");
			json.put("middle_name", contact.getMiddleName() != null ? contact.getMiddleName() : "");
			json.put("work_city", contact.getWorkCity() != null ? contact.getWorkCity() : "");
			json.put("email_address", contact.getEmailAddress() != null ? contact.getEmailAddress() : "");
			json.put("group_name", contact.getGroupName() != null ? contact.getGroupName() : "");
			json.put("email_alias", contact.getEmailAddress() != null ? contact.getEmailAddress() : "");
			json.put("phone_work", contact.getPhoneMobile() != null ? contact.getPhoneMobile() : "");
			json.put("work_address", contact.getWorkAddress() != null ? contact.getWorkAddress() : "");
			json.put("work_country", contact.getWorkCountry() != null ? contact.getWorkCountry() : "");
			json.put("phone_mobile", contact.getPhoneMobile() != null ? contact.getPhoneMobile() : "");
			json.put("comments", "");
			json.put("home_pin", contact.getHomePin() != null ? contact.getHomePin() : "");
			json.put("home_address", contact.getHomeAddress() != null ? contact.getHomeAddress() : "");
			// A null id becomes "0" rather than "", unlike every other field here.
			json.put("id", contact.getId() != null ? contact.getId() : "0");
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return json;
	}

	/**
	 * Same request as addContact, but the update time comes from data.lastupdatedon and there is
	 * no special case for an existing contact. Any non-true status, a missing status key or any
	 * error returns null.
	 */
	public static ContactRecord saveContact(String baseUrl,
			String emailAddress, String password, String flag, ContactRecord contact) {
		ContactRecord contactRet = null;
		JSONObject json = contactToJson(contact, flag);
		try {

			String[] parts = emailAddress.split("@");
			String domainPart = parts.length > 1 ? parts[1] : null;

			JSONObject requestObject = new JSONObject();
			requestObject.put("eml", emailAddress);
			requestObject.put("pwd", Base64Encoder.encodeString(password));
			requestObject.put("flg", flag);
			requestObject.put("d", json);
			String url = baseUrl + "/webapi/synccontacts/gc.jsp";
			Request request = new Request.Builder().url(url)
					.post(buildRequestBody(requestObject)).build();
			Response response = createClient().newCall(request).execute();
			ResponseBody body = response.body();
			String responseString = body.string();
			Log.e("Response", responseString);

			if (responseString != null) {
				JSONObject responseObject = new JSONObject(responseString.trim());
				String status = responseObject.getString("status");
				if (status.equalsIgnoreCase("true")) {
					JSONObject dataJson = responseObject
							.getJSONObject("data");
					String idString = dataJson.getString("id");
					String dateString = dataJson.getString("lastupdatedon");
					contactRet = new ContactRecord();
					if (idString != null)
						contactRet.setId(idString);
					if (dateString != null)
						contactRet.setLastUpdated(dateString);
					System.out.println("All Details are >" + contactRet);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return contactRet;

	}

	/**
	 * A new OkHttpClient per call means no connection pool or cache is shared between requests.
	 */
	private static OkHttpClient createClient() {
		return new OkHttpClient();
	}

	/**
	 * Serializes the envelope with toString and tags it with JSON_MEDIA_TYPE.
	 */
	private static RequestBody buildRequestBody(JSONObject object) {
		return RequestBody.create(JSON_MEDIA_TYPE, object.toString());
	}
}
