/*
 * Runs a two-way contact sync between the Android contacts provider, a local ContactStore and the
 * remote ContactsSyncClient. localToServer first stages phone-side changes in the store as status
 * rows ("a" added, "d" deleted, "u" updated). It then uploads each status group, marks successful
 * rows "s" and calls ContactsHelper.markRecordSynced on the phone contact. serverToLocal runs two
 * similar passes, one over user ids ("gids") and one over contact ids ("ids"). Each pass diffs
 * remote id pairs against saved ones, tags rows "a", "d" or "u", then deletes, refreshes or
 * inserts phone contacts. Most failures are only printed, so later steps still run.
 */
package contacts.sync;

import android.app.Application;
import android.content.ContentResolver;
import android.content.Context;
import android.content.OperationApplicationException;
import android.net.Uri;
import android.os.RemoteException;
import android.provider.ContactsContract;
import android.provider.ContactsContract.RawContacts;
import android.util.Log;

import com.belverex.UnavailableStorageException;

import java.util.ArrayList;

import org.json.JSONArray;

import contactstore.ContactStore;
import app.contacts.ContactsHelper;
import model.ContactEntry;
import model.ContactRecord;

/*This class is the core contact syncing class including :
 * Merging User ids of server and phone
 * Inserting new saved contacts to server
 * Updating existing changed  contacts to server
 * Deletion of contacts*/
public class SyncEngine {
	/**
	 * syncStatus starts as "S". serverToLocal sets it to "C" when the user-id pass gets a non-null
	 * reply, and to "E" when that pass throws. Nothing here resets it, so it keeps the last
	 * outcome across calls.
	 */
	String syncStatus = "S",logTag="BelveRex";
	/**
	 * Set at the start of serverToLocal from the passed context.
	 */
	private ContentResolver mContentResolver;
	
