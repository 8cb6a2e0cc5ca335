/*
 * Keeps three in-memory indexes of contacts, auditions and bookings, plus the favorite contact
 * ids. Each index is a LinkedHashMap from an uppercase first letter to a List of items in display
 * order. loadCaches builds the indexes from the iperf.db SQLite tables, grouping rows by letter as
 * the sorted query results arrive, and serializes each map to its own private file; getContacts,
 * getAuditions and getBookings fill the static fields from those files. The save, remove and
 * detach methods fetch a map through its reader, edit its lists in place, keep keys and entries
 * ordered by hand, and rewrite the file. Favorites live both in favoriteIds and as one
 * comma-joined row of the favorites table.
 */
package com.tellania.iperform.util;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;

import com.tellania.iperform.auditions.AuditionRecord;
import com.tellania.iperform.contacts.ContactItem;
import com.tellania.iperform.database.IPerformDatabaseHelper;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.TimeZone;

public class CacheManager {
	/**
	 * File names in the app's private files directory, used with openFileOutput and openFileInput;
	 * each file holds one serialized map, and clearCaches deletes all three.
	 */
	private static String contactsFile = "contacts.cache";
	private static String auditionsFile = "auditions.cache";
	private static String bookingsFile = "bookings.cache";
				
	/**
	 * Keys are first letters as Strings and values are Lists of items. A LinkedHashMap iterates in
	 * insertion order, so the order in which keys are put is the order the letter sections come
	 * out.
	 */
	private static LinkedHashMap auditionsCache = null;
	private static LinkedHashMap contactsCache = null;
	private static LinkedHashMap bookingsCache = null;
	/**
	 * Contact ids as decimal strings, as split from the favorites row. loadCaches matches them
	 * against the contact _id read as a string, and toggleFavorite parses each back to an int. The
	 * list stays null until loadFavoriteIds or loadCaches fills it.
	 */
	private static List favoriteIds = null;
					
	private static String logTag = "Cache";
	
	/**
	 * Each getter may read its file first, so this reports whether any of the three maps is still
	 * missing or empty after that. The first missing or empty map returns true without the later
	 * getters being called.
	 */
	public static boolean needsReload(Activity activity) {
		if (getContacts(activity) == null || contactsCache.size() == 0) return true;
		if (getAuditions(activity) == null || auditionsCache.size() == 0) return true;
		if (getBookings(activity) == null || bookingsCache.size() == 0) return true;

		return false;
	}
		
	/**
	 * Adds or removes one id in favoriteIds, then writes the whole list to the database. Example:
	 * with ids ["3","7"], toggling 7 to false removes "7" and saves "3"; toggling 5 to true
	 * appends "5" and saves "3,7,5". Asking for the state the id already has changes nothing in
	 * the list but still rewrites the row.
	 */
	public static void toggleFavorite(Activity activity, int contactID, boolean isFavorite) {
		boolean found = false;
		
		if (favoriteIds == null) loadFavoriteIds(activity);
		
		for(int x = 0; x < favoriteIds.size(); x++) {
			// Each stored entry must be a decimal integer, since it is parsed here for the
			// comparison.
			if (Integer.valueOf((String)favoriteIds.get(x)) == contactID) {
				found = true;
				// The break right after the removal keeps the shifted indexes from being read.
				if (isFavorite == false) favoriteIds.remove(x);
				break;
			}
		}
		if (found == false && isFavorite == true) {
			favoriteIds.add(String.valueOf(contactID));
		}
		
		saveFavorites(activity);
	}
	
	/**
	 * A new process that found the cache files never ran loadCaches, so the stored ids are read
	 * here before they are changed or written back.
	 */
	private static void loadFavoriteIds(Activity activity) {
		favoriteIds = new ArrayList();
		IPerformDatabaseHelper iPerformDBHelper = new IPerformDatabaseHelper(activity.getBaseContext(), "iperf.db");
		Cursor favoriteCursor = iPerformDBHelper.getReadableDatabase().rawQuery("select ids from favorites where _id = 1", null);
		// No row, or a null ids column, leaves the list empty. Empty pieces are dropped, so "4,,9"
		// gives ["4","9"] and an empty string gives no ids.
		if (favoriteCursor.moveToFirst() && favoriteCursor.getString(0) != null) {
			for (String id : favoriteCursor.getString(0).split(",")) {
				if (id.length() > 0) favoriteIds.add(id);
			}
		}
		favoriteCursor.close();
		iPerformDBHelper.close();
	}
	
