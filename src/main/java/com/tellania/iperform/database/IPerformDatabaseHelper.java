/*
 * Builds and seeds the app's SQLite schema through the Android SQLiteOpenHelper callbacks. Both
 * constructors pass a name resolved through LookupUtil to the platform helper, which calls
 * onCreate when the database's stored integer version is 0. onCreate issues "create ... if not
 * exists" statements for each table, index and trigger. It then fills the reviews, profile,
 * version, contact_types and lists tables only when each is empty, so running it over existing
 * tables leaves their rows alone. A separate version table holds a decimal schema marker, and a
 * stored value below 1.2 adds columns to calendar and profile; onOpen and onUpgrade have empty
 * bodies.
 */
package com.tellania.iperform.database;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.tellania.iperform.util.LookupUtil;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * This SQLiteOpenHelper implementation is responsible for opening and creating
 * the database that is required by the application.
 */
public class IPerformDatabaseHelper extends SQLiteOpenHelper {

	/**
	 * A constructor for the database helper subclass.
	 * @param context  This is the context of the application.
	 * @param name  This is the name of the database which will be opened.
	 */
	public IPerformDatabaseHelper(Context context, String name) {
		// Always asks for schema version 1 with a null factory, which gives default cursors. On a
		// database whose stored version is 0 the platform runs onCreate and then records 1. At
		// version 1 it calls neither onCreate nor onUpgrade, so the seeding below never repeats
		// for that file.
		super(context, LookupUtil.resolveDatabaseName(context, name), null, 1);
	}
	
	/**
	 * A constructor for the database helper subclass that contains a {@link SQLiteDatabase.CursorFactory}
	 * and a version number.
	 * @param context  The context of the application.
	 * @param name  The name of the database which will be opened.
	 * @param factory  Contains information related to creating a {@link Cursor} object.
	 * @param version  The version number of the {@link SQLiteDatabase}.
	 */
	public IPerformDatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {

		// A null factory gives default cursors. The platform helper rejects a version below 1 with
		// IllegalArgumentException. A version above the stored one leads to onUpgrade, whose body
		// is empty, so only the stored number changes and the tables stay as they are.
		super(context, LookupUtil.resolveDatabaseName(context, name), factory, version);
	}
	