	/**
	 * Works in four stages, in this order. First, one try block stages phone changes into the
	 * store. Then three upload passes read the store by status "d", "a" and "u" and send those
	 * rows to the server. Staging runs first so that rows staged in this call are uploaded in the
	 * same call. Each stage has its own catch, so a storage failure in one stage does not stop the
	 * next.
	 */
	public void localToServer(Context context,String authtokenurl, String emailid,String authtoken, Application app) {	
		Log.e(logTag, " localToServer");	
		try {			
			// A failed initialisation is only printed. The ContactStore calls below still run and
			// may then fail on their own.
			ContactStore.initializeInstance(context);	
		} catch (Exception e) {
			e.printStackTrace();
		}				
		
		// Get Local Dirty Phone Contacts 
		try {
			ArrayList<ContactRecord> phoneContactList = new ArrayList<ContactRecord>();
			ArrayList<ContactRecord> serverContacts = new ArrayList<ContactRecord>();
		
			// Fetch Phone Dirty Contacts
			phoneContactList = ContactsHelper.getDirtyContacts(context, emailid);
			
			// Fetch Server Contacts
			serverContacts = ContactStore.getServerRecords(emailid);
		
			// Staging is skipped only when both lists are empty. The upload passes further down
			// still run and can send rows already held in the store.
			if (phoneContactList.size() > 0 || serverContacts.size() > 0) {								
				// Fetch New Phone Contacts
				ArrayList<ContactRecord> newdirtyContacts = new ArrayList<ContactRecord>();				
				// Each new contact is stamped with the account id and status "a" before
				// pushContact. That makes it a row for the add-upload pass below.
				newdirtyContacts = ContactsHelper.getNewContacts(phoneContactList, serverContacts);
				
				{
					if (newdirtyContacts.size() > 0) {
						for (ContactRecord contactItem : newdirtyContacts) {
							contactItem.setAuthUserId(emailid);
							contactItem.setStatus("a");
							// A storage failure on one contact is printed, and the loop moves on
							// to the next. That contact is simply not staged this time.
							try {
								ContactStore.pushContact(contactItem, app, emailid);
							} catch (UnavailableStorageException e) {
								e.printStackTrace();
							}
						}
					}
				}
				
				// Fetch Deleted Phone Contacts
				ArrayList<ContactRecord> dirtyContacts = new ArrayList<ContactRecord>();	
				 // Deleted contacts are read from the phone through the context. They are not
				 // derived from the two lists fetched above.
				 dirtyContacts = ContactsHelper.getDeletedContacts(context,emailid);
				
				{
					if (dirtyContacts.size() > 0) {
						for (ContactRecord contactItem : dirtyContacts) {
							contactItem.setAuthUserId(emailid);															
							contactItem.setDisplayName(contactItem.getDisplayName());	
							contactItem.setStatus("d");																		
							try {
								// Writing status "d" through updateRecord with mode "update_sync"
								// queues the record for the deletion-upload pass.
								ContactStore.updateRecord(contactItem, app, emailid, "update_sync");
							} catch (UnavailableStorageException e) {
								e.printStackTrace();
							}
						}
					}
				}
				
				// Check for Changed Records in Phone Contacts
				ArrayList<ContactRecord> changedContacts = new ArrayList<ContactRecord>();				
				changedContacts = ContactsHelper.findUpdatedContacts(phoneContactList, serverContacts);
				
				{
					if (changedContacts.size() > 0) {
						for (ContactRecord changedcontactItem : changedContacts) {
							changedcontactItem.setAuthUserId(emailid);
							changedcontactItem.setStatus("u");							
							// Starts at 0 so that a thrown storage exception falls into the
							// failure branch. In that case neither the sync row nor the phone
							// contact is touched, and the record stays changed for the next run.
							long updatecontactid = 0;
							try {																
								updatecontactid = ContactStore.updateRecord(changedcontactItem, app, emailid, "update_all");							
							} catch (UnavailableStorageException e) {
								e.printStackTrace();
							}
							if (updatecontactid <= 0) {
								System.out.println("Failed to update"+ updatecontactid);
							} else {
								try {
									// The store row is set to "u" before markRecordSynced runs on
									// the phone. If the phone call fails, the row still holds "u"
									// and is uploaded in the update pass below.
									ContactStore.updateSyncRow(changedcontactItem.getInstId(), changedcontactItem.getLastUpdated(),
											"u", app, emailid, changedcontactItem.getLocalContactId());
								} catch (UnavailableStorageException e) {
									e.printStackTrace();
								}
								
								// cupcnt stays 0 when markRecordSynced throws, so that case logs
								// "DIRTY NOT UPDATED" as well.
								int cupcnt = 0;
								try {
									cupcnt = ContactsHelper.markRecordSynced(context, changedcontactItem);
								} catch (RemoteException e) {
									e.printStackTrace();
								} catch (OperationApplicationException e) {
									e.printStackTrace();
								}
								if (cupcnt > 0) {
									System.out.println("DIRTY SUCCESSFULLY UPDATED");
								} else {
									System.out.println("DIRTY NOT UPDATED");
								}
							}
						}
					}
				}								
			}
		} catch (UnavailableStorageException e) {
			e.printStackTrace();
		}
		
		//Send deleted contact to server
		try {
			ArrayList<ContactRecord> deletedContacts = new ArrayList<ContactRecord>();
			// Each "d" row is sent with updateContact. Only when that returns true does
			// purgeDeletedRecords run, followed by the two store deletes. A row whose server call
			// fails keeps "d" and is tried again on the next call.
			deletedContacts = ContactStore.getRecordsByStatus("d");
			
					if (deletedContacts.size() > 0) {
						for (ContactRecord delcontactItem : deletedContacts) {
								if (ContactsSyncClient.updateContact(authtokenurl, emailid, authtoken, "d", delcontactItem)) {
									if (ContactsHelper.purgeDeletedRecords(context, delcontactItem.getAuthUserId(), app)) {
										int delcontacts = 0;
										// The id-table delete is attempted only if the main record
										// delete removed at least one row. Otherwise the id row is
										// left in place and an error is logged.
										delcontacts = ContactStore.deleteContactRecord(delcontactItem, app, delcontactItem.getAuthUserId());
										if (delcontacts > 0) {
											delcontacts = ContactStore.deleteContactIdRecord(delcontactItem.getInstId(), app, delcontactItem.getAuthUserId());
											if (delcontacts > 0) {
												Log.e("SUCCESSFULL", "Contact DELETED :TABLE SERVER CONTACTSIDS");
											} else {
												Log.e("ERROR", "Error Deleting Contact:TABLE SERVER CONTACTSIDS");
											}
											Log.e("SUCCESSFULL","Contact DELETED :TABLE SERVER CONTACTS");
										} else {
											Log.e("ERROR","Error Deleting Contact:TABLE SERVER CONTACTS");
										}
									}
								}
						}
					}
		} catch (UnavailableStorageException e) {
			e.printStackTrace();
		}

		//Send added contact to server
		try {
			ArrayList<ContactRecord> dirtyContacts = new ArrayList<ContactRecord>();
			// addContact returns the server's copy of the contact, or null. A null reply leaves
			// the row at "a", so the next call retries it.
			dirtyContacts = ContactStore.getRecordsByStatus("a");
			
				if (dirtyContacts.size() > 0) {
					for (ContactRecord dirtycontactItem : dirtyContacts) {
						ContactRecord updatedContact = null;
							updatedContact = ContactsSyncClient.addContact(authtokenurl, emailid, authtoken, "a", dirtycontactItem);
							if (updatedContact != null) {
								// The server response supplies the instance id and its stamp.
								// They are copied onto the local record before updateSyncRow so
								// the sync row stores the server's identity.
								dirtycontactItem.setInstId(updatedContact.getInstId());									
								dirtycontactItem.setLastUpdated(updatedContact.getLastUpdated());									
									// The status is set to "s" in memory first, so that
									// updateSyncRow writes the server id, its stamp and "s"
									// together.
									dirtycontactItem.setStatus("s");
									String instID = dirtycontactItem.getInstId();
									String phoneNo = dirtycontactItem.getLastUpdated();
									String status = dirtycontactItem.getStatus();
									String authuserid =  dirtycontactItem.getAuthUserId();
									long lcontactid = dirtycontactItem.getLocalContactId();
									// updateSyncRow returns a count. Only a positive count goes on
									// to getRowId and to marking the phone contact synced.
									int contactsynced = ContactStore.updateSyncRow(instID, phoneNo,status, app, authuserid, lcontactid);
									Log.i("rowid", "*****>>>>>>" + contactsynced);
									if (contactsynced > 0) {
										Log.e("SUCCESSFULL","Contact Added :TABLE SERVER CONTACTS");
										try {
											// getRowId looks the row up again by the new id,
											// stamp, status and account. A positive id confirms
											// the write, but it is only logged and does not gate
											// the phone update.
											long contactidsaved = ContactStore.getRowId(dirtycontactItem.getInstId(),dirtycontactItem.getLastUpdated(), dirtycontactItem.getStatus(), app,dirtycontactItem.getAuthUserId());
											Log.i("rowId", "*****>>>>>>"+ contactidsaved);
											if (contactidsaved > 0) {
												Log.e("SUCCESSFULL","Contact Added :TABLE SERVER CONTACTSIDS");
											} else {
												Log.e("ERROR","Error Adding Contact:TABLE SERVER CONTACTSIDS");
											}
											// The status was set to "s" a few lines above, so this
											// check passes. Whenever updateSyncRow succeeded, the
											// phone contact is marked synced.
											if (dirtycontactItem.getStatus().equals("s")) {
												ContactsHelper.markRecordSynced(context,dirtycontactItem);
											}
										} catch (RemoteException e) {
											e.printStackTrace();
										} catch (OperationApplicationException e) {
											e.printStackTrace();
										}
									} else {
										Log.e("ERROR", "Error Adding Contact:TABLE SERVER CONTACTS");
									}
							}
					}
				}
		} catch (UnavailableStorageException e1) {
			e1.printStackTrace();
		}
				
		try {			
			ArrayList<ContactRecord> updatedContacts = new ArrayList<ContactRecord>();
			// Update upload follows the same steps as the add pass, but calls saveContact. A null
			// reply leaves the row at "u" for a later retry.
			updatedContacts = ContactStore.getRecordsByStatus("u");
			
				if (updatedContacts.size() > 0) {
					for (ContactRecord ConUpdateItem : updatedContacts) {
						ContactRecord updatedContact = null;
							updatedContact = ContactsSyncClient.saveContact(authtokenurl, emailid, authtoken, "u", ConUpdateItem);
							if (updatedContact != null) {
								// As in the add pass, the server's instance id and stamp
								// replace the local ones before the row is marked "s".
								ConUpdateItem.setInstId(updatedContact.getInstId());								
								ConUpdateItem.setLastUpdated(updatedContact.getLastUpdated());								
								ConUpdateItem.setStatus("s");
								// The id, stamp and "s" all come from the server reply copied onto
								// ConUpdateItem just above.
								int contactsynced = ContactStore.updateSyncRow(ConUpdateItem.getInstId(),ConUpdateItem.getLastUpdated(), ConUpdateItem.getStatus(), app,ConUpdateItem.getAuthUserId(), ConUpdateItem.getLocalContactId());
								if (contactsynced > 0) {
									Log.e("SUCCESSFULL","Contact Updated :TABLE SERVER CONTACTS");									
									Log.e("insertServerContactIds","rowid updated "+ ContactStore.getRowId(ConUpdateItem.getInstId(),ConUpdateItem.getLastUpdated(), ConUpdateItem.getStatus(), app,ConUpdateItem.getAuthUserId()));										
									// cupcnt is 0 if markRecordSynced throws or reports no rows,
									// so both cases print "DIRTY NOT UPDATED".
									int cupcnt = 0;
									try {
										cupcnt = ContactsHelper.markRecordSynced(context,ConUpdateItem);
									} catch (RemoteException e) {
										e.printStackTrace();
									} catch (OperationApplicationException e) {
										e.printStackTrace();
									}
									if (cupcnt > 0) {											
										System.out.println("DIRTY SUCCESSFULLY UPDATED");
									} else {											
										System.out.println("DIRTY NOT UPDATED");
									}
								} else {
									Log.e("ERROR","Error Updating Contact:TABLE SERVER CONTACTS");
								}
							}
					}
				
		}
		} catch (UnavailableStorageException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Runs two independent try blocks, a user pass and then a contact pass. An exception in the
	 * first sets syncStatus to "E", but the second still runs. Each pass diffs remote id pairs
	 * against saved ones using the same helper twice with the arguments swapped. Pairs from
	 * (remote, local) are tagged "a"; pairs from (local, remote) are tagged "d";
	 * findUpdatedEntries gives "u". The pass then reads the store by each status and applies
	 * deletes, refreshes and inserts to the phone.
	 */
	public void serverToLocal(Context context, String authtokenurl,String accountType,String emailid, String authtoken,String contactsyncgroupid, Application app) {
		Log.e(logTag, " serverToLocal");
		// Counts raw contacts deleted through the content resolver near the end of the method.
		Integer databaseCount = 0;
		try {
			ContactStore.initializeInstance(context);
		} catch (Exception e) {
			e.printStackTrace();
		}
		mContentResolver = context.getContentResolver();
		
		// Fetch Server Contact Ids	
		try {			
			String mode = "gids";			
			// Each returned String[] is used as a pair. Index 0 is the id used for lookups and
			// fetches; index 1 is passed to the store along with it.
			ArrayList<String[]> userIds = ContactsSyncClient.getUserUpdates(authtokenurl, emailid, authtoken, mode);		
			
			// A null reply skips the whole user pass and leaves syncStatus unchanged. An empty,
			// non-null list skips the diff but still reaches the assignment that sets "C".
			if (userIds != null) {
				System.out.println("Data length>>>" + userIds.size());
				if (userIds.size() > 0) {
					
					// Get Previous Local Saved Server Contact Ids		
					ArrayList<String[]> lsIds = ContactStore.getEntryIds(app, emailid,"");										
					if (userIds.size() > 0	|| (lsIds != null && lsIds.size() > 0)) {
						
						// Get list of new contact user ids and mark as added											
						ArrayList<String[]> addedlcIds = ContactsHelper.getNewEntries(userIds,lsIds);
						if (addedlcIds.size() > 0) {
							for (String[] addedlcIdsVal : addedlcIds) {								
								// Index 0 and index 1 of each pair are stored with status "a" for
								// this account. The insert step below then reads these rows back.
								ContactStore.setLocalEntry(addedlcIdsVal[0],addedlcIdsVal[1], "a", app, emailid);
							}
						}	
						
						// Get list of deleted contact user ids and mark as deleted											
						ArrayList<String[]> deletedIds = ContactsHelper.getNewEntries(lsIds, userIds);
						if (deletedIds.size() > 0) {
							for (String[] deletedIdsVal : deletedIds) {								
								ContactStore.setLocalEntryChange(deletedIdsVal[0],deletedIdsVal[1], "d", app, emailid);
							}
						}
						
						// Get list of changed contact user ids and mark as updated											
						ArrayList<String[]> changedlcIds = ContactsHelper.findUpdatedEntries(userIds,lsIds);
						if (changedlcIds.size() > 0) {
							for (String[] changedlcIdsVal : changedlcIds) {								
								ContactStore.setLocalEntryChange(changedlcIdsVal[0],changedlcIdsVal[1], "u", app, emailid);
							}
						}
					}
					
					//Get deleted users and delete contact on phone							
					ArrayList<String[]> delIds = ContactStore.getEntryIds(app, emailid, "d");
					if (delIds.size() > 0) {
						String delname = "";
						
						for (int j = 0; j < delIds.size(); j++) {
							// Joins the ids with commas. For example, ids 7 and 9 give "7,9,", and
							// the trim below turns that into "7,9". The length check only trims
							// when something was appended.
							String uName = delIds.get(j)[0];
							delname += uName + ",";
						}
						if (delname.length() > 1) {
							delname = delname.substring(0,delname.length() - 1);
						}						
						ArrayList<ContactEntry> delcontacts = new ArrayList<ContactEntry>();		
						delcontacts = ContactStore.getEntries(app, emailid, delname);
							if (delcontacts.size() > 0) {								
								ContactsHelper.deleteContactEntries(context, delcontacts, emailid, accountType, app);								
							}					
					}
					
					// Get updated users and refresh contact on phone											
					ArrayList<String[]> addIds = ContactStore.getEntryIds(app, emailid, "u");
					if (addIds.size() > 0) {
						String aName = "";						
						// The same ids are carried two ways. aName is the comma-joined string for
						// the store lookup; userids is the JSON array for the remote call.
						JSONArray userids = new JSONArray();
						for (int k = 0; k < addIds.size(); k++) {
							String[] uName = addIds.get(k);
							aName += uName[0] + ",";
							userids.put(uName[0]);
						}
						if (aName.length() > 1) {
							aName = aName.substring(0, aName.length() - 1);
						}						
						ArrayList<ContactEntry> delcontacts = ContactStore.getEntries(app, emailid, aName);
						ArrayList<ContactEntry> acontacts = ContactsSyncClient.getUsers(authtokenurl, emailid, authtoken,"gadb", userids);						
						if (delcontacts.size() > 0) {
							ContactsHelper.deleteContactEntries(context,delcontacts, emailid, accountType, app);
						}
						if (acontacts != null && acontacts.size() > 0) {
							for (ContactEntry acontactItem : acontacts) {								
								String userId = acontactItem.getUserId();
								String mobileNo = acontactItem.getMobileNo();
								String username = acontactItem.getUserName();
								String email = acontactItem.getEmail();								
								ContactsHelper.insertSimpleContact(context,emailid, userId, mobileNo, username,
										email, contactsyncgroupid, app);
							}
						}
					}
					
					// Get added users and insert contact on phone, fetched in batches of 20
					lsIds = ContactStore.getEntryIds(app, emailid, "a");
					if (lsIds.size() > 0) {
						// Splits the ids into full batches of csize (20) plus a remainder. With 45
						// ids, qnos is 2 and arest is 5: batches cover indices 0 to 19 and 20 to
						// 39, and a tail call covers 40 to 44. With exactly 40 ids, arest is 0 and
						// no tail call is made.
						int qnos = lsIds.size() / 20 ;
						int arest = lsIds.size() % 20;
						int csize = 20 ;
						for (int m = 0; m < qnos; m++) {
							String aName = "";
							JSONArray userids = new JSONArray();
							for (int n = 0; n < csize; n++) {
								String[] uName = lsIds.get(m * csize + n);
								aName += uName[0] + ",";
								userids.put(uName[0]);
							}
							if (aName.length() > 1) {
								aName = aName.substring(0, aName.length() - 1);
							}
							// One getUsers call is made per batch. A null or empty reply skips
							// only that batch.
							ArrayList<ContactEntry> acontacts = ContactsSyncClient.getUsers(authtokenurl, emailid, authtoken,"gadb", userids);
							
							if (acontacts != null && acontacts.size() > 0) {
								for (ContactEntry acontactItem : acontacts) {
									String userId = acontactItem.getUserId();
									String mobileNo = acontactItem.getMobileNo();
									String username = acontactItem.getUserName();
									String email = acontactItem.getEmail();									
									ContactsHelper.insertSimpleContact(context,
											emailid, userId, mobileNo,username, email,
											contactsyncgroupid, app);
								}
							}
						}
						if (arest > 0) {
							String aName = "";
							JSONArray userids = new JSONArray();
							for (int n = 0; n < arest; n++) {
								// Starts at qnos * csize, just past the last full batch. With 45
								// ids this reads indices 40 through 44.
								String[] uName = lsIds.get(qnos * csize + n);
								aName += uName[0] + ",";
								userids.put(uName[0]);
							}
							if (aName.length() > 1) {
								aName = aName.substring(0, aName.length() - 1);
							}
							ArrayList<ContactEntry> acontacts = ContactsSyncClient.getUsers(authtokenurl, emailid, authtoken,"gadb", userids);
							
							if (acontacts != null && acontacts.size() > 0) {
								for (ContactEntry acontactItem : acontacts) {
									String userId = acontactItem.getUserId();
									String mobileNo = acontactItem.getMobileNo();
									String username = acontactItem.getUserName();
									String email = acontactItem.getEmail();
									ContactsHelper.insertSimpleContact(	context, emailid, userId, mobileNo, username, email,	contactsyncgroupid, app);
								}
							}
						}	
					}
				}
				// Reached for any non-null reply, empty or not. The user pass is then treated as
				// complete.
				syncStatus = "C";
			}
		} catch (Exception e) {
			// Any exception in the user pass lands here, including unchecked ones. The contact
			// pass below still runs.
			syncStatus = "E";
			e.printStackTrace();
		}		
		
		try {			
			String mode = "ids";
			// The contact pass diffs "ids" pairs against getServerEntryIds. It tags new pairs with
			// markEntryAdded, and deleted or changed ones with setServerEntryChange.
			ArrayList<String[]> downloadedContacts = ContactsSyncClient.getContactUpdates(authtokenurl, emailid,authtoken, mode);		
			if (downloadedContacts != null) {
				System.out.println("Data length>>>" + downloadedContacts.size());
				if (downloadedContacts.size() > 0) {					
					// Get Previous Local Saved Server Contact Ids		
					ArrayList<String[]> lsIds = ContactStore.getServerEntryIds(app, emailid, "");					
					if (downloadedContacts.size() > 0	|| (lsIds != null && lsIds.size() > 0)) {
						
						// Get list of new contact user ids and mark as added											
						ArrayList<String[]> addedlcIds = ContactsHelper.getNewEntries(downloadedContacts,	lsIds);
						if (addedlcIds.size() > 0) {
							for (String[] addedlcIdsVal : addedlcIds) {								
								ContactStore.markEntryAdded(addedlcIdsVal[0],addedlcIdsVal[1], "a", app, emailid);
							}
						}	
						
						// Get list of deleted contact user ids and mark as deleted											
						ArrayList<String[]> deletedIds = ContactsHelper.getNewEntries(lsIds, downloadedContacts);
						if (deletedIds.size() > 0) {
							for (String[] deletedIdsVal : deletedIds) {								
								ContactStore.setServerEntryChange(deletedIdsVal[0],deletedIdsVal[1], "d", app, emailid);
							}
						}
						
						// Get list of changed contact user ids and mark as updated											
						ArrayList<String[]> changedlcIds = ContactsHelper.findUpdatedEntries(downloadedContacts,lsIds);
						if (changedlcIds.size() > 0) {
							for (String[] changedlcIdsVal : changedlcIds) {								
								ContactStore.setServerEntryChange(changedlcIdsVal[0],changedlcIdsVal[1], "u", app, emailid);
							}
						}
					}					
					// Get deleted contact and delete contact on phone							
					ArrayList<String[]> delIds = ContactStore.getServerEntryIds(app, emailid, "d");			
					if (delIds.size() > 0) {
						String delname = "";
						for (int j = 0; j < delIds.size(); j++) {
							String uName = delIds.get(j)[0];
							delname += uName + ",";
						}
						if (delname.length() > 1) {
							delname = delname.substring(0, delname.length() - 1);
						}
						ArrayList<ContactRecord> delcontacts = new ArrayList<ContactRecord>();
						delcontacts = ContactStore.getRecords(app, emailid, delname);
							if (delcontacts.size() > 0) {
								// Unlike the user pass, this delete receives contactsyncgroupid
								// rather than accountType.
								ContactsHelper.deleteContacts(context,delcontacts, emailid, contactsyncgroupid, app);
							}
					}										
					// Get updated contacts and refresh contact on phone											
					ArrayList<String[]> addIds = ContactStore.getServerEntryIds(app, emailid, "u");	
					// Changed contacts are deleted from the phone and then upserted from
					// getContacts with mode "dt". The delete runs even when that reply is null or
					// empty.
					if (addIds.size() > 0) {
						String aName = "";
						for (int k = 0; k < addIds.size(); k++) {
							String[] uName = addIds.get(k);
							aName += uName[0] + ",";
						}
						if (aName.length() > 1) {
							aName = aName.substring(0, aName.length() - 1);
						}
						ArrayList<ContactRecord> delcontacts = new ArrayList<ContactRecord>();
						delcontacts = ContactStore.getRecords(app, emailid, aName);
						JSONArray userids = new JSONArray();
						for (int k = 0; k < addIds.size(); k++) {
							String[] uName = addIds.get(k);
							userids.put(uName[0]);
						}	
						ArrayList<ContactRecord> acontacts = ContactsSyncClient.getContacts(authtokenurl, emailid, authtoken,"dt", userids);						
						if (delcontacts.size() > 0) {
							ContactsHelper.deleteContacts(context,delcontacts, emailid, contactsyncgroupid, app);
						}
						if (acontacts != null && acontacts.size() > 0) {
							for (ContactRecord acontactItem : acontacts) {
								// Every field of the server record is passed through, along with
								// the sync group id.
								ContactsHelper.upsertContact(context,
										emailid, acontactItem.getInstId(),
										acontactItem.getFirstName(), acontactItem.getLastName(),
										acontactItem.getDisplayName(), acontactItem.getPhoneNo(),
										acontactItem.getHomePhone(), acontactItem.getWorkPhone(),
										acontactItem.getOtherPhone(), acontactItem.getHomeEmail(),
										acontactItem.getWorkEmail(), acontactItem.getOtherEmail(),
										acontactItem.getWebsite(), acontactItem.getStreet(),
										acontactItem.getCity(), acontactItem.getRegion(),
										acontactItem.getPostcode(), acontactItem.getCountry(),
										acontactItem.getNote(), acontactItem.getCompany(),
										acontactItem.getJobTitle(), acontactItem.getNickname(),
										acontactItem.getGroupName(), acontactItem.getPhotoUrl(),
										contactsyncgroupid, app);
							}
						}
					}
					
					// Get added contacts and insert contact on phone, fetched in batches of 20
					lsIds = ContactStore.getServerEntryIds(app, emailid, "a");										
					if (lsIds.size() > 0) {
						// Uses the same batching as the user pass: 20 ids per call plus a tail
						// call for the remainder.
						int qnos = lsIds.size() / 20 ;
						int arest = lsIds.size() % 20;
						int csize = 20 ;
						for (int m = 0; m < qnos; m++) {
							String aName = "";
							JSONArray userids = new JSONArray();
							for (int n = 0; n < csize; n++) {
								String[] uName = lsIds.get(m * csize + n);
								aName += uName[0] + ",";
								userids.put(uName[0]);
							}
							if (aName.length() > 1) {
								aName = aName.substring(0, aName.length() - 1);
							}
							// One getContacts call per full batch. Every returned record is
							// upserted without checking its instance id.
							ArrayList<ContactRecord> acontacts = ContactsSyncClient.getContacts(authtokenurl, emailid, authtoken,"dt", userids);

							if (acontacts != null && acontacts.size() > 0) {
								for (ContactRecord acontactItem : acontacts) {
									ContactsHelper.upsertContact(context,
											emailid, acontactItem.getInstId(),
											acontactItem.getFirstName(), acontactItem.getLastName(),
											acontactItem.getDisplayName(), acontactItem.getPhoneNo(),
											acontactItem.getHomePhone(), acontactItem.getWorkPhone(),
											acontactItem.getOtherPhone(), acontactItem
													.getHomeEmail(), acontactItem.getWorkEmail(),
											acontactItem.getOtherEmail(), acontactItem.getWebsite(),
											acontactItem.getStreet(), acontactItem.getCity(),
											acontactItem.getRegion(), acontactItem.getPostcode(),
											acontactItem.getCountry(), acontactItem.getNote(),
											acontactItem.getCompany(), acontactItem.getJobTitle(),
											acontactItem.getNickname(), acontactItem.getGroupName(),
											acontactItem.getPhotoUrl(),
											contactsyncgroupid, app);
								}
							}
						}
						if (arest > 0) {
							String aName = "";
							JSONArray userids = new JSONArray();
							for (int n = 0; n < arest; n++) {
								String[] uName = lsIds.get(qnos * csize + n);
								aName += uName[0] + ",";
								userids.put(uName[0]);
							}
							if (aName.length() > 1) {
								aName = aName.substring(0, aName.length() - 1);
							}
							
							ArrayList<ContactRecord> acontacts = ContactsSyncClient.getContacts(authtokenurl, emailid, authtoken, "dt", userids);
							if (acontacts != null && acontacts.size() > 0) {
								for (ContactRecord acontactItem : acontacts) {
									// In the tail batch only, records with a null or blank
									// instance id are skipped.
									if (acontactItem.getInstId() != null	&& acontactItem.getInstId().trim().length() > 0) {
										ContactsHelper.upsertContact(context, emailid, acontactItem.getInstId(),
												acontactItem.getFirstName(),
												acontactItem.getLastName(),
												acontactItem.getDisplayName(),
												acontactItem.getPhoneNo(),
												acontactItem.getHomePhone(),
												acontactItem.getWorkPhone(),
												acontactItem.getOtherPhone(),
												acontactItem.getHomeEmail(),
												acontactItem.getWorkEmail(),
												acontactItem.getOtherEmail(),
												acontactItem.getWebsite(),
												acontactItem.getStreet(),
												acontactItem.getCity(),
												acontactItem.getRegion(),
												acontactItem.getPostcode(),
												acontactItem.getCountry(),
												acontactItem.getNote(),
												acontactItem.getCompany(),
												acontactItem.getJobTitle(),
												acontactItem.getNickname(),
												acontactItem.getGroupName(),
												acontactItem.getPhotoUrl(),
												contactsyncgroupid, app);
									}
								}
							}
						} 
					}
				} else {
					// Reached when the server returns a non-null, empty list. Every stored server
					// record for the account is then purged.
					Log.e("IN:ARRAYLIST", "SIZE LESS THAN 0");
					ArrayList<ContactRecord> serverContacts = ContactStore.getServerRecords(emailid);
					if (serverContacts.size() > 0) {
						for (ContactRecord contactItem : serverContacts) {
							// The three steps run in a chain: phone purge, then the record delete,
							// then the id-table delete. Each step runs only if the previous one
							// succeeded, and any failure leaves the later deletes undone for that
							// record.
							if (ContactsHelper.purgeServerRecords(context, contactItem.getAuthUserId(), app)) {
								if (ContactStore.deleteContactRecord(contactItem, app, contactItem.getAuthUserId()) > 0) {
									if (ContactStore.deleteContactIdRecord(contactItem.getInstId(), app, contactItem.getAuthUserId()) > 0) {
										Log.e("SUCCESSFULL", "Contact DELETED :TABLE SERVER CONTACTSIDS " + contactItem.getInstId());
									} else {
										Log.e("ERROR", "Error Deleting Contact:TABLE SERVER CONTACTSIDS " + contactItem.getInstId());
									}
									Log.e("SUCCESSFULL", "Contact DELETED :TABLE SERVER CONTACTS " + contactItem.getInstId());
								} else {
									Log.e("ERROR", "Error Deleting Contact:TABLE SERVER CONTACTS " + contactItem.getInstId());
								}
							}
						}
					}
				}
			} else if (downloadedContacts != null && downloadedContacts.size() == 0) {
				String[] projection = new String[] {ContactsContract.RawContacts.ACCOUNT_NAME,ContactsContract.RawContacts.DISPLAY_NAME_PRIMARY };
				ContentResolver contentResolver = context.getContentResolver();
				contentResolver.query(RawContacts.CONTENT_URI,
						projection, null,null,	null);

				Uri contactsUri = RawContacts.CONTENT_URI;
				Uri rawContactUri = contactsUri.buildUpon().appendQueryParameter(android.provider.ContactsContract.CALLER_IS_SYNCADAPTER,"true").build();
				databaseCount = contentResolver.delete(rawContactUri,RawContacts.ACCOUNT_NAME + "= ?",new String[] { emailid });
				if (databaseCount > 0) {
					ContactStore.deleteContactsByEmail(emailid);
					Log.e("Contact Delete Count ", "" + databaseCount);
				}
			} else {
				// Reached when the contact reply is null. It is only logged, and no local data
				// changes.
				Log.e("IN:ARRAYLIST", "NULL");
			}
		} catch (Exception e) {
			// Any exception in the contact pass is printed here and does not change syncStatus.
			e.printStackTrace();
		}
	}
}