	public static void saveFavorites(Activity activity) {
        // The updated stamp is written in UTC as yyyy-MM-dd HH:mm:ss, the same layout loadCaches
        // uses to parse calendar times.
        SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        dateFormatter.setTimeZone(TimeZone.getTimeZone("UTC"));
		Date now = new Date();
		String ids = "";
		
		if (favoriteIds == null) loadFavoriteIds(activity);
		if (favoriteIds != null) {
			// An empty list joins to an empty string, which loadFavoriteIds and loadCaches read
			// back as no favorites.
			ids = TextUtils.join(",", favoriteIds);
			if (ids == null) ids = "";
		}
		
		IPerformDatabaseHelper iPerformDBHelper = new IPerformDatabaseHelper(activity.getBaseContext(), "iperf.db");
		SQLiteDatabase writableDB = iPerformDBHelper.getWritableDatabase();
		ContentValues values = new ContentValues();
		// A fixed _id of 1 with CONFLICT_REPLACE keeps a single favorites row: the first save
		// inserts it and each later save replaces it whole, including the title, the timestamp and
		// a syncStatus of M.
		values.put("_id", 1);
		values.put("title", "Favorites");
		values.put("ids", ids);
   	    values.put("updated", dateFormatter.format(now));
   	    values.put("syncStatus", "M");
   	    writableDB.insertWithOnConflict("favorites", null, values, SQLiteDatabase.CONFLICT_REPLACE);
   	    writableDB.close();

	}
	
	
	/**
	 * Replaces or inserts one contact in the contacts map and rewrites contacts.cache. getContacts
	 * must return a map, meaning the cache is already loaded or the file is present; a null result
	 * makes the keySet call throw. Any old entry with the same id is removed from each group
	 * first, so a renamed contact moves to its new letter instead of appearing twice.
	 */
	public static void saveContact(ContactItem contact, Activity activity) {
		boolean found = false;
		
		Object [] groupKeys = getContacts(activity).keySet().toArray();
        for(int i = 0; i < groupKeys.length; i++) {
           String key = (String)groupKeys[i];
           
           List group = (List)contactsCache.get(key);
           if (group != null) {
        	   for (ListIterator contactListItr = group.listIterator(); contactListItr.hasNext();) {
                   ContactItem listContact = (ContactItem)contactListItr.next();
                   // Only the first match in a group is removed. The break also keeps the iterator
                   // from being used after the list has changed.
                   if (listContact.id == contact.id) {
                	   group.remove(listContact);
                	   break;
                   }
        	   }
           }
        }

        // The key is the uppercase first letter of the last name, else of the first name. With
        // both names empty it stays null, and the contact is filed under a null key.
        String groupKey = null;
		if (contact.lastName != null && contact.lastName.length() > 0)
		   groupKey = contact.lastName.substring(0,1).toUpperCase();
		
		if ((groupKey == null || "".equals(groupKey)) && contact.firstName != null && contact.firstName.length() > 0)
			groupKey = contact.firstName.substring(0,1).toUpperCase();
		
		List contactList = (List)contactsCache.get(groupKey);
		if (contactList != null) {
			for(ListIterator contactListItr = contactList.listIterator();contactListItr.hasNext();) {
	              ContactItem listContact = (ContactItem)contactListItr.next();
	              
	              int compareCount = 0;
	              
									
	              // Entries are compared by their toString() text, ignoring case. The contact goes
	              // before the first entry whose text is equal or greater, and is appended
	              // otherwise. Example: with texts [adams, brown], a contact whose text is bell
	              // compares positive, then negative, and is inserted at index 1. An equal text
	              // places the new contact ahead of the existing one.
	              compareCount = contact.toString().compareToIgnoreCase(listContact.toString());
                    if (compareCount == 0) {
                	   contactList.add(contactList.indexOf(listContact), contact);
                	   found = true;
                	   break;
                   }
                   else if (compareCount < 0) {
                	   contactList.add(contactList.indexOf(listContact), contact);
                	   found = true;
                	   break;
                   }
			}
			
			if (found == false) {
				contactList.add(contact);
			}
		}
		else {
			// A letter not yet in the map gets a new one-item list, which put appends after every
			// existing key.
			contactList = new ArrayList();
			contactList.add(contact);
			contactsCache.put(groupKey, contactList);
			// the later letters move behind the new one, so the keys stay in alphabetical order
			groupKeys = contactsCache.keySet().toArray();
			// Example: keys A, C, D with a new B appended give A C D B. C is moved to the end (A D
			// B C), then D is moved (A B C D), and B is not less than itself, so the order ends
			// alphabetical. A null key skips this loop.
			for(int i = 0; groupKey != null && i < groupKeys.length; i++) {
				if (groupKeys[i] != null && groupKey.compareTo((String)groupKeys[i]) < 0)
					contactsCache.put(groupKeys[i], contactsCache.remove(groupKeys[i]));
			}
		}
        try {
        	// The file is deleted and reopened, then the whole map is serialized. A failure is
        	// only logged, so the map keeps the change even when the file does not.
        	activity.getBaseContext().deleteFile(contactsFile);
            FileOutputStream fos = activity.getBaseContext().openFileOutput(contactsFile, Context.MODE_PRIVATE);
            ObjectOutputStream oos = new ObjectOutputStream(fos);
            oos.writeObject(contactsCache);
            oos.close();
            fos.close();
         }
         catch(FileNotFoundException ex) {
            Log.e(logTag, "Writing out the contacts cache", ex);
         }
         catch(Exception ex) {
			Log.e(logTag, "Writing out the contacts cache", ex);
         }
		
		return;
	}

	/**
	 * Removes the contact with this id, taking the first match in each group, and rewrites
	 * contacts.cache after each removal. With no match, the file is not touched. A group that
	 * becomes empty keeps its key with an empty list. Like saveContact, this needs getContacts to
	 * return a map.
	 */
	public static void removeContact(int contactID, Activity activity) {

		Object [] groupKeys = getContacts(activity).keySet().toArray();
        for(int i = 0; i < groupKeys.length; i++) {
           String key = (String)groupKeys[i];
           List group = (List)contactsCache.get(key);
           if (group != null) {
        	   for (ListIterator contactListItr = group.listIterator(); contactListItr.hasNext();) {
                   ContactItem listContact = (ContactItem)contactListItr.next();
                   if (listContact.id == contactID) {
                	   group.remove(listContact);

                	   // the cache file is rewritten after each removal
                       try {
                    	   activity.getBaseContext().deleteFile(contactsFile);
                           FileOutputStream fos = activity.getBaseContext().openFileOutput(contactsFile, Context.MODE_PRIVATE);
                           ObjectOutputStream oos = new ObjectOutputStream(fos);
                           oos.writeObject(contactsCache);
                           oos.close();
                           fos.close();
                        }
                        catch(FileNotFoundException ex) {
                           Log.e(logTag, "Writing out the contacts cache", ex);
                        }
                        catch(Exception ex) {
               			Log.e(logTag, "Writing out the contacts cache", ex);
                        }
                       break;
                   }
        	   }
           }
        }

        return;


	}

	/**
	 * Clears the company link of every contact whose companyId matches, setting it to -1 with an
	 * empty name. loadCaches treats -1 as no company and skips the lookup for it. The file is
	 * rewritten whether or not any contact matched.
	 */
	public static void detachCompany(int companyID, Activity activity) {
		Object [] groupKeys = getContacts(activity).keySet().toArray();
        for(int i = 0; i < groupKeys.length; i++) {
           String key = (String)groupKeys[i];
           List group = (List)contactsCache.get(key);
           if (group != null) {
        	   for (ListIterator contactListItr = group.listIterator(); contactListItr.hasNext();) {
                   ContactItem listContact = (ContactItem)contactListItr.next();
                   if (listContact.companyId == companyID) {
                	   listContact.companyId = -1;
                	   listContact.companyName = "";
                   }
        	   }
           }
        }
        
        
        try {
        	activity.getBaseContext().deleteFile(contactsFile);
            FileOutputStream fos = activity.getBaseContext().openFileOutput(contactsFile, Context.MODE_PRIVATE);
            ObjectOutputStream oos = new ObjectOutputStream(fos);
            oos.writeObject(contactsCache);
            oos.close();
            fos.close();
         }
         catch(FileNotFoundException ex) {
            Log.e(logTag, "Writing out the contacts cache", ex);
         }
         catch(Exception ex) {
			Log.e(logTag, "Writing out the contacts cache", ex);
         }
	}
	
