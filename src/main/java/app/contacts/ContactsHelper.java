/*
 * Links a local contact store (ContactStore) with the Android contacts provider for one sync
 * account. Inserts write a raw contact and its data rows in one applyBatch, then put it in a group
 * and copy it into ContactStore. Deletes remove provider rows and the matching store rows. Dirty
 * or deleted raw contacts are read back as ContactRecord lists, and URIs carrying
 * CALLER_IS_SYNCADAPTER=true clear DIRTY or remove rows for good. The list helpers split incoming
 * server data into new and updated items by matching ids.
 */
package app.contacts;

import android.app.Application;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.net.Uri;
import android.os.RemoteException;
import android.provider.BaseColumns;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds;
import android.provider.ContactsContract.CommonDataKinds.Organization;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;
import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;

import contactstore.ContactStore;
import model.ContactEntry;
import model.ContactRecord;

public class ContactsHelper {

	/**
	 * Shared static resolver, assigned at the start of deleteContacts, deleteContactEntries,
	 * insertFullContact and insertSimpleContact from their context; the other methods call
	 * getContentResolver directly. Because it is static, each of those calls replaces the value
	 * the previous one left.
	 */
	static ContentResolver resolver;
	public static Application application;
	/**
	 * peopleId is written to RAW_CONTACT_ID, so it must be a raw contact _ID, not an aggregate
	 * contact id; groupId is a Groups _ID such as findOrCreateGroup returns. Returns the URI of
	 * the new GroupMembership data row that ContentResolver.insert gives back.
	 */
	public static Uri addToGroup(Context context, long peopleId, long groupId) {
	    ContentValues values = new ContentValues();
	    values.put(ContactsContract.CommonDataKinds.GroupMembership.RAW_CONTACT_ID, peopleId);
	    values.put(ContactsContract.CommonDataKinds.GroupMembership.GROUP_ROW_ID, groupId);
	    values.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.GroupMembership.CONTENT_ITEM_TYPE);
	    return context.getContentResolver().insert(ContactsContract.Data.CONTENT_URI, values);
	}
	/**
	 * Delete multiple contacts
	 */
	public static void deleteContacts(Context aContext,
			ArrayList<ContactRecord> aContactsList, String aAccountName,
			String aAccountType,  Application application) {

		// For each record, the raw contacts matching its contact id, account name and account type
		// are deleted. The URI has no CALLER_IS_SYNCADAPTER flag, so the provider marks them
		// DELETED and DIRTY rather than removing them; getDeletedContacts finds such rows and
		// purgeDeletedRecords removes them.
		resolver = aContext.getContentResolver();
		try {
			for (ContactRecord contacts : aContactsList) {

				resolver.delete(
						ContactsContract.RawContacts.CONTENT_URI,
						ContactsContract.RawContacts.CONTACT_ID + "=? AND "+ContactsContract.RawContacts.ACCOUNT_NAME+"=? AND "
								+ContactsContract.RawContacts.ACCOUNT_TYPE+"=?",
								new String[] { contacts.getContactId() + "", aAccountName, aAccountType });

				// The local store rows go only after the provider delete returns, first by the
				// record and then by its record id.
				ContactStore.deleteContactRecord(contacts, application, aAccountName); 
				ContactStore.deleteByRecordId(contacts.getRecordId(),  application, aAccountName);  
			}
		} catch (Exception e) {
			// One try wraps the whole loop, so the first exception ends the loop: later records
			// are not touched and the caller only sees a log line.
			Log.e("Exception --> ", "" + e.getMessage());
		}
	}

	/**
	 * Same flow as deleteContacts for ContactEntry items, but the selection matches contact id and
	 * account name only, so aAccountType plays no part in which raw contacts go.
	 */
	public static void deleteContactEntries(Context aContext,
			ArrayList<ContactEntry> aContactsList, String aAccountName,
			String aAccountType,  Application application) {

		resolver = aContext.getContentResolver();
		try {

			for (ContactEntry contacts : aContactsList) {  

				// Each entry gets its own one-operation batch, so entries handled before a failure
				// stay deleted while the rest are skipped.
				ArrayList<ContentProviderOperation> operationList = new ArrayList<ContentProviderOperation>();

				operationList
				.add(ContentProviderOperation
						.newDelete(RawContacts.CONTENT_URI)
						.withSelection(
								RawContacts.CONTACT_ID + "=? AND "
										+ RawContacts.ACCOUNT_NAME+"=?",
										new String[] { "" + contacts.getContactId(),  aAccountName}).build()); 

				resolver.applyBatch(ContactsContract.AUTHORITY, operationList);
				ContactStore.deleteEntry(contacts, application, aAccountName); 
				ContactStore.deleteEntryByRecordId(contacts.getRecordId(),  application, aAccountName);
			}
		} catch (Exception e) {
			Log.e("Exception --> ", "" + e.getMessage());
		}
	}

	public static boolean purgeDeletedRecords(Context context,
			String accountName, Application application) {

		context.getContentResolver();

		// Passing CALLER_IS_SYNCADAPTER=true makes the provider remove the rows outright instead
		// of only flagging them DELETED.
		Uri asSyncAdapterUri = ContactsContract.RawContacts.CONTENT_URI
				.buildUpon()
				.appendQueryParameter(
						ContactsContract.CALLER_IS_SYNCADAPTER, "true")
						.build();

		// Only rows of this account with DIRTY=1 and DELETED=1 go, which are deletions made on the
		// phone; the result is true when at least one row was removed.
		int count = context
				.getContentResolver()
				.delete(asSyncAdapterUri,
						ContactsContract.RawContacts.ACCOUNT_NAME
						+ " = ? AND "
						+ ContactsContract.RawContacts.DIRTY
						+ " = ? AND "
						+ ContactsContract.RawContacts.DELETED
						+ " = ? ",
						new String[] {
								accountName,  
								"" + 1, "" + 1 }); 

		Log.d("deleted records", "" + count);
		if (count > 0) {
			return true;
		}

		return false;
	}

	public static boolean purgeAccountRecords(Context context, String aAccount, Application app) {

		context.getContentResolver();

		// Same sync-adapter URI as purgeDeletedRecords, so the rows are removed for good.
		Uri asSyncAdapterUri = ContactsContract.RawContacts.CONTENT_URI
				.buildUpon()
				.appendQueryParameter(
						ContactsContract.CALLER_IS_SYNCADAPTER, "true")
						.build();

		// The selection is the account name alone, so every raw contact of that name goes,
		// whatever its account type or flags.
		int count = context
				.getContentResolver()
				.delete(asSyncAdapterUri,
						ContactsContract.RawContacts.ACCOUNT_NAME
						+ " = ? ", 
						new String[] {aAccount} );

		Log.d("deleted records", "" + count);
		if (count > 0) {
			return true;
		}

		return false;
	}

	public static ArrayList<ContactRecord> getDeletedContacts(
			Context aContext, String aAccountName) {

		aContext.getContentResolver();

		ArrayList<ContactRecord> results = new ArrayList<ContactRecord>();
		// A null projection returns all columns. The selection picks this account's raw contacts
		// with DELETED=1 and DIRTY=1, the deletions that deleteContacts and the phone's own edits
		// leave behind.
		Cursor rawContacts = aContext.getContentResolver().query(

				ContactsContract.RawContacts.CONTENT_URI, null,

				RawContacts.ACCOUNT_NAME + " = ? AND "
						+ RawContacts.DELETED + " = ? AND "
						+ RawContacts.DIRTY + " = ? ",

						new String[] {
								aAccountName,
								"" + 1, 
								"" + 1
						},

						null);

		if (rawContacts.getCount() > 0) {

			while (rawContacts.moveToNext()) {
				try {

					ContactRecord contactRecord = new ContactRecord();

					int idColumn = rawContacts.getColumnIndex(BaseColumns._ID);

					String id = rawContacts.getString(idColumn);
					String dirty = rawContacts.getString(rawContacts
							.getColumnIndex(ContactsContract.RawContacts.DIRTY));

					int isDirty = rawContacts.getInt(idColumn);

					if (isDirty > 0) {

						if( id != null) {
							contactRecord.setContactId(Long.parseLong(id));
							contactRecord.setDirty(dirty);
							// The result replaces contactRecord, so what gets added is the store's
							// record looked up by account and the raw contact _ID, not the object
							// filled in just above.
							contactRecord = ContactStore.getContact(
									aAccountName, id);

						}

						results.add(contactRecord);
					}
				}

				catch (Exception e) {
					// A failure on one row is printed, and the loop goes on with the next row.
					e.printStackTrace();
				}
			}
		}

		// The cursor is closed after the loop, whether or not any row matched.
		rawContacts.close();

		return results;
	}

	/**
	 * Each String[] must have at least three slots: [0] is the key, [1] the value compared and [2]
	 * a status that is set to "u". For example, new {"42","Ann",x} against existing
	 * {"42","Anne",y} differ, so entry[2] becomes "u" and the entry is returned. Against
	 * {"42","ANN",y} they are equal ignoring case, so nothing is returned. Entries are changed in
	 * place, and a null matched[1] never counts as an update.
	 */
	public static ArrayList<String[]> findUpdatedEntries(
			ArrayList<String[]> aNewEntries, ArrayList<String[]> aExistingEntries) {

		ArrayList<String[]> results = new ArrayList<String[]>();

		for(int n =0 ; n< aNewEntries.size(); n++) {

			String[] entry = aNewEntries.get(n);

			String[] matched = findMatchingEntry(entry,  aExistingEntries);

			if(matched != null && matched[1] != null && matched[0].equals(entry[0])
					&& !matched[1].equalsIgnoreCase(entry[1])) {

				entry[2] = "u";
				results.add(entry);
			}

		}

		return results;
	}

	/**
	 * Contacts are matched by contact id. Only matches whose existing record has a record id
	 * count. Such a contact gets sync status "u", the existing record id and, when it is not
	 * blank, the existing lastModified. The incoming objects are changed in place and returned.
	 */
	public static ArrayList<ContactRecord> findUpdatedContacts(
			ArrayList<ContactRecord> aNewEntries, ArrayList<ContactRecord> aExistingEntries) {

		ArrayList<ContactRecord> results = new ArrayList<ContactRecord>();

		for(int n =0 ; n< aNewEntries.size(); n++) {

			ContactRecord contact = aNewEntries.get(n);

			ContactRecord existingEntry = findMatchingContact(contact, aExistingEntries);

			if(existingEntry != null && (existingEntry.getContactId().equals(contact.getContactId()) )) {


				if(existingEntry.getRecordId() != null) {
					contact.setSyncStatus("u");

					contact.setRecordId(existingEntry.getRecordId()); 

					if(existingEntry.getLastModified() != null && existingEntry.getLastModified().trim().length() > 0) {
						contact.setLastModified(existingEntry.getLastModified());
					}

					results.add(contact);	
				}
			}
		}

		return results;
	}

	/**
	 * Turns a raw contact _ID into its aggregate CONTACT_ID by reading the first row of a
	 * one-column query. Returns null when the cursor is null or no row matches.
	 */
	public static String getContactIdByRawId(Context aContext,
			String aRawContactId) {

		String[] projection = { RawContacts.CONTACT_ID };
		String selection = ContactsContract.RawContacts._ID + "= ?";
		String[] selectionArgs = { aRawContactId };
		String id = null;

		Cursor cur = aContext.getContentResolver().query(
				ContactsContract.RawContacts.CONTENT_URI, projection,
				selection, selectionArgs, null);
		if (cur != null) {
			if (cur.moveToFirst()) {
				id = cur.getString(0);
			}
			cur.close();
		}

		return id;

	}

	public static String findOrCreateGroup(Context context, String aTitle,
			String aAccountName, String aAccountType) {

		// Looks for a group that is not deleted (DELETED=0), is visible (GROUP_VISIBLE=1) and
		// matches the account name, account type and title exactly. If several match, the first
		// row's _ID is used.
		Cursor chkedCursor = context.getContentResolver().query(
				ContactsContract.Groups.CONTENT_URI,
				null,
				ContactsContract.Groups.DELETED
				+ "=? and "
				+ ContactsContract.Groups.GROUP_VISIBLE
				+ "=? and "
				+ ContactsContract.Groups.ACCOUNT_NAME
				+ "=? and "
				+ ContactsContract.Groups.ACCOUNT_TYPE
				+ "=? and "
				+ ContactsContract.Groups.TITLE + "=?", new String[] { "0",
						"1", aAccountName, aAccountType, aTitle }, null);

		String id = null;

		if (chkedCursor != null) {
			if (chkedCursor.moveToFirst()) {
				int idIndex = chkedCursor
						.getColumnIndex(ContactsContract.Groups._ID);
				id = chkedCursor.getString(idIndex);
			}
			chkedCursor.close();
		}

		// When no group matched, one visible group is inserted with the same title and account. If
		// that batch throws, the exception is printed and null is returned.
		if (id == null) {

			ArrayList<ContentProviderOperation> operationList = new ArrayList<ContentProviderOperation>();

			operationList
			.add(ContentProviderOperation
					.newInsert(ContactsContract.Groups.CONTENT_URI)
					.withValue(ContactsContract.Groups.TITLE, aTitle)
					.withValue(
							ContactsContract.Groups.GROUP_VISIBLE,
							true)
							.withValue(
									ContactsContract.Groups.ACCOUNT_NAME,
									aAccountName)
									.withValue(
											ContactsContract.Groups.ACCOUNT_TYPE,
											aAccountType).build());

			try {
				ContentProviderResult[] results = context
						.getContentResolver().applyBatch(
								ContactsContract.AUTHORITY, operationList);

				// The batch has one insert, so results[0].uri is the new group's URI and its last
				// path segment is the new _ID.
				Uri rawContactUri = results[0].uri;
				id = rawContactUri.getLastPathSegment();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return id;
	}

	/**
	 * Returns the new records whose [0] key appears nowhere in the existing list. For example, new
	 * keys {"1","2"} against existing {"2"} give only "1". A null or empty existing list makes
	 * every record new.
	 */
	public static ArrayList<String[]> getNewEntries(
			ArrayList<String[]> aNewRecords, ArrayList<String[]> aExistingEntries) {

		ArrayList<String[]> results = new ArrayList<String[]>();

		for(int n =0 ; n< aNewRecords.size(); n++) {

			String[] entry = aNewRecords.get(n);

			if(findMatchingEntry(entry,  aExistingEntries) == null) { 
				results.add(entry);
			}
		}

		return results;
	}

	/**
	 * Keeps the new contacts whose contact id is absent from the existing list.
	 */
	public static ArrayList<ContactRecord> getNewContacts(
			ArrayList<ContactRecord> aNewRecords, ArrayList<ContactRecord> aExistingContacts) {

		ArrayList<ContactRecord> results = new ArrayList<ContactRecord>();

		for(int n =0 ; n< aNewRecords.size(); n++) {

			ContactRecord contactRecord = aNewRecords.get(n); 

			ContactRecord existingEntry = hasMatchingContact(contactRecord,  aExistingContacts);

			if(existingEntry == null) { 
				results.add(contactRecord);
			}
		}

		return results;
	}

	/**
	 * Returns the first existing record whose contact id equals the given one. getContactId() must
	 * be non-null on every existing record, since equals is called on it.
	 */
	private static ContactRecord findMatchingContact(ContactRecord aContact,
			ArrayList<ContactRecord> aExistingRecords) {

		for(ContactRecord record : aExistingRecords) {
			if(record.getContactId().equals(aContact.getContactId())) {
				return (ContactRecord) record;
			}
		}

		return null;
	}

	/**
	 * Matching is on [0] with a case-sensitive equals, and the first match wins. A null or empty
	 * entry, or a null or empty list, gives null.
	 */
	private static String[] findMatchingEntry(String[] aEntry,
			ArrayList<String[]> aExistingRecords) {

		if(aEntry != null && aEntry.length > 0 && aExistingRecords != null && aExistingRecords.size() > 0) {
			for(String[] record : aExistingRecords) {
				if(record[0].equals(aEntry[0])) {
					return record;
				}
			}
		}

		return null;
	}

	/**
	 * On a match it returns the new contact itself, not the existing one, so callers can only use
	 * the result as a null test.
	 */
	private static ContactRecord hasMatchingContact(ContactRecord aNewContact, ArrayList<ContactRecord> aExistingContacts) { 

		for(ContactRecord record : aExistingContacts) { 		

			if(record.getContactId().equals(aNewContact.getContactId())) {
				return aNewContact;
			} 
		} 
		return null;
	}

	public static void insertFullContact(Context aContext,
			String aAccountName, String aDisplayName, String firstName,
			String aPhone, String aEmail, String aStatus, String aNickName,
			String aGroupName, String aTitle, String aAddress,
			String aCity, String aState, String aPostCode, String aPoAddress,
			String aPoCity, String aPoState, String aPoPostCode,
			String aCompany, String aDepartment, String aOfficeNumber,
			String aMobileNumber, String aNotes, String aBirthday,
			String aMiddleName, String aAccountType,
			Application application) { 

		resolver = aContext.getContentResolver();

		try { 

			// Nothing is written when aDisplayName is null.
			if(aDisplayName != null) {

				ArrayList<ContentProviderOperation> operationList = new ArrayList<ContentProviderOperation>();
				// The list is empty here, so the index is 0. Each later withValueBackReference
				// puts the _ID made by operation 0 into the row's RAW_CONTACT_ID, which ties every
				// data row to the new raw contact within one batch.
				int rawContactInsertIndex = operationList.size();

				operationList.add(ContentProviderOperation
						.newInsert(RawContacts.CONTENT_URI)
						.withValue(RawContacts.ACCOUNT_TYPE, aAccountType) 
						.withValue(RawContacts.ACCOUNT_NAME, aAccountName)
						.build());

				// The name row takes firstName as DISPLAY_NAME, not aDisplayName, together with
				// the middle name.
				operationList
				.add(ContentProviderOperation
						.newInsert(Data.CONTENT_URI)
						.withValueBackReference(
								ContactsContract.CommonDataKinds.Phone.RAW_CONTACT_ID,
								rawContactInsertIndex)
								.withValue(
										ContactsContract.Data.MIMETYPE,
										StructuredName.CONTENT_ITEM_TYPE )
										.withValue( StructuredName.DISPLAY_NAME,firstName)
										.withValue( StructuredName.MIDDLE_NAME,aMiddleName)
										.build());

				operationList
				.add(ContentProviderOperation
						.newInsert(
								ContactsContract.Data.CONTENT_URI)
								.withValueBackReference(
										ContactsContract.CommonDataKinds.Phone.RAW_CONTACT_ID,
										rawContactInsertIndex)
										.withValue(
												ContactsContract.Data.MIMETYPE,
												ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)
												.withValue(
														ContactsContract.CommonDataKinds.Phone.NUMBER,
														aPhone)
														.withValue(
																ContactsContract.CommonDataKinds.Phone.TYPE,
																ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE)
																.build());

				operationList
				.add(ContentProviderOperation
						.newInsert(
								ContactsContract.Data.CONTENT_URI)
								.withValueBackReference(
										ContactsContract.CommonDataKinds.Phone.RAW_CONTACT_ID,
										rawContactInsertIndex)
										.withValue(
												ContactsContract.Data.MIMETYPE,
												ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE)
												.withValue(

														ContactsContract.CommonDataKinds.Email.ADDRESS,
														aEmail)
														.withValue(
																ContactsContract.CommonDataKinds.Email.TYPE,
																ContactsContract.CommonDataKinds.Email.TYPE_HOME)
																.build()); 

				// The work address is one formatted string made of street, city and state joined
				// by spaces. For example, "1 Main St", "Springfield" and "IL" give "1 Main St
				// Springfield IL". A null part shows up as the text null.
				operationList.add(ContentProviderOperation
						.newInsert(
								ContactsContract.Data.CONTENT_URI)
								.withValueBackReference(
										ContactsContract.CommonDataKinds.Phone.RAW_CONTACT_ID,
										rawContactInsertIndex)
										.withValue(
												ContactsContract.Data.MIMETYPE,
												ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_ITEM_TYPE)
												.withValue(
														ContactsContract.CommonDataKinds.StructuredPostal.FORMATTED_ADDRESS,
														aAddress + " " + aCity + " " + aState)
														.withValue(
																ContactsContract.CommonDataKinds.StructuredPostal.TYPE,
																ContactsContract.CommonDataKinds.StructuredPostal.TYPE_WORK)
																.build());
				// The home address is built the same way from the Po street, city and state.
				operationList.add(ContentProviderOperation
						.newInsert(
								ContactsContract.Data.CONTENT_URI)
								.withValueBackReference(
										ContactsContract.CommonDataKinds.Phone.RAW_CONTACT_ID,
										rawContactInsertIndex)
										.withValue(
												ContactsContract.Data.MIMETYPE,
												ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_ITEM_TYPE)
												.withValue(
														ContactsContract.CommonDataKinds.StructuredPostal.FORMATTED_ADDRESS,
														aPoAddress+ " "+ aPoCity+" "+aPoState)

														.withValue(
																ContactsContract.CommonDataKinds.StructuredPostal.TYPE,
																ContactsContract.CommonDataKinds.StructuredPostal.TYPE_HOME)
																.build());
	
				operationList.add(ContentProviderOperation
						.newInsert(
								ContactsContract.Data.CONTENT_URI)
								.withValueBackReference(
										ContactsContract.CommonDataKinds.Phone.RAW_CONTACT_ID,
										rawContactInsertIndex)
										.withValue(
												ContactsContract.Data.MIMETYPE,
												Organization.CONTENT_ITEM_TYPE)
												.withValue(

														Organization.COMPANY,
														aCompany)
														.withValue( 

																Organization.TITLE,  aTitle ).withValue(
																		Organization.TYPE,
																		Organization.TYPE_WORK)
																		.build());

				// These log calls only report the middle name; the name row above already carries
				// it, whether or not it is empty.
				Log.e("Middle name is:", "" + aMiddleName);
				
				if(!TextUtils.isEmpty(aMiddleName)){
				
					Log.e("Middle name :", "inserted"); 
					}
				else{
					Log.e("Middle name :", "Not inserted");
					
				}

				// applyBatch runs all seven inserts and returns one result per operation in list
				// order, so results[0] is the raw contact insert and its URI ends in the new raw
				// contact _ID.
				ContentProviderResult[] results = resolver
						.applyBatch(ContactsContract.AUTHORITY, operationList);

				Uri rawContactUri = results[0].uri;
				Uri rawContactUpdateUri = rawContactUri
						.buildUpon()
						.appendQueryParameter(
								ContactsContract.CALLER_IS_SYNCADAPTER, "true")
								.build();

				String rawContactId = rawContactUri.getLastPathSegment();

				// The group is found or created after the batch, and the membership row is added
				// with a separate insert. If findOrCreateGroup returns null, Long.parseLong
				// throws, and the catch below skips the store insert and the dirty clear.
				String id = findOrCreateGroup(aContext, aGroupName, aAccountName, aAccountType); 

				addToGroup(aContext, Long.parseLong(rawContactId), Long.parseLong(id));

				// The store row takes the aggregate contact id looked up from the raw id, the
				// group id passed through Long.parseLong, and sync status "s".
				long contactRecordId = ContactStore.insertContact(

						getContactIdByRawId(aContext,
								rawContactId), aDisplayName, firstName,
								aPhone, aEmail, "" + Long.parseLong(id), aNickName, aGroupName,
								aStatus, aTitle, aAddress, aCity, aState,
								aPostCode,  aPoAddress, aPoCity, aPoState,
								aPoPostCode, aCompany, aDepartment,
								aOfficeNumber, aMobileNumber, aNotes,
								aBirthday,
								"s", "0", aMiddleName, application, aAccountName);

				ContactStore.saveStatus(aDisplayName,
						aStatus, "s", application, aAccountName);

				// DIRTY is cleared only when the store insert returned a positive id. This keeps
				// getDirtyContacts from reporting the new contact as a local change.
				if (contactRecordId > 0) {

					clearDirtyFlagById(aContext, "" + rawContactId);
				}
			}
		}

		catch (Exception e) {
			// The catch covers the whole method, so any failure after applyBatch leaves the
			// provider rows in place without the matching store row.
			Log.e("Exception --> ", "" + e.getMessage());
		}
	}

	/**
	 * Writes a raw contact with only a name row and an email row. aPhone and aUserId go only to
	 * ContactStore. Unlike insertFullContact there is no group and no dirty clear.
	 */
	public static void insertSimpleContact(Context aContext,
			String aAccountName, String aUserId, String aPhone,
			String aDisplayName, String aEmail, String aAccountType, Application application) { 

		resolver = aContext.getContentResolver();

		try {

			ArrayList<ContentProviderOperation> operationList = new ArrayList<ContentProviderOperation>();
			// This is 0, the position of the raw contact insert, and the two data rows refer back
			// to it.
			int rawContactInsertIndex = operationList.size(); 
			operationList.add(ContentProviderOperation
					.newInsert(RawContacts.CONTENT_URI)
					.withValue(RawContacts.ACCOUNT_TYPE, aAccountType)
					.withValue(RawContacts.ACCOUNT_NAME, aAccountName)
					.build());
			operationList
			.add(ContentProviderOperation
					.newInsert(Data.CONTENT_URI)
					.withValueBackReference(
							ContactsContract.CommonDataKinds.Phone.RAW_CONTACT_ID,
							rawContactInsertIndex)
							.withValue(
									ContactsContract.Data.MIMETYPE,
									StructuredName.CONTENT_ITEM_TYPE )
									.withValue( StructuredName.DISPLAY_NAME,aDisplayName)
									.build());

			operationList
			.add(ContentProviderOperation
					.newInsert(
							ContactsContract.Data.CONTENT_URI)
							.withValueBackReference(
									ContactsContract.CommonDataKinds.Phone.RAW_CONTACT_ID,
									rawContactInsertIndex)
									.withValue(
											ContactsContract.Data.MIMETYPE,
											ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE)
											.withValue(

													ContactsContract.CommonDataKinds.Email.ADDRESS,
													aEmail)
													.withValue(
															ContactsContract.CommonDataKinds.Email.TYPE,
															ContactsContract.CommonDataKinds.Email.TYPE_HOME)
															.build());

			ContentProviderResult[] results = resolver
					.applyBatch(ContactsContract.AUTHORITY, operationList);
			// results[0] is the raw contact insert, and the last segment of its URI is the raw _ID
			// that getContactIdByRawId maps to the aggregate id.
			Uri rawContactUri = results[0].uri;

			String rawContactId = rawContactUri.getLastPathSegment();

			ContactStore.insertBasicContact(
					getContactIdByRawId(aContext,
							rawContactId), aUserId, aDisplayName, aPhone,
							aEmail, "s", application, aAccountName);

		}

		catch (Exception e) {
			Log.e("Exception --> ", "" + e.getMessage());
		}
	}

	public static ArrayList<ContactRecord> getDirtyContacts(Context aContext,
			String aAccountName) {

		ContentResolver cr = aContext.getContentResolver();

		ArrayList<ContactRecord> results = new ArrayList<ContactRecord>();
		// Picks this account's raw contacts with DIRTY=1 and DELETED=0, which are edits and
		// additions not yet synced. Each row becomes one ContactRecord built from further queries
		// keyed on the aggregate CONTACT_ID.
		Cursor phones = aContext.getContentResolver().query(
				ContactsContract.RawContacts.CONTENT_URI,
				null,

				RawContacts.ACCOUNT_NAME + " = ? AND " +

						RawContacts.DIRTY + " = ? AND "
						+ RawContacts.DELETED + " = ?",

						new String[] {
								aAccountName,
								"" + 1,
								"" + 0
						},

						null);

		if (phones != null && phones.getCount() > 0) {

			while (phones.moveToNext()) {

				ContactRecord contactRecord = new ContactRecord();

				String contractId = "";
				String dirty = "";

				int cId = phones
						.getColumnIndex(RawContacts.CONTACT_ID);
				if (cId >= 0) {
					contractId = phones.getString(cId);
				}

				int cDirty = phones
						.getColumnIndex(RawContacts.DIRTY);
				if (cDirty >= 0) {
					dirty = phones.getString(cDirty);
				}

				// When contractId is null, the detail queries are skipped, and the record is still
				// added below with only its category set.
				if (phones.getColumnIndex(BaseColumns._ID) >= 0 && contractId != null) {

					contactRecord.setContactId(Long.parseLong(contractId));
					contactRecord.setDirty(dirty);

					Cursor contactsCursor = cr.query(ContactsContract.Contacts.CONTENT_URI,
							null,
							ContactsContract.Contacts._ID + " = ?",
							new String[] { contractId }, null);

					// The aggregate contact's DISPLAY_NAME is stored as the first name. The
					// structured name query further down replaces it when a name row exists.
					while (contactsCursor.moveToNext()) {
						int idIndex = contactsCursor
								.getColumnIndex(ContactsContract.Contacts._ID);
						if (idIndex >= 0) {
							contactsCursor.getString(idIndex);
						}                      

						contactRecord.setContactId(Long.parseLong(contractId));

						int nameIndex = contactsCursor
								.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME);
						String contactName = "";
						if (nameIndex >= 0) {
							contactName = contactsCursor.getString(nameIndex);
						}

						contactRecord.setFirstName(contactName);

						contactsCursor
								.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER);

					}

					contactsCursor.close();
					Cursor phoneDataCursor = cr.query(
							ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
							null,
							ContactsContract.CommonDataKinds.Phone.CONTACT_ID
							+ " = ?", new String[] { contractId }, null);

					// Each phone row overwrites the last one, so with numbers A then B the record
					// keeps B. The email loop below keeps the last address the same way.
					while (phoneDataCursor.moveToNext()) {

						int indexId = phoneDataCursor
								.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);

						String phoneNumber = "";
						if (indexId >= 0) {
							phoneNumber = phoneDataCursor.getString(indexId);

						}

						contactRecord.setPhone(phoneNumber);
					}

					phoneDataCursor.close();

					Cursor emailDataCursor = cr.query(
							ContactsContract.CommonDataKinds.Email.CONTENT_URI,
							null,
							ContactsContract.CommonDataKinds.Email.CONTACT_ID
							+ " = ?", new String[] { contractId }, null);

					while (emailDataCursor.moveToNext()) {

						int indexId = emailDataCursor
								.getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA);

						String email = "";
						if (indexId >= 0) {
							email = emailDataCursor.getString(indexId);

						}

						contactRecord.setEmail(email);

						int indexType = emailDataCursor
								.getColumnIndex(ContactsContract.CommonDataKinds.Email.TYPE);

						if (indexType >= 0) {
							emailDataCursor.getString(indexType);

						}
					}

					emailDataCursor.close();

					String[] whereNameParams2 = new String[] {
							contractId,
							ContactsContract.CommonDataKinds.Note.CONTENT_ITEM_TYPE };

					Cursor notesDataCursor = cr.query(
							ContactsContract.Data.CONTENT_URI, null,
							ContactsContract.Data.CONTACT_ID + " = ? AND "
									+ ContactsContract.Data.MIMETYPE
									+ " = ?", whereNameParams2, null);

					if (notesDataCursor.moveToFirst()) {                  

						int indexId = notesDataCursor
								.getColumnIndex(ContactsContract.CommonDataKinds.Note.NOTE);
						if (indexId >= 0) {
							notesDataCursor.getString(indexId);                		
						}
					}

					notesDataCursor.close();

					// For each postal row, PostCode is set from POBOX and then from POSTCODE, so
					// the POSTCODE value is what remains. With several postal rows, the last row's
					// values are kept.
					Cursor dataCursor = cr.query(ContactsContract.Data.CONTENT_URI,
							null,
							ContactsContract.Data.CONTACT_ID + " = ? AND " + ContactsContract.Data.MIMETYPE + " = ?",
							new String[] { contractId, CommonDataKinds.StructuredPostal.CONTENT_ITEM_TYPE }, null);
					
					while ( dataCursor != null  && dataCursor.moveToNext()) {

						int poboxIndex = dataCursor
								.getColumnIndex(CommonDataKinds.StructuredPostal.POBOX);
						contactRecord.setPostCode(poboxIndex >= 0 ? dataCursor.getString(poboxIndex) : "");

						int streetIndex = dataCursor
								.getColumnIndex(CommonDataKinds.StructuredPostal.STREET);
						contactRecord.setStreet(streetIndex >= 0 ? dataCursor.getString(streetIndex) : "");

						int cityIndex = dataCursor
								.getColumnIndex(CommonDataKinds.StructuredPostal.CITY);
						contactRecord.setCity(cityIndex >= 0 ? dataCursor.getString(cityIndex) : "");

						int regionIndex = dataCursor
								.getColumnIndex(CommonDataKinds.StructuredPostal.REGION);
						if(regionIndex >=0){ 
							dataCursor.getString(regionIndex);
						}

						int postalCodeIndex = dataCursor
								.getColumnIndex(CommonDataKinds.StructuredPostal.POSTCODE);
						contactRecord.setPostCode(postalCodeIndex >= 0 ? dataCursor.getString(postalCodeIndex) : "");

						int countryIndex = dataCursor
								.getColumnIndex(CommonDataKinds.StructuredPostal.COUNTRY);
						contactRecord.setCountry(countryIndex >= 0 ? dataCursor.getString(countryIndex) : "");

						int typesIndex = dataCursor
								.getColumnIndex(CommonDataKinds.StructuredPostal.TYPE);
						if(typesIndex >=0){
							dataCursor.getString(typesIndex);
						}

					}

					dataCursor.close();


					// The value "3" is Event.TYPE_BIRTHDAY, so the query finds birthday rows, and
					// the first one's START_DATE becomes the record's birthday.
					String[] whereEventParams = new String[] {
							contractId,
							ContactsContract.CommonDataKinds.Event.CONTENT_ITEM_TYPE ,
							"3"
					}; 

					Cursor cursorBd = cr.query(
							ContactsContract.Data.CONTENT_URI, null,
							ContactsContract.Data.CONTACT_ID + " = ? AND "
									+ ContactsContract.Data.MIMETYPE
									+ " = ? AND " + CommonDataKinds.Event.TYPE + " = ?", whereEventParams, null);

					if (cursorBd.moveToFirst()) {                  

						int indexEvent = cursorBd
								.getColumnIndex(CommonDataKinds.Event.START_DATE);

						String bd = "";
						if(indexEvent < 0){
							bd = ""; 
						} else { 
							 
							bd = cursorBd.getString(indexEvent); 
						} 
						contactRecord.setBirthday(bd);
					}

					cursorBd.close();

					// This loop only logs each event's start date, type and, for TYPE_CUSTOM, its
					// label. Nothing from it is stored on contactRecord.
					Cursor eventCur = cr.query(
							ContactsContract.Data.CONTENT_URI, null,
							ContactsContract.Data.CONTACT_ID + " = ? AND "
									+ ContactsContract.Data.MIMETYPE
									+ " = ? ",
									new String[]{contractId, 
									ContactsContract.CommonDataKinds.Event.CONTENT_ITEM_TYPE}
									, null); 

					if (eventCur.getCount() > 0) {
						eventCur.moveToNext();
						int dateValIndex = eventCur.getColumnIndex(CommonDataKinds.Event.START_DATE);
						int typeIndex = eventCur.getColumnIndex(CommonDataKinds.Event.TYPE);
						int labelIndex = eventCur.getColumnIndex(CommonDataKinds.Event.LABEL);

						// We loop over all the events for this contact
						while (!eventCur.isAfterLast()) {

							ContactRecord dates = new ContactRecord();
							String startDate = eventCur.getString(dateValIndex);
							int eType = eventCur.getInt(typeIndex);

							String label = "";

							if(eType == CommonDataKinds.Event.TYPE_CUSTOM)
								label = eventCur.getString(labelIndex);

							Log.e("Events Info :>>", "Event:- "+startDate+"["+ eType +"] "+label); 

							eventCur.moveToNext();
						}
					}

					eventCur.close();


					// The arguments are in the same order as the selection below, MIMETYPE first
					// and CONTACT_ID second.
					String[] whereNameParams = new String[] {
							ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE ,
							contractId
					};

					Cursor cursorName = cr.query(
							ContactsContract.Data.CONTENT_URI,
							null,
							ContactsContract.Data.MIMETYPE
							+ " = ? AND "
							+ ContactsContract.Data.CONTACT_ID
							+ " = ?", whereNameParams, null);

					String middleName = "";

					// Only the first structured name row is read. Its display, first, last and
					// middle names replace what was set from the aggregate contact.
					if (cursorName.moveToNext()) {

						int nameFirstIndex = cursorName
								.getColumnIndex(ContactsContract.CommonDataKinds.StructuredName.GIVEN_NAME);

						String firstName;
						if (nameFirstIndex < 0) {

							firstName = "";
						} else {

							firstName = cursorName.getString(nameFirstIndex);

						}

						int nameLastIndex = cursorName
								.getColumnIndex(ContactsContract.CommonDataKinds.StructuredName.FAMILY_NAME);

						String lastName;
						if (nameFirstIndex < 0) {

							lastName = "";
						} else {

							lastName = cursorName.getString(nameLastIndex);
						}

						int displayNameIndex = cursorName
								.getColumnIndex(ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME);

						String displayName;
						if (nameFirstIndex < 0) {
							displayName = "";
						} else {
							displayName = cursorName.getString(displayNameIndex);
						}

						int middleNameIndex = cursorName
								.getColumnIndex(ContactsContract.CommonDataKinds.StructuredName.MIDDLE_NAME);

						if (nameFirstIndex >= 0) {
							middleName = cursorName.getString(middleNameIndex);
						}

						contactRecord.setDisplayName(displayName);
						contactRecord.setFirstName(firstName);
						contactRecord.setLastName(lastName);
						contactRecord.setMiddleName(middleName);
					}

					cursorName.close();

					String[] whereNicknameParams = new String[] {
							ContactsContract.CommonDataKinds.Nickname.CONTENT_ITEM_TYPE ,
							contractId
					};

					Cursor cursorNickname = cr.query(ContactsContract.Data.CONTENT_URI,
							null,
							ContactsContract.Data.MIMETYPE
							+ " = ? AND "
							+ ContactsContract.Data.CONTACT_ID
							+ " = ?", whereNicknameParams, null);

					// With several nickname rows, the last one is kept.
					while (cursorNickname.moveToNext()) {

						int nicknameIndex = cursorNickname.getColumnIndex(ContactsContract.CommonDataKinds.Nickname.NAME);
						contactRecord.setNickName(cursorNickname.getString(nicknameIndex));
					}
					cursorNickname.close();

					String orgWhere = ContactsContract.Data.CONTACT_ID + " = ? AND " + ContactsContract.Data.MIMETYPE + " = ?";
					String[] orgWhereParams = new String[]{contractId,
							ContactsContract.CommonDataKinds.Organization.CONTENT_ITEM_TYPE};
					Cursor orgCur = cr.query(ContactsContract.Data.CONTENT_URI, 
											null, orgWhere, orgWhereParams, null);

					// Company and job title come from the first organization row only.
					if (orgCur.moveToFirst()) {

						contactRecord.setCompany(orgCur.getString(orgCur.getColumnIndex(ContactsContract.CommonDataKinds.Organization.COMPANY)));
						contactRecord.setJobTitle(orgCur.getString(orgCur.getColumnIndex(ContactsContract.CommonDataKinds.Organization.TITLE)));
					}

					orgCur.close();

				}   

				// Every dirty row yields a record with category "GENERAL", including those whose
				// detail queries were skipped.
				contactRecord.setCategory("GENERAL"); 
				results.add(contactRecord);
			}
		}

		if (phones != null) {
			phones.close();
		}

		return results;
	}

	/**
	 * Sets DIRTY=0 on one raw contact by _ID. The sync-adapter flag keeps the provider from
	 * marking the row dirty again because of this update.
	 */
	public static int clearDirtyFlagById(Context aContext, String aRawContactId)
			throws OperationApplicationException, RemoteException {

		ArrayList<ContentProviderOperation> operationList = new ArrayList<ContentProviderOperation>();

		String selection = ContactsContract.RawContacts._ID + "=?";
		String[] selectionArgs = { aRawContactId };

		operationList
		.add(ContentProviderOperation
				.newUpdate(RawContacts.CONTENT_URI.buildUpon()
						.appendQueryParameter(ContactsContract.CALLER_IS_SYNCADAPTER, "true").build())
				.withSelection(
						selection, selectionArgs)
						.withValue(ContactsContract.RawContacts.DIRTY, 0).build());

		ContentProviderResult[] results = aContext.getContentResolver()
				.applyBatch(ContactsContract.AUTHORITY, operationList);

		// applyBatch returns one result per operation, so with this single update the result is 1
		// whenever the call returns normally, even if no row matched the id.
		if (results.length > 0) {

			return 1;

		}

		return 0;
	}

	/**
	 * The account name in the selection comes from aContact.getAuthUserId(), so that value must
	 * equal the account name the raw contacts were inserted under.
	 */
	public static int clearDirtyFlag(Context aContext, ContactRecord aContact) {

		ContentValues cv = new ContentValues();
		cv.put(ContactsContract.RawContacts.DIRTY, 0);

		Uri uri = ContactsContract.RawContacts.CONTENT_URI.buildUpon()
				.appendQueryParameter(ContactsContract.CALLER_IS_SYNCADAPTER, "true").build();

		// The selection is by aggregate contact id and the record's account, so raw contacts of
		// other accounts in that aggregate stay dirty. Returns 1 if any row changed, else 0.
		String selection = ContactsContract.RawContacts.CONTACT_ID + "=? AND "
				+ ContactsContract.RawContacts.ACCOUNT_NAME + "=?";
		String[] selectionArgs = { "" + aContact.getContactId(), aContact.getAuthUserId() };
		int updates = aContext.getContentResolver().update(uri, cv,
				selection, selectionArgs);

		if (updates > 0) {

			return 1;

		}

		return 0;
	}

	/**
	 * Maps null and "" to "" and returns any other string unchanged. For example, null gives ""
	 * and "Bob" gives "Bob".
	 */
	public static String orEmpty(String aStr){
		if(!TextUtils.isEmpty(aStr)){
			return aStr;
		}else{
			return "";
		}
	}

	/**
	 * Clears the phone contact's dirty flag once the server holds its changes; returns 1 when a
	 * row changed, else 0.
	 */
	public static int markRecordSynced(Context aContext, ContactRecord aContact)
			throws RemoteException, OperationApplicationException {
		return clearDirtyFlag(aContext, aContact);
	}

	/** Removes every phone contact of the account; true when at least one went. */
	public static boolean purgeServerRecords(Context context, String aAccount, Application app) {
		return purgeAccountRecords(context, aAccount, app);
	}

	/**
	 * Puts a contact the server sent on the phone under the sync account, and keeps it in the local
	 * store with its server id (aInstId) as synced. The server gives one address, the home one.
	 */
	public static void upsertContact(Context aContext, String aAccountName, String aInstId,
			String aFirstName, String aLastName, String aDisplayName, String aPhoneNo,
			String aHomePhone, String aWorkPhone, String aOtherPhone, String aHomeEmail,
			String aWorkEmail, String aOtherEmail, String aWebsite, String aStreet,
			String aCity, String aRegion, String aPostcode, String aCountry, String aNote,
			String aCompany, String aJobTitle, String aNickname, String aGroupName,
			String aPhotoUrl, String aAccountType, Application application) {
		// aDisplayName fills both the display and first name slots, and aInstId fills the status
		// slot that insertContact and saveStatus store. Street, city and region go to the Po
		// fields, so they form the home address, while the work address parts are "" and join to
		// two spaces. aWorkPhone becomes the office number and aPhoneNo becomes the mobile number;
		// the middle name and birthday are "".
		insertFullContact(aContext, aAccountName, aDisplayName, aDisplayName, aPhoneNo,
				aHomeEmail, aInstId, orEmpty(aNickname), orEmpty(aGroupName), orEmpty(aJobTitle),
				"", "", "", "", orEmpty(aStreet), orEmpty(aCity), orEmpty(aRegion),
				orEmpty(aPostcode), orEmpty(aCompany), "", orEmpty(aWorkPhone), orEmpty(aPhoneNo),
				orEmpty(aNote), "", "", aAccountType, application);
	}
}