	/**
	 * A call back method that will execute only when no database exists.
	 * @param myDB  The database being created.
	 */
	@Override
	public void onCreate(SQLiteDatabase myDB) {

		// Define tables that are required by the application.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

		// Holds a decimal schema marker, 1.2 once this method has run, kept apart from the integer
		// version the platform helper stores; the check near the end of this method reads it.
		// Because every statement uses "if not exists", a table already present keeps its data and
		// its old column layout, and no column is added here.
		myDB.execSQL("create table if not exists version (db_version double)");
		// Type names such as datetime, date and long are not native SQLite types: SQLite gives
		// them NUMERIC affinity. char maps to TEXT, double and float to REAL, and int or integer
		// to INTEGER, so values keep those storage rules and no date checking happens.
		myDB.execSQL("create table if not exists reviews (showReview integer, lastDate datetime)");
		// A column declared "integer primary key" aliases the rowid, so inserting null into _id
		// makes SQLite pick the next id. The same holds for the "integer not null primary key"
		// tables below, since the constraint order does not change the alias.
		myDB.execSQL("create table if not exists favorites (_id integer primary key, title text, ids text, updated datetime, syncStatus char)");
		// Contacts point to a company through companyID, which the company_remove trigger sets to
		// -1 when that company is deleted. The picture blob is stored inside the contact row
		// itself, so a "select *" on contacts also loads it.
		myDB.execSQL("create table if not exists contacts (_id integer not null primary key, companyID integer, lastname text, firstname text, title text, email text, website text, notes text, picture blob, pictureType text, acceptsPostcards integer, attendsShowcases integer, type long, metdate date, birthday date, birthCalID integer, annCalID integer, screenName text, screenNameType integer, source integer, status int, syncStatus char)");
		// Each contact can have several addresses, numbered by no. The composite key (contactID,
		// no) rejects a second row with the same pair, so a writer has to pick an unused no for
		// that contact or use an insert-or-replace.
		myDB.execSQL("create table if not exists contact_address (contactID integer not null, no integer, address1 text, address2 text, city text, state text, zip text, country text, phone text, mobile text, fax text, primary key(contactID,no))");
		// attribID is a plain integer. The schema declares no foreign keys anywhere, so links
		// between tables hold only as far as the writing code and the two delete triggers keep
		// them.
		myDB.execSQL("create table if not exists contact_attribs (contactID integer not null, no integer, attribID integer, primary key(contactID,no))");
		// History rows use the same (contactID, no) key as addresses. The follow-up, headshot and
		// task columns hold ids or text with no declared constraint.
		myDB.execSQL("create table if not exists contact_history (contactID integer not null, no integer, datestamp datetime, corrID integer, viaID integer, sourceID integer, project text, role text, issue text, followUpDate datetime, followUpNotes text, followUpStatus char, headshotID integer, memo text, taskID integer, primary key(contactID,no))");
		// Deleting a contacts row fires this trigger, which removes that contact's rows from the
		// three child tables by matching contactID to the deleted row's _id (old._id). Without it
		// those rows would stay behind, since no foreign key cascades exist. Rows in tasks,
		// bookings or other tables that mention the contact are not touched.
		myDB.execSQL("create trigger if not exists contacts_remove delete on contacts BEGIN " +
				"delete from contact_address where contactID = old._id; " +
				"delete from contact_attribs where contactID = old._id; " +
				"delete from contact_history where contactID = old._id; END;");
    	// The index is ordered lastname then firstname. Lookups or sorts on lastname alone, or on
    	// both in that order, can use it; a filter on firstname alone cannot. Index names are
    	// schema-wide, so another index named idx would be skipped by "if not exists".
    	myDB.execSQL("create index if not exists idx on contacts(lastname,firstname)");
    	// Companies carry the same type, source, status and syncStatus columns as contacts, and
    	// their addresses and attributes live in the two child tables that follow.
    	myDB.execSQL("create table if not exists company (_id integer not null primary key, name text, website text, email text, notes text, type long, source integer, status integer, syncStatus char)");
		// Same layout and key rule as contact_address, keyed by (companyID, no) instead.
		myDB.execSQL("create table if not exists company_address (companyID integer not null, no integer, address1 text, address2 text, city text, state text, zip text, country text, phone text, mobile text, fax text, primary key(companyID,no))");
		myDB.execSQL("create table if not exists company_attribs (companyID integer not null, no integer, attribID integer, primary key(companyID,no))");
		// Deleting a company removes its addresses and attributes but keeps its contacts, setting
		// their companyID to -1. As a result, a contact may hold -1 after its company is gone, and
		// a lookup of that id in company finds no row.
		myDB.execSQL("create trigger if not exists company_remove delete on company BEGIN " +
				"delete from company_address where companyID = old._id; " +
				"delete from company_attribs where companyID = old._id; " +
				"update contacts set companyID = -1 where companyID = old._id; END;");
		// Each register entry stores amount and units as REAL and refers to other records through
		// integer id columns, none of them constrained. entryType and syncStatus are declared char
		// and so get TEXT affinity.
		myDB.execSQL("create table if not exists register (_id integer not null primary key,tranDate datetime,transTypeID integer,categoryID integer,projectID integer,projectStatusTypeID integer,vendorID integer,accountID integer,unionTypeID integer,memo text,amount float,units float,entryType char,syncStatus char)");
		// Here no, not _id, is the integer primary key, so it aliases the rowid and is assigned
		// automatically when omitted.
		myDB.execSQL("create table if not exists pictures (no integer primary key, picType char, picture blob, mimeType text, picDate date, notes text, category integer,syncStatus char)");
		// dueDate, doneDate and the remind columns are stored with NUMERIC affinity or as
		// integers; nothing in the schema ties contactID or catID to another table.
		myDB.execSQL("create table if not exists tasks (_id integer not null primary key,title text,description text,priority integer,catID integer,contactID integer,dueDate datetime,remindInterval integer,remindType integer,doneStatus integer,doneDate date,remindSent integer,syncStatus char)");
		// side is declared longblob, which SQLite maps to BLOB affinity because the name contains
		// BLOB. sidetype and sidename are stored next to it in the same row.
		myDB.execSQL("create table if not exists auditions (_id integer not null primary key, title text, projstart date, projend date," +
				" roletype integer, uniontype integer, notes text, auditiontype integer, projecttype integer, charage text, chardesc text," +
				" location text, address1 text, address2 text, city text, state text, zip text, paytype integer, payunit integer, amount float," +
				" agentneg integer, paidrehearse integer, directorid integer, castdirectorid integer, comments text, subtype integer," +
				" subname text, headshotid integer, wardrobeid integer, side longblob, sidetype text, sidename text, createstamp datetime," +
				" updatestamp datetime, syncStatus char)");
		// profile has no key, and the count check below inserts a default row only into an empty
		// table. Its 13 columns line up, in order, with the 13 values of that insert.
		myDB.execSQL("create table if not exists profile (firstname text,lastname text,email text,primAddr1 text, primAddr2 text" +
				", primCity text, primState text, primPostal text, directionType char, mapSite text,syncStatus char" +
				",ekCalendarTitle text,ekCalendarType int)");
		// "NULL" after eventKitID is a column constraint that allows nulls. The 1.2 migration
		// below adds the same column to older calendar tables.
		myDB.execSQL("create table if not exists calendar(_id integer not null primary key, starttime datetime, endtime datetime," +
				" title text, description text, wholeday integer, repeatType integer, repeatInterval integer, repeatWeekly integer," +
				" repeatForever integer, eventType char, remindInterval integer, remindType integer, remindSent integer, linkID integer, eventKitID text NULL)");
		// sentToServer is a plain integer column. The other columns hold the notification's type,
		// linked id and message text.
		myDB.execSQL("create table if not exists remote_notifications(_id integer primary key not null, type text, linkID integer, message text, sentToServer integer)");
		// break1 to break5 pair with amt1 to amt5 by number. The script blob and its type and name
		// are stored inside the booking row.
		myDB.execSQL("create table if not exists bookings (_id integer not null primary key, auditionid integer, project text, bookdate date" +
				", scriptavaildate date,startdate date, enddate date, script blob, scripttype text, scriptname text, contractreceived integer" +
				", exclagreement integer, exclenddate date,paytype integer, break1 integer, break2 integer, break3 integer, break4 integer" +
				", break5 integer, amt1 float, amt2 float, amt3 float, amt4 float, amt5 float,copyreceived integer, contactid integer" +
				", roleid integer, unionid integer, projecttypeid integer, charage text, chardesc text, notes text,syncStatus char)");
		// lists stores lookup values of several groups in one table. attributeID selects the
		// group. parent holds the _id of another row in this table, or 0 for a top-level entry.
		// Every seeded row has editable 0.
		myDB.execSQL("create table if not exists lists (_id integer primary key, attributeID integer, description text, parent int, editable int, syncStatus char)");
		// The contact_types seed below uses ids that are distinct powers of two.
		myDB.execSQL("create table if not exists contact_types (_id integer primary key, description text, editable integer,syncStatus char)");
	
    	// Add an initial review record for the app.
    	Cursor cursor = myDB.rawQuery("select count(showReview) from reviews", null);
    	// An aggregate count always returns exactly one row, so moveToFirst succeeds and the
    	// decision rests on the count alone.
    	if (cursor.moveToFirst() && cursor.getLong(0) == 0) {
    		// reviews has no unique key, so the replace clause never finds a conflict and this
    		// adds a row like a plain insert.
    		myDB.execSQL("insert or replace into reviews values(1,'" +
    				formatter.format(new Date()) + "')");
    	}
    	// count(firstname) skips nulls but counts empty strings, so the default row's '' firstname
    	// still counts as one and stops a later run from inserting a second row.
    	cursor = myDB.rawQuery("select count(firstname) from profile", null);
    	if (cursor.moveToFirst() && cursor.getLong(0) == 0) {  // Only if no records for profile
    		// Values in column order: ten empty strings for the name, email, address,
    		// directionType and mapSite fields. Then come syncStatus 'S', ekCalendarTitle 'None'
    		// and ekCalendarType 0, the same two calendar defaults the 1.2 migration writes into
    		// older rows.
    		myDB.execSQL("insert or replace into profile values('','','','','','','','','','','S','None',0)");
    	} else {
    		cursor.close();
    	}
    	// Define caches table.
    	myDB.execSQL("create table if not exists caches (_id text, cache blob)");
    	// Set the version record, or upgrade older schemas.
    	if (DatabaseUtils.longForQuery(myDB, "select count(db_version) from version", null) == 0) {
    		myDB.execSQL("insert or replace into version values(1.2)");
    	} else {
    		double version;
    		// Only the first returned row is read; any further rows in version are ignored.
    		cursor = myDB.rawQuery("select * from version", null);
    		if (cursor.moveToFirst()) {
    			// getColumnIndex returns -1 for an unknown name. db_version is the table's only
    			// column, so the index is 0.
    			version = cursor.getDouble(cursor.getColumnIndex("db_version"));
    			// For example, a stored 1.1 is below 1.2, so calendar gains eventKitID and profile
    			// gains the two calendar columns. A stored 1.2 or higher skips all six statements.
    			// SQLite rejects adding a column that already exists, so this branch suits only
    			// tables built with the older layout.
    			if (version < 1.2) {
    				myDB.execSQL("alter table calendar add column eventKitID text NULL");
    				// The marker is raised between the column additions. The platform helper runs
    				// onCreate inside one transaction, so if any later statement throws, the whole
    				// method rolls back, marker included, and onCreate runs again on the next
    				// open.
    				myDB.execSQL("update version set db_version = 1.2");
    				myDB.execSQL("alter table profile add column ekCalendarTitle text");
    				myDB.execSQL("alter table profile add column ekCalendarType int");
    		    	// Gives existing profile rows the same defaults a fresh profile row gets:
    		    	// title 'None' and type 0. This way readers of these columns never meet nulls
    		    	// in migrated rows.
    		    	myDB.execSQL("update profile set ekCalendarTitle = 'None'");
    		    	myDB.execSQL("update profile set ekCalendarType = 0");
    			}
    		}
    		cursor.close();
    	}
    	// Import data if table is empty.
    	cursor = myDB.rawQuery("select * from contact_types", null);
    	if (!cursor.moveToFirst()) {
    		// The seeded ids run 1, 2, 4 up to 128, each a distinct bit. editable 0 and syncStatus
    		// 'S' match the values used for the lists seed.
    		myDB.execSQL("insert into contact_types values(1,'Agents',0,'S')");
    		myDB.execSQL("insert into contact_types values(2,'Casting Directors',0,'S')");
    		myDB.execSQL("insert into contact_types values(4,'Theaters',0,'S')");
    		myDB.execSQL("insert into contact_types values(8,'Directors',0,'S')");
    		myDB.execSQL("insert into contact_types values(16,'Actors',0,'S')");
    		myDB.execSQL("insert into contact_types values(32,'Managers',0,'S')");
    		myDB.execSQL("insert into contact_types values(64,'Producers',0,'S')");
    		myDB.execSQL("insert into contact_types values(128,'Writers',0,'S')");
    	    cursor.close();
    	}
    	// Same rule as contact_types: the lists seed runs only when the table has no row at all,
    	// so a table holding even one entry gets none of the defaults.
    	cursor = myDB.rawQuery("select * from lists", null);
    	if (!cursor.moveToFirst()) {
    		// Group 1 (attributeID 1) holds ids 1 to 9, all top level with parent 0. Ids are given
    		// explicitly and _id is the primary key, so a repeated id in this block would throw a
    		// constraint error and, through the helper's transaction, undo all of onCreate.
    		myDB.execSQL("insert into lists values (1, 1, 'Small', 0, 0, 'S')");
    		myDB.execSQL("insert into lists values (2, 1, 'Small-Mid', 0, 0, 'S')");
    		myDB.execSQL("insert into lists values (3, 1, 'Small/Bi-Coastal', 0, 0,'S')");
    		myDB.execSQL("insert into lists values (4, 1, 'Mid-Sized', 0, 0,'S')");
    		myDB.execSQL("insert into lists values (5, 1, 'Mid-Sized/Bi-Coastal', 0, 0,'S')");
    		myDB.execSQL("insert into lists values (6, 1, 'Mid-Sized-Large', 0, 0,'S')");
    		myDB.execSQL("insert into lists values (7, 1, 'Bi-Coastal/Big 7', 0, 0,'S')");
    		myDB.execSQL("insert into lists values (8, 1, 'Bi-Coastal/Big', 0, 0,'S')");
    		myDB.execSQL("insert into lists values (9, 1, 'Bi-Coastal/Large', 0, 0,'S')");
    		// Group 2 uses ids 100 to 114, all top level.
    		myDB.execSQL("insert into lists values (100, 2, 'AFTRA', 0, 0,'S')");
    		myDB.execSQL("insert into lists values (101, 2, 'SAG', 0, 0,'S')");
    		myDB.execSQL("insert into lists values (102, 2, 'NATR', 0, 0,'S')");
    		myDB.execSQL("insert into lists values (103, 2, 'ATA', 0, 0,'S')");
    		myDB.execSQL("insert into lists values (104, 2, 'EQUITY', 0, 0,'S')");
    		myDB.execSQL("insert into lists values (105, 2, 'Non-Union', 0, 0,'S')");
    		myDB.execSQL("insert into lists values (106, 2, 'ACTRA', 0, 0,'S')");
    		myDB.execSQL("insert into lists values (107, 2, 'AEA', 0, 0,'S')");
    		myDB.execSQL("insert into lists values (108, 2, 'AEA (Coogan)', 0, 0,'S')");
    		myDB.execSQL("insert into lists values (109, 2, 'AFTRA (Coogan)', 0, 0,'S')");
    		myDB.execSQL("insert into lists values (110, 2, 'CAEA', 0, 0,'S')");
    		myDB.execSQL("insert into lists values (111, 2, 'SAG (Coogan)', 0, 0,'S')");
    		myDB.execSQL("insert into lists values (112, 2, 'UDA', 0, 0,'S')");
    		myDB.execSQL("insert into lists values (113, 2, 'UBCP', 0, 0,'S')");
    		myDB.execSQL("insert into lists values (114, 2, 'MEAA', 0, 0,'S')");
    		// Group 3 has two levels: ids 200 to 216 are top level, and later rows of the group
    		// name one of them as parent. For example, id 222 has parent 203, the 'Film' row, and
    		// 203 itself has parent 0.
    		myDB.execSQL("insert into lists values (200, 3, 'Commercials', 0, 0,'S')");
    		myDB.execSQL("insert into lists values (201, 3, 'Voice Overs', 0, 0,'S')");
    		myDB.execSQL("insert into lists values (202, 3, 'Theater', 0, 0,'S')");
    		myDB.execSQL("insert into lists values (203, 3, 'Film', 0, 0,'S')");
    		myDB.execSQL("insert into lists values (204, 3, 'TV', 0, 0,'S')");
    		myDB.execSQL("insert into lists values (205, 3, 'Industrials', 0, 0,'S')");
    		myDB.execSQL("insert into lists values (206, 3, 'Print', 0, 0,'S')");
    		myDB.execSQL("insert into lists values (207, 3, 'Music Videos', 0, 0,'S')");
    		myDB.execSQL("insert into lists values (208, 3, 'Dance', 0, 0,'S')");
    		myDB.execSQL("insert into lists values (209, 3, 'Hosting', 0, 0,'S')");
    		myDB.execSQL("insert into lists values (210, 3, 'Modeling', 0, 0,'S')");
    		myDB.execSQL("insert into lists values (211, 3, 'Internet', 0, 0,'S')");
    		myDB.execSQL("insert into lists values (212, 3, 'Background', 0, 0,'S')");
    		myDB.execSQL("insert into lists values (213, 3, 'Other', 0, 0,'S')");
    		myDB.execSQL("insert into lists values (214, 3, 'Comedy', 0, 0,'S')");
    		myDB.execSQL("insert into lists values (215, 3, 'Singing', 0, 0,'S')");
    		myDB.execSQL("insert into lists values (216, 3, 'Music', 0, 0,'S')");
    		// Each child block of group 3 uses its own id range for one parent, for example 220 to
    		// 226 under 203, 230 to 236 under 202 and 250 to 262 under 204.
    		myDB.execSQL("insert into lists values (220, 3, 'Independent', 203, 0,'S')");
    		myDB.execSQL("insert into lists values (221, 3, 'DV', 203, 0,'S')");
    		myDB.execSQL("insert into lists values (222, 3, 'Super 16', 203, 0,'S')");
    		myDB.execSQL("insert into lists values (223, 3, 'Other', 203, 0,'S')");
    		myDB.execSQL("insert into lists values (224, 3, 'Short', 203, 0,'S')");
    		myDB.execSQL("insert into lists values (225, 3, 'Student', 203, 0,'S')");
    		myDB.execSQL("insert into lists values (226, 3, 'Feature', 203, 0,'S')");
    		myDB.execSQL("insert into lists values (230, 3, 'Broadway', 202, 0,'S')");
    		myDB.execSQL("insert into lists values (231, 3, 'Childrens', 202, 0,'S')");
    		myDB.execSQL("insert into lists values (232, 3, 'Community', 202, 0,'S')");
    		myDB.execSQL("insert into lists values (233, 3, 'Off Broadway', 202, 0,'S')");
    		myDB.execSQL("insert into lists values (234, 3, 'Regional', 202, 0,'S')");
    		myDB.execSQL("insert into lists values (235, 3, 'Variety', 202, 0,'S')");
    		myDB.execSQL("insert into lists values (236, 3, 'Other', 202, 0,'S')");
    		myDB.execSQL("insert into lists values (240, 3, 'Corporate', 205, 0,'S')");
    		myDB.execSQL("insert into lists values (241, 3, 'Live', 205, 0,'S')");
    		myDB.execSQL("insert into lists values (242, 3, 'Promotional', 205, 0,'S')");
    		myDB.execSQL("insert into lists values (243, 3, 'Tradeshow', 205, 0,'S')");
    		myDB.execSQL("insert into lists values (244, 3, 'Other', 205, 0,'S')");
    		myDB.execSQL("insert into lists values (250, 3, 'Cable', 204, 0,'S')");
    		myDB.execSQL("insert into lists values (251, 3, 'Episodic', 204, 0,'S')");
    		myDB.execSQL("insert into lists values (252, 3, 'M.O.W.', 204, 0,'S')");
    		myDB.execSQL("insert into lists values (253, 3, 'Mini Series', 204, 0,'S')");
    		myDB.execSQL("insert into lists values (254, 3, 'Pilot', 204, 0,'S')");
    		myDB.execSQL("insert into lists values (255, 3, 'Promo', 204, 0,'S')");
    		myDB.execSQL("insert into lists values (256, 3, 'Public Access', 204, 0,'S')");
    		myDB.execSQL("insert into lists values (257, 3, 'Reality', 204, 0,'S')");
    		myDB.execSQL("insert into lists values (258, 3, 'Sitcom', 204, 0,'S')");
    		myDB.execSQL("insert into lists values (259, 3, 'Soap (1 Hr)', 204, 0,'S')");
    		myDB.execSQL("insert into lists values (260, 3, 'Soap (1/2 Hr)', 204, 0,'S')");
    		myDB.execSQL("insert into lists values (261, 3, 'News', 204, 0,'S')");
    		myDB.execSQL("insert into lists values (262, 3, 'Other', 204, 0,'S')");
    		myDB.execSQL("insert into lists values (270, 3, 'Commercial', 201, 0,'S')");
    		myDB.execSQL("insert into lists values (271, 3, 'Animation', 201, 0,'S')");
    		myDB.execSQL("insert into lists values (272, 3, 'Internet', 201, 0,'S')");
    		myDB.execSQL("insert into lists values (273, 3, 'Multimedia', 201, 0,'S')");
    		myDB.execSQL("insert into lists values (274, 3, 'Narration', 201, 0,'S')");
    		myDB.execSQL("insert into lists values (275, 3, 'On Hold Messaging', 201, 0,'S')");
    		myDB.execSQL("insert into lists values (276, 3, 'Radio Imaging', 201, 0,'S')");
    		myDB.execSQL("insert into lists values (277, 3, 'TV Promo', 201, 0,'S')");
    		myDB.execSQL("insert into lists values (278, 3, 'Voice Prompter', 201, 0,'S')");
    		myDB.execSQL("insert into lists values (279, 3, 'Other', 201, 0,'S')");
    		myDB.execSQL("insert into lists values (280, 3, 'Catalog', 210, 0,'S')");
    		myDB.execSQL("insert into lists values (281, 3, 'Commercial', 210, 0,'S')");
    		myDB.execSQL("insert into lists values (282, 3, 'Editorial', 210, 0,'S')");
    		myDB.execSQL("insert into lists values (283, 3, 'Fashion', 210, 0,'S')");
    		myDB.execSQL("insert into lists values (284, 3, 'Features', 210, 0,'S')");
    		myDB.execSQL("insert into lists values (285, 3, 'Fitness', 210, 0,'S')");
    		myDB.execSQL("insert into lists values (286, 3, 'Hair', 210, 0,'S')");
    		myDB.execSQL("insert into lists values (287, 3, 'Industrial', 210, 0,'S')");
    		myDB.execSQL("insert into lists values (288, 3, 'Print', 210, 0,'S')");
    		myDB.execSQL("insert into lists values (289, 3, 'Promotional', 210, 0,'S')");
    		myDB.execSQL("insert into lists values (290, 3, 'Runway', 210, 0,'S')");
    		myDB.execSQL("insert into lists values (291, 3, 'Showroom', 210, 0,'S')");
    		myDB.execSQL("insert into lists values (292, 3, 'Spokesmodel', 210, 0,'S')");
    		myDB.execSQL("insert into lists values (293, 3, 'TFP', 210, 0,'S')");
    		myDB.execSQL("insert into lists values (294, 3, 'Tradeshow', 210, 0,'S')");
    		myDB.execSQL("insert into lists values (295, 3, 'Other', 210, 0,'S')");
    		myDB.execSQL("insert into lists values (300, 3, 'Infomercial', 200, 0,'S')");
    		myDB.execSQL("insert into lists values (301, 3, 'National', 200, 0,'S')");
    		myDB.execSQL("insert into lists values (302, 3, 'Network National', 200, 0,'S')");
    		myDB.execSQL("insert into lists values (303, 3, 'Spec', 200, 0,'S')");
    		myDB.execSQL("insert into lists values (304, 3, 'Promo', 200, 0,'S')");
    		myDB.execSQL("insert into lists values (305, 3, 'Regional', 200, 0,'S')");
    		myDB.execSQL("insert into lists values (306, 3, 'Wild Spot', 200, 0,'S')");
    		myDB.execSQL("insert into lists values (307, 3, 'Local', 200, 0,'S')");
    		myDB.execSQL("insert into lists values (308, 3, 'Dealer', 200, 0,'S')");
    		myDB.execSQL("insert into lists values (309, 3, 'Test Market', 200, 0,'S')");
    		myDB.execSQL("insert into lists values (310, 3, 'Other', 200, 0,'S')");
    		myDB.execSQL("insert into lists values (315, 3, 'News', 211, 0,'S')");
    		myDB.execSQL("insert into lists values (316, 3, 'Webisode', 211, 0,'S')");
    		myDB.execSQL("insert into lists values (317, 3, 'Other', 211, 0,'S')");
    		myDB.execSQL("insert into lists values (320, 3, 'Commercial', 212, 0,'S')");
    		myDB.execSQL("insert into lists values (321, 3, 'Film', 212, 0,'S')");
    		myDB.execSQL("insert into lists values (322, 3, 'Music Video', 212, 0,'S')");
    		myDB.execSQL("insert into lists values (323, 3, 'Promo', 212, 0,'S')");
    		myDB.execSQL("insert into lists values (324, 3, 'Photography', 212, 0,'S')");
    		myDB.execSQL("insert into lists values (325, 3, 'TV', 212, 0,'S')");
    		myDB.execSQL("insert into lists values (326, 3, 'Other', 212, 0,'S')");
    		myDB.execSQL("insert into lists values (327, 3, 'Dancer', 212, 0,'S')");
    		myDB.execSQL("insert into lists values (330, 3, 'Dance Company', 208, 0,'S')");
    		myDB.execSQL("insert into lists values (331, 3, 'Music Video', 208, 0,'S')");
    		myDB.execSQL("insert into lists values (332, 3, 'Other', 208, 0,'S')");
    		myDB.execSQL("insert into lists values (333, 3, 'TV', 208, 0,'S')");
    		myDB.execSQL("insert into lists values (334, 3, 'Film', 208, 0,'S')");
    		myDB.execSQL("insert into lists values (335, 3, 'Commercial', 208, 0,'S')");
    		myDB.execSQL("insert into lists values (340, 3, 'Street Performance', 213, 0,'S')");
    		myDB.execSQL("insert into lists values (350, 3, 'Sketch Show', 214, 0,'S')");
    		myDB.execSQL("insert into lists values (351, 3, 'Comedy Show', 214, 0,'S')");
    		myDB.execSQL("insert into lists values (352, 3, 'Comedy Troup', 214, 0,'S')");
    		myDB.execSQL("insert into lists values (353, 3, 'Stand-Up', 214, 0,'S')");
    		myDB.execSQL("insert into lists values (354, 3, 'Other', 214, 0,'S')");
    		myDB.execSQL("insert into lists values (360, 3, 'Songwriting', 215, 0,'S')");
    		myDB.execSQL("insert into lists values (361, 3, 'Other', 215, 0,'S')");
    		myDB.execSQL("insert into lists values (370, 3, 'Dancer', 207, 0,'S')");
    		// From group 4 on, ids follow attributeID times 100. For example, attributeID 4 starts
    		// at 400 and runs to 410, all top level.
    		myDB.execSQL("insert into lists values (400, 4, 'Buy-out/Flat-Fee', 0, 0,'S')");
    		myDB.execSQL("insert into lists values (401, 4, 'Copy, Credit, Meals', 0, 0,'S')");
    		myDB.execSQL("insert into lists values (402, 4, 'Contract Rate', 0, 0,'S')");
    		myDB.execSQL("insert into lists values (403, 4, 'Deferred Pay', 0, 0,'S')");
    		myDB.execSQL("insert into lists values (404, 4, 'Negotiable', 0, 0,'S')");
    		myDB.execSQL("insert into lists values (405, 4, 'No Pay', 0, 0,'S')");
    		myDB.execSQL("insert into lists values (406, 4, 'Per Day', 0, 0,'S')");
    		myDB.execSQL("insert into lists values (407, 4, 'Per Hour', 0, 0,'S')");
    		myDB.execSQL("insert into lists values (408, 4, 'Per Hour', 0, 0,'S')");
    		myDB.execSQL("insert into lists values (409, 4, 'Scale', 0, 0,'S')");
    		myDB.execSQL("insert into lists values (410, 4, 'Some Pay', 0, 0,'S')");
    		// Group 5 holds ids 500 to 508, all top level.
    		myDB.execSQL("insert into lists values (500, 5, 'Manager', 0, 0,'S')");
    		myDB.execSQL("insert into lists values (501, 5, 'Agent', 0, 0,'S')");
    		myDB.execSQL("insert into lists values (502, 5, 'BackStage', 0, 0,'S')");
    		myDB.execSQL("insert into lists values (503, 5, 'craigslist', 0, 0,'S')");
    		myDB.execSQL("insert into lists values (504, 5, 'actors access', 0, 0,'S')");
    		myDB.execSQL("insert into lists values (505, 5, 'LA Casting', 0, 0,'S')");
    		myDB.execSQL("insert into lists values (506, 5, 'NYCastings', 0, 0,'S')");
    		myDB.execSQL("insert into lists values (507, 5, 'NowCasting', 0, 0,'S')");
    		myDB.execSQL("insert into lists values (508, 5, 'Other', 0, 0,'S')");
    		// Group 6 holds ids 600 to 606; group 7 follows with 700 to 704.
    		myDB.execSQL("insert into lists values (600, 6, 'Business Card', 0, 0,'S')");
    		myDB.execSQL("insert into lists values (601, 6, 'Headshot/Resume', 0, 0,'S')");
    		myDB.execSQL("insert into lists values (602, 6, 'Reel', 0, 0,'S')");
    		myDB.execSQL("insert into lists values (603, 6, 'Demo', 0, 0,'S')");
    		myDB.execSQL("insert into lists values (604, 6, 'Postcard', 0, 0,'S')");
    		myDB.execSQL("insert into lists values (605, 6, 'Phone Call', 0, 0,'S')");
    		myDB.execSQL("insert into lists values (606, 6, 'None', 0, 0,'S')");
    		myDB.execSQL("insert into lists values (700, 7, 'None', 0, 0,'S')");
    		myDB.execSQL("insert into lists values (701, 7, 'Per Hour', 0, 0,'S')");
    		myDB.execSQL("insert into lists values (702, 7, 'Per Day', 0, 0,'S')");
    		myDB.execSQL("insert into lists values (703, 7, 'Per Performance', 0, 0,'S')");
    		myDB.execSQL("insert into lists values (704, 7, 'Per Week', 0, 0,'S')");
    		// Group 8 holds ids 800 to 805, all top level.
    		myDB.execSQL("insert into lists values (800, 8, 'Drop-Off', 0, 0,'S')");
    		myDB.execSQL("insert into lists values (801, 8, 'Email', 0, 0,'S')");
    		myDB.execSQL("insert into lists values (802, 8, 'Fed-Ex/UPS', 0, 0,'S')");
    		myDB.execSQL("insert into lists values (803, 8, 'In-Person', 0, 0,'S')");
    		myDB.execSQL("insert into lists values (804, 8, 'Phone Call', 0, 0,'S')");
    		myDB.execSQL("insert into lists values (805, 8, 'Regular Mail', 0, 0,'S')");
    		// attributeID 10 starts at 1000, keeping the hundreds rule. For example, group 13
    		// below runs from 1300 to 1322.
    		myDB.execSQL("insert into lists values (1000, 10, 'Audition', 0, 0,'S')");
    		myDB.execSQL("insert into lists values (1001, 10, 'Open Call', 0, 0,'S')");
    		myDB.execSQL("insert into lists values (1002, 10, 'Screentest', 0, 0,'S')");
    		myDB.execSQL("insert into lists values (1003, 10, 'Other', 0, 0,'S')");
    		myDB.execSQL("insert into lists values (1100, 11, 'Cash', 0, 0,'S')");
    		myDB.execSQL("insert into lists values (1101, 11, 'Check', 0, 0,'S')");
    		myDB.execSQL("insert into lists values (1102, 11, 'Other', 0, 0,'S')");
    		myDB.execSQL("insert into lists values (1200, 12, 'First Audition', 0, 0,'S')");
    		myDB.execSQL("insert into lists values (1201, 12, 'Second Callback', 0, 0,'S')");
    		myDB.execSQL("insert into lists values (1202, 12, 'Screen Test', 0, 0,'S')");
    		myDB.execSQL("insert into lists values (1203, 12, 'Open Call', 0, 0,'S')");
    		myDB.execSQL("insert into lists values (1204, 12, 'Other', 0, 0,'S')");
    		myDB.execSQL("insert into lists values (1300, 13, 'Lead', 0, 0,'S')");
    		myDB.execSQL("insert into lists values (1301, 13, 'Featured', 0, 0,'S')");
    		myDB.execSQL("insert into lists values (1302, 13, 'Star', 0, 0,'S')");
    		myDB.execSQL("insert into lists values (1303, 13, 'Co-Star', 0, 0,'S')");
    		myDB.execSQL("insert into lists values (1304, 13, 'Guest Star', 0, 0,'S')");
    		myDB.execSQL("insert into lists values (1305, 13, 'Host', 0, 0,'S')");
    		myDB.execSQL("insert into lists values (1306, 13, 'Co-Host', 0, 0,'S')");
    		myDB.execSQL("insert into lists values (1307, 13, 'Principal', 0, 0,'S')");
    		myDB.execSQL("insert into lists values (1308, 13, 'Day Player', 0, 0,'S')");
    		myDB.execSQL("insert into lists values (1309, 13, 'Under 5', 0, 0,'S')");
    		myDB.execSQL("insert into lists values (1310, 13, 'Stand-In', 0, 0,'S')");
    		myDB.execSQL("insert into lists values (1311, 13, 'Body Double', 0, 0,'S')");
    		myDB.execSQL("insert into lists values (1312, 13, 'Other', 0, 0,'S')");
    		myDB.execSQL("insert into lists values (1313, 13, 'Chorus', 0, 0,'S')");
    		myDB.execSQL("insert into lists values (1314, 13, 'Background', 0, 0,'S')");
    		myDB.execSQL("insert into lists values (1315, 13, 'Cameo', 0, 0,'S')");
    		myDB.execSQL("insert into lists values (1316, 13, 'Contract Role', 0, 0,'S')");
    		myDB.execSQL("insert into lists values (1317, 13, 'Recurring', 0, 0,'S')");
    		myDB.execSQL("insert into lists values (1318, 13, 'Reporter', 0, 0,'S')");
    		myDB.execSQL("insert into lists values (1319, 13, 'Series Regular', 0, 0,'S')");
    		myDB.execSQL("insert into lists values (1320, 13, 'Special Guest Star', 0, 0,'S')");
    		myDB.execSQL("insert into lists values (1321, 13, 'Supporting', 0, 0,'S')");
    		myDB.execSQL("insert into lists values (1322, 13, 'Understudy', 0, 0,'S')");
    		// Group 14 holds ids 1400 to 1403 and group 15 follows with 1500 to 1508, all top
    		// level.
    		myDB.execSQL("insert into lists values (1400, 14, 'Workshop', 0, 0,'S')");
    		myDB.execSQL("insert into lists values (1401, 14, 'Class', 0, 0,'S')");
    		myDB.execSQL("insert into lists values (1402, 14, 'Private Coaching', 0, 0,'S')");
    		myDB.execSQL("insert into lists values (1403, 14, 'Seminar', 0, 0,'S')");
    		myDB.execSQL("insert into lists values (1500, 15, 'Airlines', 0, 0,'S')");
    		myDB.execSQL("insert into lists values (1501, 15, 'Credit Card', 0, 0,'S')");
    		myDB.execSQL("insert into lists values (1502, 15, 'Gift Card', 0, 0,'S')");
    		myDB.execSQL("insert into lists values (1503, 15, 'Auto', 0, 0,'S')");
    		myDB.execSQL("insert into lists values (1504, 15, 'Soft Drink', 0, 0,'S')");
    		myDB.execSQL("insert into lists values (1505, 15, 'Bank', 0, 0,'S')");
    		myDB.execSQL("insert into lists values (1506, 15, 'Fast Food', 0, 0,'S')");
    		myDB.execSQL("insert into lists values (1507, 15, 'Telecom', 0, 0,'S')");
    		myDB.execSQL("insert into lists values (1508, 15, 'Insurance', 0, 0,'S')");
    		// Group 16 starts at 1600; one more member, 1611, is added near the end of this block.
    		myDB.execSQL("insert into lists values (1600, 16, 'None', 0, 0,'S')");
    		myDB.execSQL("insert into lists values (1601, 16, 'Anniversary', 0, 0,'S')");
    		myDB.execSQL("insert into lists values (1602, 16, 'Business', 0, 0,'S')");
    		myDB.execSQL("insert into lists values (1603, 16, 'Calls', 0, 0,'S')");
    		myDB.execSQL("insert into lists values (1604, 16, 'Gifts', 0, 0,'S')");
    		myDB.execSQL("insert into lists values (1605, 16, 'Miscellaneous', 0, 0,'S')");
    		myDB.execSQL("insert into lists values (1606, 16, 'Personal', 0, 0,'S')");
    		myDB.execSQL("insert into lists values (1607, 16, 'Projects', 0, 0,'S')");
    		myDB.execSQL("insert into lists values (1608, 16, 'Travel', 0, 0,'S')");
    		myDB.execSQL("insert into lists values (1609, 16, 'Vacation', 0, 0,'S')");
    		myDB.execSQL("insert into lists values (1610, 16, 'None', 0, 0,'S')");
    		// Group 17 has two levels like group 3, with parents inside its own range. For
    		// example, 1701 to 1705 have parent 1700 and 1711 to 1714 have parent 1710; its ids
    		// reach into the 1800s.
    		myDB.execSQL("insert into lists values (1700, 17, 'Advertising/Publicity', 0, 0,'S')");
    		myDB.execSQL("insert into lists values (1701, 17, 'Photos', 1700, 0,'S')");
    		myDB.execSQL("insert into lists values (1702, 17, 'Resumes', 1700, 0,'S')");
    		myDB.execSQL("insert into lists values (1703, 17, 'Postcards', 1700, 0,'S')");
    		myDB.execSQL("insert into lists values (1704, 17, 'Ads', 1700, 0,'S')");
    		myDB.execSQL("insert into lists values (1705, 17, 'Other', 1700, 0,'S')");
    		myDB.execSQL("insert into lists values (1710, 17, 'Audition DVDs', 0, 0,'S')");
    		myDB.execSQL("insert into lists values (1711, 17, 'Video Resume', 1710, 0,'S')");
    		myDB.execSQL("insert into lists values (1712, 17, 'Voice Over', 1710, 0,'S')");
    		myDB.execSQL("insert into lists values (1713, 17, 'Demo Tape', 1710, 0,'S')");
    		myDB.execSQL("insert into lists values (1714, 17, 'Other', 1710, 0,'S')");
    		myDB.execSQL("insert into lists values (1720, 17, 'Business Gifts', 0, 0,'S')");
    		myDB.execSQL("insert into lists values (1730, 17, 'Agent/Manager Fees', 0, 0,'S')");
    		myDB.execSQL("insert into lists values (1740, 17, 'Dues', 0, 0,'S')");
    		myDB.execSQL("insert into lists values (1741, 17, 'NowCasting', 1740, 0,'S')");
    		myDB.execSQL("insert into lists values (1742, 17, 'LA Casting', 1740, 0,'S')");
    		myDB.execSQL("insert into lists values (1743, 17, 'actors access', 1740, 0,'S')");
    		myDB.execSQL("insert into lists values (1744, 17, 'Other', 1740, 0,'S')");
    		myDB.execSQL("insert into lists values (1750, 17, 'Studio Rental', 0, 0,'S')");
    		myDB.execSQL("insert into lists values (1760, 17, 'Prof. Clothing Maintenance', 0, 0,'S')");
    		myDB.execSQL("insert into lists values (1770, 17, 'Office Supplies/Stationary/Postage', 0, 0,'S')");
    		myDB.execSQL("insert into lists values (1780, 17, 'Maintenance', 0, 0,'S')");
    		myDB.execSQL("insert into lists values (1781, 17, 'Professional Costumes', 1780, 0,'S')");
    		myDB.execSQL("insert into lists values (1782, 17, 'Business Equipment', 1780, 0,'S')");
    		myDB.execSQL("insert into lists values (1790, 17, 'Hair/Makeup/Nails/Skin', 0, 0,'S')");
    		myDB.execSQL("insert into lists values (1800, 17, 'Sheet Music/Books/Tapes/Scripts/Props etc.', 0, 0,'S')");
    		myDB.execSQL("insert into lists values (1810, 17, 'Calling/Answering Serivce/Beeper', 0, 0,'S')");
    		myDB.execSQL("insert into lists values (1820, 17, 'Coaching Sessions', 0, 0,'S')");
    		myDB.execSQL("insert into lists values (1830, 17, 'Trade Publications', 0, 0,'S')");
    		myDB.execSQL("insert into lists values (1840, 17, 'Audition Expense & Accompaniest', 0, 0,'S')");
    		myDB.execSQL("insert into lists values (1850, 17, 'Union Dues/Initiation Fees', 0, 0,'S')");
    		myDB.execSQL("insert into lists values (1860, 17, 'Telecommunications', 0, 0,'S')");
    		myDB.execSQL("insert into lists values (1861, 17, 'Home Telephone for Business', 1860, 0,'S')");
    		myDB.execSQL("insert into lists values (1862, 17, 'Business Fax Line', 1860, 0,'S')");
    		myDB.execSQL("insert into lists values (1863, 17, 'Cell Phone', 1860, 0,'S')");
    		myDB.execSQL("insert into lists values (1864, 17, 'Internet/DSL/Provider', 1860, 0,'S')");
    		myDB.execSQL("insert into lists values (1870, 17, 'Research', 0, 0,'S')");
    		myDB.execSQL("insert into lists values (1871, 17, 'Movie Tickets', 1870, 0,'S')");
    		myDB.execSQL("insert into lists values (1872, 17, 'Theater Tickets', 1870, 0,'S')");
    		myDB.execSQL("insert into lists values (1873, 17, 'Video Rentals', 1870, 0,'S')");
    		myDB.execSQL("insert into lists values (1874, 17, 'Film Societies', 1870, 0,'S')");
    		myDB.execSQL("insert into lists values (1875, 17, 'Other', 1870, 0,'S')");
    		myDB.execSQL("insert into lists values (1880, 17, 'Cable/Satellite/TIVO', 0, 0,'S')");
    		// Group 18 holds ids 1900 to 1910, all top level.
    		myDB.execSQL("insert into lists values (1900, 18, 'Appearance Fee', 0, 0,'S')");
    		myDB.execSQL("insert into lists values (1901, 18, 'Audition Overtime Fee', 0, 0,'S')");
    		myDB.execSQL("insert into lists values (1902, 18, 'Buyout', 0, 0,'S')");
    		myDB.execSQL("insert into lists values (1903, 18, 'Contract Rate', 0, 0,'S')");
    		myDB.execSQL("insert into lists values (1904, 18, 'Expense Reimbursement', 0, 0,'S')");
    		myDB.execSQL("insert into lists values (1905, 18, 'Holding Fee', 0, 0,'S')");
    		myDB.execSQL("insert into lists values (1906, 18, 'Rehearsal Payment', 0, 0,'S')");
    		myDB.execSQL("insert into lists values (1907, 18, 'Residuals', 0, 0,'S')");
    		myDB.execSQL("insert into lists values (1908, 18, 'Per Diem', 0, 0,'S')");
    		myDB.execSQL("insert into lists values (1909, 18, 'Fitting Fee', 0, 0,'S')");
    		myDB.execSQL("insert into lists values (1910, 18, 'Scale + 10', 0, 0,'S')");
    		// These four rows come after group 18 but belong to groups 16 and 17. Insertion order
    		// does not matter because each _id is explicit and parent is a plain integer, so 1891
    		// and 1892 would be accepted even before 1890.
    		myDB.execSQL("insert into lists values (1611, 16, 'Follow Up', 0, 0,'S')");
    		myDB.execSQL("insert into lists values (1890, 17, 'Auto', 0, 0,'S')");
    		myDB.execSQL("insert into lists values (1891, 17, 'Mileage', 1890, 0,'S')");
    		myDB.execSQL("insert into lists values (1892, 17, 'Maintenance', 1890, 0,'S')");
    		// Closes the cursor used for the emptiness check on lists.
    		cursor.close();
    	}
	}

	/**
	 * A call back method that will execute every time the database is opened.
	 * @param db  The opened database.
	 */
	@Override
	public void onOpen(SQLiteDatabase db) {
		
	}

	/**
	 * Empty body: when the second constructor is given a version above the stored one, the
	 * platform calls this and then records the new version, so no tables change. The only schema
	 * migration in this class is the version-table check inside onCreate.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