	/**
	 * The maps are cleared in place, so the fields stay non-null. getContacts then keeps returning
	 * the empty map instead of reading a file, needsReload reports true, and loadCaches rebuilds
	 * each map because its size is 0. favoriteIds is left as it is.
	 */
	public static void clearCaches(Activity activity) {

		if (bookingsCache != null) { bookingsCache.clear(); }
        if (auditionsCache != null) { auditionsCache.clear(); }
        if (contactsCache != null) { contactsCache.clear(); }
        
	   	activity.getBaseContext().deleteFile(auditionsFile);
	   	activity.getBaseContext().deleteFile(bookingsFile);
	   	activity.getBaseContext().deleteFile(contactsFile);
	
	}
	
	/**
	 * Writes each map to its own file without deleting it first; MODE_PRIVATE opens the file for
	 * overwrite. Each write has its own try, so a failure in one is logged and the other two still
	 * run.
	 */
	public static void saveAllCaches(Activity activity) {

        try {
            FileOutputStream fos = activity.getBaseContext().openFileOutput(contactsFile, Context.MODE_PRIVATE);
            ObjectOutputStream oos = new ObjectOutputStream(fos);
            oos.writeObject(contactsCache);
            oos.close();
            fos.close();
         }
         catch(FileNotFoundException ex) {
            Log.e(logTag, "Writing out the contacts cache", ex);
         }
         catch(Exception ex) {
			Log.e(logTag, "Writing out the contacts cache", ex);
         }

        try {
            FileOutputStream fos = activity.getBaseContext().openFileOutput(auditionsFile, Context.MODE_PRIVATE);
            ObjectOutputStream oos = new ObjectOutputStream(fos);
            oos.writeObject(auditionsCache);
            oos.close();
            fos.close();
         }
         catch(FileNotFoundException ex) {
            Log.e(logTag, "Writing out the auditions cache", ex);
         }
         catch(Exception ex) {
			Log.e(logTag, "Writing out the auditions cache", ex);
         }

        try {
            FileOutputStream fos = activity.getBaseContext().openFileOutput(bookingsFile, Context.MODE_PRIVATE);
            ObjectOutputStream oos = new ObjectOutputStream(fos);
            oos.writeObject(bookingsCache);
            oos.close();
            fos.close();
         }
         catch(FileNotFoundException ex) {
            Log.e(logTag, "Writing out the bookings cache", ex);
         }
         catch(Exception ex) {
			Log.e(logTag, "Writing out the bookings cache", ex);
         }
	
	}

