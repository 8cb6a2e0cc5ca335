package com.tellania.iperform.contacts;

import android.content.DialogInterface;
import android.database.Cursor;

import com.tellania.iperform.util.CacheManager;

/**
 * Confirms deleting the shown contact, removes it from the cache and the favorites, and closes
 * the detail screen with result code 1001.
 */
class DeleteContactListener implements DialogInterface.OnClickListener {
	final ContactDetailActivity owner;
	DeleteContactListener(final ContactDetailActivity contactDetailActivity) {
		owner = contactDetailActivity;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		Cursor cursor = owner.database.getReadableDatabase().rawQuery("select syncStatus from contacts where _id = " + owner.contactId, null);
		// If no row is found, the database is left unchanged, but the contact is still removed
		// from the cache.
		if(cursor.moveToFirst()) {
			// never-synced contacts are removed, others are marked deleted for the next sync
			if(cursor.getString(0).compareTo("N") == 0) {
				owner.database.getWritableDatabase().delete("contacts", "_id=?", new String[] { Integer.toString(owner.contactId) });
			} else {
				owner.database.getWritableDatabase().execSQL("update contacts set syncStatus = 'D' where _id = " + owner.contactId);
			}
		}
		cursor.close();
			
		CacheManager.removeContact(owner.contactId, owner.activity);
		CacheManager.toggleFavorite(owner.activity, owner.contactId, false);
		owner.activity.setResult(1001);
        owner.activity.finish();
	}
}