	/**
	 * Rebuilds each map from iperf.db only when it is missing or empty, then writes it to its
	 * file. Contacts are checked on the field alone. Auditions and bookings go through their
	 * getters, which load the files first, so a present, non-empty auditions.cache or
	 * bookings.cache skips that query.
	 */
	public static void loadCaches(Activity activity) { 
		
        if (contactsCache == null || contactsCache.size() == 0) {
           contactsCache = new LinkedHashMap();

           String orderClause = "order by upper(lastname), upper(firstname)";
           
           // load favorites first
           IPerformDatabaseHelper iPerformDBHelper = new IPerformDatabaseHelper(activity.getBaseContext(), "iperf.db");
           // Checks sqlite_master so the favorites query runs only when the table exists. Without
           // the table, favoriteIds is left as it was, and contacts are marked favorite only if
           // ids were loaded earlier.
           Cursor capabilityCursor = iPerformDBHelper.getReadableDatabase().rawQuery("select COUNT() from sqlite_master where name = 'favorites'", null);
           capabilityCursor.moveToFirst();
           int count = capabilityCursor.getInt(0);
           if (count > 0) {
        	   Cursor favoriteCursor = iPerformDBHelper.getReadableDatabase().rawQuery("select * from favorites", null);
        	   if (favoriteCursor.moveToFirst()) {
        		   // Only the first favorites row is read, and its ids column must be non-null
        		   // here, since split is called on it. An existing list is cleared before the
        		   // refill so that ids no longer stored do not linger.
        		   String ids = favoriteCursor.getString(favoriteCursor.getColumnIndex("ids"));
        		   if (favoriteIds == null) {
        			   favoriteIds = new ArrayList();
        		   }
        		   else {
        			   favoriteIds.clear();
        		   }
        		   String [] idItems = ids.split(",");
        		   for(int idx = 0; idx < idItems.length; idx++) {
        			   if (idItems[idx].length() > 0) favoriteIds.add(idItems[idx]);
        		   }
        		   favoriteCursor.close();
        	   }
        	   capabilityCursor.close();
           }
           
           // query for normal contacts
           Cursor contactCursor = iPerformDBHelper.getReadableDatabase().rawQuery("select _id, lastname, firstname, type, companyID from contacts where syncStatus <> 'D' and lastname <> '' and lastname <> ' ' " + orderClause, null);
           List groupSet = new ArrayList();
           LinkedHashMap cache = new LinkedHashMap();
           String groupKey = null;
           String containerGroupKey = null;
           ContactItem contact = null;
           boolean initial = true;
           // Rows are grouped as they stream. When the first letter changes, the finished group is
           // stored under the previous letter and a new list starts. Example: Adams, Baker, Brown
           // store A:[Adams] when Baker arrives, and B:[Baker, Brown] is stored after the loop.
           while(contactCursor.moveToNext()) {
    			// The first row seeds the current letter, so that row does not close an empty
    			// group.
    			if (initial) {
    				containerGroupKey = contactCursor.getString(1).substring(0, 1).toUpperCase();
    				initial = false;
    			}
    			   
    			groupKey = contactCursor.getString(1).substring(0, 1).toUpperCase();
    			
    			if (groupKey.compareTo(containerGroupKey) != 0) {
    					if (groupSet != null || containerGroupKey != null) {
    						cache.put(containerGroupKey, groupSet);
    					}
    					groupSet = new ArrayList();
    					containerGroupKey = groupKey;
    			}
    			   
    			contact = new ContactItem();
	            	
    			contact.id = contactCursor.getInt(0);
    			contact.lastName = contactCursor.getString(1);
    			contact.firstName = contactCursor.getString(2);
    			contact.groupId = contactCursor.getInt(3);
    			contact.companyId = contactCursor.getInt(4);
    			// -1 means no company. Any other id runs one name lookup per contact, and an id
    			// with no company row leaves companyName unset.
    			if (contact.companyId != -1) {
    				Cursor companyCursor = iPerformDBHelper.getReadableDatabase().rawQuery("select name from company where _id = ?", new String[] {Integer.toString(contact.companyId)});
    				if (companyCursor.moveToFirst()) {
    					contact.companyName = companyCursor.getString(0);
    				}
    				companyCursor.close();
    			}
    			contact.kind = 'I';
    			contact.favorite = false;
    			// Column 0 is read as a string because favoriteIds holds strings, so the id 42
    			// matches the entry "42".
    			if (favoriteIds != null && favoriteIds.contains(contactCursor.getString(0))) {
    				contact.favorite = true;
    			}
    			groupSet.add(contact);
            }
            contactCursor.close();
               
			// The last group is never closed inside the loop, so it is stored here. With no rows,
			// nothing is stored.
			if (groupSet.size() > 0) {
				if (groupSet != null || containerGroupKey != null) {
					cache.put(containerGroupKey, groupSet);
				}
			}

			
			// query for just first name contacts
			orderClause = "order by upper(firstname)";
			// Second pass: contacts whose last name is blank but whose first name is not, sorted
			// by first name and filed under the first name's letter.
			contactCursor = iPerformDBHelper.getReadableDatabase().rawQuery("select _id, lastname, firstname, type, companyID from contacts where syncStatus <> 'D' and (lastname = '' or lastname = ' ') and (firstname <> '' and firstname <> ' ') " + orderClause, null);
			
			
			
			while(contactCursor.moveToNext()) {
				
				boolean added = false;

				
				contact = new ContactItem();
	            	
				contact.id = contactCursor.getInt(0);
				contact.lastName = contactCursor.getString(1);
				contact.firstName = contactCursor.getString(2);
				contact.groupId = contactCursor.getInt(3);
				contact.companyId = contactCursor.getInt(4);
				if (contact.companyId != -1) {
					Cursor companyCursor = iPerformDBHelper.getReadableDatabase().rawQuery("select name from company where _id = ?", new String[] {Integer.toString(contact.companyId)});
					if (companyCursor.moveToFirst()) {
						contact.companyName = companyCursor.getString(0);
					}
					companyCursor.close();
				}
				
				contact.kind = 'I';
    			contact.favorite = false;
    			if (favoriteIds != null && favoriteIds.contains(contactCursor.getString(0))) {
    				contact.favorite = true;
    			}
				
				groupKey = contactCursor.getString(2).substring(0, 1).toUpperCase();
				
				List groupList = (List)cache.get(groupKey);
				// A letter missing from the map gets a new list, which is appended after all keys
				// put so far.
				if (groupList == null) {
					
					groupList = new ArrayList();
					groupList.add(contact);
					if (groupKey != null)
					  cache.put(groupKey, groupList);
				}
				else {

					// insert the first name into the last-name ordered group
					int position = 0;
					// Scans the group in order and inserts the contact before the first entry
					// whose last name is equal to or greater than this first name, comparing
					// case-sensitively; otherwise it appends. Example: for group B holding Baker
					// and Brown, the first name Bill sorts after Baker and before Brown, so it
					// goes to position 1. An earlier first-name-only entry has a blank last name,
					// which every first name sorts after, so such an entry never stops the scan.
					for(Enumeration contactListItr = Collections.enumeration(groupList);contactListItr.hasMoreElements();) {
			              ContactItem listContact = (ContactItem)contactListItr.nextElement();
						
			                	 String compareFrom = contact.firstName;
			                     String compareTo = listContact.lastName;
			                     int compareCount = compareFrom.compareTo(compareTo);
			                     if (compareCount == 0) {
			                 	   // The break right after each insert stops the enumeration
			                 	   // before it would read the changed list.
			                 	   groupList.add(position, contact);
			                 	   added = true;
			                 	   break;
			                    }
			                    else if (compareCount < 0) { 
			                 	   groupList.add(position, contact);
			                 	   added = true;
			                 	   break;
			                    }
			                    position++;
					}
					
					if (added == false) {
						groupList.add(contact);
					}
				}
			}
			
			contactCursor.close();
            
            iPerformDBHelper.close();
            // The new map replaces the empty one set at the start of this branch.
            contactsCache = cache;
            
            try {
                FileOutputStream fos = activity.getBaseContext().openFileOutput(contactsFile, Context.MODE_PRIVATE);
                ObjectOutputStream oos = new ObjectOutputStream(fos);
                oos.writeObject(contactsCache);
                oos.close();
                fos.close();
             }
             catch(FileNotFoundException ex) {
                Log.e(logTag, "Writing out the contacts cache", ex);
             }
             catch(Exception ex) {
    			Log.e(logTag, "Writing out the contacts cache", ex);
             }
        }

        // Auditions are grouped the same way as contacts, except that a null or empty title is
        // filed under the empty-string key.
        if (getAuditions(activity) == null || auditionsCache.size() == 0) {
	    	   IPerformDatabaseHelper iPerformDBHelper = new IPerformDatabaseHelper(activity.getBaseContext(), "iperf.db");
	    	   LinkedHashMap cache = new LinkedHashMap();
        	   
			   String orderClause = "order by upper(title)";
			   // Selects non-deleted auditions, excluding auditionType -1100, sorted by title
			   // while ignoring case.
			   Cursor containerCursor = iPerformDBHelper.getReadableDatabase().rawQuery("select _id, title, castdirectorid from auditions where syncStatus <> 'D' and auditionType <> -1100 " + orderClause, null);
			   List groupSet = null;
			   String groupKey = null;
			   String containerGroupKey = null;
			   AuditionRecord audition = null;
			   boolean initial = true;
			   groupSet = new ArrayList();
			   // Calendar times are stored in UTC and parsed with this formatter. Both the
			   // time-of-day formatter and the day formatter render in the device's default zone.
			   SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			   dateFormatter.setTimeZone(TimeZone.getTimeZone("UTC"));
			   SimpleDateFormat timeFormatter = new SimpleDateFormat("h:mm a");
			   timeFormatter.setTimeZone(TimeZone.getDefault());
			   SimpleDateFormat containerDateFormatter = new SimpleDateFormat("EEE, MMM d yyyy");
			   while(containerCursor.moveToNext()) {
	    			if (initial) {
	    				if (containerCursor.getString(containerCursor.getColumnIndex("title")) != null && containerCursor.getString(containerCursor.getColumnIndex("title")).length() > 0)
	    				containerGroupKey = containerCursor.getString(containerCursor.getColumnIndex("title")).substring(0, 1).toUpperCase();
	    				else
	    				containerGroupKey = "";	
	    				initial = false;
	    			}
	    			   
	    			if (containerCursor.getString(containerCursor.getColumnIndex("title")) != null && containerCursor.getString(containerCursor.getColumnIndex("title")).length() > 0)
	    			groupKey = containerCursor.getString(containerCursor.getColumnIndex("title")).substring(0, 1).toUpperCase();
	    			else
	    			groupKey = "";
	    			
	    			if (groupKey.compareTo(containerGroupKey) != 0) {
	    					if (groupSet != null || containerGroupKey != null) {
	    						cache.put(containerGroupKey, groupSet);
	    					}
	    					groupSet = new ArrayList();
	    					containerGroupKey = groupKey;
	    			}
	    			   
	    			audition = new AuditionRecord();
		            	
	    			audition.id = containerCursor.getInt(0);
	    			audition.title = containerCursor.getString(containerCursor.getColumnIndex("title"));
	    			
	    			audition.contactName = LookupUtil.getContactName(iPerformDBHelper.getReadableDatabase(), containerCursor.getInt(containerCursor.getColumnIndex("castdirectorid")));
	    			
	    			
	    			groupSet.add(audition);

			    	// The audition's times come from the calendar row whose linkID equals its id
			    	// and whose eventType is E; only the first such row is used.
			    	String rsvpQueryStr = String.format("select * from calendar where " +
							"linkID = %d and eventType = '%s'", containerCursor.getInt(0), "E");

				    Cursor rsvpCursor = iPerformDBHelper.getReadableDatabase().rawQuery(rsvpQueryStr, null);
					Date startDate = null;
					Date endDate = null;
				   	if (rsvpCursor.moveToFirst()) {
				   		try {
				   			// Both parses share one try, so a start time that fails to parse
				   			// leaves the end unparsed as well. The failure is logged and the
				   			// audition falls back to No Date.
				   			startDate = dateFormatter.parse(rsvpCursor.getString(rsvpCursor.getColumnIndex("starttime")));
				   			endDate = dateFormatter.parse(rsvpCursor.getString(rsvpCursor.getColumnIndex("endtime")));
				   		}
				   		catch(ParseException ex) {
				   			Log.e(logTag, "Parsing audition dates from calendar", ex);
				   		}
			    
				   		// startDate is set first and cleared again in the else branch, so it stays
				   		// non-null only when both times parsed. dateText then shows the start day
				   		// followed by the start and end times in h:mm a.
				   		audition.startDate = startDate;
					   	if (startDate != null && endDate != null) {
				   			audition.dateText = String.format("%s %s - %s", containerDateFormatter.format(startDate), timeFormatter.format(startDate), timeFormatter.format(endDate));
				   		}
					   	else {
				   			audition.dateText = "No Date";
				   			audition.startDate = null;
					   	}
				   	}
				   	else {
						audition.dateText = "No Date";
						audition.startDate = null;
					}
				   	rsvpCursor.close();
			    }
			    containerCursor.close();
			    
				// Stores the last open group, as the contacts pass does.
				if (groupSet.size() > 0) {
				   if (groupSet != null && containerGroupKey != null) {
				      cache.put(containerGroupKey, groupSet);
				   }
				}
				iPerformDBHelper.close();
				auditionsCache = cache;
				
				try {
		            FileOutputStream fos = activity.getBaseContext().openFileOutput(auditionsFile, Context.MODE_PRIVATE);
		            ObjectOutputStream oos = new ObjectOutputStream(fos);
		            oos.writeObject(auditionsCache);
		            oos.close();
		            fos.close();
		         }
		         catch(FileNotFoundException ex) {
		            Log.e(logTag, "Writing out the auditions cache", ex);
		         }
		         catch(Exception ex) {
					Log.e(logTag, "Writing out the auditions cache", ex);
		         }
	 	}

		
        // Bookings are grouped by the first letter of project, with blank projects under the
        // empty-string key; contactName comes from the contactid column.
        if (getBookings(activity) == null || bookingsCache.size() == 0) {
     	   IPerformDatabaseHelper iPerformDBHelper = new IPerformDatabaseHelper(activity.getBaseContext(), "iperf.db");
     	   LinkedHashMap cache = new LinkedHashMap();
         	   
		   String orderClause = "order by upper(project)";
		   Cursor containerCursor = iPerformDBHelper.getReadableDatabase().rawQuery("select _id, project, startdate, enddate, contactid from bookings where syncStatus <> 'D' " + orderClause, null);
		   List groupSet = new ArrayList();
		   String groupKey = null;
		   String containerGroupKey = null;
		   AuditionRecord audition = null;
		   boolean initial = true;

		   while(containerCursor.moveToNext()) {
    			if (initial) {
    				if (containerCursor.getString(containerCursor.getColumnIndex("project")) != null && containerCursor.getString(containerCursor.getColumnIndex("project")).length() > 0)
    				containerGroupKey = containerCursor.getString(containerCursor.getColumnIndex("project")).substring(0, 1).toUpperCase();
    				else
    				containerGroupKey = "";
    				initial = false;
    			}
    			   
    			if (containerCursor.getString(containerCursor.getColumnIndex("project")) != null && containerCursor.getString(containerCursor.getColumnIndex("project")).length() > 0)
    			groupKey = containerCursor.getString(containerCursor.getColumnIndex("project")).substring(0, 1).toUpperCase();
    			else
    			groupKey = "";
    			
    			if (groupKey.compareTo(containerGroupKey) != 0) {
    					if (groupSet != null || containerGroupKey != null) {
    						cache.put(containerGroupKey, groupSet);
    					}
    					groupSet = new ArrayList();
    					containerGroupKey = groupKey;
    			}
    			   
    			audition = new AuditionRecord();
	            	
    			audition.id = containerCursor.getInt(0);
    			audition.title = containerCursor.getString(containerCursor.getColumnIndex("project"));

    			audition.contactName = LookupUtil.getContactName(iPerformDBHelper.getReadableDatabase(), containerCursor.getInt(4));

    			Date startDate = null;
    			Date endDate = null;
    			// Booking dates are date-only strings parsed in the default zone, so each Date is
    			// that day's local midnight.
    			SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyy-MM-dd");
	    		SimpleDateFormat containerDateFormatter = new SimpleDateFormat("EEE, MMM d yyyy");
    			
			    // fill in start and end dates
			    String rawStartDate = containerCursor.getString(containerCursor.getColumnIndex("startdate"));
			    String rawEndDate = containerCursor.getString(containerCursor.getColumnIndex("enddate"));

			    // Both parses share one try, so a bad start date also leaves the end date unset.
			    try {
			        if (rawStartDate != null) {
				     startDate = dateFormatter.parse(rawStartDate);
				    }
			        if (rawEndDate != null) {
				       endDate = dateFormatter.parse(rawEndDate);
			        }
			    } catch (Exception ex) {
			        Log.e(logTag, "Parsing dates for booking", ex);
			    }

			    StringBuffer dateBuffer = new StringBuffer();
			    if (startDate != null) {
			       audition.startDate = startDate;
				   dateBuffer.append(containerDateFormatter.format(startDate));
				
				   // getTime() is in milliseconds and both values are midnights, so any end date
				   // on a later day clears this threshold and the same day does not; a later end
				   // is then shown as start - end.
				   if (startDate != null && endDate != null && (endDate.getTime() - startDate.getTime()) >= 86400) {
				      dateBuffer.append(" - ");
				      dateBuffer.append(containerDateFormatter.format(endDate));
				   }
			    }
				else if (endDate != null) {
				   dateBuffer.append(containerDateFormatter.format(endDate));
				}
				else {
				   dateBuffer.append("No Date");
				   audition.startDate = null;
				}

				audition.dateText = dateBuffer.toString();    			
    			
	    			groupSet.add(audition);
    		}
    		   
    		containerCursor.close();
    			
    		// Stores the last open group, as the contacts pass does.
    		if (groupSet.size() > 0) {
    			if (groupSet != null && containerGroupKey != null) {
    				cache.put(containerGroupKey, groupSet);
    			}
    		}
            iPerformDBHelper.close();
            bookingsCache = cache;

            try {
                FileOutputStream fos = activity.getBaseContext().openFileOutput(bookingsFile, Context.MODE_PRIVATE);
                ObjectOutputStream oos = new ObjectOutputStream(fos);
                oos.writeObject(bookingsCache);
                oos.close();
                fos.close();
                }
                catch(FileNotFoundException ex) {
                   Log.e(logTag, "Writing out the bookings cache", ex);
                }
                catch(Exception ex) {
       			   Log.e(logTag, "Writing out the bookings cache", ex);
                }
        }
	}
	
	/**
	 * Reloads the map through getAuditions, removes the first record with this id from each group,
	 * and returns whether any record was removed. The file is rewritten even when nothing matched,
	 * and a group that becomes empty keeps its key. getAuditions must return a map, or the keySet
	 * call throws.
	 */
	public static boolean removeAudition(int auditionID, Activity activity) {
		boolean rc = false;
		
		Object [] groupKeys = getAuditions(activity).keySet().toArray();
        for(int i = 0; i < groupKeys.length; i++) {
           String key = (String)groupKeys[i];
           List group = (List)auditionsCache.get(key);
           if (group != null) {
        	   for (ListIterator auditionListItr = group.listIterator(); auditionListItr.hasNext();) {
                   AuditionRecord listAudition = (AuditionRecord)auditionListItr.next();
                   // id is compared with equals, so the int argument is boxed for the comparison.
                   if (listAudition.id.equals(auditionID)) {
                	   group.remove(listAudition);
                	   // Putting an existing key back does not change its position in the
                	   // LinkedHashMap.
                	   auditionsCache.put(key, group);
                       rc = true;
                       break;
                   }
        	   }

           }
        }
        
        
        try {
        	FileOutputStream fos = activity.getBaseContext().openFileOutput(auditionsFile, Context.MODE_PRIVATE);
            ObjectOutputStream oos = new ObjectOutputStream(fos);
            oos.writeObject(auditionsCache);
            oos.close();
            fos.close();
         }
         catch(FileNotFoundException ex) {
            Log.e(logTag, "Writing out the auditions cache", ex);
         }
         catch(Exception ex) {
			Log.e(logTag, "Writing out the auditions cache", ex);
         }

		return rc;
	}

	/**
	 * Works like removeAudition, but on the bookings map and bookings.cache.
	 */
	public static boolean removeBooking(int bookingID, Activity activity) {
		boolean rc = false;
		
		Object [] groupKeys = getBookings(activity).keySet().toArray();
        for(int i = 0; i < groupKeys.length; i++) {
           String key = (String)groupKeys[i];
           List group = (List)bookingsCache.get(key);
           if (group != null) {
        	   for (ListIterator auditionListItr = group.listIterator(); auditionListItr.hasNext();) {
                   AuditionRecord listAudition = (AuditionRecord)auditionListItr.next();
                   if (listAudition.id.equals(bookingID)) {
                	   group.remove(listAudition);
                	   bookingsCache.put(key, group);
                       rc = true;
                       break;
                   }
        	   }

           }
        }
        
        
        try {
        	FileOutputStream fos = activity.getBaseContext().openFileOutput(bookingsFile, Context.MODE_PRIVATE);
            ObjectOutputStream oos = new ObjectOutputStream(fos);
            oos.writeObject(bookingsCache);
            oos.close();
            fos.close();
         }
         catch(FileNotFoundException ex) {
            Log.e(logTag, "Writing out the bookings cache", ex);
         }
         catch(Exception ex) {
			Log.e(logTag, "Writing out the bookings cache", ex);
         }

		return rc;
	}
	
	/**
	 * Removes any record with the same id, files the audition under the uppercase first letter of
	 * its title, and rewrites auditions.cache. The title must be non-null and non-empty, since its
	 * first character is taken; unlike loadCaches, no empty-string key is used here.
	 */
	public static void saveAudition(AuditionRecord audition, Activity activity) {
		boolean found = false;
		
		Object [] groupKeys = getAuditions(activity).keySet().toArray();
        for(int i = 0; i < groupKeys.length; i++) {
           String key = (String)groupKeys[i];
           List group = (List)auditionsCache.get(key);
           if (group != null) {
        	   for (ListIterator auditionListItr = group.listIterator(); auditionListItr.hasNext();) {
                   AuditionRecord listAudition = (AuditionRecord)auditionListItr.next();
                   if (listAudition.id.equals(audition.id)) {
                	   group.remove(listAudition);
                	   auditionsCache.put(key, group);
                	   break;
                   }
        	   }
           }
        }

        String groupKey = audition.title.substring(0,1).toUpperCase();
		List auditionList = (List)auditionsCache.get(groupKey);
		if (auditionList != null) {
		   for(ListIterator auditionListItr = auditionList.listIterator();auditionListItr.hasNext();) {
	            AuditionRecord listAudition = (AuditionRecord)auditionListItr.next();
	              
	           // Unlike contacts, titles are compared case-sensitively. The audition is placed
	           // before the first entry whose title is equal or greater, otherwise appended.
	           int compareCount = listAudition.title.compareTo(audition.title);
               if (compareCount == 0) {
                   auditionList.add(auditionList.indexOf(listAudition), audition);
            	   found = true;
            	   break;
               }
               else if (compareCount > 0) { 
                   auditionList.add(auditionList.indexOf(listAudition), audition);
            	   found = true;
            	   break;
               }
		   }
			
		   if (found == false) {
           	 auditionList.add(audition);
		   }
	    }
		else {
		   auditionList = new ArrayList();
		   auditionList.add(audition);
		   auditionsCache.put(groupKey, auditionList);
		   // the later letters move behind the new one, so the keys stay in alphabetical order
		   groupKeys = auditionsCache.keySet().toArray();
		   // Uses the same key reordering as saveContact: each later letter is removed and put
		   // back so that it follows the new one. Example: keys A, M, R plus a new K give A M R K,
		   // then A R K M, then A K M R.
		   for(int i = 0; i < groupKeys.length; i++) {
			   if (groupKey.compareTo((String)groupKeys[i]) < 0)
				   auditionsCache.put(groupKeys[i], auditionsCache.remove(groupKeys[i]));
		   }
		}
        try {
        	FileOutputStream fos = activity.getBaseContext().openFileOutput(auditionsFile, Context.MODE_PRIVATE);
            ObjectOutputStream oos = new ObjectOutputStream(fos);
            oos.writeObject(auditionsCache);
            oos.close();
            fos.close();
         }
         catch(FileNotFoundException ex) {
            Log.e(logTag, "Writing out the auditions cache", ex);
         }
         catch(Exception ex) {
			Log.e(logTag, "Writing out the auditions cache", ex);
         }


	}
	
	/**
	 * Works like saveAudition, but on bookings. A new letter is appended after the existing keys
	 * without being moved into place, so its section comes last in the map and in the file written
	 * here.
	 */
	public static void saveBooking(AuditionRecord audition, Activity activity) {
		boolean found = false;
		
		Object [] groupKeys = getBookings(activity).keySet().toArray();
        for(int i = 0; i < groupKeys.length; i++) {
           String key = (String)groupKeys[i];
           List group = (List)bookingsCache.get(key);
           if (group != null) {
        	   for (ListIterator auditionListItr = group.listIterator(); auditionListItr.hasNext();) {
                   AuditionRecord listAudition = (AuditionRecord)auditionListItr.next();
                   if (listAudition.id.equals(audition.id)) {
                	   group.remove(listAudition);
                	   bookingsCache.put(key, group);
                	   break;
                   }
        	   }
           }
        }

        String groupKey = audition.title.substring(0,1).toUpperCase();
		List auditionList = (List)bookingsCache.get(groupKey);
		if (auditionList != null) {
		   for(ListIterator auditionListItr = auditionList.listIterator();auditionListItr.hasNext();) {
	            AuditionRecord listAudition = (AuditionRecord)auditionListItr.next();
	              
	           // Titles are compared case-sensitively, and the record goes before the first entry
	           // whose title is equal or greater.
	           int compareCount = listAudition.title.compareTo(audition.title);
               if (compareCount == 0) {
                   auditionList.add(auditionList.indexOf(listAudition), audition);
            	   found = true;
            	   break;
               }
               else if (compareCount > 0) { 
                   auditionList.add(auditionList.indexOf(listAudition), audition);
            	   found = true;
            	   break;
               }
		   }
			
		   if (found == false) {
           	 auditionList.add(audition);
		   }
	    }
		else {
		   auditionList = new ArrayList();
		   auditionList.add(audition);
		   bookingsCache.put(groupKey, auditionList);
		}
        try {
        	FileOutputStream fos = activity.getBaseContext().openFileOutput(bookingsFile, Context.MODE_PRIVATE);
            ObjectOutputStream oos = new ObjectOutputStream(fos);
            oos.writeObject(bookingsCache);
            oos.close();
            fos.close();
         }
         catch(FileNotFoundException ex) {
            Log.e(logTag, "Writing out the bookings cache", ex);
         }
         catch(Exception ex) {
			Log.e(logTag, "Writing out the bookings cache", ex);
         }

	}
	
	/**
	 * Builds one AuditionRecord from a raw id, a title and date strings, formats dateText the way
	 * loadCaches does, and looks up the contact name in the given database. No cache or file is
	 * changed.
	 */
	public static AuditionRecord buildAudition(SQLiteDatabase auditionListDatabase, int auditionID, int contactID, String title, String startDate, String endDate) {
		AuditionRecord audition = new AuditionRecord();
		SimpleDateFormat dateFormatter = null;
		
		// A start string longer than 10 characters is taken to carry a time ("yyyy-MM-dd
		// HH:mm:ss", UTC); otherwise it is read as a date alone in the default time zone, as
		// loadCaches reads booking dates. The same formatter then parses
		// endDate, so both strings must share one layout. Neither may be null.
		if (startDate.length() > 10) 
		   dateFormatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		else
		   dateFormatter = new SimpleDateFormat("yyyy-MM-dd");
		if (startDate.length() > 10) dateFormatter.setTimeZone(TimeZone.getTimeZone("UTC"));
		// The time-of-day formatter and the day formatter both render in the device's default
		// zone.
		SimpleDateFormat timeFormatter = new SimpleDateFormat("h:mm a");
		SimpleDateFormat containerDateFormatter = new SimpleDateFormat("EEE, MMM d yyyy");
	
		timeFormatter.setTimeZone(TimeZone.getDefault());
		
		audition.id = auditionID;
		audition.title = title;
		
		Date startDateValue = null;
		Date endDateValue = null;
		try {
		   // An empty string skips its parse and leaves that value null. The parses share one try,
		   // so a start that fails to parse leaves the end unparsed too.
		   if (startDate.length() > 0) startDateValue = dateFormatter.parse(startDate);
		   if (endDate.length() > 0) endDateValue = dateFormatter.parse(endDate);
		}
		catch(Exception ex) {
			// unparseable dates are left unset
		}
			
		// With both strings empty, the text is "No Date". Dates alone (bookings) read as loadCaches
		// shows them: the start date, and " - " and the end date when that is later; with only an
		// end date, that date. With only an end time, dateText is left unset. A date that fails to
		// parse is left out, and with no date parsed dateText is left unset.
		if (startDate.length() == 0 && endDate.length() == 0) {
			audition.dateText = "No Date";
			audition.startDate = null;
		}
		else if (startDate.length() <= 10 && endDate.length() <= 10 && (startDateValue != null || endDateValue != null)) {
			// For dates alone: a start only gives that day, and a start with a later end gives day
			// - day. An equal end gives just the day, because the difference is 0 ms.
			audition.dateText = containerDateFormatter.format(startDateValue != null ? startDateValue : endDateValue);
			if (startDateValue != null && endDateValue != null && (endDateValue.getTime() - startDateValue.getTime()) >= 86400)
				audition.dateText += " - " + containerDateFormatter.format(endDateValue);
		}
		else if (startDateValue != null && endDateValue != null)
			audition.dateText = String.format("%s %s - %s", containerDateFormatter.format(startDateValue), timeFormatter.format(startDateValue), timeFormatter.format(endDateValue));
		else if (startDateValue != null)
			audition.dateText = String.format("%s %s", containerDateFormatter.format(startDateValue), timeFormatter.format(startDateValue));	
		
		// Set after the branches, so it holds the parsed start whichever branch ran, or null.
		audition.startDate = startDateValue;
		
		audition.contactName = LookupUtil.getContactName(auditionListDatabase, contactID);
	
		return audition;
	
		}
		
	
	/**
	 * Reads contacts.cache only while the field is null; once the field is set, the in-memory map
	 * is returned without rereading the file. A missing file, or a read error that is only logged,
	 * leaves the result null.
	 */
	public static LinkedHashMap getContacts(Activity activity) {
		if (contactsCache == null) {
			try {
				if (activity.getBaseContext().getFileStreamPath(contactsFile).exists()) {
					FileInputStream fis = activity.getBaseContext().openFileInput(contactsFile);
					ObjectInputStream ois = new ObjectInputStream(fis);
					if (ois != null)
					   contactsCache = (LinkedHashMap)ois.readObject();

					fis.close();
				}

			}
			catch(FileNotFoundException ex) {
				Log.e(logTag, "Attempting to read contacts.cache", ex);
			}
			catch(Exception ex) {
				Log.e(logTag, "Attempting to read contacts.cache", ex);
			}
		}
			
		return contactsCache;
	}	
		
	/**
	 * Unlike getContacts, rereads auditions.cache on every call when the file exists, replacing
	 * auditionsCache with a newly deserialized map. A map returned by an earlier call is then no
	 * longer the one that later edits and writes act on. Without the file, the current field is
	 * returned unchanged, possibly null.
	 */
	public static LinkedHashMap getAuditions(Activity activity) {
		
		try {
			if (activity.getBaseContext().getFileStreamPath(auditionsFile).exists()) {
			   FileInputStream fis = activity.getBaseContext().openFileInput(auditionsFile);
			   ObjectInputStream ois = new ObjectInputStream(fis);
			   if (ois != null)
			      auditionsCache = (LinkedHashMap)ois.readObject();
			
			   fis.close();
			}
		}
		catch(FileNotFoundException ex) {
			Log.e(logTag, "Attempting to read auditions.cache", ex);
		}
		catch(Exception ex) {
			Log.e(logTag, "auditions.cache file not here.", ex);
		}
		
		return auditionsCache;
	}
	
	/**
	 * Works like getAuditions for bookings.cache: each call with the file present replaces
	 * bookingsCache with a fresh copy read from disk.
	 */
	public static LinkedHashMap getBookings(Activity activity) {
		
		try {
			if (activity.getBaseContext().getFileStreamPath(bookingsFile).exists()) {
			   FileInputStream fis = activity.getBaseContext().openFileInput(bookingsFile);
			   ObjectInputStream ois = new ObjectInputStream(fis);
			   if (ois != null)
			      bookingsCache = (LinkedHashMap)ois.readObject();
			
			   fis.close();
			}
		}
		catch(FileNotFoundException ex) {
			Log.e(logTag, "Attempting to read bookings.cache", ex);
		}
		catch(Exception ex) {
			Log.e(logTag, "Attempting to read bookings.cache", ex);
		}
		
		return bookingsCache;
	}
	


}
